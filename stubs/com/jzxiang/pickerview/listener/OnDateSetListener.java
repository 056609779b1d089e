// Stand-in for the pickerview library (com.jzxiang.pickerview, not served here): only the members this app calls.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

/**
 * Receives the chosen date (local midnight) in milliseconds when the user confirms.
 */
public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
