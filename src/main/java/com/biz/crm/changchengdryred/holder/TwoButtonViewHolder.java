/*
 * Holds a row of two buttons added to a parent group; createView inflates and attaches the row and
 * sets each button's label and click listener. The setters then change both buttons at once, the
 * first argument for the first button and the second for the second.
 */
package com.biz.crm.changchengdryred.holder;

import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.biz.crm.changchengdryred.R;

public class TwoButtonViewHolder extends BaseHolder {
    private Button mBtn1;
    private Button mBtn2;

    public TwoButtonViewHolder(View view) {
        super(view);
        mBtn1 = view.findViewById(R.id.btn_1);
        mBtn2 = view.findViewById(R.id.btn_2);

    }

    /**
     * text1 and text2 are string resource ids. Inflating against the group with attachToRoot false
     * keeps the layout params, and the explicit addView then attaches the row.
     */
    public static TwoButtonViewHolder createView(ViewGroup group, int text1, int text2,
                                                 View.OnClickListener listener1, View.OnClickListener listener2) {

        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_two_btn_layout, group, false);
        group.addView(view);
        TwoButtonViewHolder holder = new TwoButtonViewHolder(view);
        holder.mBtn1.setText(text1);
        holder.mBtn2.setText(text2);
        holder.mBtn1.setOnClickListener(listener1);
        holder.mBtn2.setOnClickListener(listener2);
        return holder;
    }

    /**
     * Both arguments are resource ids handed to setBackgroundResource, so each button's background
     * becomes that color resource.
     */
    @Override
    public void setBackgroundColor(@ColorRes int btn1, @ColorRes int btn2) {
        mBtn1.setBackgroundResource(btn1);
        mBtn2.setBackgroundResource(btn2);
    }

    /**
     * Unlike setBackgroundColor, these are resolved color values, not resource ids.
     */
    public void setTextColor(int btn1, int btn2) {
        mBtn1.setTextColor(btn1);
        mBtn2.setTextColor(btn2);
    }

    /**
     * Sets labels from string resources; left is the first button, right the second.
     */
    public void setText(@StringRes int left, @StringRes int right) {
        mBtn1.setText(left);
        mBtn2.setText(right);
    }

    /**
     * Plain-string version of the same two labels.
     */
    public void setText(@NonNull String left, @NonNull String right) {
        mBtn1.setText(left);
        mBtn2.setText(right);
    }
}
