/*
 * Builds and shows a centered dialog for a list of photo paths with a title and a message.
 * createDialog inflates the layout, wraps it in an AlertDialog with the MyDialog style and lets
 * ScanPhotosHolder fill it, but does not show it. The caller then passes the result to show, which
 * displays it and resizes its window.
 */
package com.biz.crm.changchengdryred.widget;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.holder.ScanPhotosHolder;

import java.util.List;

public class ScanPhotosDialog {

    public static Dialog createDialog(Activity context, List<String> datas,String title,String message) {
        View view = View.inflate(context, R.layout.dialog_sample_photos_layout, null);

        AlertDialog.Builder builder=new AlertDialog.Builder(context,R.style.MyDialog);
        builder.setView(view);
        Dialog dialog = builder.create();
        // The holder gets the dialog before it is shown; createDialog itself only builds it.
        ScanPhotosHolder.createViewHolder(context, view,datas, dialog,title,message);
        return dialog;
    }

    public static void show(Dialog dialog){
        dialog.show();
        // show() runs first, then the window's attributes are read, changed and written back
        // through setAttributes at the end. getWindow must not be null here.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // MATCH_PARENT and WRAP_CONTENT give a full-width, content-height dialog with no decor
        // padding.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(params);
    }
}
