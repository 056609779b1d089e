/*
 * Lays out a swipeable list row and drives it by touch. Layout places the menu children one after
 * another beyond the row's right edge and sums their widths into menuWidth. Opening and closing
 * are only horizontal scrolls of the row between 0 and menuWidth. The nested listener keeps track
 * of one open row in a RecyclerView, takes over a horizontal drag past the touch slop, and settles
 * the row on release.
 */
package com.biz.crm.changchengdryred.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Root of a list row whose swipe menu slides in from the right. The first child is the row's
 * content and fills the row; every further child is a menu item, laid out in order to the right
 * of the content (as wide as it wants, as high as the row). Swiping the row left reveals the menu.
 * A RecyclerView showing such rows adds an {@link OnSwipeItemTouchListener}.
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * The width of the visible menus plus their horizontal margins, set in onLayout; it bounds
     * every scroll of the row.
     */
    private int menuWidth;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize with 0 still gives an exact spec its full size and gives 0 otherwise.
        if (getChildCount() == 0) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        View content = getChildAt(0);
        MarginLayoutParams clp = (MarginLayoutParams) content.getLayoutParams();
        content.measure(getChildMeasureSpec(widthMeasureSpec, clp.leftMargin + clp.rightMargin, clp.width),
                getChildMeasureSpec(heightMeasureSpec, clp.topMargin + clp.bottomMargin, clp.height));

        // Under an unspecified width the row is as wide as its content; otherwise it takes the
        // whole offered width, even under AT_MOST.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? content.getMeasuredWidth() + clp.leftMargin + clp.rightMargin
                : MeasureSpec.getSize(widthMeasureSpec);
        // The height is exact only when the parent demands it. Example: 80 px of content with 8 px
        // top and bottom margins gives a 96 px row.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : content.getMeasuredHeight() + clp.topMargin + clp.bottomMargin;

        // Menus are measured against the row's final height, so a MATCH_PARENT menu ends up
        // exactly as high as the row minus its margins.
        int rowSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            // A fixed width is kept, while MATCH_PARENT and WRAP_CONTENT both fall back to an
            // unspecified width, letting the menu take its own width.
            int widthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(widthSpec, getChildMeasureSpec(rowSpec, lp.topMargin + lp.bottomMargin, lp.height));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            menuWidth = 0;
            return;
        }
        View content = getChildAt(0);
        MarginLayoutParams clp = (MarginLayoutParams) content.getLayoutParams();
        // The content is placed at its margins in the row's own coordinates, and the menus start
        // at x = width, just past the visible area.
        content.layout(clp.leftMargin, clp.topMargin,
                clp.leftMargin + content.getMeasuredWidth(), clp.topMargin + content.getMeasuredHeight());

        int width = r - l;
        int x = width;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            x += lp.leftMargin;
            menu.layout(x, lp.topMargin, x + menu.getMeasuredWidth(), lp.topMargin + menu.getMeasuredHeight());
            x += menu.getMeasuredWidth() + lp.rightMargin;
        }
        // Example: a 400 px row with menus of 80 and 100 px and no margins places them at 400..480
        // and 480..580, so menuWidth is 180.
        menuWidth = x - width;
        // If a relayout shrank the menu, an open row is pulled back so that no blank space shows
        // past the last item.
        if (getScrollX() > menuWidth) {
            scrollTo(menuWidth, 0);
        }
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    public void open() {
        scrollTo(menuWidth, 0);
    }

    public void close() {
        scrollTo(0, 0);
    }

    /**
     * Moves the row to show offset pixels of the menu (0 = closed).
     */
    private void setOffset(int offset) {
        // The clamp keeps a drag from scrolling the row right of closed or past fully open.
        scrollTo(Math.max(0, Math.min(menuWidth, offset)), 0);
    }

    /**
     * Whether x (in the row's own coordinates) falls on the revealed part of the menu.
     */
    private boolean isInMenu(float x) {
        // At scroll s, the revealed menu covers the last s pixels of the row. Example: with width
        // 400 and s 180, an x of 220 or more is a menu hit.
        return getScrollX() > 0 && x >= getWidth() - getScrollX();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A row leaving the list is reused for another item, which must not show up open.
        close();
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Measuring and layout cast every child's params to MarginLayoutParams, so children get
        // those params.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Lets the rows of a RecyclerView be swiped open. One row is open at a time: a touch anywhere
     * else (or on the open row's content) closes it and does nothing more; taps on closed rows and
     * on the open row's menu reach their click listeners.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        /**
         * Can be stale after a row is recycled, so it is checked again on each down.
         */
        private SwipeItemLayout openItem;
        private SwipeItemLayout touchItem;
        private float downX;
        private float downY;
        private float lastX;
        private boolean dragging;
        /**
         * Set when the down only closed the open row; the rest of that gesture is consumed without
         * moving any row.
         */
        private boolean closingTouch;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    dragging = false;
                    closingTouch = false;
                    downX = lastX = x;
                    downY = y;
                    View child = rv.findChildViewUnder(x, y);
                    touchItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // A remembered open row is forgotten once it has left this list or has
                    // scrolled back to closed, for example through onDetachedFromWindow.
                    if (openItem != null && (openItem.getParent() != rv || openItem.getScrollX() == 0)) {
                        openItem = null;
                    }
                    if (openItem == null) {
                        return false;
                    }
                    // The touch x is in list coordinates, so the row's left is subtracted before
                    // the menu test.
                    if (touchItem == openItem && openItem.isInMenu(x - openItem.getLeft())) {
                        // the menu's buttons get their taps
                        return false;
                    }
                    // Returning true on the down claims the whole gesture, so the tap that closes
                    // the row never reaches a click listener.
                    openItem.close();
                    openItem = null;
                    closingTouch = true;
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    // No drag starts on a closing gesture, off a swipe row, on a row with no menu,
                    // or while the list itself is being dragged.
                    if (closingTouch || touchItem == null || touchItem.getMenuWidth() == 0
                            || rv.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                        return false;
                    }
                    float dx = x - downX;
                    float dy = y - downY;
                    // Example: with a slop of 8, dx -20 and dy 5 starts a swipe, while dx -20 and
                    // dy 25 leaves the gesture to the list.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        startDrag(rv, x);
                        return true;
                    }
                    return false;
                }
                default:
                    return false;
            }
        }

        private void startDrag(RecyclerView rv, float x) {
            dragging = true;
            lastX = x;
            // This keeps ancestors from taking over the horizontal drag once the row owns it.
            if (rv.getParent() != null) {
                rv.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (openItem != null && openItem != touchItem) {
                openItem.close();
            }
            openItem = touchItem;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (closingTouch || touchItem == null) {
                return;
            }
            float x = e.getX();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving left lowers x, which raises the scroll and reveals more menu;
                    // setOffset clamps the result.
                    touchItem.setOffset(touchItem.getScrollX() + (int) (lastX - x));
                    lastX = x;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The row snaps open only when released past half the menu. Example: with
                    // menuWidth 180, a scroll of 91 opens the row and a scroll of 90 closes it.
                    if (dragging && touchItem.getScrollX() > touchItem.getMenuWidth() / 2) {
                        touchItem.open();
                        openItem = touchItem;
                    } else {
                        touchItem.close();
                        if (openItem == touchItem) {
                            openItem = null;
                        }
                    }
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
