/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.tormeria.mylt.pojo.vo;

public class GoEasyPushVO {
}
