// Plain stand-in for the AndroidPdfViewer library (not served here): it lets the code run and does no
// more. Only the members this app calls. It renders no page: it checks that the file is a PDF, counts
// it as one page and shows its name as text; a drag reports the scroll position.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {

    /**
     * Every file that passes checkPdf counts as this many pages, so onLoad always gets 1 and any
     * defaultPage is clamped to 0, unlike AndroidPdfViewer, which reports the document's real page
     * count.
     */
    private static final int PAGE_COUNT = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File mFile;
    private int mPage;
    private Configurator mConfig;
    private float mScrollOffset;
    private float mLastX;
    private float mLastY;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        setBackgroundColor(Color.parseColor("#EEEEEE"));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File mSource;
        private boolean mEnableSwipe = true;
        private boolean mSwipeHorizontal;
        private int mDefaultPage;
        private OnLoadCompleteListener mOnLoad;
        private OnPageChangeListener mOnPageChange;
        private OnPageScrollListener mOnPageScroll;
        private OnErrorListener mOnError;

        private Configurator(File file) {
            mSource = file;
        }

        public Configurator enableSwipe(boolean enable) {
            mEnableSwipe = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            mSwipeHorizontal = horizontal;
            return this;
        }

        /** Nothing is zoomed here, so double tap has nothing to switch. */
        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            mOnLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            mOnPageChange = listener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            mOnPageScroll = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            mOnError = listener;
            return this;
        }

        /**
         * The check and the listeners all run inside this call, in the order onError, or else
         * onLoad then onPageChange, while AndroidPdfViewer opens the document in the background
         * and calls them later.
         */
        public void load() {
            mConfig = null;
            mFile = null;
            mScrollOffset = 0;
            try {
                checkPdf(mSource);
            } catch (IOException e) {
                invalidate();
                if (mOnError != null) {
                    mOnError.onError(e);
                }
                return;
            }
            mConfig = this;
            mFile = mSource;
            mPage = Math.max(0, Math.min(mDefaultPage, PAGE_COUNT - 1));
            invalidate();
            if (mOnLoad != null) {
                mOnLoad.loadComplete(PAGE_COUNT);
            }
            if (mOnPageChange != null) {
                mOnPageChange.onPageChanged(mPage, PAGE_COUNT);
            }
        }
    }

    private static void checkPdf(File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("no file: " + file);
        }
        byte[] head = new byte[5];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(head) != head.length || !"%PDF-".equals(new String(head, "US-ASCII"))) {
                throw new IOException("not a PDF file: " + file);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mConfig == null || !mConfig.mEnableSwipe) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float moved = mConfig.mSwipeHorizontal ? mLastX - event.getX() : mLastY - event.getY();
                float length = mConfig.mSwipeHorizontal ? getWidth() : getHeight();
                mLastX = event.getX();
                mLastY = event.getY();
                if (length > 0) {
                    // One view length of drag covers the whole 0-to-1 range: dragging 300 px up in
                    // a 600 px tall view adds 0.5, and the result is clamped at both ends.
                    mScrollOffset = Math.max(0f, Math.min(1f, mScrollOffset + moved / length));
                    if (mConfig.mOnPageScroll != null) {
                        mConfig.mOnPageScroll.onPageScrolled(mPage, mScrollOffset);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = mFile == null ? "PDF" : "PDF：" + mFile.getName() + "，第 " + (mPage + 1) + " / " + PAGE_COUNT + " 页";
        float x = (getWidth() - mPaint.measureText(text)) / 2f;
        canvas.drawText(text, Math.max(0f, x), getHeight() / 2f, mPaint);
    }
}
