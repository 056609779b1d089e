/*
 * Two overloads set the view as a Dialog's content and differ only in whether a theme resource is
 * given.
 */
package com.biz.util;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StyleRes;
import android.view.View;

/**
 * Builds a dialog around a view; the caller shows it.
 */
public class DialogUtil {

    /**
     * style is passed as the dialog's theme.
     */
    public static Dialog createDialog(Context context, View view, @StyleRes int style) {
        Dialog dialog = new Dialog(context, style);
        dialog.setContentView(view);
        return dialog;
    }

    public static Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        return dialog;
    }
}
