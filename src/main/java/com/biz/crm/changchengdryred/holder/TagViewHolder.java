/*
 * Builds a titled single-choice tag picker from the keys of a map and appends it to a parent
 * group. Both constructors share initView, which binds the title, turns each non-empty key into a
 * tag and installs a click listener. The chosen tag view is kept in selectedView, which
 * getSelectorTag reads and reset clears. Map values are never read, and since HashMap has no
 * defined order the tags may not follow insertion order.
 */
package com.biz.crm.changchengdryred.holder;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.application.BaseApplication;
import com.biz.crm.changchengdryred.R;
import com.biz.util.Lists;

import java.util.HashMap;
import java.util.List;

import me.next.tagview.TagCloudView;

public class TagViewHolder extends BaseHolder {
    private TagCloudView mTag;
    private TextView mTvTitle;
    /**
     * The one highlighted tag, or null when nothing is chosen; shared by the click listener,
     * getSelectorTag and reset.
     */
    private TextView selectedView;

    public TagViewHolder(View view, String title, final HashMap<String, Object> data) {
        super(view);
        initView(view, title, data);
    }


    public TagViewHolder(View view, @StringRes int title, final HashMap<String, Object> data) {
        super(view);
        initView(view, view.getContext().getString(title), data);
    }

    private void initView(View view, String title, final HashMap<String, Object> data) {
        mTvTitle = view.findViewById(R.id.tv_title);
        mTag = view.findViewById(R.id.tag);
        mTvTitle.setText(title);
        // TextUtils.isEmpty treats a null key as empty too, so null and "" keys are skipped; a
        // null map gives an empty tag list.
        final List<String> datas = Lists.newArrayList();
        if (data != null) {
            for (String key : data.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    datas.add(key);
                }
            }
        }

        mTag.setTags(datas);
        mTag.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // The tag is taken as the child at the clicked position; a child that is not a
                // TextView is ignored.
                View selectView = mTag.getChildAt(position);
                if (selectView instanceof TextView) {
                    if (selectedView == null) {
                        selectedView = (TextView) selectView;
                        selectedView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.color_text_action));
                        selectedView.setBackgroundResource(R.drawable.shape_corner_red_background);
                    } else {
                        selectedView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.color_333333));
                        selectedView.setBackgroundResource(R.drawable.shape_corner_white_background);
                        if (selectedView == selectView) {
                            selectedView = null;
                        } else {

                            selectedView = (TextView) selectView;
                            selectedView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.color_text_action));
                            selectedView.setBackgroundResource(R.drawable.shape_corner_red_background);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the label of the highlighted tag, or null when none is chosen.
     */
    public String getSelectorTag() {
        return selectedView != null ? selectedView.getText().toString() : null;
    }

    /**
     * Restores the plain style on the chosen tag, if any, and clears the selection.
     */
    public void reset() {
        if (selectedView != null) {
            selectedView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.color_333333));
            selectedView.setBackgroundResource(R.drawable.shape_corner_white_background);
        }
        selectedView = null;
    }


    /**
     * Inflates with no parent, so the layout root's own layout attributes are not applied, then
     * adds the row with the group's default params before binding.
     */
    public static TagViewHolder createTagViewHolder(Context context, ViewGroup group, String title, final HashMap<String, Object> data) {
        View view = View.inflate(context, R.layout.item_tag_with_title_layout, null);
        group.addView(view);
        return new TagViewHolder(view, title, data);
    }

    /**
     * Same as the String version, with the title read from a string resource.
     */
    public static TagViewHolder createTagViewHolder(Context context, ViewGroup group, @StringRes int title, final HashMap<String, Object> data) {
        View view = View.inflate(context, R.layout.item_tag_with_title_layout, null);
        group.addView(view);
        return new TagViewHolder(view, title, data);
    }

}
