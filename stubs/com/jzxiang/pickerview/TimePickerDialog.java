// Stand-in for the pickerview library (com.jzxiang.pickerview, not served here): only the members this app calls.
// A working plain date picker: a bottom dialog with year, month and day wheels (NumberPicker) that
// calls back with the chosen date in milliseconds.
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * Built with {@link Builder}; the caller shows it with show(FragmentManager, tag).
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * The year wheel always spans these fixed bounds and starts at the current date; the
     * pickerview library instead takes its range and start from the builder's minimum, maximum and
     * current milliseconds.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private OnDateSetListener mCallBack;
    private String mTitle = "";
    private int mToolBarTextColor = Color.BLACK;
    private int mThemeColor = Color.GRAY;
    private int mWheelItemTextNormalColor = Color.DKGRAY;

    private NumberPicker mYear;
    private NumberPicker mMonth;
    private NumberPicker mDay;

    public static class Builder {
        private final TimePickerDialog mDialog = new TimePickerDialog();

        /** Only {@link Type#YEAR_MONTH_DAY} exists, so the dialog always shows year, month and day. */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            mDialog.mCallBack = listener;
            return this;
        }

        public Builder setTitleStringId(String title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder setToolBarTextColor(int color) {
            mDialog.mToolBarTextColor = color;
            return this;
        }

        public Builder setThemeColor(int color) {
            mDialog.mThemeColor = color;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            mDialog.mWheelItemTextNormalColor = color;
            return this;
        }

        public TimePickerDialog build() {
            return mDialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createContent());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private View createContent() {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout toolbar = new LinearLayout(getActivity());
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = createToolbarText("取消");
        cancel.setOnClickListener(v -> dismiss());
        TextView title = createToolbarText(mTitle);
        title.setGravity(Gravity.CENTER);
        TextView sure = createToolbarText("确定");
        sure.setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.onDateSet(this, getCurrentMillis());
            }
            dismiss();
        });
        toolbar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        toolbar.addView(title, new LinearLayout.LayoutParams(0, dp(48), 1));
        toolbar.addView(sure, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        root.addView(toolbar);

        View line = new View(getActivity());
        line.setBackgroundColor(mThemeColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        Calendar now = Calendar.getInstance();
        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        mYear = addWheel(wheels, MIN_YEAR, MAX_YEAR, now.get(Calendar.YEAR), "年");
        mMonth = addWheel(wheels, 1, 12, now.get(Calendar.MONTH) + 1, "月");
        mDay = addWheel(wheels, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH), "日");
        NumberPicker.OnValueChangeListener monthChanged = (picker, oldVal, newVal) -> updateDays();
        mYear.setOnValueChangedListener(monthChanged);
        mMonth.setOnValueChangedListener(monthChanged);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView createToolbarText(String text) {
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setTextColor(mToolBarTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(dp(16), 0, dp(16), 0);
        return textView;
    }

    private NumberPicker addWheel(LinearLayout parent, int min, int max, int value, String unit) {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(mWheelItemTextNormalColor);
        }
        parent.addView(picker);
        TextView unitView = new TextView(getActivity());
        unitView.setText(unit);
        unitView.setTextColor(mWheelItemTextNormalColor);
        unitView.setPadding(dp(4), 0, dp(12), 0);
        parent.addView(unitView);
        return picker;
    }

    /** Keeps the day wheel within the length of the chosen month. */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(mDay.getValue(), max);
        mDay.setMaxValue(max);
        mDay.setValue(day);
    }

    /** The chosen day at local midnight. */
    private long getCurrentMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
        return calendar.getTimeInMillis();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
