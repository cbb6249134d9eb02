/*
 * Request body for the per-channel statistics endpoint. Each ChannelesVO pairs a channel id with a
 * string of user ids.
 */
package com.tormeria.mylt.pojo.vo;

import java.util.List;
import lombok.Data;

/**
 * 各渠道统计查询参数：时间段、应用和各渠道的用户
 */
@Data
public class VariousChannelsVo {

    /** yyyy-MM-dd，开始、结束都为空时统计近七天 */
    private String startTime;

    private String finishTime;

    private String appCode;

    private List<ChannelesVO> list;
}
