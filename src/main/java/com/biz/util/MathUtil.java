/*
 * Compares floats with a fixed tolerance of 0.000001, so values closer than that count as equal
 * and as not greater.
 */
package com.biz.util;

public class MathUtil {
    private static final float EPSILON = 0.000001f;

    /**
     * Whether a is greater than b.
     */
    public static boolean compareGreater(float a, float b) {
        return a - b > EPSILON;
    }

    public static boolean compareEquals(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
