/*
 * Shows three strings in one agreement row: the factory inflates the layout and appends it to the
 * group, and the constructor binds each string to its text view in order.
 */
package com.biz.crm.changchengdryred.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;

public class ThreeTextViewViewHolder extends BaseHolder {

    private TextView mText1;
    private TextView mText2;
    private TextView mText3;

    public ThreeTextViewViewHolder(View view, String text1, String text2, String text3) {
        super(view);
        mText1 = view.findViewById(R.id.text1);
        mText2 = view.findViewById(R.id.text2);
        mText3 = view.findViewById(R.id.text3);
        mText1.setText(text1);
        mText2.setText(text2);
        mText3.setText(text3);
    }

    /**
     * Inflates with no parent, so the layout root's own layout attributes are dropped and the
     * group's defaults apply on addView.
     */
    public static ThreeTextViewViewHolder createViewHolder(Context context, ViewGroup group, String text1, String text2, String text3) {
        View view = View.inflate(context, R.layout.item_agreement_three_text_layout, null);
        group.addView(view);
        return new ThreeTextViewViewHolder(view, text1, text2, text3);
    }
}
