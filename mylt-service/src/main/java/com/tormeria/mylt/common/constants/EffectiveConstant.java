package com.tormeria.mylt.common.constants;

/**
 * 是否有效
 **/
public class EffectiveConstant {
    /**
     * 无效
     */
    public static final Integer NEGATIVE  = 0;
    /**
     * 有效
     */
    public static final Integer ACTIVE = 1;

}
