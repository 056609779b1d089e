/*
 * Opens a bottom sheet holding an area picker for the given list of areas. The inflated layout,
 * the data, the callback and the dialog itself are all passed to AreaPickerHolder, which builds
 * the picker. The dialog is already showing when it is returned, so the caller only keeps it if it
 * wants to close it.
 */
package com.biz.crm.changchengdryred.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.AreaEntity;
import com.biz.crm.changchengdryred.entity.ChooseAreaEntity;
import com.biz.crm.changchengdryred.holder.AreaPickerHolder;

import java.util.List;

import rx.functions.Action1;

public class AreaPickViewDialog {

    public static BottomSheetDialog createDialog(Context context, List<AreaEntity> datas, Action1<ChooseAreaEntity> onNext){
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = View.inflate(context, R.layout.dialog_area_picker_layout,null);
        AreaPickerHolder.createViewHolder(context,view,datas,onNext,dialog);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

}
