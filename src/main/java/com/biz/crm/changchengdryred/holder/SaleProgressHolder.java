/*
 * Binds the sales-progress header layout: a title bar, two number and title pairs, an arc progress
 * gauge, and start, end and date-range labels. The static factory inflates the layout, and the
 * constructor looks up every child once. Callers then fill the labels by resource id through
 * setText and drive the gauge with setProgress.
 */
package com.biz.crm.changchengdryred.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.widget.ArcProgress;

public class SaleProgressHolder extends BaseHolder {

    private LinearLayout mLlTitle;
    private TextView mTvNumber1;
    private TextView mTvTitle1;
    private TextView mTvNumber2;
    private TextView mTvTitle2;
    private ArcProgress mProgressTarget;
    private TextView mTvProgress;
    private TextView mTvTarget;
    private TextView mTvStart1;
    private TextView mTvEnd1;
    private TextView mTvStart2;
    private TextView mTvEnd2;
    private TextView mTvDataRange;

    /**
     * The view must be inflated from a layout holding all these ids; any missing one leaves its
     * field null and the matching setter would fail.
     */
    public SaleProgressHolder(View view) {
        super(view);
        mLlTitle = view.findViewById(R.id.ll_home_title);
        mTvNumber1 = view.findViewById(R.id.tv_number1);
        mTvTitle1 = view.findViewById(R.id.tv_title1);
        mTvNumber2 = view.findViewById(R.id.tv_number2);
        mTvTitle2 = view.findViewById(R.id.tv_title2);
        mProgressTarget = view.findViewById(R.id.progress_target);
        mTvProgress = view.findViewById(R.id.tv_progress);
        mTvTarget = view.findViewById(R.id.tv_target);
        mTvStart1 = view.findViewById(R.id.tv_start1);
        mTvEnd1 = view.findViewById(R.id.tv_end1);
        mTvStart2 = view.findViewById(R.id.tv_start2);
        mTvEnd2 = view.findViewById(R.id.tv_end2);
        mTvDataRange = view.findViewById(R.id.tv_data_range);
    }

    /**
     * Inflated without a parent, so the caller must add the returned holder's item view to its own
     * container.
     */
    public static SaleProgressHolder createSalesProgressHolder(Context context) {
        View view = View.inflate(context, R.layout.item_target_progress_header_layout, null);
        return new SaleProgressHolder(view);
    }

    /**
     * Routes the text to the cached field for that id. An id outside this list is ignored
     * silently, so labels elsewhere in the layout cannot be set this way.
     */
    public void setText(int id, String text) {
        if (id == R.id.tv_number1) {
            mTvNumber1.setText(text);
        } else if (id == R.id.tv_title1) {
            mTvTitle1.setText(text);
        } else if (id == R.id.tv_number2) {
            mTvNumber2.setText(text);
        } else if (id == R.id.tv_title2) {
            mTvTitle2.setText(text);
        } else if (id == R.id.tv_progress) {
            mTvProgress.setText(text);
        } else if (id == R.id.tv_target) {
            mTvTarget.setText(text);
        } else if (id == R.id.tv_start1) {
            mTvStart1.setText(text);
        } else if (id == R.id.tv_start2) {
            mTvStart2.setText(text);
        } else if (id == R.id.tv_end1) {
            mTvEnd1.setText(text);
        } else if (id == R.id.tv_end2) {
            mTvEnd2.setText(text);
        } else if (id == R.id.tv_data_range) {
            mTvDataRange.setText(text);
        }
    }

    /**
     * Only makes the target label visible; nothing here hides it again.
     */
    public void showTargetText() {
        mTvTarget.setVisibility(View.VISIBLE);
    }

    /**
     * The value goes to the arc widget unchanged, so its expected scale is whatever ArcProgress
     * uses.
     */
    public void setProgress(double percent) {
        mProgressTarget.setProgress(percent);
    }

    /**
     * View.setBackground exists only from API 16, which is why the NewApi lint warning is
     * suppressed here.
     */
    @SuppressLint("NewApi")
    public void setBackground(Drawable background) {
        mLlTitle.setBackground(background);
    }
}
