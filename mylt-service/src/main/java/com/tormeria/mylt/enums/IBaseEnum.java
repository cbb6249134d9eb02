/*
 * Common contract for enums that pair an integer code with a display label.
 */
package com.tormeria.mylt.enums;

/**
 * @ClassName IBaseEnum
 */
public interface IBaseEnum {

    Integer getValue();

    String getDisplay();

}
