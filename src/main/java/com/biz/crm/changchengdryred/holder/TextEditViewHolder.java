/*
 * Adds a titled text field to a group and exposes fluent setters, each returning this, to style
 * and configure it. getText reads the entered value and getTextIsNull checks that it is filled in,
 * showing a toast when it is empty. createViewHolder inflates the row, attaches it and binds
 * title, content and hint.
 */
package com.biz.crm.changchengdryred.holder;

import android.content.Context;
import android.support.annotation.IdRes;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.util.ToastUtils;

public class TextEditViewHolder extends BaseHolder {

    private TextView mTvTitle;
    private EditText mEdContent;
    private ImageView mImg;
    private LinearLayout mLinearLayout;

    /**
     * Taken from the view so getTextIsNull can show its toast.
     */
    private Context context;

    public TextEditViewHolder(View view, String title, String content, String hint) {
        super(view);
        context = view.getContext();
        mTvTitle = view.findViewById(R.id.tv_title);
        mEdContent = view.findViewById(R.id.ed_content);
        mImg = view.findViewById(R.id.img);
        mLinearLayout = view.findViewById(R.id.ll);
        mTvTitle.setText(title);
        mEdContent.setText(content);
        mEdContent.setHint(hint);
    }

    public TextEditViewHolder setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    /**
     * Only the title and content ids are handled; any other id is ignored. The color is a resolved
     * color value, not a resource id.
     */
    public TextEditViewHolder setTextColor(@IdRes int id, int color) {
        if (id == R.id.tv_title) {
            mTvTitle.setTextColor(color);
        } else if (id == R.id.ed_content) {
            mEdContent.setTextColor(color);
        }
        return this;
    }

    public String getText() {
        return String.valueOf(mEdContent.getText());
    }


    public TextEditViewHolder setInputType(int type) {
        mEdContent.setInputType(type);
        return this;
    }

    public TextEditViewHolder setMaxLength(int maxLength) {
        // Replaces every input filter on the field with a single length limit.
        mEdContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    /**
     * Shows the image whatever the flag is, then sets whether the field can take focus; a field
     * without focus can still react through setOnClickListener.
     */
    public TextEditViewHolder setEdFocusable(boolean focusable) {
        mImg.setVisibility(View.VISIBLE);
        mEdContent.setFocusable(focusable);
        return this;
    }

    public TextEditViewHolder setOnClickListener(View.OnClickListener listener) {
        mEdContent.setOnClickListener(listener);
        return this;
    }

    /**
     * Returns true and shows a long toast when the field is empty; the toast uses the hint when
     * there is one, else the title followed by a fixed suffix, so a title "Name" with no hint
     * gives "Name" plus that suffix.
     */
    public Boolean getTextIsNull() {
        Boolean isNull = false;
        if (TextUtils.isEmpty(mEdContent.getText())) {
            ToastUtils.showLong(context, TextUtils.isEmpty(mEdContent.getHint()) ? mTvTitle.getText() + "未填写! " : mEdContent.getHint().toString());
            isNull = true;
        }
        return isNull;
    }

    /**
     * Shorthand that starts the field empty.
     */
    public static TextEditViewHolder createViewHolder(ViewGroup group, String title, String hint) {
        return createViewHolder(group, title, "", hint);
    }


    /**
     * The row is inflated with no parent, so the layout root's own layout attributes are not
     * applied when it is added.
     */
    public static TextEditViewHolder createViewHolder(ViewGroup group, String title, String content, String hint) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.base_text_edit_item, null);
        group.addView(view);
        return new TextEditViewHolder(view, title, content, hint);
    }
}
