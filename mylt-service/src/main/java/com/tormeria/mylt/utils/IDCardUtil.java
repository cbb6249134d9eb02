/*
 * Computes a whole-year age from the yyyyMMdd birth date inside an 18-character ID number. Null
 * input, any other length or a birth date in the future gives null.
 */
package com.tormeria.mylt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IDCardUtil {

    /** SimpleDateFormat 不是线程安全的，每个线程用自己的 */
    private static final ThreadLocal<SimpleDateFormat> BIRTHDATE_FORMAT = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMdd"));

    public static Integer getAge(String idcard) throws ParseException {
        if (idcard == null) {
            return null;
        }

        if (idcard.length() !=18) {
            return null;
        }


        Calendar calendar=Calendar.getInstance();
        // Characters 7 to 14 are parsed as yyyyMMdd. Text that does not parse throws
        // ParseException to the caller.
        Date birthDate = BIRTHDATE_FORMAT.get().parse(idcard.substring(6, 14));
        if(calendar.getTime().before(birthDate)){
            return null;
        }
        int yearNow =calendar.get(Calendar.YEAR);
        int monthNow=calendar.get(Calendar.MONTH);
        int dayOfMonthNow=calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(birthDate);
        int yearBirth=calendar.get(Calendar.YEAR);
        int monthBirth  =calendar.get(Calendar.MONTH);
        int dayOfMonthBirth = calendar.get(Calendar.DAY_OF_MONTH);
        int age=yearNow-yearBirth;
        // The age drops by one when this year's birthday has not come yet. For example, someone
        // born on day 20 of the current month is still a year younger when today is day 10.
        if(monthNow<=monthBirth){
            if(monthNow==monthBirth){
                if(dayOfMonthNow<dayOfMonthBirth){
                    age--;
                }
            }
            else{
                age--;
            }
        }
        return age;
    }
}
