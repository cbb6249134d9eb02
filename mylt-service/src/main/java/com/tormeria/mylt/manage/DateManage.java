/*
 * Computes order statistics for a dashboard by querying MyltOrderMapper over a time range filtered
 * by an app code, then wrapping the results in BaseResponse objects. The eight single-figure
 * metrics (order total, order count, unit price, order people, payments, payers, refunds,
 * refunders) share one flow. Blank input means today; otherwise the given dates become whole days.
 * The same figure is then queried for the period one month earlier and one year earlier, and each
 * change is turned into a percentage string. The department, daily-amount, per-service and
 * per-channel methods instead default to the last seven or thirty days and return lists. The only
 * state kept between calls is the injected mapper; every call builds its own SimpleDateFormat and
 * Calendar.
 */
package com.tormeria.mylt.manage;

import com.alibaba.fastjson.JSON;
import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.mapper.MyltOrderMapper;
import com.tormeria.mylt.pojo.dto.DepartOrdernumberDTO;
import com.tormeria.mylt.pojo.entity.MyltOrderEntity;
import com.tormeria.mylt.pojo.vo.ChannelesVO;
import com.tormeria.mylt.pojo.vo.ChannleRefundPriceVO;
import com.tormeria.mylt.pojo.vo.EveryServiceVO;
import com.tormeria.mylt.pojo.vo.OrderInformationVO;
import com.tormeria.mylt.pojo.vo.ThirtyGmvVO;
import com.tormeria.mylt.pojo.vo.VariousChannelsVo;
import com.tormeria.mylt.utils.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 调方法类
 *
 */
@Service
public class DateManage {

    /**
     * Shared slf4j logger; several metric methods log the comparison-period figures they fetched,
     * and getEveryChannelNumber logs its whole request and result.
     */
    private static final Logger log = LoggerFactory.getLogger(DateManage.class);

    /**
     * Every figure this class returns comes from a query on this Spring-injected mapper, and it is
     * the only field the service holds, so concurrent calls share nothing else.
     */
    @Autowired
    private MyltOrderMapper myltOrderMapper;


    /*
     * 订单总金额
     */
    public BaseResponse<OrderInformationVO> getOrderTotalPrice(String startTime, String finishTime  , String appCode) {

        // Only the total amount and the two ratio strings are filled in here; the other fields of
        // the VO are left as constructed.
        OrderInformationVO orderInformationVO = new OrderInformationVO();
        BigDecimal chainRatio = new BigDecimal(0);
        BigDecimal yearOnYear = new BigDecimal(0);
        BigDecimal totalPrice = new BigDecimal(0);
        BigDecimal lastMonthTotalPrice = new BigDecimal(0);
        BigDecimal lastYearTotalPrice = new BigDecimal(0);
        // Scale 0, so a four-decimal quotient times this value keeps scale 4 with its last two
        // digits zero, which lets the later setScale(2) run without a rounding mode.
        BigDecimal hundred = new BigDecimal(100);
        // These hold full timestamps, not bare dates, because they are read from the helper maps,
        // which already append the time of day.
        String lastMonthStratTime = "";
        String lastMonthFinishTime = "";
        String lastYeatStratTime = "";
        String lastYearFinishTime = "";
        //获取到当前的时间
        if ((startTime == null && finishTime == null) || (startTime.equalsIgnoreCase("") && finishTime.equalsIgnoreCase(""))) {
            // Reached when both bounds are null or both are empty. The range defaults to today,
            // from midnight to 23:59:59, and the comparison periods come from getSameDayLastMonth
            // and getSameDayLastYear, which work from the current clock rather than from the
            // arguments.
            startTime = DateUtils.getDate() + " " + "00:00:00";//今天的开始时间
            finishTime = DateUtils.getDate() + " " + "23:59:59";//今天的结束时间
            totalPrice = myltOrderMapper.getOrderTotalPrice(startTime, finishTime,appCode);
            Map<String, String> lastMonth = getSameDayLastMonth();
            lastMonthStratTime = lastMonth.get("lastMonthStratTime");
            lastMonthFinishTime = lastMonth.get("lastMonthFinishTime");
            lastMonthTotalPrice = myltOrderMapper.getOrderTotalPrice(lastMonthStratTime, lastMonthFinishTime,appCode);
            log.info("=====上个月今天的订单金额总和:" + lastMonthTotalPrice.toString());
            Map<String, String> lastYear = getSameDayLastYear();
            lastYeatStratTime = lastYear.get("lastYearStratTime");
            lastYearFinishTime = lastYear.get("lastYearFinishTime");
            lastYearTotalPrice = myltOrderMapper.getOrderTotalPrice(lastYeatStratTime, lastYearFinishTime,appCode);
            log.info("=====去年今天的订单金额总和:" + lastYearTotalPrice.toString());
        } else {
            // The arguments are treated as date-only strings. The query gets whole days through
            // the appended times, while the untouched dates go to getLastMonthRange and
            // getLastYearRange, which parse them with the DateUtils.YYYY_MM_DD pattern and must
            // not see the time suffix.
            String startTimes = startTime + " " + "00:00:00";
            String finishTimes = finishTime + " " + "23:59:59";
            totalPrice = myltOrderMapper.getOrderTotalPrice(startTimes, finishTimes,appCode);
            Map<String, String> lastMonth = getLastMonthRange(startTime, finishTime);
            lastMonthStratTime = lastMonth.get("lastMonthStratTime");
            lastMonthFinishTime = lastMonth.get("lastMonthFinishTime");
            lastMonthTotalPrice = myltOrderMapper.getOrderTotalPrice(lastMonthStratTime, lastMonthFinishTime,appCode);
            Map<String, String> lastYear = getLastYearRange(startTime, finishTime);
            lastYeatStratTime = lastYear.get("lastYearStratTime");
            lastYearFinishTime = lastYear.get("lastYearFinishTime");
            lastYearTotalPrice = myltOrderMapper.getOrderTotalPrice(lastYeatStratTime, lastYearFinishTime,appCode);
        }
        // The ratios stay as empty strings when the earlier period has nothing to compare against,
        // so the caller sees a blank rather than a number.
        String chainRatioStr = "";
        String yearOnYearStr = "";

        // compareTo is used so that a zero of any scale, such as 0 or 0.00, counts as zero. A
        // ratio is formed only for a non-zero base: (current − base) / base to four decimals
        // HALF_UP, then times 100. For example, 150 against 120 gives 30 / 120 = 0.2500, then
        // 25.0000, then 25.00, and the string "25.00%". A drop from 120 to 90 gives "-25.00%".
        if (lastMonthTotalPrice.compareTo(new BigDecimal("0.00")) != 0) {
            //环比
            chainRatio = ((totalPrice.subtract(lastMonthTotalPrice)).divide(lastMonthTotalPrice,4, RoundingMode.HALF_UP )).multiply(hundred).setScale(2);
            chainRatioStr = chainRatio + "%";
        }
        // The same formula is applied against the same day or range one year earlier. Again the
        // string stays empty when that base total is zero.
        if (lastYearTotalPrice.compareTo(new BigDecimal("0.00")) != 0) {
            //同比
            yearOnYear = ((totalPrice.subtract(lastYearTotalPrice)).divide(lastYearTotalPrice,4, RoundingMode.HALF_UP)).multiply(hundred).setScale(2);
            yearOnYearStr = yearOnYear + "%";
        }
        // The caller always receives a success response. Blank ratio strings, not an error, signal
        // that a comparison was not possible.
        orderInformationVO.setTotalPrice(totalPrice);
        orderInformationVO.setChainRatio(chainRatioStr);
        orderInformationVO.setYearOnYear(yearOnYearStr);
        return BaseResponse.success(orderInformationVO);
    }


    /*
     * 订单笔数
     */
    public BaseResponse<OrderInformationVO> getOrderNumber(String startTime, String finishTime,  String appCode) {

        // Here the VO carries the order count instead of a total amount, and the same two ratio
        // strings.
        OrderInformationVO orderInformationVO = new OrderInformationVO();
        BigDecimal chainRatio = new BigDecimal("0.00");
        BigDecimal yearOnYear = new BigDecimal("0.00");
        // This hundred has scale 2, so the products carry six decimals. Their last four digits are
        // still zeros after multiplying a four-decimal quotient, so setScale(2) stays exact, as
        // with the scale-0 hundred in the other methods.
        BigDecimal hundred = new BigDecimal("100.00");
        // Counts are plain ints, so a zero base is tested with != and the BigDecimal conversion
        // happens only inside the ratio formula.
        int orderNumber = 0;
        int lastMonthOrderNumber = 0;
        int lastYearOrderNumber = 0;
        String lastMonthStratTime = "";
        String lastMonthFinishTime = "";
        String lastYeatStratTime = "";
        String lastYearFinishTime = "";
        if ((startTime == null && finishTime == null) || (startTime.equalsIgnoreCase("") && finishTime.equalsIgnoreCase(""))) {
            //获取到当前的时间
            startTime = DateUtils.getDate() + " " + "00:00:00";//今天的开始时间
            // Default branch, the same as the order-total method: today from midnight to 23:59:59,
            // compared with the same calendar day last month and last year.
            finishTime = DateUtils.getDate() + " " + "23:59:59";//今天的结束时间
            orderNumber = myltOrderMapper.getOrderNumber(startTime, finishTime,appCode);
            Map<String, String> lastMonth = getSameDayLastMonth();
            lastMonthStratTime = lastMonth.get("lastMonthStratTime");
            lastMonthFinishTime = lastMonth.get("lastMonthFinishTime");
            lastMonthOrderNumber = myltOrderMapper.getOrderNumber(lastMonthStratTime, lastMonthFinishTime,appCode);
            log.info("=====上个月今天的订单量:" + String.valueOf(lastMonthOrderNumber));
            Map<String, String> lastYear = getSameDayLastYear();
            lastYeatStratTime = lastYear.get("lastYearStratTime");
            lastYearFinishTime = lastYear.get("lastYearFinishTime");
            lastYearOrderNumber = myltOrderMapper.getOrderNumber(lastYeatStratTime, lastYearFinishTime,appCode);
            log.info("=====去年今天的订单量:" + String.valueOf(lastYearOrderNumber));
        } else {
            // The date-only arguments get whole-day bounds for the query. The raw dates are kept
            // for the range helpers, which parse them without a time part.
            String startTimes = startTime + " " + "00:00:00";
            String finishTimes = finishTime + " " + "23:59:59";
            //总量
            orderNumber = myltOrderMapper.getOrderNumber(startTimes, finishTimes,appCode);
            //获取到上个月的时间
            Map<String, String> lastMonth = getLastMonthRange(startTime, finishTime);
            lastMonthStratTime = lastMonth.get("lastMonthStratTime");
            lastMonthFinishTime = lastMonth.get("lastMonthFinishTime");
            lastMonthOrderNumber = myltOrderMapper.getOrderNumber(lastMonthStratTime, lastMonthFinishTime,appCode);
            Map<String, String> lastYear = getLastYearRange(startTime, finishTime);
            lastYeatStratTime = lastYear.get("lastYearStratTime");
            lastYearFinishTime = lastYear.get("lastYearFinishTime");
            lastYearOrderNumber = myltOrderMapper.getOrderNumber(lastYeatStratTime, lastYearFinishTime,appCode);
        }

        // These stay empty unless the matching base count is non-zero.
        String chainRatioStr = "";
        String yearOnYearStr = "";
        // Worked example: 45 orders now against 50 a month earlier gives −5 / 50 = −0.1000, then
        // times 100.00 and rescaled to −10.00, so the string is "-10.00%".
        if (lastMonthOrderNumber != 0) {
            //环比
            chainRatio = ((new BigDecimal(orderNumber).subtract(new BigDecimal(lastMonthOrderNumber))).divide(new BigDecimal(lastMonthOrderNumber),4, RoundingMode.HALF_UP)).multiply(hundred).setScale(2);
            chainRatioStr = chainRatio + "%";
        }
        if (lastYearOrderNumber != 0) {
            //同比
            yearOnYear = ((new BigDecimal(orderNumber).subtract(new BigDecimal(lastYearOrderNumber))).divide(new BigDecimal(lastYearOrderNumber), 4, RoundingMode.HALF_UP)).multiply(hundred).setScale(2);
            yearOnYearStr = yearOnYear + "%";
        }

        // Only the order count and the two ratio strings are set on the returned VO.
        orderInformationVO.setOrderNumber(orderNumber);
        orderInformationVO.setChainRatio(chainRatioStr);
        orderInformationVO.setYearOnYear(yearOnYearStr);
        return BaseResponse.success(orderInformationVO);
    }


    /**
     * 查询各科室订单数分比
     */
    public BaseResponse<Map<String, Object>> getDepartOrderNumber( String startTime, String finishTime, String appCode) {
        // The response body is a map with the single key "dtoList", holding one entry per
        // department row from the first query.
        Map<String, Object> map = new HashMap<>();

        // The pattern always gives two decimals and at least one integer digit. DecimalFormat
        // rounds HALF_EVEN by default, unlike the HALF_UP BigDecimal maths elsewhere in this
        // class.
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        // total is a float so that count / total below is floating-point division. With two ints,
        // every department short of the whole would come out as 0.
        float total = 0;
        int count = 0;
        float num = 0;
        // Fresh DTOs are collected here rather than reusing the rows from the first query, so only
        // the name, count and percentage are carried into the result.
        List<DepartOrdernumberDTO > dtoList=new ArrayList<> ();

        //获取到当前的时间
        if ((startTime == null && finishTime == null) || (startTime.equalsIgnoreCase("") && finishTime.equalsIgnoreCase(""))) {
            // The default window is the last seven days plus today. Those strings already carry
            // their times, so unlike the explicit branch they go to the mapper without a suffix.
            Map<String, String> dayMap = getLastSevenDays();
            startTime = dayMap.get("lastDayStratTime");
            finishTime = dayMap.get("lastDayFinishTime");
            //各科室订单数
            List<DepartOrdernumberDTO> list = myltOrderMapper.getDepartOrderNumber(startTime, finishTime,appCode);
            //总笔数

            for (DepartOrdernumberDTO departOrdernumberDTO: list) {
                // First pass: the grouped query's per-department counts are added up to give the
                // denominator for every percentage.
                total += departOrdernumberDTO.getDepartOrdernumber();
            }

            // Second pass: each department's count is fetched again by name, and the percentage is
            // that fresh count over the first-pass total. For example, 3 orders out of a total of
            // 12 gives 3 / 12 × 100 = 25.0, formatted as "25.00%".
            for (DepartOrdernumberDTO departOrdernumberDTO :list) {
                DepartOrdernumberDTO  dto=new DepartOrdernumberDTO ();
                count= myltOrderMapper.getByDepartSecondName(departOrdernumberDTO.getExpertSecondDepName(),startTime,finishTime,appCode);
                num =count / total * 100;
                String percentage = df.format(num) + "%";
                dto.setExpertSecondDepName(departOrdernumberDTO.getExpertSecondDepName());
                dto.setPercentage(percentage);
                dto.setDepartOrdernumber(count);
                dtoList.add(dto);
            }
        }  else {
     // An explicit range is turned into whole days the same way as in the metric methods. Both
     // passes then use these suffixed bounds so the two counts cover the same period.
     String  startTimes= startTime+" "+"00:00:00";
     String finishTimes= finishTime+" "+"23:59:59";
            //各科室订单数
            List<DepartOrdernumberDTO> list = myltOrderMapper.getDepartOrderNumber(startTimes, finishTimes,appCode);
            //总笔数
            for (DepartOrdernumberDTO departOrdernumberDTO :list) {
                total += departOrdernumberDTO.getDepartOrdernumber();
            }
            // This is the same two-pass percentage as the default branch, only over the caller's
            // range.
            for (DepartOrdernumberDTO departOrdernumberDTO : list) {
                DepartOrdernumberDTO  dto=new DepartOrdernumberDTO ();
                count= myltOrderMapper.getByDepartSecondName(departOrdernumberDTO.getExpertSecondDepName(),startTimes,finishTimes,appCode);
                num =count / total * 100;
                String percentage = df.format(num) + "%";
                dto.setExpertSecondDepName(departOrdernumberDTO.getExpertSecondDepName());
                dto.setPercentage(percentage);
                dto.setDepartOrdernumber(count);
                dtoList.add(dto);
            }

    }
          // When the grouped query returns no rows, both loops are skipped and "dtoList" maps to
          // an empty list.
          map.put("dtoList",dtoList);
        return BaseResponse.success(map);
    }

    /**
     * 总金额&30天
     */
    public BaseResponse<Map<Object, Object>> getDayPrice(String startTime, String finishTime, String appCode) {
        // A commons-collections LinkedMap keeps insertion order, so the keys come out as
        // totalPrice, meanValue, then list.
        Map<Object, Object> map = new LinkedMap();
        BigDecimal totalPrice=new BigDecimal(0);
        BigDecimal totalDayPrice=new BigDecimal(0);
        BigDecimal meanValue=new BigDecimal(0);
        // This divisor matches the span of getLastThirtyDays, which is today plus the 29 days
        // before it, so the mean is per calendar day.
        BigDecimal de = new BigDecimal( 30);
        List<ThirtyGmvVO> list=new ArrayList<>();
        // Index 0 is Sunday because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday,
        // so subtracting 1 maps directly onto this array.
        String[] weekDays = {"日", "一", "二", "三", "四", "五", "六"};
        // One Calendar is reused across all loop iterations; setTime resets it for each day before
        // the weekday is read.
        Calendar cal1 = Calendar.getInstance();
        //获取到当前的时间
        if ((startTime == null && finishTime == null) || (startTime.equalsIgnoreCase("") && finishTime.equalsIgnoreCase(""))) {
            // Default window: thirty calendar days ending today. The strings are full timestamps,
            // which is why the date list below is built with parseFullFormatDate.
            Map<String, String> lastMonth = getLastThirtyDays();
            startTime = lastMonth.get("lastDayStratTime");
            finishTime = lastMonth.get("lastDayFinishTime");
            totalPrice = myltOrderMapper.getOrderTotalPrice(startTime, finishTime,appCode);
            map.put("totalPrice",totalPrice);
            System.out.println("=========="+de);
            // The divide already yields scale 2 with HALF_UP, so setScale(2) changes nothing. For
            // example, 900.00 / 30 = 30.00.
            meanValue = totalPrice.divide( de,2, RoundingMode.HALF_UP).setScale(2);
            map.put("meanValue",meanValue);
            // findDates returns each calendar day from the first bound through the second,
            // including both ends.
            List<Date> lDate= findDates(DateUtils.parseFullFormatDate(startTime),DateUtils.parseFullFormatDate(finishTime));
            for (Date date:lDate) {
                ThirtyGmvVO thirtyGmvVO = new ThirtyGmvVO ();
                // startTime and finishTime are reused as per-day bounds. The overall range is no
                // longer needed because the overall total has already been fetched, and each day
                // gets its own query from midnight to 23:59:59.
                String str = DateUtils.formatDate(date);
                startTime=str+" "+"00:00:00";
                finishTime=str+" "+"23:59:59";
                totalDayPrice=myltOrderMapper.getOrderTotalPrice(startTime, finishTime,appCode);
                cal1.setTime(date);
                // This turns Calendar's 1-to-7 weekday into the 0-to-6 index of weekDays.
                int w = cal1.get(Calendar.DAY_OF_WEEK) - 1;
                if (w < 0) {
                    w = 0;
                }
                // Each entry pairs a month-day label, that day's total and its weekday character.
                thirtyGmvVO.setThirtyTime(DateUtils.formatMonthDay(date));
                thirtyGmvVO.setTotalDayPrice(totalDayPrice);
                thirtyGmvVO.setWeekDays(weekDays[w]);
                list.add(thirtyGmvVO);
                // The same list object is stored again on each pass, so after the loop the key
                // holds every day. findDates always returns at least the start date, so "list" is
                // always present.
                map.put("list",list);
            }
        } else {
            // Explicit range branch: whole-day bounds for the overall total, and the bare dates
            // are kept for the day-count arithmetic.
            String startTimes = startTime + " " + "00:00:00";
            String finishTimes = finishTime + " " + "23:59:59";
            totalPrice = myltOrderMapper.getOrderTotalPrice(startTimes, finishTimes,appCode);
            map.put("totalPrice",totalPrice);
            // This parser reads the bare dates; it would not match them if the time suffix were
            // already attached.
            SimpleDateFormat sdf = new SimpleDateFormat(DateUtils.YYYY_MM_DD);

            Calendar cal=Calendar.getInstance();
            // If parsing fails, the stack trace is printed and cal keeps its previous time, so the
            // millisecond values come from that time instead.
            try {cal.setTime(sdf.parse(startTime));}catch (ParseException e) {e.printStackTrace();}
            long time1 = cal.getTimeInMillis();
            try {cal.setTime(sdf.parse(finishTime));}catch (ParseException e) {e.printStackTrace();}
            long time2 = cal.getTimeInMillis();
            // Inclusive day count: the millisecond gap, integer-divided by 86,400,000, plus one.
            // The same day gives 0 + 1 = 1, and a finish three days after the start gives 4. A
            // finish one day before the start gives −1 + 1 = 0.
            long between_days=(time2-time1)/(1000*3600*24)+1;
            if(between_days != 0) {
                // The mean is the total over the inclusive day count, two decimals HALF_UP. For
                // example, 100.00 over 4 days gives 25.00.
                meanValue = totalPrice.divide(new BigDecimal(between_days),2, RoundingMode.HALF_UP).setScale(2);
                map.put("meanValue",meanValue);
            }else {
                // A zero day count reports the total itself as the mean instead of dividing by
                // zero.
                map.put("meanValue",totalPrice);
            }
            // Both bounds are set to midnight, the form findDates works in; it reduces its end
            // bound to midnight anyway.
            String begin=startTime+" "+"00:00:00";
            String end=finishTime+" "+"00:00:00";
            List<Date> lDate= findDates(DateUtils.parseFullFormatDate(begin),DateUtils.parseFullFormatDate(end));
            // Per-day breakdown over the caller's range, built the same way as in the default
            // branch.
            for (Date date:lDate) {
                ThirtyGmvVO thirtyGmvVO = new ThirtyGmvVO ();
                String str = DateUtils.formatDate(date);
                startTime=str+" "+"00:00:00";
                finishTime=str+" "+"23:59:59";
                totalDayPrice=myltOrderMapper.getOrderTotalPrice(startTime, finishTime,appCode);
                cal1.setTime(date);
                int w = cal1.get(Calendar.DAY_OF_WEEK) - 1;
                if (w < 0) {
                    w = 0;
                }
                thirtyGmvVO.setThirtyTime(DateUtils.formatMonthDay(date));
                thirtyGmvVO.setTotalDayPrice(totalDayPrice);
                thirtyGmvVO.setWeekDays(weekDays[w]);
                list.add(thirtyGmvVO);
                map.put("list",list);
            }
        }
        // The map always holds totalPrice and list; meanValue is set on every path as well.
        return BaseResponse.success(map);
    }


    /**
     * 客单价
     */
    public BaseResponse<OrderInformationVO> getCustomerUnitPrice(String startTime, String finishTime,  String appCode) {

        // The VO carries the unit price of the current period together with its month and year
        // comparisons.
        OrderInformationVO orderInformationVO = new OrderInformationVO();
        BigDecimal chainRatio = new BigDecimal(0);
        BigDecimal yearOnYear = new BigDecimal(0);
        BigDecimal totalPrice = new BigDecimal(0);
        BigDecimal lastMonthTotalPrice = new BigDecimal(0);
        BigDecimal lastYearTotalPrice = new BigDecimal(0);
        BigDecimal hundred = new BigDecimal(100);
        // These people counts are the divisors for each period's unit price.
        int todayPerNumber = 0;//今天总人数
        int lastMonPerNumber = 0;//上个月总人数
        int lastYearPerNumber = 0;//去年今天的总人数
        // Each unit price stays 0 when its people count is zero. A zero earlier price then
        // suppresses the matching ratio string further down.
        BigDecimal customerUnitPrice = new BigDecimal(0);//当天的客单价
        BigDecimal lastMonCustomerUnitPrice = new BigDecimal(0);//上个月的客单价
        BigDecimal lastYearstomerUnitPrice = new BigDecimal(0);//去年今天客单价
        String lastYeatStratTime = "";
        String lastYearFinishTime = "";
        String lastMonthStratTime = "";
        String lastMonthFinishTime = "";
        //获取到当前的时间
        if ((startTime == null && finishTime == null) || (startTime.equalsIgnoreCase("") && finishTime.equalsIgnoreCase(""))) {

            // Default branch: today's total amount and today's distinct order people give today's
            // unit price.
            startTime = DateUtils.getDate() + " " + "00:00:00";//今天的开始时间
            finishTime = DateUtils.getDate() + " " + "23:59:59";//今天的结束时间
            totalPrice = myltOrderMapper.getOrderTotalPrice(startTime, finishTime,appCode);
            todayPerNumber = myltOrderMapper.getOrderPeopleNumber(startTime, finishTime,appCode);

            // This guard keeps the divide from running on zero people. For example, 1000.00 over 8
            // people gives 125.00, rounded to two decimals HALF_UP.
            if (todayPerNumber != 0) {
                //当天 客单价
                customerUnitPrice = totalPrice.divide(new BigDecimal(todayPerNumber), 2, RoundingMode.HALF_UP);
            }
            // The same pair of queries is run for the same calendar day one month earlier, giving
            // that day's unit price.
            Map<String, String> lastMonth = getSameDayLastMonth();
            lastMonthStratTime = lastMonth.get("lastMonthStratTime");
            lastMonthFinishTime = lastMonth.get("lastMonthFinishTime");
            lastMonthTotalPrice = myltOrderMapper.getOrderTotalPrice(lastMonthStratTime, lastMonthFinishTime,appCode);
            lastMonPerNumber = myltOrderMapper.getOrderPeopleNumber(lastMonthStratTime, lastMonthFinishTime,appCode);
            if (lastMonPerNumber != 0) {
                //上个月客单价
                lastMonCustomerUnitPrice = lastMonthTotalPrice.divide(new BigDecimal(lastMonPerNumber), 2, RoundingMode.HALF_UP);
            }
            log.info("=====上个月今天的客单价:" + lastMonthTotalPrice.toString());
            // The pair is run again for the same day one year earlier.
            Map<String, String> lastYear = getSameDayLastYear();
            lastYeatStratTime = lastYear.get("lastYearStratTime");
            lastYearFinishTime = lastYear.get("lastYearFinishTime");
            lastYearTotalPrice = myltOrderMapper.getOrderTotalPrice(lastYeatStratTime, lastYearFinishTime,appCode);
            lastYearPerNumber = myltOrderMapper.getOrderPeopleNumber(lastYeatStratTime, lastYearFinishTime,appCode);
            if (lastYearPerNumber != 0) {
                //去年今天客单价
                lastYearstomerUnitPrice = lastYearTotalPrice.divide(new BigDecimal(lastYearPerNumber), 2, RoundingMode.HALF_UP);
            }
            log.info("=====去年今天的客单价客单价:" + lastMonthTotalPrice.toString());
        } else {
            // Explicit range: the total and the people count over whole days give the unit price
            // for the range.
            String startTimes = startTime + " " + "00:00:00";
            String finishTimes = finishTime + " " + "23:59:59";
            //订单金额总和
            totalPrice = myltOrderMapper.getOrderTotalPrice(startTimes, finishTimes,appCode);
            //下单人数
            todayPerNumber = myltOrderMapper.getOrderPeopleNumber(startTimes, finishTimes,appCode);
            if (todayPerNumber != 0) {
                //当天 客单价
                customerUnitPrice = totalPrice.divide(new BigDecimal(todayPerNumber), 2, RoundingMode.HALF_UP);

            }

            //获取到上个月的时间
            Map<String, String> lastMonth = getLastMonthRange(startTime, finishTime);
            // The month-earlier range comes from shifting both bare dates back one month.
            lastMonthStratTime = lastMonth.get("lastMonthStratTime");
            lastMonthFinishTime = lastMonth.get("lastMonthFinishTime");

            //上个月订单总额
            lastMonthTotalPrice = myltOrderMapper.getOrderTotalPrice(lastMonthStratTime, lastMonthFinishTime,appCode);
            //上个月下单人数
            lastMonPerNumber = myltOrderMapper.getOrderPeopleNumber(lastMonthStratTime, lastMonthFinishTime,appCode);
            // The earlier unit price is computed only when someone ordered in that range;
            // otherwise it stays 0.
            if (lastMonPerNumber != 0) {
                //上个月客单价
                lastMonCustomerUnitPrice = lastMonthTotalPrice.divide(new BigDecimal(lastMonPerNumber), 2, RoundingMode.HALF_UP);
            }

            log.info("=====上个月今天的客单价:" + lastMonthTotalPrice.toString());
            // The year-earlier range is shifted the same way, one year back.
            Map<String, String> lastYear = getLastYearRange(startTime, finishTime);
            lastYeatStratTime = lastYear.get("lastYearStratTime");
            lastYearFinishTime = lastYear.get("lastYearFinishTime");
            lastYearTotalPrice = myltOrderMapper.getOrderTotalPrice(lastYeatStratTime, lastYearFinishTime,appCode);
            lastYearPerNumber = myltOrderMapper.getOrderPeopleNumber(lastYeatStratTime, lastYearFinishTime,appCode);
            if (lastYearPerNumber != 0) {
                //去年今天客单价
                lastYearstomerUnitPrice = lastYearTotalPrice.divide(new BigDecimal(lastYearPerNumber), 2, RoundingMode.HALF_UP);
            }

            log.info("=====去年今天的客单价客单价:" + lastMonthTotalPrice.toString());
        }
        String chainRatioStr = "";
        String yearOnYearStr = "";
        // The ratios compare unit prices, which are already rounded to two decimals, not raw
        // totals. For example, 125.00 against 100.00 gives 25.00 / 100.00 = 0.2500, then "25.00%".
        if (lastMonCustomerUnitPrice.compareTo(new BigDecimal("0.00")) != 0) {
            //环比
            chainRatio = ((customerUnitPrice.subtract(lastMonCustomerUnitPrice)).divide(lastMonCustomerUnitPrice, 4, RoundingMode.HALF_UP)).multiply(hundred).setScale(2);
            chainRatioStr = chainRatio + "%";
        }
        if (lastYearstomerUnitPrice.compareTo(new BigDecimal("0.00")) != 0) {
            //同比
            yearOnYear = ((customerUnitPrice.subtract(lastYearstomerUnitPrice)).divide(lastYearstomerUnitPrice, 4, RoundingMode.HALF_UP)).multiply(hundred).setScale(2);
            yearOnYearStr = yearOnYear + "%";
        }
        // Only the current period's unit price is returned; the earlier prices appear only through
        // the ratio strings.
        orderInformationVO.setCustomerUnitPrice(customerUnitPrice);
        orderInformationVO.setChainRatio(chainRatioStr);
        orderInformationVO.setYearOnYear(yearOnYearStr);
        return BaseResponse.success(orderInformationVO);
    }


    /**
     * 每种服务的订单笔数，金额
     */
    public BaseResponse<List<EveryServiceVO>> getEveryServiceNumber( String startTime,  String finishTime,  Integer flag,   String appCode) {


        // The result holds one entry per service type, in the order getAllType returns them.
        List<EveryServiceVO> everyServiceVOList=new ArrayList<>();
        BigDecimal totalPrice=new BigDecimal(0);
        BigDecimal  refundPrice=new BigDecimal(0);
        // Declared outside the loops, so when userNumber is zero for a type this keeps the value
        // from the previous type, or 0 for the first.
        BigDecimal  repeatPurchaseRate=new BigDecimal(0);
        int orderNumber=0;
        int payNumber=0;
        int refundNumber=0;
        int userNumber=0;//有效用户量
        int repeatUserNumber=0; //重复购买用户数
        // The type list is fetched once, before the branch. Only getType() of each entity is used,
        // as the filter for the per-type queries.
        List<MyltOrderEntity> list= myltOrderMapper.getAllType();
        //获取到当前的时间
        if ((startTime == null && finishTime == null) || (startTime.equalsIgnoreCase("") && finishTime.equalsIgnoreCase(""))) {
            // Default window of the last seven days plus today. These strings already carry times,
            // so they go straight to the per-type queries.
            Map<String, String> dayMap = getLastSevenDays();
            startTime = dayMap.get("lastDayStratTime");
            finishTime = dayMap.get("lastDayFinishTime");
            //通过所有的服务类型去统计
            for (MyltOrderEntity myltOrderEntity:list) {
                // For each type, five range-bound queries fill the amount, order, payment,
                // refund-amount and refund-count fields.
                EveryServiceVO everyServiceVO = new EveryServiceVO ();/* 以下是查询最近7天当前服务的订单金额、支付笔数*/
                //订单金额
                totalPrice= myltOrderMapper.getTotalPriceByType(myltOrderEntity.getType(),startTime,finishTime,appCode);
                //订单数量
                orderNumber=myltOrderMapper.getOrderNumberByType(myltOrderEntity.getType(),startTime,finishTime,appCode);
                //订单支付数量
                payNumber=myltOrderMapper.getPayNumberByType(myltOrderEntity.getType(),startTime,finishTime,appCode);
                //订单退款金额
                refundPrice=myltOrderMapper.getRefundPriceByType(myltOrderEntity.getType(),startTime,finishTime,appCode);
                //退费笔数
                refundNumber=myltOrderMapper.getRefundNumberByType(myltOrderEntity.getType(),startTime,finishTime,appCode);
                //用户总量
                userNumber=  myltOrderMapper.getUserNumber(appCode);
                //重复购买用户数量
                repeatUserNumber= myltOrderMapper.getRepeatUserNumber(appCode);
                //重复购买率=购买记录数量大于1的用户数量/总的用户量
                if(userNumber != 0) {
                    // This is a fraction, not a percentage: 30 repeat buyers out of 120 users
                    // gives 0.25 to two decimals HALF_UP. Both user counts are filtered by appCode
                    // alone, not by range or type, so every entry gets the same rate.
                    repeatPurchaseRate =(new BigDecimal ( repeatUserNumber) .divide(new BigDecimal(userNumber),2, RoundingMode.HALF_UP ));
                }
                // orderPriceNumber receives the type's total order amount.
                everyServiceVO.setType(myltOrderEntity.getType());
                everyServiceVO.setOrderPriceNumber(totalPrice);
                everyServiceVO.setOrderNumber(orderNumber);
                everyServiceVO.setPayNumber(payNumber);
                everyServiceVO.setRefundPrice(refundPrice);
                everyServiceVO.setRefundNumber(refundNumber);
                everyServiceVO.setRepeatPurchaseRate(repeatPurchaseRate);
                everyServiceVOList.add(everyServiceVO);
            }

        }else {
            // Explicit range: whole-day bounds are built once and reused for every type.
            String startTimes= startTime+" "+"00:00:00";
            String finishTimes= finishTime+" "+"23:59:59";
            //通过所有的服务类型去统计
            for (MyltOrderEntity myltOrderEntity:list) {
                EveryServiceVO everyServiceVO = new EveryServiceVO ();

                //订单金额
                totalPrice= myltOrderMapper.getTotalPriceByType(myltOrderEntity.getType(),startTimes,finishTimes,appCode);
                //订单数量
                orderNumber=myltOrderMapper.getOrderNumberByType(myltOrderEntity.getType(),startTimes,finishTimes,appCode);
                //订单支付数量
                payNumber=myltOrderMapper.getPayNumberByType(myltOrderEntity.getType(),startTimes,finishTimes,appCode);
                //订单退款金额
                refundPrice=myltOrderMapper.getRefundPriceByType(myltOrderEntity.getType(),startTimes,finishTimes,appCode);
                //退费笔数
                refundNumber=myltOrderMapper.getRefundNumberByType(myltOrderEntity.getType(),startTimes,finishTimes,appCode);
                //用户总量
                userNumber=  myltOrderMapper.getUserNumber(appCode);
                //重复购买用户数量
                repeatUserNumber= myltOrderMapper.getRepeatUserNumber(appCode);
                //重复购买率=购买记录数量大于1的用户数量/总的用户量
                if(userNumber != 0) {
                    // Same rate formula and zero guard as the default branch.
                    repeatPurchaseRate =(new BigDecimal ( repeatUserNumber) .divide(new BigDecimal(userNumber),2, RoundingMode.HALF_UP ));
                }
                everyServiceVO.setType(myltOrderEntity.getType());
                everyServiceVO.setOrderPriceNumber(totalPrice);
                everyServiceVO.setOrderNumber(orderNumber);
                everyServiceVO.setPayNumber(payNumber);
                everyServiceVO.setRefundPrice(refundPrice);
                everyServiceVO.setRefundNumber(refundNumber);
                everyServiceVO.setRepeatPurchaseRate(repeatPurchaseRate);
                everyServiceVOList.add(everyServiceVO);
            }

        }
        // Always a success response. An empty type list yields an empty list.
        return BaseResponse.success(everyServiceVOList);
    }


    /*
     * 下单人数
     */
    public BaseResponse<OrderInformationVO> getOrderPeopleNumber(String startTime, String finishTime,String appCode) {
        // Returns the distinct order-people count for the period with its month and year ratios.
        OrderInformationVO orderInformationVO = new OrderInformationVO();
        BigDecimal chainRatio = new BigDecimal(0);
        BigDecimal yearOnYear = new BigDecimal(0);
        BigDecimal hundred = new BigDecimal(100);
        int todayPerNumber = 0;//今天总人数
        int lastMonPerNumber = 0;//上个月总人数
        int lastYearPerNumber = 0;//去年今天的总人数
        String lastYeatStratTime = "";
        String lastYearFinishTime = "";
        String lastMonthStratTime = "";
        String lastMonthFinishTime = "";

        //获取到当前的时间
        if ((startTime == null && finishTime == null) || (startTime.equalsIgnoreCase("") && finishTime.equalsIgnoreCase(""))) {
            //获取到当天的开始结束时间
            startTime = DateUtils.getDate() + " " + "00:00:00";
            // Default: today's people count, compared with the same calendar day last month and
            // last year.
            finishTime = DateUtils.getDate() + " " + "23:59:59";
            //今天
            todayPerNumber = myltOrderMapper.getOrderPeopleNumber(startTime, finishTime,appCode);
            //获取到上个月的时间
            Map<String, String> lastMonth = getSameDayLastMonth();
            // The keys read here must match those written by both getSameDayLastMonth and
            // getLastMonthRange, which use the same names.
            lastMonthStratTime = lastMonth.get("lastMonthStratTime");
            lastMonthFinishTime = lastMonth.get("lastMonthFinishTime");
            //上个月
            lastMonPerNumber = myltOrderMapper.getOrderPeopleNumber(lastMonthStratTime, lastMonthFinishTime,appCode);
            log.info("=====上个月下单人数:" + lastMonPerNumber);
            Map<String, String> lastYear = getSameDayLastYear();
            lastYeatStratTime = lastYear.get("lastYearStratTime");
            lastYearFinishTime = lastYear.get("lastYearFinishTime");
            //去年 -1
            lastYearPerNumber = myltOrderMapper.getOrderPeopleNumber(lastYeatStratTime, lastYearFinishTime,appCode);
            log.info("=====去年今天的下单人数:" + lastYearPerNumber);
        } else {
            // Explicit range: whole days for the current count, and bare dates passed to the range
            // helpers.
            String startTimes = startTime + " " + "00:00:00";
            String finishTimes = finishTime + " " + "23:59:59";
            //下单人数
            todayPerNumber = myltOrderMapper.getOrderPeopleNumber(startTimes, finishTimes,appCode);
            //获取到上个月的时间
            Map<String, String> lastMonth = getLastMonthRange(startTime, finishTime);
            lastMonthStratTime = lastMonth.get("lastMonthStratTime");
            lastMonthFinishTime = lastMonth.get("lastMonthFinishTime");
            //上个月下单人数
            lastMonPerNumber = myltOrderMapper.getOrderPeopleNumber(lastMonthStratTime, lastMonthFinishTime,appCode);
            log.info("=====上个月下单人数:" + lastMonPerNumber);
            Map<String, String> lastYear = getLastYearRange(startTime, finishTime);
            lastYeatStratTime = lastYear.get("lastYearStratTime");
            lastYearFinishTime = lastYear.get("lastYearFinishTime");
            //去年-1
            lastYearPerNumber = myltOrderMapper.getOrderPeopleNumber(lastYeatStratTime, lastYearFinishTime,appCode);
            log.info("=====去年今天的下单人数:" + lastYearPerNumber);
        }
        String chainRatioStr = "";
        String yearOnYearStr = "";
        // For example, 110 people now against 100 a month earlier gives 10 / 100 = 0.1000, then
        // "10.00%". A zero base leaves the string empty.
        if (lastMonPerNumber != 0) {
            //环比
            chainRatio = ((new BigDecimal(todayPerNumber).subtract(new BigDecimal(lastMonPerNumber))).divide(new BigDecimal(lastMonPerNumber), 4, RoundingMode.HALF_UP)).multiply(hundred).setScale(2);
            chainRatioStr = chainRatio + "%";
        }
        if (lastYearPerNumber != 0) {
            //同比
            yearOnYear = ((new BigDecimal(todayPerNumber).subtract(new BigDecimal(lastYearPerNumber))).divide(new BigDecimal(lastYearPerNumber), 4, RoundingMode.HALF_UP)).multiply(hundred).setScale(2);
            yearOnYearStr = yearOnYear + "%";
        }
        // The count lands in orderPerNumber; the other count fields of the VO are not set.
        orderInformationVO.setOrderPerNumber(todayPerNumber);
        orderInformationVO.setChainRatio(chainRatioStr);
        orderInformationVO.setYearOnYear(yearOnYearStr);
        return BaseResponse.success(orderInformationVO);
    }


    /**
     * 支付次数
     * @param startTime
     * @param finishTime
     * @return
     */
    public BaseResponse<OrderInformationVO> getPayNumber(String startTime, String finishTime,String appCode) {
        // Same flow as the other count metrics, applied to payment counts.
        OrderInformationVO orderInformationVO = new OrderInformationVO();
        BigDecimal chainRatio = new BigDecimal(0);
        BigDecimal yearOnYear = new BigDecimal(0);
        BigDecimal hundred = new BigDecimal(100);
        int payNumber = 0;//当天支付次数
        int lastMonPayNumber = 0;//上个月支付次数
        int lastYearPayNumber = 0;//去年今天支付次数
        String lastYeatStratTime = "";
        String lastYearFinishTime = "";
        String lastMonthStratTime = "";
        String lastMonthFinishTime = "";

        //获取到当前的时间
        if ((startTime == null && finishTime == null) || (startTime.equalsIgnoreCase("") && finishTime.equalsIgnoreCase(""))) {
            // Default: today's payments, compared with the same calendar day last month and last
            // year.
            startTime = DateUtils.getDate() + " " + "00:00:00";//今天的开始时间
            finishTime = DateUtils.getDate() + " " + "23:59:59";//今天的结束时间
            payNumber = myltOrderMapper.getPayNumber(startTime, finishTime,appCode);
            Map<String, String> lastMonth = getSameDayLastMonth();
            lastMonthStratTime = lastMonth.get("lastMonthStratTime");
            lastMonthFinishTime = lastMonth.get("lastMonthFinishTime");
            lastMonPayNumber = myltOrderMapper.getPayNumber(lastMonthStratTime, lastMonthFinishTime,appCode);
            log.info("=====上个月的支付次数:" + lastMonPayNumber);
            Map<String, String> lastYear = getSameDayLastYear();
            lastYeatStratTime = lastYear.get("lastYearStratTime");
            lastYearFinishTime = lastYear.get("lastYearFinishTime");
            lastYearPayNumber = myltOrderMapper.getPayNumber(lastYeatStratTime, lastYearFinishTime,appCode);
            log.info("=====去年今天的下单人数:" + lastYearPayNumber);
        } else {
            // Explicit range: whole-day bounds for the current count; the range helpers shift the
            // bare dates back.
            String startTimes = startTime + " " + "00:00:00";
            String finishTimes = finishTime + " " + "23:59:59";
            payNumber = myltOrderMapper.getPayNumber(startTimes, finishTimes,appCode);
            Map<String, String> lastMonth = getLastMonthRange(startTime, finishTime);
            lastMonthStratTime = lastMonth.get("lastMonthStratTime");
            lastMonthFinishTime = lastMonth.get("lastMonthFinishTime");
            lastMonPayNumber = myltOrderMapper.getPayNumber(lastMonthStratTime, lastMonthFinishTime,appCode);
            log.info("=====所选时间上个月的支付次数:" + lastMonPayNumber);
            Map<String, String> lastYear = getLastYearRange(startTime, finishTime);
            lastYeatStratTime = lastYear.get("lastYearStratTime");
            lastYearFinishTime = lastYear.get("lastYearFinishTime");
            lastYearPayNumber = myltOrderMapper.getPayNumber(lastYeatStratTime, lastYearFinishTime,appCode);
            log.info("=====所选时间去年今天的支付次数:" + lastYearPayNumber);
        }
        String chainRatioStr = "";
        String yearOnYearStr = "";
        // The ratio is formed only when the earlier count is non-zero. For example, 60 against 40
        // gives 0.5000, then "50.00%".
        if (lastMonPayNumber != 0) {
            //环比
            chainRatio = ((new BigDecimal(payNumber).subtract(new BigDecimal(lastMonPayNumber))).divide(new BigDecimal(lastMonPayNumber), 4, RoundingMode.HALF_UP)).multiply(hundred).setScale(2);
            chainRatioStr = chainRatio + "%";
        }
        if (lastYearPayNumber != 0) {
            //同比
            yearOnYear = ((new BigDecimal(payNumber).subtract(new BigDecimal(lastYearPayNumber))).divide(new BigDecimal(lastYearPayNumber), 4, RoundingMode.HALF_UP)).multiply(hundred).setScale(2);
            yearOnYearStr = yearOnYear + "%";
        }
        // Only payNumber and the two ratios are filled in.
        orderInformationVO.setPayNumber(payNumber);
        orderInformationVO.setChainRatio(chainRatioStr);
        orderInformationVO.setYearOnYear(yearOnYearStr);
        return BaseResponse.success(orderInformationVO);
    }


    /**
     * 支付人数
     * @param startTime
     * @param finishTime
     * @return
     */
    public BaseResponse<OrderInformationVO> getPayPeopleNumber(String startTime, String finishTime, String  appCode) {
        // Same flow, applied to the count of paying people.
        OrderInformationVO orderInformationVO = new OrderInformationVO();
        BigDecimal chainRatio = new BigDecimal(0);
        BigDecimal yearOnYear = new BigDecimal(0);
        BigDecimal hundred = new BigDecimal(100);
        int payPeopleNumber = 0;//当天支付人数
        int lastMonPayPeopleNumber = 0;//上个月支付人数
        int lastYearPayPeopleNumber = 0;//去年今天支付人数
        String lastYeatStratTime = "";
        String lastYearFinishTime = "";
        String lastMonthStratTime = "";
        String lastMonthFinishTime = "";

        //获取到当前的时间
        if ((startTime == null && finishTime == null) || (startTime.equalsIgnoreCase("") && finishTime.equalsIgnoreCase(""))) {
            // Default: today compared with the same day a month and a year earlier.
            startTime = DateUtils.getDate() + " " + "00:00:00";//今天的开始时间
            finishTime = DateUtils.getDate() + " " + "23:59:59";//今天的结束时间
            payPeopleNumber = myltOrderMapper.getPayPeopleNumber(startTime, finishTime,appCode);
            Map<String, String> lastMonth = getSameDayLastMonth();
            lastMonthStratTime = lastMonth.get("lastMonthStratTime");
            lastMonthFinishTime = lastMonth.get("lastMonthFinishTime");
            lastMonPayPeopleNumber = myltOrderMapper.getPayPeopleNumber(lastMonthStratTime, lastMonthFinishTime,appCode);
            log.info("=====上个月的支付次数:" + lastMonPayPeopleNumber);
            Map<String, String> lastYear = getSameDayLastYear();
            lastYeatStratTime = lastYear.get("lastYearStratTime");
            lastYearFinishTime = lastYear.get("lastYearFinishTime");
            lastYearPayPeopleNumber = myltOrderMapper.getPayPeopleNumber(lastYeatStratTime, lastYearFinishTime,appCode);
            log.info("=====去年今天的下单人数:" + lastYearPayPeopleNumber);
        } else {
            // Explicit range, handled the same way as the other count metrics.
            String startTimes = startTime + " " + "00:00:00";
            String finishTimes = finishTime + " " + "23:59:59";
            payPeopleNumber = myltOrderMapper.getPayPeopleNumber(startTimes, finishTimes,appCode);
            Map<String, String> lastMonth = getLastMonthRange(startTime, finishTime);
            lastMonthStratTime = lastMonth.get("lastMonthStratTime");
            lastMonthFinishTime = lastMonth.get("lastMonthFinishTime");
            lastMonPayPeopleNumber = myltOrderMapper.getPayPeopleNumber(lastMonthStratTime, lastMonthFinishTime,appCode);
            log.info("=====所选时间上个月的支付成功的用户:" + lastMonPayPeopleNumber);
            Map<String, String> lastYear = getLastYearRange(startTime, finishTime);
            lastYeatStratTime = lastYear.get("lastYearStratTime");
            lastYearFinishTime = lastYear.get("lastYearFinishTime");
            lastYearPayPeopleNumber = myltOrderMapper.getPayPeopleNumber(lastYeatStratTime, lastYearFinishTime,appCode);
            log.info("=====所选时间去年今天的支付成功的用户:" + lastYearPayPeopleNumber);
        }
        String chainRatioStr = "";
        String yearOnYearStr = "";
        // For example, 30 payers against 40 a month earlier gives −0.2500, then "-25.00%".
        if (lastMonPayPeopleNumber != 0) {
            //环比
            chainRatio = ((new BigDecimal(payPeopleNumber).subtract(new BigDecimal(lastMonPayPeopleNumber))).divide(new BigDecimal(lastMonPayPeopleNumber), 4, RoundingMode.HALF_UP)).multiply(hundred).setScale(2);
            chainRatioStr = chainRatio + "%";
        }
        if (lastYearPayPeopleNumber != 0) {
            //同比
            yearOnYear = ((new BigDecimal(payPeopleNumber).subtract(new BigDecimal(lastYearPayPeopleNumber))).divide(new BigDecimal(lastYearPayPeopleNumber), 4, RoundingMode.HALF_UP)).multiply(hundred).setScale(2);
            yearOnYearStr = yearOnYear + "%";
        }
        // Only payPeopleNumber and the ratio strings are set.
        orderInformationVO.setPayPeopleNumber(payPeopleNumber);
        orderInformationVO.setChainRatio(chainRatioStr);
        orderInformationVO.setYearOnYear(yearOnYearStr);
        return BaseResponse.success(orderInformationVO);
    }


    /**
     * 退费笔数
     * @param startTime
     * @param finishTime
     * @return
     */
    public BaseResponse<OrderInformationVO> getRefundNumber(String startTime, String finishTime,String appCode) {
        // Same flow, applied to refund counts.
        OrderInformationVO orderInformationVO = new OrderInformationVO();
        BigDecimal chainRatio = new BigDecimal(0);
        BigDecimal yearOnYear = new BigDecimal(0);
        BigDecimal hundred = new BigDecimal(100);
        int refundNumber = 0;//当天退费笔数
        int lastMonRefundNumber = 0;//上个月退费笔数
        int lastYearRefundNumber = 0;//去年今天退费笔数
        String lastYeatStratTime = "";
        String lastYearFinishTime = "";
        String lastMonthStratTime = "";
        String lastMonthFinishTime = "";

        //获取到当前的时间
        if ((startTime == null && finishTime == null) || (startTime.equalsIgnoreCase("") && finishTime.equalsIgnoreCase(""))) {
            // Default: today's refunds, compared with the same day a month and a year earlier.
            startTime = DateUtils.getDate() + " " + "00:00:00";//今天的开始时间
            finishTime = DateUtils.getDate() + " " + "23:59:59";//今天的结束时间
            refundNumber = myltOrderMapper.getRefundNumber(startTime, finishTime,appCode);
            Map<String, String> lastMonth = getSameDayLastMonth();
            lastMonthStratTime = lastMonth.get("lastMonthStratTime");
            lastMonthFinishTime = lastMonth.get("lastMonthFinishTime");
            lastMonRefundNumber = myltOrderMapper.getRefundNumber(lastMonthStratTime, lastMonthFinishTime,appCode);
            log.info("=====上个月的支付次数:" + lastMonRefundNumber);
            Map<String, String> lastYear = getSameDayLastYear();
            lastYeatStratTime = lastYear.get("lastYearStratTime");
            lastYearFinishTime = lastYear.get("lastYearFinishTime");
            lastYearRefundNumber = myltOrderMapper.getRefundNumber(lastYeatStratTime, lastYearFinishTime,appCode);
            log.info("=====去年今天的下单人数:" + lastYearRefundNumber);
        } else {
            // Explicit range: whole-day bounds; the raw dates go to the shift helpers.
            String startTimes = startTime + " " + "00:00:00";
            String finishTimes = finishTime + " " + "23:59:59";
            refundNumber = myltOrderMapper.getRefundNumber(startTimes, finishTimes,appCode);
            Map<String, String> lastMonth = getLastMonthRange(startTime, finishTime);
            lastMonthStratTime = lastMonth.get("lastMonthStratTime");
            lastMonthFinishTime = lastMonth.get("lastMonthFinishTime");
            lastMonRefundNumber = myltOrderMapper.getRefundNumber(lastMonthStratTime, lastMonthFinishTime,appCode);
            log.info("=====所选时间上个月的支付成功的用户:" + lastMonRefundNumber);
            Map<String, String> lastYear = getLastYearRange(startTime, finishTime);
            lastYeatStratTime = lastYear.get("lastYearStratTime");
            lastYearFinishTime = lastYear.get("lastYearFinishTime");
            lastYearRefundNumber = myltOrderMapper.getRefundNumber(lastYeatStratTime, lastYearFinishTime,appCode);
            log.info("=====所选时间去年今天的支付成功的用户:" + lastYearRefundNumber);
        }
        String chainRatioStr = "";
        String yearOnYearStr = "";
        // A month with no refunds leaves the ratio empty, whatever the current count is.
        if (lastMonRefundNumber != 0) {
            //环比
            chainRatio = ((new BigDecimal(refundNumber).subtract(new BigDecimal(lastMonRefundNumber))).divide(new BigDecimal(lastMonRefundNumber), 4, RoundingMode.HALF_UP)).multiply(hundred).setScale(2);
            chainRatioStr = chainRatio + "%";
        }
        if (lastYearRefundNumber != 0) {
            //同比
            yearOnYear = ((new BigDecimal(refundNumber).subtract(new BigDecimal(lastYearRefundNumber))).divide(new BigDecimal(lastYearRefundNumber), 4, RoundingMode.HALF_UP)).multiply(hundred).setScale(2);
            yearOnYearStr = yearOnYear + "%";
        }
        // Only refundNumber and the ratio strings are set.
        orderInformationVO.setRefundNumber(refundNumber);
        orderInformationVO.setChainRatio(chainRatioStr);
        orderInformationVO.setYearOnYear(yearOnYearStr);
        return BaseResponse.success(orderInformationVO);
    }


    /**
     * 退费人数
     * @param startTime
     * @param finishTime
     * @return
     */
    public BaseResponse<OrderInformationVO> getRefundPeopleNumber(String startTime, String finishTime,String appCode) {
        // Same flow, applied to the count of people with refunds.
        OrderInformationVO orderInformationVO = new OrderInformationVO();
        BigDecimal chainRatio = new BigDecimal(0);
        BigDecimal yearOnYear = new BigDecimal(0);
        BigDecimal hundred = new BigDecimal(100);
        int refundPeopleNumber = 0;//当天退费人数
        int lastMonRefundPeopleNumber = 0;//上个月退费人数
        int lastYearRefundPeopleNumber = 0;//去年今天退费人数
        String lastYeatStratTime = "";
        String lastYearFinishTime = "";
        String lastMonthStratTime = "";
        String lastMonthFinishTime = "";

        //获取到当前的时间
        if ((startTime == null && finishTime == null) || (startTime.equalsIgnoreCase("") && finishTime.equalsIgnoreCase(""))) {
            // Default: today, compared with the same day a month and a year earlier.
            startTime = DateUtils.getDate() + " " + "00:00:00";//今天的开始时间
            finishTime = DateUtils.getDate() + " " + "23:59:59";//今天的结束时间
            refundPeopleNumber = myltOrderMapper.getRefundPeopleNumber(startTime, finishTime,appCode);
            Map<String, String> lastMonth = getSameDayLastMonth();
            lastMonthStratTime = lastMonth.get("lastMonthStratTime");
            lastMonthFinishTime = lastMonth.get("lastMonthFinishTime");
            lastMonRefundPeopleNumber = myltOrderMapper.getRefundPeopleNumber(lastMonthStratTime, lastMonthFinishTime,appCode);
            log.info("=====上个月的支付次数:" + lastMonRefundPeopleNumber);
            Map<String, String> lastYear = getSameDayLastYear();
            lastYeatStratTime = lastYear.get("lastYearStratTime");
            lastYearFinishTime = lastYear.get("lastYearFinishTime");
            lastYearRefundPeopleNumber = myltOrderMapper.getRefundPeopleNumber(lastYeatStratTime, lastYearFinishTime,appCode);
            log.info("=====去年今天的下单人数:" + lastYearRefundPeopleNumber);
        } else {
            // Explicit range, handled the same way as the other count metrics.
            String startTimes = startTime + " " + "00:00:00";
            String finishTimes = finishTime + " " + "23:59:59";
            refundPeopleNumber = myltOrderMapper.getRefundPeopleNumber(startTimes, finishTimes,appCode);
            Map<String, String> lastMonth = getLastMonthRange(startTime, finishTime);
            lastMonthStratTime = lastMonth.get("lastMonthStratTime");
            lastMonthFinishTime = lastMonth.get("lastMonthFinishTime");
            lastMonRefundPeopleNumber = myltOrderMapper.getRefundPeopleNumber(lastMonthStratTime, lastMonthFinishTime,appCode);
            log.info("=====所选时间上个月的支付成功的用户:" + lastMonRefundPeopleNumber);
            Map<String, String> lastYear = getLastYearRange(startTime, finishTime);
            lastYeatStratTime = lastYear.get("lastYearStratTime");
            lastYearFinishTime = lastYear.get("lastYearFinishTime");
            lastYearRefundPeopleNumber = myltOrderMapper.getRefundPeopleNumber(lastYeatStratTime, lastYearFinishTime,appCode);
            log.info("=====所选时间去年今天的支付成功的用户:" + lastYearRefundPeopleNumber);
        }
        String chainRatioStr = "";
        String yearOnYearStr = "";
        // For example, 5 people against 4 a month earlier gives 0.2500, then "25.00%".
        if (lastMonRefundPeopleNumber != 0) {
            //环比
            chainRatio = ((new BigDecimal(refundPeopleNumber).subtract(new BigDecimal(lastMonRefundPeopleNumber))).divide(new BigDecimal(lastMonRefundPeopleNumber), 4, RoundingMode.HALF_UP)).multiply(hundred).setScale(2);
            chainRatioStr = chainRatio + "%";
        }
        if (lastYearRefundPeopleNumber != 0) {
            //同比
            yearOnYear = ((new BigDecimal(refundPeopleNumber).subtract(new BigDecimal(lastYearRefundPeopleNumber))).divide(new BigDecimal(lastYearRefundPeopleNumber), 4, RoundingMode.HALF_UP)).multiply(hundred).setScale(2);
            yearOnYearStr = yearOnYear + "%";
        }
        // Only refundPeopleNumber and the ratio strings are set.
        orderInformationVO.setRefundPeopleNumber(refundPeopleNumber);
        orderInformationVO.setChainRatio(chainRatioStr);
        orderInformationVO.setYearOnYear(yearOnYearStr);
        return BaseResponse.success(orderInformationVO);
    }


    /**
     * 各渠道的退费金额&购买量
     * @param variousChannelsVo
     * @return
     */
    public BaseResponse<List<ChannleRefundPriceVO>> getEveryChannelNumber(VariousChannelsVo variousChannelsVo) {
        // The request is serialized with fastjson purely for logging; it is not changed by this
        // step.
        log.info("===传过来的参数====="+ JSON.toJSONString(variousChannelsVo));
       // The result holds one entry per channel, in the order of the request's channel list.
       List<ChannleRefundPriceVO >  list=new ArrayList<>();
        BigDecimal refundPrice=new BigDecimal(0);
        BigDecimal orderNumberPrice=new BigDecimal(0);
        //全部
        if((variousChannelsVo.getStartTime() == null && variousChannelsVo.getFinishTime() == null) || (variousChannelsVo.getStartTime().equalsIgnoreCase("") && variousChannelsVo.getFinishTime().equalsIgnoreCase(""))){
            // Blank bounds default to the last seven days plus today. The values are written back
            // into the caller's request object, so the caller sees the changed times afterwards.
            Map<String, String> dayMap = getLastSevenDays();
            variousChannelsVo.setStartTime (dayMap.get("lastDayStratTime"));
            variousChannelsVo.setFinishTime (dayMap.get("lastDayFinishTime"));
        }

        // Day-bound suffixes are appended to whatever the request now holds, and the same bounds
        // apply to every channel.
        String  startTime= variousChannelsVo.getStartTime(  )+" "+"00:00:00";
        String  finishTime= variousChannelsVo.getFinishTime(  )+" "+"23:59:59";
        for (ChannelesVO channelesVO:variousChannelsVo.getList ( )) {
            ChannleRefundPriceVO  channleRefundPriceVO=new  ChannleRefundPriceVO();
            // Comparing with "".equals means a null userIds does not throw here and goes to the
            // queries. Only an exact empty string produces zero amounts without querying.
            if("".equals(channelesVO.getUserIds( ))){
                channleRefundPriceVO.setOrderNumberPrice( new BigDecimal(0));
                channleRefundPriceVO.setRefundPrice(new BigDecimal(0));
                channleRefundPriceVO.setChannleId(channelesVO.getChanneleId( ));
                list.add(channleRefundPriceVO);
            }else {
                // The refund and order amounts for the channel's user ids are queried over the
                // range, filtered by the request's app code.
                refundPrice= myltOrderMapper.getEveryChannelRefundPrice(startTime,finishTime,channelesVO.getUserIds(),variousChannelsVo.getAppCode());
                orderNumberPrice=myltOrderMapper.getEveryChannelOrderPrice(startTime,finishTime,channelesVO.getUserIds(),variousChannelsVo.getAppCode());
                channleRefundPriceVO.setOrderNumberPrice(orderNumberPrice);
                channleRefundPriceVO.setRefundPrice(refundPrice);
                channleRefundPriceVO.setChannleId(channelesVO.getChanneleId( ));
                list.add(channleRefundPriceVO);
            }
        }

        // The response list is logged through its toString before being returned as a success.
        log.info("返回的数据==========="+list.toString());
        return BaseResponse.success(list);
    }


    //辅助方法#############################################

    /**
     * 上个月
     *
     * @param startTime
     * @param finishTime
     * @return
     */
    private Map<String, String> getLastMonthRange(String startTime, String finishTime) {
        // The keys match those of getSameDayLastMonth, so callers read either map the same way.
        Map<String, String> map = new HashMap<>();
        // Input dates must match the DateUtils.YYYY_MM_DD pattern; any time part has to be left
        // off.
        SimpleDateFormat format = new SimpleDateFormat(DateUtils.YYYY_MM_DD);
        Calendar c = Calendar.getInstance();
        // If parsing fails, the stack trace is printed and c keeps the current time, so the shift
        // then starts from now.
        try{c.setTime(format.parse(startTime));}catch(ParseException e){e.printStackTrace();}
        // Calendar.add clamps to the shorter month. A start on the 31st maps to the 30th when the
        // previous month has 30 days, so a whole 31-day month maps onto the whole previous 30-day
        // month.
        c.add(Calendar.MONTH, -1);
        Date m = c.getTime();
        String mon = format.format(m);
        // The parameter is reused to hold the shifted start with its midnight time.
        startTime = mon + " " + "00:00:00";
        map.put("lastMonthStratTime", startTime);
        // The finish date is parsed into the same calendar. The shifted start is already
        // formatted, so overwriting it is harmless.
        try{c.setTime(format.parse(finishTime));}catch(ParseException e){e.printStackTrace();}
        c.add(Calendar.MONTH, -1);
        Date m1 = c.getTime();
        String mon1 = format.format(m1);
        // The shifted finish gets the end-of-day time so the range covers whole days.
        finishTime = mon1 + " " + "23:59:59";
        map.put("lastMonthFinishTime", finishTime);
        return map;
    }

    /**
     * 去年
     *
     * @param startTime
     * @param finishTime
     * @return
     */
    private Map<String, String> getLastYearRange(String startTime, String finishTime) {
        // The keys match those of getSameDayLastYear, so callers read either map the same way.
        Map<String, String> map = new HashMap<>();
        SimpleDateFormat format = new SimpleDateFormat(DateUtils.YYYY_MM_DD);
        Calendar c = Calendar.getInstance();
        try{c.setTime(format.parse(startTime));}catch(ParseException e){e.printStackTrace();}
        // A leap day clamps to the 28th of the same month one year earlier; every other date keeps
        // its month and day.
        c.add(Calendar.YEAR, -1);
        Date m = c.getTime();
        String mon = format.format(m);
        // The shifted start date gets the midnight time.
        startTime = mon + " " + "00:00:00";
        map.put("lastYearStratTime", startTime);
        // The finish is shifted independently with the same clamping and gets 23:59:59.
        try{c.setTime(format.parse(finishTime));}catch(ParseException e){e.printStackTrace();}
        c.add(Calendar.YEAR, -1);
        Date m1 = c.getTime();
        String mon1 = format.format(m1);
        finishTime = mon1 + " " + "23:59:59";
        map.put("lastYearFinishTime", finishTime);
        return map;
    }


    /**
     * Description：获取到上个月的时间
     *
     * @return map 上个月开始结束时间
     */
    public Map<String, String> getSameDayLastMonth() {
        // Unlike getLastMonthRange this ignores any input: it always works from the current clock
        // and returns a single day.
        String startTime = "";
        String finishTime = "";
        Map<String, String> map = new HashMap<>();
        SimpleDateFormat format = new SimpleDateFormat(DateUtils.YYYY_MM_DD);
        Calendar c = Calendar.getInstance();
        c.setTime ( new Date ( ) );
        // The same month clamping applies, so a run on the 31st yields the previous month's last
        // day when that month is shorter.
        c.add(Calendar.MONTH, -1);
        Date m = c.getTime();
        String mon = format.format(m);
        // Start and finish share one calendar day, from midnight to 23:59:59.
        startTime = mon + " " + "00:00:00";
        finishTime = mon + " " + "23:59:59";
        map.put("lastMonthStratTime", startTime);
        map.put("lastMonthFinishTime", finishTime);
        return map;
    }

    /**
     * Description：获取到去年今天的时间
     *
     * @return map 去年开始结束时间
     */
    private Map<String, String> getSameDayLastYear() {
        // Works from the current clock and returns one full day one year back.
        String startTime = "";
        String finishTime = "";
        Map<String, String> map = new HashMap<>();
        SimpleDateFormat format = new SimpleDateFormat(DateUtils.YYYY_MM_DD);
        Calendar c = Calendar.getInstance();
        c.setTime ( new Date ( ) );
        // On a leap day this clamps to the 28th of that month in the previous year.
        c.add(Calendar.YEAR, -1);
        Date y = c.getTime();
        String year = format.format(y);
        startTime = year + " " + "00:00:00";
        finishTime = year + " " + "23:59:59";
        // These key names are the ones the metric methods look up.
        map.put("lastYearStratTime", startTime);
        map.put("lastYearFinishTime", finishTime);

        return map;
    }

    /**
     * Description：获取近七天前的时间
     *
     * @return map
     */
    public Map<String, String> getLastSevenDays() {
        // The window covers eight calendar days: the seven before today plus today itself.
        String startTime = "";
        String finishTime = "";

        Map<String, String> map = new HashMap<>();
        // Captured once so that the finish is today's date even though c is then moved back.
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat(DateUtils.YYYY_MM_DD);
        Calendar c = Calendar.getInstance();
        c.setTime ( new Date ( ) );

        // Subtracting seven days moves the start back seven calendar days; combined with today as
        // the finish, both ends are inclusive.
        c.add(Calendar.DATE, -7);//近七天

        Date m = c.getTime();
        String mon = format.format(m);
        // The start gets midnight and the finish the end of today, both as full timestamps.
        startTime = mon + " " + "00:00:00";
        finishTime = format.format(date) + " " + "23:59:59";

        // The key names are shared with getLastThirtyDays, so callers read either window the same
        // way.
        map.put("lastDayStratTime", startTime);
        map.put("lastDayFinishTime", finishTime);
        return map;
    }

    /**
     * Description：获取近30天前的时间
     *
     * @return map
     */
    public Map<String, String> getLastThirtyDays() {
        // The window covers thirty calendar days: today and the 29 before it.
        String startTime = "";
        String finishTime = "";

        Map<String, String> map = new HashMap<>();
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat(DateUtils.YYYY_MM_DD);
        Calendar c = Calendar.getInstance();
        c.setTime ( new Date ( ) );

        // Subtracting 29 rather than 30 keeps the count at thirty with today included, which
        // matches the divisor of 30 in getDayPrice.
        c.add(Calendar.DATE, - 29);//近30天

        Date m = c.getTime();
        String mon = format.format(m);
        // The start is midnight of the earliest day and the finish is the end of today.
        startTime = mon + " " + "00:00:00";
        finishTime = format.format(date) + " " + "23:59:59";

        // These are the same keys as the seven-day window.
        map.put("lastDayStratTime", startTime);
        map.put("lastDayFinishTime", finishTime);
        return map;
    }


    // 用于通过两个指定日期获取日期区间(包括开始日期和结束日期)
    public List<Date> findDates(Date dBegin, Date dEnd) {
        // These console prints show the bounds before and after the end bound is reduced to
        // midnight.
        System.out.println("=========="+DateUtils.formatDateTime(dBegin));
        System.out.println("=========="+DateUtils.formatDateTime(dEnd));
        // This raw list holds Date objects and is returned as List<Date>.
        List lDate = new ArrayList();
        // The start is always added first, so the result is never empty; if the end precedes the
        // start, it holds only the start.
        lDate.add(dBegin);
        Calendar calBegin = Calendar.getInstance();
        // 使用给定的Date对象设置此Calendar的时间
        calBegin.setTime(dBegin);
        // The end bound is reduced to midnight of its day, so a 23:59:59 finish does not add an
        // extra day.
        String  finishTime=DateUtils.formatDate(dEnd)+" "+"00:00:00";
        dEnd= DateUtils.parseDate(finishTime);
        System.out.println("=========="+DateUtils.formatDateTime( calBegin.getTime()));
        System.out.println("=========="+DateUtils.formatDateTime( dEnd));
        // 测试此日期是否在指定日期之后
        while (dEnd.after(calBegin.getTime()))  {
            // 根据日历的规则，为给定的日历字段添加或减去指定的时间量
            calBegin.add(Calendar.DATE, 1);
            // getTime returns a new Date on each call, so later steps of the calendar do not
            // change entries already in the list.
            lDate.add(calBegin.getTime());
        }
        // Returns the inclusive days; a start with a time of day keeps that time on each following
        // entry.
        return lDate;
    }

}
