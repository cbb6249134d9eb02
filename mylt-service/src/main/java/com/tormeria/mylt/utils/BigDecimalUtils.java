/*
 * Offers named comparisons between two BigDecimals, all built on compareTo. Values that differ
 * only in scale therefore count as equal, e.g. 2.0 and 2.00.
 */
package com.tormeria.mylt.utils;

import java.math.BigDecimal;

public final class BigDecimalUtils {

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private BigDecimalUtils() {
    }

    //num1小于num2
    public static boolean lessThan(BigDecimal num1, BigDecimal num2) {
        return num1.compareTo(num2) == -1;
    }

    //num1<=num2
    public static boolean lessEqual(BigDecimal num1, BigDecimal num2) {
        return num1.compareTo(num2) == -1 || num1.compareTo(num2) == 0;
    }


    //num1>num2
    public static boolean greaterThan(BigDecimal num1, BigDecimal num2) {
        return num1.compareTo(num2) == 1;
    }

    //num1>=num2
    public static boolean greaterEqual(BigDecimal num1, BigDecimal num2) {
        return num1.compareTo(num2) == 1 || num1.compareTo(num2) == 0;
    }

    //num1==num2
    public static boolean equal(BigDecimal num1, BigDecimal num2) {
        // Unlike BigDecimal.equals, this returns true for 1.0 and 1.00.
        return num1.compareTo(num2) == 0;
    }

}
