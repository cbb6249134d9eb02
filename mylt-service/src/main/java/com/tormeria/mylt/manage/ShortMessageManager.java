/*
 * Sends SMS and WeChat mini-program subscribe notifications to patients, expert-visit contacts and
 * a service desk at the stages of an order: placement, match, appointment, payment, completion and
 * refund. Each public sender loads the order by view id or primary key and calls getClientCode,
 * which fetches the app's push configuration from a user-center endpoint. The sender then builds a
 * request object and POSTs it as UTF-8 JSON to a push endpoint under the base URL from nodeConfig.
 * SMS senders need both clientCode and signCode.patientCode from the configuration JSON, while
 * WeChat senders need only clientCode. Any failure along the way is logged and rethrown as
 * PushInfoException, so callers only ever see that one exception type.
 */
package com.tormeria.mylt.manage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.doctoruser.api.pojo.dto.UcConfigurationDTO;
import com.doctoruser.api.pojo.vo.UcConfigurationVO;
import com.tormeria.mylt.common.constants.URLConstant;
import com.tormeria.mylt.config.NodeConfig;
import com.tormeria.mylt.enums.OrderTypeEnum;
import com.tormeria.mylt.enums.ProgressStatusEnum;
import com.tormeria.mylt.enums.ReturnCodeEnum;
import com.tormeria.mylt.exception.PushInfoException;
import com.tormeria.mylt.mapper.ExpertVisitOrderMapper;
import com.tormeria.mylt.mapper.MyltOrderMapper;
import com.tormeria.mylt.mapper.MyltServiceProgressMapper;
import com.tormeria.mylt.pojo.dto.ProgressDTO;
import com.tormeria.mylt.pojo.dto.pay.RefundNotifyVo;
import com.tormeria.mylt.pojo.entity.ExpertVisitOrder;
import com.tormeria.mylt.pojo.entity.MyltOrderEntity;
import com.tormeria.mylt.pojo.entity.MyltServiceProgressEntity;
import com.tormeria.mylt.utils.AliSmsTemplate;
import com.tormeria.mylt.utils.DateUtils;
import com.tormeria.mylt.utils.HttpUtils;
import com.tormeria.mylt.utils.WeChatPushTemplate;
import com.tormeria.push.pojo.alisms.AliSmsSendAuthCodeReqPhoneVO;
import com.tormeria.push.pojo.wechat.PushSubscribeMessageReqVO;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring-managed bean. Its fields are only injected collaborators and constants, so no per-call
 * data is kept between invocations and every method builds its own request from scratch.
 */
@Service
public class ShortMessageManager {

    private static final Logger log = LoggerFactory.getLogger(ShortMessageManager.class);

    /**
     * Supplies order rows, looked up either by view id (getByViewId) or by numeric primary key
     * (selectById), depending on what the caller has.
     */
    @Autowired
    private MyltOrderMapper myltOrderMapper;

    /**
     * getDevapi gives the base address that every endpoint path in this class is appended to, so
     * changing it redirects both the push calls and the configuration lookup.
     */
    @Autowired
    private NodeConfig nodeConfig;

    public static final String SMSAPPCODE = "EHOS_BYH";
    public static final String CLIENTCODE = "WX_SYT"; 
    /**
     * Passed as the type argument to getClientCode when the SMS configuration is wanted; the
     * returned clientCode JSON must then also carry a signCode object.
     */
    public static final String TYPE_DX = "sms";

    /**
     * Passed as the type argument to getClientCode when the mini-program subscribe configuration
     * is wanted; only its clientCode is read.
     */
    public static final String TYPE_XCX = "weChatApplets";


    /**
     * Source of expert-visit orders, read with queryById; these orders supply getContactPhone as
     * the SMS recipient instead of a patient phone.
     */
    @Autowired
    private ExpertVisitOrderMapper expertVisitOrderMapper;

    /**
     * Read only by expertVisitAppointConfirmed, which needs the hospital, department and doctor
     * stored on a progress row.
     */
    @Autowired
    private MyltServiceProgressMapper serviceProgressMapper;

    /**
     * 订单提交成功后发送短信提醒用户
     * @param orderViewId
     */
    public void newOrderToPatient(String orderViewId) {
        // The SMS push endpoint is the devapi base plus PUSH_SHORT_MSG; it is built before the try
        // block, so a failure in nodeConfig escapes without the PushInfoException wrapping.
        String url = new StringBuffer(nodeConfig.getDevapi()).append(URLConstant.PUSH_SHORT_MSG).toString();
        // The response text is only written to the log; nothing is parsed from it, so a push the
        // remote side rejects still returns normally.
        String respStr = "";
        try {
            // A missing order gives null here, and the first dereference below then fails; that
            // failure lands in the catch block and surfaces as PushInfoException.
            MyltOrderEntity myltOrderEntity = myltOrderMapper.getByViewId(orderViewId);
            AliSmsSendAuthCodeReqPhoneVO aliSmsSendAuthCodeReqPhoneVO = new AliSmsSendAuthCodeReqPhoneVO();
            // Template choice by order type: registration orders get registrationOrder,
            // phone-consultation orders get phoneOrder, and every other type falls back to
            // ordersToPatient.
            if (OrderTypeEnum.TYPE_YYGH.getValue() == myltOrderEntity.getType()) {
                aliSmsSendAuthCodeReqPhoneVO.setTemplateCode(AliSmsTemplate.registrationOrder);
            } else if (OrderTypeEnum.TYPE_DHZX.getValue() == myltOrderEntity.getType()) {
                aliSmsSendAuthCodeReqPhoneVO.setTemplateCode(AliSmsTemplate.phoneOrder);
            } else {
                aliSmsSendAuthCodeReqPhoneVO.setTemplateCode(AliSmsTemplate.ordersToPatient);
            }
            // 根据appCode查询用户中心的clientCode
            UcConfigurationVO configurationVO = getClientCode(myltOrderEntity.getAppCode(), TYPE_DX);
            // The configuration's clientCode field holds a JSON string rather than a plain code,
            // shaped like {"clientCode":"A","signCode":{"patientCode":"B"}}; the next lines parse
            // it and pull out A and B.
            String mClientCode = configurationVO.getClientCode();
            JSONObject jsonObject = JSONObject.parseObject(mClientCode);
            String clientCode = jsonObject.getString("clientCode");
            // If the configuration has no signCode object, this is null and the next line throws,
            // which aborts the SMS through the catch block.
            JSONObject signCodeObj = jsonObject.getJSONObject("signCode");
            String patientCode = signCodeObj.getString("patientCode");
            // The SMS app code sent is the clientCode parsed from configuration, and the signature
            // is the patientCode nested under signCode.
            aliSmsSendAuthCodeReqPhoneVO.setSmsAppCode(clientCode);
            aliSmsSendAuthCodeReqPhoneVO.setSignCode(patientCode);
            aliSmsSendAuthCodeReqPhoneVO.setPhone(myltOrderEntity.getPatientPhone());
            aliSmsSendAuthCodeReqPhoneVO.setAppSdkType("ali");
            // The map is left empty, so this SMS is sent without any template variables.
            Map<String , String> map = new HashMap<>();
            aliSmsSendAuthCodeReqPhoneVO.setParams(map);
            log.info("======下单发短信访问路径：" + url);
            log.info("======下单发短信推送消息所传的参数" + JSONObject.toJSONString(aliSmsSendAuthCodeReqPhoneVO));
            System.out.println("=====" + JSONObject.toJSONString(aliSmsSendAuthCodeReqPhoneVO));
            // The request object is serialised with fastjson and POSTed as an application/json
            // body encoded in UTF-8; every sender in this class posts the same way.
            respStr = HttpUtils.doPost(url, JSON.toJSONString(aliSmsSendAuthCodeReqPhoneVO), Consts.UTF_8.name(),
                    ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======下单发短信推送返回信息" + respStr);
        } catch (Exception e) {
            // The full stack trace is logged here, and only the message is carried into
            // PushInfoException, so the original exception type does not reach the caller.
            log.error(e.getMessage(), e);
            throw new PushInfoException(e.getMessage());
        }
    }


    /**
     * 下单成功后推送提醒信息
     * @param orderViewId
     */
    public void pushToWechat(String orderViewId, String appCode) {
        // WeChat subscribe messages go to the devapi base plus PUSH_XCX_MSG, not to the SMS
        // endpoint.
        String url = new StringBuffer(nodeConfig.getDevapi()).append(URLConstant.PUSH_XCX_MSG).toString();
        String respStr = "";
        try {
            // The configuration lookup just below uses the appCode stored on this order, not the
            // appCode argument of the method.
            MyltOrderEntity myltOrderEntity = myltOrderMapper.getByViewId(orderViewId);
            // 根据appCode查询用户中心的clientCode
            UcConfigurationVO configurationVO = getClientCode(myltOrderEntity.getAppCode(), TYPE_XCX);
            String mClientCode = configurationVO.getClientCode();
            JSONObject jsonObject = JSONObject.parseObject(mClientCode);
            String clientCode = jsonObject.getString("clientCode");
            // A LinkedHashMap keeps the template fields in insertion order in the serialised JSON.
            // Each field is a nested map whose single "value" key carries the displayed text, as
            // the subscribe template format expects.
            Map<String, Map<String, Object>> data = new LinkedHashMap<>();
            Map<String, Object> mapO = new HashMap<>();
            // Maps the order type to a display label for serverName; any type not matched here,
            // including phone consultation, gets the phone-consultation label.
            if (OrderTypeEnum.TYPE_YYGH.getValue() == myltOrderEntity.getType()) {
                mapO.put("value", "预约挂号");
            } else if (OrderTypeEnum.TYPE_KSMZ.getValue() == myltOrderEntity.getType()) {
                mapO.put("value", "快速面诊");
            } else if (OrderTypeEnum.TYPE_YYSS.getValue() == myltOrderEntity.getType()) {
                mapO.put("value", "专家飞刀");
            } else if (OrderTypeEnum.TYPE_ZYFW.getValue() == myltOrderEntity.getType()) {
                mapO.put("value", "住院服务");
            } else {
                mapO.put("value", "电话咨询");
            }

            data.put("serverName", mapO);
            Map<String, Object> mapT = new HashMap<>();
            log.info("========时间" + myltOrderEntity.getIntentionTime());
            // The shown service time is the patient's intended time from the order, formatted by
            // DateUtils.formatDateTime.
            mapT.put("value", DateUtils.formatDateTime(myltOrderEntity.getIntentionTime()));
            data.put("serverTime", mapT);
            Map<String, Object> mapThird = new HashMap<>();
            mapThird.put("value", myltOrderEntity.getPatientName());
            data.put("patientName", mapThird);
            Map<String, Object> mapf = new HashMap<>();
            // The doctor field is always the literal "--" in this message, and the key is spelled
            // "docatorName" as the template field is named.
            mapf.put("value", "--");
            data.put("docatorName", mapf);
            Map<String, Object> mapfive = new HashMap<>();
            mapfive.put("value", "您已确认服务协议并支付成功");
            data.put("remark", mapfive);
            PushSubscribeMessageReqVO vo = new PushSubscribeMessageReqVO();
            // The openId stored on the order selects the WeChat user who receives the message;
            // clientCode selects the mini-program configuration.
            vo.setOpenId(myltOrderEntity.getOpenId());
            vo.setClientCode(clientCode);
            vo.setTemplateCode(WeChatPushTemplate.APPLICATION_SUCCESS_NOTIF);
            vo.setData(data);
            log.info("======下单小程序订阅访问路径：" + url);
            log.info("======下单订阅推送消息所传的参数" + JSONObject.toJSONString(vo));
            respStr = HttpUtils.doPost(url, JSON.toJSONString(vo), Consts.UTF_8.name(),
                    ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======下单小程序订阅返回信息" + respStr);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new PushInfoException(e.getMessage());
        }
    }


    /**
     * Texts the patient after a hospital, department and doctor have been matched. Those three
     * values come from the ProgressDTO argument, not from the order row.
     */
    public void confirmMatchToPatient(ProgressDTO progressDTO) {
        String url = new StringBuffer(nodeConfig.getDevapi()).append(URLConstant.PUSH_SHORT_MSG).toString();
        String respStr = "";
        try {
            // The order is looked up by the primary key held in the progress DTO; only its appCode
            // and patient phone are used.
            MyltOrderEntity myltOrderEntity = myltOrderMapper.selectById(progressDTO.getOrderId());
            // 根据appCode查询用户中心的clientCode
            UcConfigurationVO configurationVO = getClientCode(myltOrderEntity.getAppCode(), TYPE_DX);
            String mClientCode = configurationVO.getClientCode();
            JSONObject jsonObject = JSONObject.parseObject(mClientCode);
            String clientCode = jsonObject.getString("clientCode");
            JSONObject signCodeObj = jsonObject.getJSONObject("signCode");
            String patientCode = signCodeObj.getString("patientCode");
            AliSmsSendAuthCodeReqPhoneVO aliSmsSendAuthCodeReqPhoneVO = new AliSmsSendAuthCodeReqPhoneVO();
            aliSmsSendAuthCodeReqPhoneVO.setSmsAppCode(clientCode);
            // The template here is fixed to confirmMatch, whatever the order type.
            aliSmsSendAuthCodeReqPhoneVO.setTemplateCode(AliSmsTemplate.confirmMatch);
            aliSmsSendAuthCodeReqPhoneVO.setSignCode(patientCode);
            aliSmsSendAuthCodeReqPhoneVO.setPhone(myltOrderEntity.getPatientPhone());
            aliSmsSendAuthCodeReqPhoneVO.setAppSdkType("ali");
            Map<String , String> map = new HashMap<>();
            map.put("hospitalname", progressDTO.getHospitalName());
            // The two department names are joined with two spaces, for example "Surgery" and
            // "Orthopedics" give "Surgery  Orthopedics"; a null part becomes the text "null"
            // through string concatenation.
            map.put("departname", progressDTO.getExpertFirstDepName() + "  " + progressDTO.getExpertSecondDepName());
            map.put("doctorname", progressDTO.getDoctorName());
            aliSmsSendAuthCodeReqPhoneVO.setParams(map);
            log.info("======确认匹配给患者发短信访问路径：" + url);
            log.info("======确认匹配给患者发短信推送消息所传的参数" + JSONObject.toJSONString(aliSmsSendAuthCodeReqPhoneVO));
            respStr = HttpUtils.doPost(url, JSON.toJSONString(aliSmsSendAuthCodeReqPhoneVO), Consts.UTF_8.name(),
                    ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======推送" + respStr);
            log.info("======确认匹配给患者发短信返回数据" + respStr);
        } catch (Exception e) {
            // Only the message is logged here, without the stack trace, unlike the WeChat senders.
            log.error(e.getMessage());
            throw new PushInfoException(e.getMessage());
        }
    }

    /**
     * 确认预约，发送短信给用户
     * @param progressDTO
     */
    public void confirmAppointmentToPatient(ProgressDTO progressDTO) {
        // Texts the patient once an appointment is confirmed; the template depends on the order
        // type, and the variables come from the progress DTO.
        String url = new StringBuffer(nodeConfig.getDevapi()).append(URLConstant.PUSH_SHORT_MSG).toString();
        String respStr = "";
        try {
            MyltOrderEntity myltOrderEntity = myltOrderMapper.selectById(progressDTO.getOrderId());
            AliSmsSendAuthCodeReqPhoneVO aliSmsSendAuthCodeReqPhoneVO = new AliSmsSendAuthCodeReqPhoneVO();
            // Registration orders use registeredAppointment, phone-consultation orders use
            // phoneInterview, and all other types use confirmAppointment.
            if (OrderTypeEnum.TYPE_YYGH.getValue() == myltOrderEntity.getType()) {
                aliSmsSendAuthCodeReqPhoneVO.setTemplateCode(AliSmsTemplate.registeredAppointment);
            } else if (OrderTypeEnum.TYPE_DHZX.getValue() == myltOrderEntity.getType()) {
                aliSmsSendAuthCodeReqPhoneVO.setTemplateCode(AliSmsTemplate.phoneInterview);
            } else {
                aliSmsSendAuthCodeReqPhoneVO.setTemplateCode(AliSmsTemplate.confirmAppointment);
            }

            // 根据appCode查询用户中心的clientCode
            UcConfigurationVO configurationVO = getClientCode(myltOrderEntity.getAppCode(), TYPE_DX);
            String mClientCode = configurationVO.getClientCode();
            JSONObject jsonObject = JSONObject.parseObject(mClientCode);
            String clientCode = jsonObject.getString("clientCode");
            JSONObject signCodeObj = jsonObject.getJSONObject("signCode");
            String patientCode = signCodeObj.getString("patientCode");
            aliSmsSendAuthCodeReqPhoneVO.setSmsAppCode(clientCode);
            aliSmsSendAuthCodeReqPhoneVO.setSignCode(patientCode);
            aliSmsSendAuthCodeReqPhoneVO.setPhone(myltOrderEntity.getPatientPhone());
            aliSmsSendAuthCodeReqPhoneVO.setAppSdkType("ali");
            Map<String , String> map = new HashMap<>();
            map.put("hospitalname", progressDTO.getHospitalName());
            map.put("departname", progressDTO.getExpertFirstDepName() + "  " + progressDTO.getExpertSecondDepName());
            map.put("doctorname", progressDTO.getDoctorName());
            // The reservation time is passed on exactly as the DTO holds it, because the params
            // map only takes strings and no date formatting is applied.
            map.put("date", progressDTO.getReserTime());
            log.info("==========预约时间" + progressDTO.getReserTime());
            aliSmsSendAuthCodeReqPhoneVO.setParams(map);
            log.info("======确认预约给患者发短信访问路径：" + url);
            log.info("======确认预约给患者发短信推送消息所传的参数" + JSONObject.toJSONString(aliSmsSendAuthCodeReqPhoneVO));
            respStr = HttpUtils.doPost(url, JSON.toJSONString(aliSmsSendAuthCodeReqPhoneVO), Consts.UTF_8.name(),
                    ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======推送" + respStr);
            log.info("======确认预约给患者发短信返回数据" + respStr);
        } catch (Exception e) {
            log.error("=========catchy" + e.getMessage());
            throw new PushInfoException(e.getMessage());
        }
    }

    /**
     * Sends the service-finished subscribe message for a registration order. The service name is
     * fixed, whatever the order's actual type.
     */
    public void registrationPushWechat(ProgressDTO progressDTO) {
        String url = new StringBuffer(nodeConfig.getDevapi()).append(URLConstant.PUSH_XCX_MSG).toString();
        String respStr = "";
        try {
            MyltOrderEntity myltOrderEntity = myltOrderMapper.selectById(progressDTO.getOrderId());
            // 根据appCode查询用户中心的clientCode
            UcConfigurationVO configurationVO = getClientCode(myltOrderEntity.getAppCode(), TYPE_XCX);
            String mClientCode = configurationVO.getClientCode();
            JSONObject jsonObject = JSONObject.parseObject(mClientCode);
            String clientCode = jsonObject.getString("clientCode");
            Map<String, Map<String, Object>> data = new LinkedHashMap<>();
            Map<String, Object> mapO = new HashMap<>();
            mapO.put("value", "预约挂号");
            data.put("serverName", mapO);
            Map<String, Object> mapT = new HashMap<>();
            // The time shown is the order's finish time, not the intended time used in the
            // order-placed message.
            mapT.put("value", DateUtils.formatDateTime(myltOrderEntity.getFinishTime()));
            data.put("serverTime", mapT);
            Map<String, Object> mapThird = new HashMap<>();
            // The price is wrapped in currency markers, so a price of 100 becomes "￥100元"; the
            // number appears as the price object prints it.
            String money = "￥" + myltOrderEntity.getPrice() + "元";
            mapThird.put("value", money);
            data.put("price", mapThird);
            Map<String, Object> mapf = new HashMap<>();
            mapf.put("value", "本次服务已完成，祝您身体健康");
            data.put("remark", mapf);
            PushSubscribeMessageReqVO vo = new PushSubscribeMessageReqVO();
            vo.setOpenId(myltOrderEntity.getOpenId());
            vo.setClientCode(clientCode);
            // This uses the same SERVER_FINISHED_NOTIFY template as finishPushWechat and
            // finishPhonePushWechat, so all three must keep the serverName, serverTime, price and
            // remark keys.
            vo.setTemplateCode(WeChatPushTemplate.SERVER_FINISHED_NOTIFY);
            vo.setData(data);
            log.info("======预约挂号确认预约小程序订阅访问路径：" + url);
            log.info("======预约挂号订阅推送消息所传的参数" + JSONObject.toJSONString(vo));
            respStr = HttpUtils.doPost(url, JSON.toJSONString(vo), Consts.UTF_8.name(),
                    ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======预约挂号小程序订阅返回数据" + respStr);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new PushInfoException(e.getMessage());
        }
    }

    /**
     * 确认就医完成 -- 推送短信提示用户
     * @param progressDTO
     */
    public void confirmMedicalTreatmentToPatient(ProgressDTO progressDTO) {
        // Texts the patient when medical treatment is confirmed as complete. It uses the
        // confirmMedicalTreatment template and sends no variables.
        String url = new StringBuffer(nodeConfig.getDevapi()).append(URLConstant.PUSH_SHORT_MSG).toString();
        String respStr = "";
        try {
            // As in the other progress-driven senders, the DTO only supplies the order id here;
            // the phone and appCode come from the stored order.
            MyltOrderEntity myltOrderEntity = myltOrderMapper.selectById(progressDTO.getOrderId());
            // 根据appCode查询用户中心的clientCode
            UcConfigurationVO configurationVO = getClientCode(myltOrderEntity.getAppCode(), TYPE_DX);
            String mClientCode = configurationVO.getClientCode();
            JSONObject jsonObject = JSONObject.parseObject(mClientCode);
            String clientCode = jsonObject.getString("clientCode");
            JSONObject signCodeObj = jsonObject.getJSONObject("signCode");
            String patientCode = signCodeObj.getString("patientCode");
            AliSmsSendAuthCodeReqPhoneVO aliSmsSendAuthCodeReqPhoneVO = new AliSmsSendAuthCodeReqPhoneVO();
            aliSmsSendAuthCodeReqPhoneVO.setSmsAppCode(clientCode);
            aliSmsSendAuthCodeReqPhoneVO.setTemplateCode(AliSmsTemplate.confirmMedicalTreatment);
            aliSmsSendAuthCodeReqPhoneVO.setSignCode(patientCode);
            aliSmsSendAuthCodeReqPhoneVO.setPhone(myltOrderEntity.getPatientPhone());
            aliSmsSendAuthCodeReqPhoneVO.setAppSdkType("ali");
            Map<String , String> map = new HashMap<>();
            // An empty params map is attached, so the template is sent without variables.
            aliSmsSendAuthCodeReqPhoneVO.setParams(map);
            log.info("======确认就医完成给患者发短信访问路径：" + url);
            log.info("======确认就医完成给患者发短信推送消息所传的参数" + JSONObject.toJSONString(aliSmsSendAuthCodeReqPhoneVO));
            respStr = HttpUtils.doPost(url, JSON.toJSONString(aliSmsSendAuthCodeReqPhoneVO), Consts.UTF_8.name(),
                    ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======推送" + respStr);
            log.info("======确认就医完成给患者发短信返回数据" + respStr);
        } catch (Exception e) {
            // Logs the message only; the stack trace is not recorded for this sender.
            log.error(e.getMessage());
            throw new PushInfoException(e.getMessage());
        }
    }

    /**
     * 确认完成回访 -- 推送短信提示用户
     * @param progressDTO
     */
    public void confirmReturnVisitToPatient(ProgressDTO progressDTO) {
        // Texts the patient when the follow-up visit is confirmed complete. It uses the
        // confirmReturnVisit template with no variables.
        String url = new StringBuffer(nodeConfig.getDevapi()).append(URLConstant.PUSH_SHORT_MSG).toString();
        String respStr = "";
        try {
            MyltOrderEntity myltOrderEntity = myltOrderMapper.selectById(progressDTO.getOrderId());
            // 根据appCode查询用户中心的clientCode
            UcConfigurationVO configurationVO = getClientCode(myltOrderEntity.getAppCode(), TYPE_DX);
            String mClientCode = configurationVO.getClientCode();
            JSONObject jsonObject = JSONObject.parseObject(mClientCode);
            String clientCode = jsonObject.getString("clientCode");
            JSONObject signCodeObj = jsonObject.getJSONObject("signCode");
            String patientCode = signCodeObj.getString("patientCode");
            AliSmsSendAuthCodeReqPhoneVO aliSmsSendAuthCodeReqPhoneVO = new AliSmsSendAuthCodeReqPhoneVO();
            aliSmsSendAuthCodeReqPhoneVO.setSmsAppCode(clientCode);
            // The template is fixed and independent of the order type, unlike the order-placed and
            // appointment senders.
            aliSmsSendAuthCodeReqPhoneVO.setTemplateCode(AliSmsTemplate.confirmReturnVisit);
            aliSmsSendAuthCodeReqPhoneVO.setSignCode(patientCode);
            aliSmsSendAuthCodeReqPhoneVO.setPhone(myltOrderEntity.getPatientPhone());
            aliSmsSendAuthCodeReqPhoneVO.setAppSdkType("ali");
            Map<String , String> map = new HashMap<>();
            // No template variables are supplied for this message.
            aliSmsSendAuthCodeReqPhoneVO.setParams(map);
            log.info("======确认完成回访给患者发短信访问路径：" + url);
            log.info("======确认完成回访给患者发短信推送消息所传的参数" + JSONObject.toJSONString(aliSmsSendAuthCodeReqPhoneVO));
            respStr = HttpUtils.doPost(url, JSON.toJSONString(aliSmsSendAuthCodeReqPhoneVO), Consts.UTF_8.name(),
                    ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======推送" + respStr);
            log.info("======确认完成回访给患者发短信返回数据" + respStr);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new PushInfoException(e.getMessage());
        }
    }

    /**
     * 专家问诊 - 下单成功后 - 推送短信提示用户
     * @param orderId
     */
    public void expertVisitNewOrder(Long orderId) {
        // Texts the contact person of an expert-visit order right after it is placed. It reads the
        // expert-visit order table rather than the main order table.
        String url = new StringBuffer(nodeConfig.getDevapi()).append(URLConstant.PUSH_SHORT_MSG).toString();
        String respStr = "";
        try {
            // queryById returning null makes the getAppCode call below fail, which is then
            // converted to PushInfoException by the catch block.
            ExpertVisitOrder order = expertVisitOrderMapper.queryById(orderId);
            // 根据appCode查询用户中心的clientCode
            UcConfigurationVO configurationVO = getClientCode(order.getAppCode(), TYPE_DX);
            String mClientCode = configurationVO.getClientCode();
            JSONObject jsonObject = JSONObject.parseObject(mClientCode);
            String clientCode = jsonObject.getString("clientCode");
            JSONObject signCodeObj = jsonObject.getJSONObject("signCode");
            String patientCode = signCodeObj.getString("patientCode");
            AliSmsSendAuthCodeReqPhoneVO aliSmsSendAuthCodeReqPhoneVO = new AliSmsSendAuthCodeReqPhoneVO();
            aliSmsSendAuthCodeReqPhoneVO.setSmsAppCode(clientCode);
            aliSmsSendAuthCodeReqPhoneVO.setTemplateCode(AliSmsTemplate.expertVisitNewOrder);
            aliSmsSendAuthCodeReqPhoneVO.setSignCode(patientCode);
            // The recipient is the order's contact phone, since expert-visit orders store a
            // contact rather than a patient phone.
            aliSmsSendAuthCodeReqPhoneVO.setPhone(order.getContactPhone());
            aliSmsSendAuthCodeReqPhoneVO.setAppSdkType("ali");
            Map<String , String> map = new HashMap<>();
            // The expertVisitNewOrder template is sent with an empty variable map.
            aliSmsSendAuthCodeReqPhoneVO.setParams(map);
            log.info("======确认下单给预约联系人发短信访问路径：" + url);
            log.info("======确认下单给预约联系人发短信推送消息所传的参数" + JSONObject.toJSONString(aliSmsSendAuthCodeReqPhoneVO));
            respStr = HttpUtils.doPost(url, JSON.toJSONString(aliSmsSendAuthCodeReqPhoneVO), Consts.UTF_8.name(),
                    ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======推送" + respStr);
            log.info("======确认下单给预约联系人发短信返回数据" + respStr);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new PushInfoException(e.getMessage());
        }
    }

    /**
     * 专家问诊 - 确认预约后 - 推送短信提示用户
     * @param orderId
     */
    public void expertVisitAppointConfirmed(Long orderId) {
        String url = new StringBuffer(nodeConfig.getDevapi()).append(URLConstant.PUSH_SHORT_MSG).toString();
        String respStr = "";
        try {
            ExpertVisitOrder order = expertVisitOrderMapper.queryById(orderId);
            // The hospital, department and doctor for the SMS come from the progress row recorded
            // for this order at the UN_PAY status. Without that row there is nothing to fill the
            // template.
            MyltServiceProgressEntity progressEntity = serviceProgressMapper.selectByOrderIdAndProgress(orderId, ProgressStatusEnum.UN_PAY.getValue());
            if (null == progressEntity) {
                // This exception is thrown inside the try block, so the catch below logs it and
                // rethrows a new PushInfoException carrying the same message.
                throw new PushInfoException("服务进度数据不存在！");
            }
            // 根据appCode查询用户中心的clientCode
            UcConfigurationVO configurationVO = getClientCode(order.getAppCode(), TYPE_DX);
            String mClientCode = configurationVO.getClientCode();
            JSONObject jsonObject = JSONObject.parseObject(mClientCode);
            String clientCode = jsonObject.getString("clientCode");
            JSONObject signCodeObj = jsonObject.getJSONObject("signCode");
            String patientCode = signCodeObj.getString("patientCode");
            AliSmsSendAuthCodeReqPhoneVO aliSmsSendAuthCodeReqPhoneVO = new AliSmsSendAuthCodeReqPhoneVO();
            aliSmsSendAuthCodeReqPhoneVO.setSmsAppCode(clientCode);
            aliSmsSendAuthCodeReqPhoneVO.setTemplateCode(AliSmsTemplate.expertVisitAppointConfirmed);
            aliSmsSendAuthCodeReqPhoneVO.setSignCode(patientCode);
            aliSmsSendAuthCodeReqPhoneVO.setPhone(order.getContactPhone());
            aliSmsSendAuthCodeReqPhoneVO.setAppSdkType("ali");
            Map<String , String> map = new HashMap<>();
            map.put("hospitalName", progressEntity.getHospitalName());
            // Only the second-level department name is sent here, while
            // confirmAppointmentToPatient joins the first and second levels.
            map.put("departName", progressEntity.getExpertSecondDepName());
            map.put("doctorName", progressEntity.getDoctorName());
            // The visit time comes from the expert-visit order and is formatted by
            // DateUtils.formatDateTime before it goes into the string-only params map.
            map.put("time", DateUtils.formatDateTime(order.getVisitTime()));
            aliSmsSendAuthCodeReqPhoneVO.setParams(map);
            log.info("======确认预约给联系人发短信访问路径：" + url);
            log.info("======确认预约给联系人发短信推送消息所传的参数" + JSONObject.toJSONString(aliSmsSendAuthCodeReqPhoneVO));
            respStr = HttpUtils.doPost(url, JSON.toJSONString(aliSmsSendAuthCodeReqPhoneVO), Consts.UTF_8.name(),
                    ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======推送" + respStr);
            log.info("======确认预约给联系人发短信返回数据" + respStr);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new PushInfoException(e.getMessage());
        }
    }

    /**
     * 专家问诊 - 支付成功后 - 推送短信提示用户
     * @param orderId
     */
    public void expertVisitPayed(Long orderId) {
        // Texts the expert-visit contact after payment succeeds. It uses the expertVisitPayed
        // template with no variables.
        String url = new StringBuffer(nodeConfig.getDevapi()).append(URLConstant.PUSH_SHORT_MSG).toString();
        String respStr = "";
        try {
            // The order is needed only for its appCode and contact phone.
            ExpertVisitOrder order = expertVisitOrderMapper.queryById(orderId);
            // 根据appCode查询用户中心的clientCode
            UcConfigurationVO configurationVO = getClientCode(order.getAppCode(), TYPE_DX);
            String mClientCode = configurationVO.getClientCode();
            JSONObject jsonObject = JSONObject.parseObject(mClientCode);
            String clientCode = jsonObject.getString("clientCode");
            JSONObject signCodeObj = jsonObject.getJSONObject("signCode");
            String patientCode = signCodeObj.getString("patientCode");
            AliSmsSendAuthCodeReqPhoneVO aliSmsSendAuthCodeReqPhoneVO = new AliSmsSendAuthCodeReqPhoneVO();
            aliSmsSendAuthCodeReqPhoneVO.setSmsAppCode(clientCode);
            aliSmsSendAuthCodeReqPhoneVO.setTemplateCode(AliSmsTemplate.expertVisitPayed);
            aliSmsSendAuthCodeReqPhoneVO.setSignCode(patientCode);
            aliSmsSendAuthCodeReqPhoneVO.setPhone(order.getContactPhone());
            aliSmsSendAuthCodeReqPhoneVO.setAppSdkType("ali");
            Map<String , String> map = new HashMap<>();
            // No template variables are sent with this notice.
            aliSmsSendAuthCodeReqPhoneVO.setParams(map);
            log.info("======支付完成给预约联系人发短信访问路径：" + url);
            log.info("======支付完成给预约联系人发短信推送消息所传的参数" + JSONObject.toJSONString(aliSmsSendAuthCodeReqPhoneVO));
            respStr = HttpUtils.doPost(url, JSON.toJSONString(aliSmsSendAuthCodeReqPhoneVO), Consts.UTF_8.name(),
                    ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======推送" + respStr);
            log.info("======支付完成给预约联系人发短信返回数据" + respStr);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new PushInfoException(e.getMessage());
        }
    }

    /**
     * 下单成功 - 推送短信提示咨询客服
     * @param orderId
     */
    public void expertVisitNewOrderToKF(Long orderId) {
        // Notifies the consultation service desk, not the patient, that an expert-visit order was
        // placed. It shares its template with myltNewOrderToKF.
        String url = new StringBuffer(nodeConfig.getDevapi()).append(URLConstant.PUSH_SHORT_MSG).toString();
        String respStr = "";
        try {
            // The order is loaded only to find its appCode, which selects the SMS configuration
            // and signature.
            ExpertVisitOrder order = expertVisitOrderMapper.queryById(orderId);
            // 根据appCode查询用户中心的clientCode
            UcConfigurationVO configurationVO = getClientCode(order.getAppCode(), TYPE_DX);
            String mClientCode = configurationVO.getClientCode();
            JSONObject jsonObject = JSONObject.parseObject(mClientCode);
            String clientCode = jsonObject.getString("clientCode");
            JSONObject signCodeObj = jsonObject.getJSONObject("signCode");
            String patientCode = signCodeObj.getString("patientCode");
            AliSmsSendAuthCodeReqPhoneVO aliSmsSendAuthCodeReqPhoneVO = new AliSmsSendAuthCodeReqPhoneVO();
            aliSmsSendAuthCodeReqPhoneVO.setSmsAppCode(clientCode);
            aliSmsSendAuthCodeReqPhoneVO.setTemplateCode(AliSmsTemplate.expertVisitNewOrderToKF);
            // The patient signature code from configuration is reused even though the recipient is
            // the service desk.
            aliSmsSendAuthCodeReqPhoneVO.setSignCode(patientCode);
            // The recipient is a fixed number written into the code, not a value from the order or
            // the configuration.
            aliSmsSendAuthCodeReqPhoneVO.setPhone("13000000000");
            aliSmsSendAuthCodeReqPhoneVO.setAppSdkType("ali");
            Map<String , String> map = new HashMap<>();
            // The "expert" variable is always the display text of the TYPE_ZJCZ order type, and
            // "order" is the numeric id as text, so id 42 is sent as "42".
            map.put("expert", OrderTypeEnum.TYPE_ZJCZ.getDisplay());
            map.put("order", orderId.toString());
            aliSmsSendAuthCodeReqPhoneVO.setParams(map);
            log.info("======确认下单给客服发短信访问路径：" + url);
            log.info("======确认下单给客服发短信推送消息所传的参数" + JSONObject.toJSONString(aliSmsSendAuthCodeReqPhoneVO));
            respStr = HttpUtils.doPost(url, JSON.toJSONString(aliSmsSendAuthCodeReqPhoneVO), Consts.UTF_8.name(),
                    ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======推送" + respStr);
            log.info("======确认下单给客服发短信返回数据" + respStr);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new PushInfoException(e.getMessage());
        }
    }

    /**
     * 下单成功 - 推送短信提示咨询客服
     * @param orderId
     */
    public void myltNewOrderToKF(Long orderId, Integer busType) {
        // Service-desk notice for orders in the main order table; the business type is passed in
        // by the caller instead of read from the order.
        String url = new StringBuffer(nodeConfig.getDevapi()).append(URLConstant.PUSH_SHORT_MSG).toString();
        String respStr = "";
        try {
            // Loaded by primary key only to obtain appCode for the configuration lookup.
            MyltOrderEntity order = myltOrderMapper.selectById(orderId);
            // 根据appCode查询用户中心的clientCode
            UcConfigurationVO configurationVO = getClientCode(order.getAppCode(), TYPE_DX);
            String mClientCode = configurationVO.getClientCode();
            JSONObject jsonObject = JSONObject.parseObject(mClientCode);
            String clientCode = jsonObject.getString("clientCode");
            JSONObject signCodeObj = jsonObject.getJSONObject("signCode");
            String patientCode = signCodeObj.getString("patientCode");
            AliSmsSendAuthCodeReqPhoneVO aliSmsSendAuthCodeReqPhoneVO = new AliSmsSendAuthCodeReqPhoneVO();
            aliSmsSendAuthCodeReqPhoneVO.setSmsAppCode(clientCode);
            aliSmsSendAuthCodeReqPhoneVO.setTemplateCode(AliSmsTemplate.expertVisitNewOrderToKF);
            aliSmsSendAuthCodeReqPhoneVO.setSignCode(patientCode);
            // Sent to the same fixed number as expertVisitNewOrderToKF.
            aliSmsSendAuthCodeReqPhoneVO.setPhone("13000000000");
            aliSmsSendAuthCodeReqPhoneVO.setAppSdkType("ali");
            Map<String , String> map = new HashMap<>();
            // The label comes from the enum entry matching busType. A value that getByValue cannot
            // resolve fails here, and the catch block turns that failure into PushInfoException.
            map.put("expert", OrderTypeEnum.getByValue(busType).getDisplay());
            map.put("order", orderId.toString());
            aliSmsSendAuthCodeReqPhoneVO.setParams(map);
            log.info("======确认下单给客服发短信访问路径：" + url);
            log.info("======确认下单给客服发短信推送消息所传的参数" + JSONObject.toJSONString(aliSmsSendAuthCodeReqPhoneVO));
            respStr = HttpUtils.doPost(url, JSON.toJSONString(aliSmsSendAuthCodeReqPhoneVO), Consts.UTF_8.name(),
                    ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======推送" + respStr);
            log.info("======确认下单给客服发短信返回数据" + respStr);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new PushInfoException(e.getMessage());
        }
    }

    public void finishPushWechat(ProgressDTO progressDTO) {
        // Sends the service-finished subscribe message for fast consultation, expert surgery and
        // inpatient orders.
        String url = new StringBuffer(nodeConfig.getDevapi()).append(URLConstant.PUSH_XCX_MSG).toString();
        String respStr = "";
        try {
            MyltOrderEntity myltOrderEntity = myltOrderMapper.selectById(progressDTO.getOrderId());
            // 根据appCode查询用户中心的clientCode
            UcConfigurationVO configurationVO = getClientCode(myltOrderEntity.getAppCode(), TYPE_XCX);
            String mClientCode = configurationVO.getClientCode();
            JSONObject jsonObject = JSONObject.parseObject(mClientCode);
            String clientCode = jsonObject.getString("clientCode");
            Map<String, Map<String, Object>> data = new LinkedHashMap<>();
            Map<String, Object> mapO = new HashMap<>();
            // Only three order types get a label. For any other type mapO stays empty, and
            // serverName is serialised as an empty object.
            if (OrderTypeEnum.TYPE_KSMZ.getValue() == myltOrderEntity.getType()) {
                mapO.put("value", "快速面诊");
            } else if (OrderTypeEnum.TYPE_YYSS.getValue() == myltOrderEntity.getType()) {
                mapO.put("value", "专家飞刀");
            } else if (OrderTypeEnum.TYPE_ZYFW.getValue() == myltOrderEntity.getType()) {
                mapO.put("value", "住院服务");
            }

            data.put("serverName", mapO);
            Map<String, Object> mapT = new HashMap<>();
            // The finish time and price are read from the stored order, so they must already be
            // set before this is called.
            mapT.put("value", DateUtils.formatDateTime(myltOrderEntity.getFinishTime()));
            data.put("serverTime", mapT);
            Map<String, Object> mapThird = new HashMap<>();
            String money = "￥" + myltOrderEntity.getPrice() + "元";
            mapThird.put("value", money);
            data.put("price", mapThird);
            Map<String, Object> mapf = new HashMap<>();
            mapf.put("value", "本次服务已完成，祝您身体健康");
            data.put("remark", mapf);
            PushSubscribeMessageReqVO vo = new PushSubscribeMessageReqVO();
            vo.setOpenId(myltOrderEntity.getOpenId());
            vo.setClientCode(clientCode);
            vo.setTemplateCode(WeChatPushTemplate.SERVER_FINISHED_NOTIFY);
            vo.setData(data);
            log.info("======服务完成小程序订阅访问路径：" + url);
            log.info("======服务完成小程序订阅推送消息所传的参数" + JSONObject.toJSONString(vo));
            respStr = HttpUtils.doPost(url, JSON.toJSONString(vo), Consts.UTF_8.name(),
                    ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======服务完成小程序订阅返回数据" + respStr);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new PushInfoException(e.getMessage());
        }
    }

    /**
     * Sends a refund notice through the cancel-order subscribe template. The configuration comes
     * from the appCode argument, and the order is found from the refund notification.
     */
    public void refundPushWechat(RefundNotifyVo refundNotifyVo, String appCode) {
        String url = new StringBuffer(nodeConfig.getDevapi()).append(URLConstant.PUSH_XCX_MSG).toString();
        String respStr = "";
        try {
            // 根据appCode查询用户中心的clientCode
            UcConfigurationVO configurationVO = getClientCode(appCode, TYPE_XCX);
            String mClientCode = configurationVO.getClientCode();
            JSONObject jsonObject = JSONObject.parseObject(mClientCode);
            String clientCode = jsonObject.getString("clientCode");
            // The refund's outTradeNo is used as the order view id; if no order matches, the
            // getType call below fails and ends in PushInfoException.
            MyltOrderEntity myltOrderEntity = myltOrderMapper.getByViewId(refundNotifyVo.getOutTradeNo());
            Map<String, Map<String, Object>> data = new LinkedHashMap<>();
            Map<String, Object> mapO = new HashMap<>();
            // The same type-to-label chain as pushToWechat, with phone consultation as the
            // fallback label.
            if (OrderTypeEnum.TYPE_YYGH.getValue() == myltOrderEntity.getType()) {
                mapO.put("value", "预约挂号");
            } else if (OrderTypeEnum.TYPE_KSMZ.getValue() == myltOrderEntity.getType()) {
                mapO.put("value", "快速面诊");
            } else if (OrderTypeEnum.TYPE_YYSS.getValue() == myltOrderEntity.getType()) {
                mapO.put("value", "专家飞刀");
            } else if (OrderTypeEnum.TYPE_ZYFW.getValue() == myltOrderEntity.getType()) {
                mapO.put("value", "住院服务");
            } else {
                mapO.put("value", "电话咨询");
            }

            data.put("serverName", mapO);
            Map<String, Object> mapThird = new HashMap<>();
            // The refund amount comes from the notification, not from the order price; an amount
            // of 50 is shown as "￥50元".
            String money = "￥" + refundNotifyVo.getRefundMoney() + "元";
            mapThird.put("value", money);
            data.put("refundMoney", mapThird);
            Map<String, Object> mapT = new HashMap<>();
            // The refund time is formatted with the same DateUtils.formatDateTime used for service
            // times.
            mapT.put("value", DateUtils.formatDateTime(refundNotifyVo.getRefundTime()));
            data.put("refundTime", mapT);
            Map<String, Object> mapf = new HashMap<>();
            // The trade number is sent under the "docatorName" key, the field that the
            // order-placed message fills with "--".
            mapf.put("value", refundNotifyVo.getOutTradeNo());
            data.put("docatorName", mapf);
            Map<String, Object> mapfive = new HashMap<>();
            mapfive.put("value", "已退款，退款将在2天内入账至您的支付账号");
            data.put("remark", mapfive);
            PushSubscribeMessageReqVO vo = new PushSubscribeMessageReqVO();
            vo.setOpenId(myltOrderEntity.getOpenId());
            vo.setClientCode(clientCode);
            // The cancel-order template is used for refunds, with the data keys serverName,
            // refundMoney, refundTime, docatorName and remark.
            vo.setTemplateCode(WeChatPushTemplate.ORDER_CANCEL_NOTIFY);
            vo.setData(data);
            log.info("======退款成功小程序订阅访问路径：" + url);
            log.info("======退款订阅推送消息所传的参数" + JSONObject.toJSONString(vo));
            respStr = HttpUtils.doPost(url, JSON.toJSONString(vo), Consts.UTF_8.name(),
                    ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======退款订阅推送返回数据" + respStr);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new PushInfoException(e.getMessage());
        }
    }
    public void confirmPhoneVisitToPatient(ProgressDTO progressDTO) {
        // Texts the patient when a phone consultation is finished. It uses the
        // phoneServiceComplete template with no variables.
        String url = new StringBuffer(nodeConfig.getDevapi()).append(URLConstant.PUSH_SHORT_MSG).toString();
        String respStr = "";
        try {
            // The order row supplies the phone and appCode, and the DTO only carries the order id.
            MyltOrderEntity myltOrderEntity = myltOrderMapper.selectById(progressDTO.getOrderId());
            // 根据appCode查询用户中心的clientCode
            UcConfigurationVO configurationVO = getClientCode(myltOrderEntity.getAppCode(), TYPE_DX);
            String mClientCode = configurationVO.getClientCode();
            JSONObject jsonObject = JSONObject.parseObject(mClientCode);
            String clientCode = jsonObject.getString("clientCode");
            JSONObject signCodeObj = jsonObject.getJSONObject("signCode");
            String patientCode = signCodeObj.getString("patientCode");
            AliSmsSendAuthCodeReqPhoneVO aliSmsSendAuthCodeReqPhoneVO = new AliSmsSendAuthCodeReqPhoneVO();
            aliSmsSendAuthCodeReqPhoneVO.setSmsAppCode(clientCode);
            aliSmsSendAuthCodeReqPhoneVO.setTemplateCode(AliSmsTemplate.phoneServiceComplete);
            aliSmsSendAuthCodeReqPhoneVO.setSignCode(patientCode);
            aliSmsSendAuthCodeReqPhoneVO.setPhone(myltOrderEntity.getPatientPhone());
            aliSmsSendAuthCodeReqPhoneVO.setAppSdkType("ali");
            Map<String , String> map = new HashMap<>();
            // No template variables are attached to this completion SMS.
            aliSmsSendAuthCodeReqPhoneVO.setParams(map);
            log.info("======确认咨询完成短信推送访问路径：" + url);
            log.info("======确认咨询完成短信推送消息所传的参数" + JSONObject.toJSONString(aliSmsSendAuthCodeReqPhoneVO));
            respStr = HttpUtils.doPost(url, JSON.toJSONString(aliSmsSendAuthCodeReqPhoneVO), Consts.UTF_8.name(),
                    ContentType.APPLICATION_JSON.getMimeType());
            log.info("======确认电话咨询完成发短信" + respStr);
        } catch (Exception e) {
            // Logs just the message before wrapping, so no stack trace is kept for this path.
            log.error(e.getMessage());
            throw new PushInfoException(e.getMessage());
        }
    }

    public void finishPhonePushWechat(ProgressDTO progressDTO) {
        // Service-finished subscribe message for phone-consultation orders, built like
        // finishPushWechat.
        String url = new StringBuffer(nodeConfig.getDevapi()).append(URLConstant.PUSH_XCX_MSG).toString();
        String respStr = "";
        try {
            MyltOrderEntity myltOrderEntity = myltOrderMapper.selectById(progressDTO.getOrderId());
            // 根据appCode查询用户中心的clientCode
            UcConfigurationVO configurationVO = getClientCode(myltOrderEntity.getAppCode(), TYPE_XCX);
            String mClientCode = configurationVO.getClientCode();
            JSONObject jsonObject = JSONObject.parseObject(mClientCode);
            String clientCode = jsonObject.getString("clientCode");
            Map<String, Map<String, Object>> data = new LinkedHashMap<>();
            Map<String, Object> mapO = new HashMap<>();
            // Only the phone-consultation type gets a label; any other type leaves serverName as
            // an empty object.
            if (OrderTypeEnum.TYPE_DHZX.getValue() == myltOrderEntity.getType()) {
                mapO.put("value", "电话咨询");
            }

            data.put("serverName", mapO);
            Map<String, Object> mapT = new HashMap<>();
            // The finish time is read from the order, so it must be recorded before this push is
            // sent.
            mapT.put("value", DateUtils.formatDateTime(myltOrderEntity.getFinishTime()));
            data.put("serverTime", mapT);
            Map<String, Object> mapThird = new HashMap<>();
            // The price is formatted the same way as in the other completion messages, wrapped in
            // ￥ and 元.
            String money = "￥" + myltOrderEntity.getPrice() + "元";
            mapThird.put("value", money);
            data.put("price", mapThird);
            Map<String, Object> mapf = new HashMap<>();
            mapf.put("value", "本次服务已完成，祝您身体健康");
            data.put("remark", mapf);
            PushSubscribeMessageReqVO vo = new PushSubscribeMessageReqVO();
            vo.setOpenId(myltOrderEntity.getOpenId());
            vo.setClientCode(clientCode);
            vo.setTemplateCode(WeChatPushTemplate.SERVER_FINISHED_NOTIFY);
            vo.setData(data);
            log.info("======电话咨询服务完成小程序订阅访问路径：" + url);
            log.info("======电话咨询服务完成小程序订阅推送消息所传的参数" + JSONObject.toJSONString(vo));
            respStr = HttpUtils.doPost(url, JSON.toJSONString(vo), Consts.UTF_8.name(),
                    ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======电话咨询服务完成小程序订阅返回数据" + respStr);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new PushInfoException(e.getMessage());
        }
    }

    /**
     * 获取推送配置信息（微信、短信）
     * @param appCode
     * @param type
     * @return
     */
    public UcConfigurationVO getClientCode(String appCode, String type) {
        log.info("获取推送client_code参数======>appCode={},type={}", appCode, type);
        // The configuration endpoint is the devapi base plus DOCTOR_USER_CLIENT_CODE; the request
        // body carries appCode and type, where type is TYPE_DX for SMS or TYPE_XCX for the
        // mini-program.
        String url = new StringBuffer(nodeConfig.getDevapi()).append(URLConstant.DOCTOR_USER_CLIENT_CODE).toString();
        String respStr = "";
        UcConfigurationDTO ucConfigurationDTO = new UcConfigurationDTO();
        ucConfigurationDTO.setAppCode(appCode);
        ucConfigurationDTO.setType(type);
        try {
            log.info("======调取用户中心访问路径：" + url);
            log.info("======调取用户中心所传的参数" + JSONObject.toJSONString(ucConfigurationDTO));
            // Every sender calls this first, so an unreachable user center blocks every
            // notification before any push is attempted.
            respStr = HttpUtils.doPost(url, JSON.toJSONString(ucConfigurationDTO), Consts.UTF_8.name(),
                    ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======用户中心返回的数据" + respStr);
            // A configuration is accepted only when the body is non-empty, its "code" equals
            // ReturnCodeEnum.SUCCEED's value, and "data" is a JSON object; a body that is not JSON
            // fails in parseObject and reaches the catch block.
            if (StringUtils.isNotEmpty(respStr) && ReturnCodeEnum.SUCCEED.getValue().equals(JSONObject.parseObject(respStr).getString("code"))
                && null != JSONObject.parseObject(respStr).getJSONObject("data")){
                // The "data" object is re-read as text and bound to UcConfigurationVO. Callers
                // then parse that object's clientCode string as JSON in turn.
                return JSONObject.parseObject(JSONObject.parseObject(respStr).getString("data"), UcConfigurationVO.class);
            } else {
                // This exception is caught by the catch block below and rethrown with the same
                // message, which includes the appCode and type that found no configuration.
                throw new PushInfoException("用户中心没有推送配置，appCode=" + appCode + "，type=" + type);
            }
        } catch (Exception e) {
            // This logs the stack trace here, and the calling sender logs the message again when
            // it wraps the exception a second time.
            log.error(e.getMessage(), e);
            throw new PushInfoException(e.getMessage());
        }
    }
}
