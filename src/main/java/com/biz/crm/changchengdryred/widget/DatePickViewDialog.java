/*
 * Builds a year-month-day date picker that reports the chosen date to the given OnDateSetListener.
 * It uses an empty title and takes its colors from the app's resources. The dialog is returned
 * without being shown.
 */
package com.biz.crm.changchengdryred.widget;

import android.content.Context;

import com.biz.crm.changchengdryred.R;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

public class DatePickViewDialog {

    public static TimePickerDialog createDialog(Context context, OnDateSetListener listener) {
        // The toolbar text and the theme use the same action color; wheel items that are not
        // selected use the default picker text color.
        return new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setCallBack(listener)
                .setTitleStringId("")
                .setToolBarTextColor(context.getResources().getColor(R.color.color_text_action))
                .setThemeColor(context.getResources().getColor(R.color.color_text_action))
                .setWheelItemTextNormalColor(context.getResources().getColor(R.color.timetimepicker_default_text_color))
                .build();
    }


}
