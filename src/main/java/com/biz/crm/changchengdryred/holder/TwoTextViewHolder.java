/*
 * Shows a title and a content text in a row appended to a parent group, in one of three variants.
 * Each constructor binds only the views its variant uses: the plain one title and content; the
 * middle one title, middle, content and description; the clickable one title, content, description
 * and a container that takes the listener. setText and setVisibility act on these bound views, so
 * the constructor chosen decides which ids they can reach.
 */
package com.biz.crm.changchengdryred.holder;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;

public class TwoTextViewHolder extends BaseHolder {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvDescription;
    private LinearLayout mLinearLayout;
    private TextView mTvMiddle;

    public TwoTextViewHolder(View view, String title, String content) {
        super(view);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvContent = view.findViewById(R.id.tv_content);
        mTvContent.setText(content);
        mTvTitle.setText(title);
    }

    public TwoTextViewHolder(View view, String title, String content, int description) {
        super(view);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvMiddle = view.findViewById(R.id.tv_middle);
        mTvContent = view.findViewById(R.id.tv_content);
        mTvDescription = view.findViewById(R.id.tv_description);
        // INVISIBLE hides the content view but keeps its space in the layout; the content string
        // goes to the middle view instead.
        mTvContent.setVisibility(View.INVISIBLE);
        mTvMiddle.setText(content);
        mTvTitle.setText(title);

    }


    public TwoTextViewHolder(View view, String title, String content, View.OnClickListener listener) {
        super(view);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvContent = view.findViewById(R.id.tv_content);
        mTvDescription = view.findViewById(R.id.tv_description);
        mLinearLayout = view.findViewById(R.id.ll_text);
        mTvContent.setText(content);
        mTvTitle.setText(title);

        // The whole text container takes the click, not just the content view.
        mLinearLayout.setOnClickListener(listener);
    }

    /**
     * Dispatches on the view id; ids other than these four are ignored.
     */
    public void setText(@IdRes int id, String text) {
        if (id == R.id.tv_title) {
            mTvTitle.setText(text);
        } else if (id == R.id.tv_content) {
            mTvContent.setText(text);
        } else if (id == R.id.tv_description) {
            mTvDescription.setText(text);
        } else if (id == R.id.tv_middle) {
            mTvMiddle.setText(text);
        }
    }

    /**
     * Only the description view is affected.
     */
    public void setVisibility(int visibility) {
        mTvDescription.setVisibility(visibility);
    }


    public static TwoTextViewHolder createViewHolder(Context context, ViewGroup group, String title, String content) {
        // Only this factory uses item_two_text_layout and the plain constructor; the other two use
        // item_two_text_2_layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_two_text_layout, null);
        group.addView(view);
        return new TwoTextViewHolder(view, title, content);
    }

    public static TwoTextViewHolder createViewHolder(ViewGroup group, String title, String content, View.OnClickListener listener) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_two_text_2_layout, null);
        group.addView(view);
        return new TwoTextViewHolder(view, title, content, listener);
    }

    /**
     * Passes 0 to pick the constructor that puts content in the middle view and hides the content
     * view.
     */
    public static TwoTextViewHolder createViewHolder(ViewGroup group, String title, String content) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_two_text_2_layout, null);
        group.addView(view);
        return new TwoTextViewHolder(view, title, content, 0);
    }

}
