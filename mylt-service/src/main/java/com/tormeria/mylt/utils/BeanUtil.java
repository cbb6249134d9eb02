/*
 * Creates the target through its no-argument constructor and copies matching properties from the
 * source into it; a null source gives null.
 */
package com.tormeria.mylt.utils;

import org.springframework.beans.BeanUtils;

/**
 * 对象属性复制：复制同名同类型的属性，类型不同的跳过
 */
public class BeanUtil {

    public static <T> T copyProperties(Object source, Class<T> targetClass) {
        if (source == null) {
            return null;
        }
        T target = BeanUtils.instantiateClass(targetClass);
        BeanUtils.copyProperties(source, target);
        return target;
    }
}
