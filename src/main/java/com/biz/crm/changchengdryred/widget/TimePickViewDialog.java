/*
 * Builds a month picker in a bottom sheet from an inflated layout with four NumberPickers, a mode
 * RadioGroup and cancel and confirm buttons. The mode listener hides the end wheels in single
 * mode. On confirm, each wheel pair is read as one month count (year * 12 + month index) and the
 * two counts are put in order. monthStart then turns them into millisecond bounds, and the dialog
 * is dismissed before onNext gets the result. Cancel only dismisses.
 */
package com.biz.crm.changchengdryred.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.ChooseDateEntity;

import java.util.Calendar;

import rx.functions.Action1;

/**
 * Builds and immediately shows a bottom-sheet month picker. In single mode one month is chosen;
 * in range mode a start and an end month. The result always holds isSingle, start (first moment
 * of the first month) and end (last moment of the last month), in milliseconds.
 */
public class TimePickViewDialog {

    /**
     * How many years back the year wheels reach.
     */
    private static final int YEARS = 10;

    public static Dialog createDialog(Context context, Action1<ChooseDateEntity> onNext) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = View.inflate(context, R.layout.dialog_time_pick_layout, null);

        // The current year and month are read once: the wheels start there, and the year wheels
        // end at this year.
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH);

        NumberPicker startYear = view.findViewById(R.id.np_start_year);
        NumberPicker startMonth = view.findViewById(R.id.np_start_month);
        NumberPicker endYear = view.findViewById(R.id.np_end_year);
        NumberPicker endMonth = view.findViewById(R.id.np_end_month);
        initYear(startYear, thisYear);
        initMonth(startMonth, thisMonth);
        initYear(endYear, thisYear);
        initMonth(endMonth, thisMonth);

        View startLabel = view.findViewById(R.id.tv_start_label);
        View endLayout = view.findViewById(R.id.ll_end);
        RadioGroup mode = view.findViewById(R.id.rg_mode);
        // The listener is set before check(), so the initial check already hides the end wheels.
        mode.setOnCheckedChangeListener((group, checkedId) -> {
            boolean single = checkedId == R.id.rb_single;
            startLabel.setVisibility(single ? View.GONE : View.VISIBLE);
            endLayout.setVisibility(single ? View.GONE : View.VISIBLE);
        });
        mode.check(R.id.rb_single);

        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView confirm = view.findViewById(R.id.tv_confirm);
        cancel.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            ChooseDateEntity entity = new ChooseDateEntity();
            entity.isSingle = mode.getCheckedRadioButtonId() == R.id.rb_single;
            // A month index of 2 in year y gives y * 12 + 2, which monthStart splits back with /
            // 12 and % 12.
            int first = startYear.getValue() * 12 + startMonth.getValue();
            // In single mode the end equals the start, so the range covers exactly one month.
            int last = entity.isSingle ? first : endYear.getValue() * 12 + endMonth.getValue();
            // A range picked backwards is taken in order.
            if (last < first) {
                int swap = first;
                first = last;
                last = swap;
            }
            entity.start = monthStart(first);
            // One millisecond before the next month begins; when last is December (index 11), last
            // + 1 carries into January of the next year through / 12 and % 12.
            entity.end = monthStart(last + 1) - 1;
            // The dialog is dismissed before onNext runs, so the callback sees it already closed.
            dialog.dismiss();
            if (onNext != null) {
                onNext.call(entity);
            }
        });

        dialog.setContentView(view);
        // The dialog is shown here, so callers receive a dialog that is already visible.
        dialog.show();
        return dialog;
    }

    /**
     * Wheel values are real years from thisYear - 10 to thisYear; names holds 11 entries, matching
     * max - min + 1 as setDisplayedValues needs.
     */
    private static void initYear(NumberPicker picker, int thisYear) {
        int first = thisYear - YEARS;
        String[] names = new String[YEARS + 1];
        for (int i = 0; i <= YEARS; i++) {
            names[i] = (first + i) + "年";
        }
        // Blocking descendant focus keeps the wheel's text field from being edited through the
        // keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(first);
        picker.setMaxValue(thisYear);
        picker.setDisplayedValues(names);
        picker.setValue(thisYear);
        // With wrapping off, scrolling past the oldest year does not jump to the current one.
        picker.setWrapSelectorWheel(false);
    }

    /**
     * Values 0..11 as Calendar counts months, shown as 1月..12月.
     */
    private static void initMonth(NumberPicker picker, int thisMonth) {
        String[] names = new String[12];
        for (int i = 0; i < 12; i++) {
            names[i] = (i + 1) + "月";
        }
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(11);
        picker.setDisplayedValues(names);
        picker.setValue(thisMonth);
    }

    /**
     * First moment (local time) of the month counted as year * 12 + month.
     */
    private static long monthStart(int yearMonth) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, since the six-argument set leaves
        // milliseconds from the current time otherwise.
        calendar.clear();
        calendar.set(yearMonth / 12, yearMonth % 12, 1, 0, 0, 0);
        return calendar.getTimeInMillis();
    }
}
