/*
 * Binds a dialog layout that lets the user pick one string from an array on a NumberPicker wheel.
 * Confirm passes the chosen index and string to a callback and closes the dialog. Cancel only
 * closes it.
 */
package com.biz.crm.changchengdryred.holder;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;

import rx.functions.Action2;

public class OneNumberPickerHolder extends BaseHolder {

    private TextView mTvCancel;
    private TextView mTvConfirm;

    private NumberPicker npContent;
    private String[] datas;

    /**
     * initWheel must run before initDatas, because initDatas configures the picker that initWheel
     * looks up.
     */
    public OneNumberPickerHolder(View view, final String[] datas, Action2<Integer, String> next, Dialog dialog) {
        super(view);
        initView(view);
        initWheel(view);
        this.datas = datas;
        initDatas();
        mTvCancel.setOnClickListener(v -> dialog.dismiss());
        mTvConfirm.setOnClickListener(v -> {
            // The picker value is an index into datas, so the callback gets both the index and the
            // matching label.
            next.call(npContent.getValue(), datas[npContent.getValue()]);
            dialog.dismiss();
        });
    }

    /**
     * The range 0 to length - 1 with displayed values maps each wheel position to one array entry;
     * for example, three strings give values 0, 1 and 2, starting on the first.
     */
    private void initDatas() {
        npContent.setMinValue(0);
        npContent.setMaxValue(datas.length - 1);
        npContent.setDisplayedValues(datas);
        npContent.setValue(0);
    }

    private void initView(View view) {
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvConfirm = view.findViewById(R.id.tv_confirm);
    }

    private void initWheel(View view) {
        npContent = view.findViewById(R.id.content);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // wheel can only be scrolled, not typed into.
        npContent.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npContent.setOnValueChangedListener((numberPicker, oldVal, newVal) -> {

        });
    }

    /**
     * The holder is not returned; the click listeners bound in the constructor keep it reachable
     * through the dialog's views.
     */
    public static void createViewHolder(View view, String[] datas, Action2<Integer, String> next, Dialog dialog) {
        new OneNumberPickerHolder(view, datas, next, dialog);
    }

}
