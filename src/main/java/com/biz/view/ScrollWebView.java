/*
 * Extends WebView so that each scroll change, after the base handling, is sorted into one of three
 * cases and reported through exactly one listener method with the same four scroll values; with no
 * listener set, only the base handling runs.
 */
package com.biz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that tells its listener whether a scroll reached the end of the page, its top, or
 * somewhere in between.
 */
public class ScrollWebView extends WebView {

    private OnScrollChangeListener mOnScrollChangeListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener == null) {
            return;
        }
        // page height in pixels against the bottom edge of what is shown
        float contentHeight = getContentHeight() * getResources().getDisplayMetrics().density;
        float shownBottom = getHeight() + getScrollY();
        // getContentHeight is in CSS pixels, hence the density scaling; the end case is tested
        // first, so a short page never reports its top: content 300 at density 2 gives 600, height
        // 1000 at scrollY 0 gives 1000, and 600 - 1000 < 1 calls onPageEnd.
        if (contentHeight - shownBottom < 1) {
            mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
