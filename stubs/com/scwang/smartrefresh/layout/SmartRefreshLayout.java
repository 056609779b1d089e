// Stand-in for the SmartRefreshLayout library (1.0 API, not served here): only the members this app calls.
// A working plain pull-to-refresh: a pull-down gesture (or autoRefresh) calls onRefresh, reaching the
// end of the content list (or pulling it up) calls onLoadmore when enabled; finish* ends the state.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayDeque;

/**
 * Holds one content child (declared in XML). A header above it and a footer below it are added in
 * code and show the state while the content is pulled.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTriggerHeight;
    private final int mTouchSlop;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private int mState = STATE_NONE;

    /** Content offset: above 0 pulled down, below 0 pulled up. */
    private float mOffset;
    private ValueAnimator mAnimator;

    private float mDownX;
    private float mDownY;
    /** 1 while the user pulls down, -1 while pulling up, 0 otherwise. */
    private int mDragging;

    private RecyclerView mListenedList;

    private final Runnable mAutoRefreshCall = new Runnable() {
        @Override
        public void run() {
            if (mState == STATE_REFRESHING && mRefreshListener != null) {
                mRefreshListener.onRefresh(SmartRefreshLayout.this);
            }
        }
    };

    private final RecyclerView.OnScrollListener mEndListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                startLoadmore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The trigger height is fixed at 60dp and the attrs are not read. Refresh and load-more
        // switches set in the layout file therefore have no effect in this stub, while the library
        // reads them from its own layout attributes.
        mTriggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = createIndicator(context);
        mFooter = createIndicator(context);
        addView(mHeader);
        addView(mFooter);
        updateTexts();
    }

    private TextView createIndicator(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    // ---- the members the app calls ----

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    @Override
    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mRefreshListener = listener;
        mLoadmoreListener = listener;
    }

    @Override
    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    @Override
    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    /**
     * Shows the header as if pulled and calls onRefresh on the next pass of the main loop; a
     * finishRefresh before then cancels the call.
     */
    @Override
    public void autoRefresh() {
        if (mState != STATE_NONE || !mEnableRefresh) {
            return;
        }
        mState = STATE_REFRESHING;
        animateOffset(mTriggerHeight);
        post(mAutoRefreshCall);
    }

    @Override
    public void finishRefresh() {
        if (mState == STATE_REFRESHING) {
            removeCallbacks(mAutoRefreshCall);
            mState = STATE_NONE;
            animateOffset(0);
        }
    }

    @Override
    public void finishLoadmore() {
        if (mState == STATE_LOADING) {
            mState = STATE_NONE;
            animateOffset(0);
        }
    }

    // ---- states ----

    private boolean canRefresh() {
        return mEnableRefresh && mRefreshListener != null;
    }

    private boolean canLoadmore() {
        return mEnableLoadmore && mLoadmoreListener != null;
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        animateOffset(mTriggerHeight);
        mRefreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        if (mState != STATE_NONE || mDragging != 0 || !canLoadmore()) {
            return;
        }
        mState = STATE_LOADING;
        animateOffset(-mTriggerHeight);
        mLoadmoreListener.onLoadmore(this);
    }

    private void release(int direction) {
        if (direction > 0 && mOffset >= mTriggerHeight && canRefresh()) {
            startRefresh();
        } else if (direction < 0 && -mOffset >= mTriggerHeight && canLoadmore()) {
            startLoadmore();
        } else {
            animateOffset(0);
        }
    }

    private void animateOffset(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(animation -> setOffset((Float) animation.getAnimatedValue()));
        mAnimator.start();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        mHeader.setTranslationY(offset);
        mFooter.setTranslationY(offset);
        updateTexts();
    }

    private void updateTexts() {
        if (mState == STATE_REFRESHING) {
            mHeader.setText("正在刷新...");
        } else {
            mHeader.setText(mOffset >= mTriggerHeight ? "释放立即刷新" : "下拉刷新");
        }
        if (mState == STATE_LOADING) {
            mFooter.setText("正在加载...");
        } else {
            mFooter.setText(-mOffset >= mTriggerHeight ? "释放立即加载" : "上拉加载更多");
        }
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = 0;
                super.dispatchTouchEvent(ev);
                // Claimed even when no child takes it, so the following moves arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0 && mState == STATE_NONE) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                        View target = findScrollTarget();
                        if (dy > 0 && canRefresh() && !target.canScrollVertically(-1)) {
                            mDragging = 1;
                        } else if (dy < 0 && canLoadmore() && !target.canScrollVertically(1)) {
                            mDragging = -1;
                        }
                        if (mDragging != 0) {
                            mDownY = ev.getY();
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                    }
                }
                if (mDragging != 0) {
                    // Half the finger distance, so the pull feels resisted.
                    float pulled = (ev.getY() - mDownY) / 2f;
                    setOffset(mDragging > 0 ? Math.max(0f, pulled) : Math.min(0f, pulled));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging != 0) {
                    int direction = mDragging;
                    mDragging = 0;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        release(direction);
                    } else {
                        animateOffset(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The first visible scrolling view inside the content (breadth first), or the content itself.
     */
    private View findScrollTarget() {
        View content = getContent();
        if (content == null) {
            return this;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (isScrolling(view)) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return content;
    }

    private static boolean isScrolling(View view) {
        return view instanceof RecyclerView || view instanceof AbsListView
                || view instanceof ScrollView || view instanceof NestedScrollView;
    }

    private RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- layout ----

    /** The one child that is neither header nor footer. */
    private View getContent() {
        // The first child that is neither the built-in header nor footer is taken as the content.
        // The library also accepts a header and footer declared as XML children; this stub treats
        // such a child as content or ignores it.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        View content = getContent();
        if (content != null && content.getVisibility() != View.GONE) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            width += content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height += content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int indicatorWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int indicatorHeight = MeasureSpec.makeMeasureSpec(mTriggerHeight, MeasureSpec.EXACTLY);
        mHeader.measure(indicatorWidth, indicatorHeight);
        mFooter.measure(indicatorWidth, indicatorHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = getContent();
        if (content != null && content.getVisibility() != View.GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        // The header sits just above the top edge and the footer just below the bottom edge; the
        // offset brings them into view.
        mHeader.layout(0, -mTriggerHeight, width, 0);
        mFooter.layout(0, height, width, height + mTriggerHeight);

        RecyclerView list = findRecyclerView(content);
        if (list != mListenedList) {
            if (mListenedList != null) {
                mListenedList.removeOnScrollListener(mEndListener);
            }
            mListenedList = list;
            if (list != null) {
                list.addOnScrollListener(mEndListener);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            // Jumps to the end, so the content is not left half way when it comes back.
            mAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
