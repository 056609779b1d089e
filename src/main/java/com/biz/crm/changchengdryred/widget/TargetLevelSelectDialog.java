/*
 * Opens a bottom sheet for choosing one terminal level from the given list and reports the choice
 * through the Action1 callback. The current level, the data, the inflated view and the dialog are
 * all passed to TargetLevelSelectHolder, which builds the list. The dialog is already showing when
 * it is returned.
 */
package com.biz.crm.changchengdryred.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.TerminalLevelEntity;
import com.biz.crm.changchengdryred.holder.TargetLevelSelectHolder;

import java.util.List;

import rx.functions.Action1;

public class TargetLevelSelectDialog {

    public static BottomSheetDialog createDialog(Context context, List<TerminalLevelEntity> datas,int level, Action1<TerminalLevelEntity> onNext){
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = View.inflate(context, R.layout.dialog_select_target_level,null);
        TargetLevelSelectHolder.createViewHolder(context,view,datas,level,onNext,dialog);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

}
