package com.tormeria.mylt.enums;

/**
 * @ClassNmae IBaseEnum
 */
public interface IBaseEnum {

    Integer getValue();

    String getDisplay();

}
