// Stand-in for the pickerview library (com.jzxiang.pickerview, not served here): only the members this app calls.
package com.jzxiang.pickerview.data;

/**
 * Which columns the picker shows; the app only asks for year, month and day.
 */
public enum Type {
    YEAR_MONTH_DAY
}
