package com.biz.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.StringRes;
import android.widget.TextView;

/**
 * Count-down on a button-like TextView: while counting it is disabled and shows the seconds left
 * through countingFormat; when done it shows the normal text again and is enabled.
 */
public class CustomCountDownTimer extends CountDownTimer {

    private final Context mContext;
    private final TextView mTextView;
    private final int mNormalText;
    private final int mCountingFormat;

    /**
     * normalText and countingFormat are string resources; countingFormat takes one long argument,
     * the seconds left.
     */
    public CustomCountDownTimer(Context context, TextView textView, @StringRes int normalText,
                                @StringRes int countingFormat, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mContext = context;
        mTextView = textView;
        mNormalText = normalText;
        mCountingFormat = countingFormat;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set on every tick, so the view stays disabled for the whole count. A cancel() does not
        // call onFinish and leaves it disabled with its last count.
        mTextView.setEnabled(false);
        // rounded up, so a 60 s count starts at 60 and its last tick shows 1
        mTextView.setText(mContext.getString(mCountingFormat, (millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        mTextView.setText(mNormalText);
        mTextView.setEnabled(true);
    }
}
