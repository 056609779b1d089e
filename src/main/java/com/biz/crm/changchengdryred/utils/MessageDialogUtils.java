/*
 * Shows a title and message in one reusable dialog that dismisses itself after a delay. Each show
 * call cancels any pending dismissal, updates the text and schedules a new dismissal. It then
 * opens the dialog only if it is not already showing.
 */
package com.biz.crm.changchengdryred.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.util.DialogUtil;

public class MessageDialogUtils {
    private static final int DURATION_SHORT = 1500;
    private static final int DURATION = 2500;

    private Dialog mDialog;
    private TextView mTvMessage;
    private TextView mTvTitle;
    /**
     * new Handler() binds to the Looper of the thread that constructs this object, and
     * dismissRunnable is posted to it.
     */
    private Handler mHandler = new Handler();

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    };


    private void showMessage(Context context, String title, String message, int duration) {
        // Cancelling first restarts the timer. For example, a short message at 0 ms followed by a
        // long one at 1000 ms dismisses at 3500 ms, not at 1500 ms.
        mHandler.removeCallbacks(dismissRunnable);
        // The layout and dialog are built once, with the first context passed in. Later calls
        // reuse them even when given a different context.
        if (mDialog == null) {
            View view = View.inflate(context, R.layout.dialog_message_layout, null);
            mDialog = DialogUtil.createDialog(context, view, R.style.MyDialog);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvMessage = view.findViewById(R.id.tv_message);
        }
        if (mTvMessage != null) {
            mTvMessage.setText(message);
        }
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
        mHandler.postDelayed(dismissRunnable, duration);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void showMessageShort(Activity activity, String title, String message) {
        // A null activity is ignored and nothing is shown.
        if (activity != null) {
            showMessage(activity, title, message, DURATION_SHORT);
        }
    }

    public void showMessageLong(Activity activity, String title, String message) {
        if (activity != null) {
            showMessage(activity, title, message, DURATION);
        }
    }
}
