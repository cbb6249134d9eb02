/*
 * Records a doctor's settled order with a remote billing service, then credits the settlement
 * income to the doctor's balance. callAddBill first resolves the doctor's app code through the
 * organization client and the doctor's details through the doctor client. If either is missing, it
 * stops with an error map. It then posts a bill detail as JSON over HTTP to the configured node
 * address. Only on a success code does it add the income to the doctor's stored balance. It
 * returns null on success and a map with one "error" entry otherwise.
 */
package com.tormeria.mylt.manage;

import com.alibaba.fastjson.JSONObject;
import com.doctoruser.api.pojo.dto.BaseDTO;
import com.doctoruser.api.pojo.dto.doctor.UpdateBalanceDTO;
import com.doctoruser.api.pojo.vo.basedata.doctor.DoctorEntityInfoVO;
import com.doctoruser.api.pojo.vo.basedata.organization.OrganCodeInfoVO;
import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.config.NodeConfig;
import com.tormeria.mylt.enums.ReturnCodeEnum;
import com.tormeria.mylt.feign.IDoctorApiClient;
import com.tormeria.mylt.feign.OrganizationApiClient;
import com.tormeria.mylt.pojo.entity.SettleResult;
import com.tormeria.mylt.pojo.vo.DoctorBillHxgyVo;
import com.tormeria.mylt.pojo.vo.UnsettledOrderVO;
import com.tormeria.mylt.utils.HxHttpClient;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BillManage {
    /** 日志对象 */
    private static final Logger log = LoggerFactory.getLogger(BillManage.class);
    /** 项目编码 */
    private static final String SERVER_CODE = "mylt";

    @Autowired
    private OrganizationApiClient organizationApiClient;
    @Autowired
    private IDoctorApiClient doctorApiClient;
    /**
     * Supplies the base address that the bill endpoint path is appended to.
     */
    @Autowired
    private NodeConfig nodeConfig;

    /**
     * 触发账单服务
     */
    public Map<String, Object> callAddBill(UnsettledOrderVO unsettledOrderVO, SettleResult settleResult) {
        // Stays empty until a failure; each failure path puts one entry under the key "error" and
        // returns the map.
        Map<String, Object> errorMap = new HashMap<>();
        DoctorBillHxgyVo doctorBillHxgyVo = new DoctorBillHxgyVo();


        // This lookup runs first, and its null result also covers a null doctor id. Later calls to
        // toString() and intValue() therefore always see a non-null id.
        OrganCodeInfoVO organCodeInfoVO = getOrganCodeInfoVOByDoctorId(unsettledOrderVO.getDoctorId());
        if (organCodeInfoVO == null) {
            errorMap.put("error", "通过doctorId获取appCode和organCode为空，调用账单服务失败！");
            return errorMap;
        }
        /** 查询出医生的余额（查不到医生时不添加账单） */
        DoctorEntityInfoVO doctorEntityInfoVO = getDoctorEntityInfoVO(unsettledOrderVO.getDoctorId());
        if (doctorEntityInfoVO == null) {
            errorMap.put("error", "通过doctorId查询医生详情为空，调用账单服务失败！");
            return errorMap;
        }

        doctorBillHxgyVo.setObjectId(unsettledOrderVO.getDoctorId().toString());
        doctorBillHxgyVo.setOrganCode(unsettledOrderVO.getHospitalId());
        doctorBillHxgyVo.setServCode(SERVER_CODE);
        doctorBillHxgyVo.setOrderId(unsettledOrderVO.getId().toString());
        doctorBillHxgyVo.setOrderMoney(unsettledOrderVO.getPrice());
        doctorBillHxgyVo.setBillMoney(settleResult.getDoctorIncome());
        doctorBillHxgyVo.setBillType(1);
        doctorBillHxgyVo.setBillStatus(1);
        doctorBillHxgyVo.setCreator(settleResult.getOperatorName());
        doctorBillHxgyVo.setTransactionId(unsettledOrderVO.getViewId());
        doctorBillHxgyVo.setDeptName(unsettledOrderVO.getExpertSecondDepName());
        doctorBillHxgyVo.setDoctorName(unsettledOrderVO.getDoctorName());
        doctorBillHxgyVo.setHospitalName(unsettledOrderVO.getHospitalName());
        // The app code comes from the organization lookup, while the organ code set above comes
        // from the order's hospital id.
        doctorBillHxgyVo.setAppCode(organCodeInfoVO.getAppCode());

        // The path is appended with no separator, so the configured address must end with a slash.
        String url = nodeConfig.getAddress() +  "cloud/bill/addBillDetail" ;
        log.info("===================调用账单服务开始===================");
        log.info("调用的url：" + url);
        log.info("传递的参数：" + doctorBillHxgyVo.toString());
        String jsonString = JSONObject.toJSONString(doctorBillHxgyVo);
        try {
            String result = HxHttpClient.post(url, jsonString);
            BaseResponse response = JSONObject.parseObject(result, BaseResponse.class);
            log.info("返回的结果：" + result);
            log.info("===================调用账单服务结束===================");

            // Calling equals on the enum value keeps a null response code from throwing. Any code
            // other than success counts as a failed add, and the balance is then left unchanged.
            if (!ReturnCodeEnum.SUCCEED.getValue().equals(response.getCode())) {
                errorMap.put("error", "调用账单服务addBillDetail添加失败！");
                return errorMap;

            }
        } catch (IOException e) {
            // Transport and execution failures are reported through the error map rather than
            // rethrown.
            errorMap.put("error", "调用账单服务addBillDetail添加失败！");
            return errorMap;
        } catch (ExecutionException e) {
            errorMap.put("error", "调用账单服务addBillDetail添加失败！");
            return errorMap;
        } catch (InterruptedException e) {
            log.error(e.getMessage(), e);
            // Restores the interrupt flag cleared by catching the exception, so callers can still
            // see the interruption.
            Thread.currentThread().interrupt();
            errorMap.put("error", "调用账单服务addBillDetail添加失败！");
            return errorMap;
        }

        /** 获取医生账号余额的初始值 */
        BigDecimal balance = doctorEntityInfoVO.getBalance() == null ? BigDecimal.ZERO : doctorEntityInfoVO.getBalance();
        /** 修改账号余额 */
        UpdateBalanceDTO updateBalanceDTO = new UpdateBalanceDTO();
        // The stored balance, read before the bill was posted, is counted as zero when missing.
        // For example, a stored 100.00 plus income 25.50 sets 125.50, and a null stored balance
        // with the same income sets 25.50.
        updateBalanceDTO.setBalance(balance.add(settleResult.getDoctorIncome()));
        // The id is narrowed to int here and in both lookups, so only ids within int range address
        // the same doctor.
        updateBalanceDTO.setDoctorId(unsettledOrderVO.getDoctorId().intValue());
        doctorApiClient.updateDoctorBalance(updateBalanceDTO);
        // A null result is how callers tell success apart from the error map.
        return null;
    }


    /**
     * 查询出医生
     */

    private DoctorEntityInfoVO getDoctorEntityInfoVO(Long doctorId) {
        BaseDTO baseDTO = new BaseDTO();
        baseDTO.setId(doctorId.intValue());
        // The response data is returned as is; a null makes callAddBill stop before any bill is
        // posted.
        BaseResponse<DoctorEntityInfoVO> doctorEntityInfoVOBaseResponse = doctorApiClient.endQueryDoctorDetailInfo(baseDTO);
        return doctorEntityInfoVOBaseResponse.getData();
    }

    /**
     * 通过doctorId获取OrganCodeInfoVO
     *
     * @param doctorId
     * @return OrganCodeInfoVO :{appCode,organCode}
     */

    private OrganCodeInfoVO getOrganCodeInfoVOByDoctorId(Long doctorId) {
        log.info("============================通过doctorId获取OrganCodeInfoVO开始============================");
        log.info("doctorId = " + doctorId);
        // Checked before intValue(), which would throw on a null id; the caller treats this null
        // as missing codes.
        if (doctorId == null) {
            return null;
        }

        BaseDTO baseDTO = new BaseDTO();
        baseDTO.setId(doctorId.intValue());
        BaseResponse<OrganCodeInfoVO> organCodeInfoVOBaseResponse = organizationApiClient.queryDoctorCodeInOrgan(baseDTO);
        OrganCodeInfoVO organCodeInfoVO = organCodeInfoVOBaseResponse.getData();
        log.info("============================通过doctorId获取OrganCodeInfoVO结束============================");

        return organCodeInfoVO;
    }



}
