/*
 * Shows a list of strings as rounded red-outlined labels, placed left to right and wrapped onto
 * new rows when the next label would not fit the width. setTags replaces all child views with
 * freshly styled TextViews. onMeasure runs the wrapping rule to find the size of the group, and
 * onLayout runs the same rule again with the children's measured sizes to place them. The two
 * loops must keep identical wrap conditions, or labels would be placed outside the size that was
 * measured.
 */
package com.biz.crm.changchengdryred.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows tags as rounded labels that flow from line to line.
 */
public class TagGroup extends ViewGroup {

    /**
     * Gap in pixels between neighbouring labels on a row, and also between rows.
     */
    private final int spacing;
    private final int paddingH;
    private final int paddingV;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The dp sizes are converted once, at construction, using the current display density.
        spacing = dp(8);
        paddingH = dp(12);
        paddingV = dp(4);
    }

    /**
     * Each call drops the previous labels first, so passing null or no arguments leaves the group
     * empty.
     */
    public void setTags(String... tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            addView(createTagView(tag));
        }
    }

    /**
     * Every label gets its own GradientDrawable, so changing one label's background leaves the
     * others unchanged.
     */
    private TextView createTagView(String tag) {
        TextView textView = new TextView(getContext());
        textView.setText(tag);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.parseColor("#D32F2F"));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(dp(1), Color.parseColor("#D32F2F"));
        background.setCornerRadius(dp(12));
        textView.setBackground(background);
        return textView;
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, 4 dp gives 10.5 + 0.5 = 11.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every label stays on one row.
        int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Under a width limit each label is measured AT_MOST the row width, so a long tag is
            // narrowed to the row instead of running past it.
            child.measure(MeasureSpec.makeMeasureSpec(maxLine == Integer.MAX_VALUE ? 0 : maxLine, maxLine == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps only when the row already has a label; with maxLine 300 and spacing 20, a row
            // at 200 plus a 90-wide label gives 310, which moves that label to a new row.
            if (lineWidth > 0 && lineWidth + spacing + w > maxLine) {
                usedWidth = Math.max(usedWidth, lineWidth);
                // The finished row's height plus the row gap is added to the total before the new
                // row starts.
                height += lineHeight + spacing;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? spacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // The last row is never closed inside the loop, so it is counted here; with no visible
        // children both width and height stay 0 apart from padding.
        usedWidth = Math.max(usedWidth, lineWidth);
        height += lineHeight;

        // An EXACTLY width is taken as given; otherwise the widest row plus padding is used,
        // capped by the limit under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge available to labels, in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same rule as in onMeasure: x past the left padding means the row already holds a
            // label.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // x moves past the label and its trailing gap, so x + w on the next pass is that
            // label's right edge.
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
