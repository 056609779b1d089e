/*
 * Opens a bottom sheet with a single-column picker over the given strings. OneNumberPickerHolder
 * builds the picker from the view, the data, the two-argument callback and the dialog. The dialog
 * is shown before it is returned.
 */
package com.biz.crm.changchengdryred.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.holder.OneNumberPickerHolder;

import rx.functions.Action2;

public class OneNumberPickerDialog {

    public static BottomSheetDialog createDialog(Context context, String[] datas, Action2<Integer,String> onNext){
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = View.inflate(context, R.layout.dialog_1_number_picker_layout,null);
        OneNumberPickerHolder.createViewHolder(view,datas,onNext,dialog);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

}
