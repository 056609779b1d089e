/*
 * Holds a title and an icon for a row that the factory inflates and appends to a parent group;
 * both views are public so callers can change them directly.
 */
package com.biz.crm.changchengdryred.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;

public class TextWithImageHolder extends BaseHolder {

    public TextView title;
    public ImageView icon;

    public TextWithImageHolder(View view) {
        super(view);
        title = view.findViewById(R.id.tv_title);
        icon = view.findViewById(R.id.icon);
    }


    /**
     * The row is added to the group before the holder binds its views.
     */
    public static TextWithImageHolder createHookTextWithImageHolder(ViewGroup group, Context context) {
        View view = View.inflate(context, R.layout.item_text_with_image_layout, null);
        group.addView(view);
        return new TextWithImageHolder(view);
    }

    public void setTitle(String str) {
        title.setText(str);
    }
}
