/*
 * Holds one merchant configuration record as plain mutable state: four x-prefixed bookkeeping
 * fields for id, creation time, update time and remark, an Integer status, and string identifiers
 * and names. Each field is read and written only through its own getter and setter pair, with no
 * validation, defaults or constructor logic.
 */
package com.tormeria.mylt.pojo.entity;

import java.util.Date;

public class ServiceMerchantConfigEntity {
    private Long xId;
    /**
     * Both Date fields are stored and returned as the same instances, so mutating a Date taken
     * from a getter also changes this entity.
     */
    private Date xCreateTime;
    private Date xUpdateTime;
    private String xRemark;
    /**
     * Boxed Integer, so status stays null until set; no status values are defined here.
     */
    private Integer status;
    private String merchantSeq;
    private String appCode;
    private String organName;
    private String bizSysSeq;
    private String applyId;
    private String applyKey;
    private String applyName;

    /**
     * Under JavaBeans naming, getXId and setXId expose a property called XId, not xId, because its
     * second letter is uppercase.
     */
    public Long getXId() {
        return xId;
    }

    public void setXId(Long xId) {
        this.xId = xId;
    }

    public Date getXCreateTime() {
        return xCreateTime;
    }

    public void setXCreateTime(Date xCreateTime) {
        this.xCreateTime = xCreateTime;
    }

    public Date getXUpdateTime() {
        return xUpdateTime;
    }

    public void setXUpdateTime(Date xUpdateTime) {
        this.xUpdateTime = xUpdateTime;
    }

    public String getXRemark() {
        return xRemark;
    }

    public void setXRemark(String xRemark) {
        this.xRemark = xRemark;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMerchantSeq() {
        return merchantSeq;
    }

    public void setMerchantSeq(String merchantSeq) {
        this.merchantSeq = merchantSeq;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getBizSysSeq() {
        return bizSysSeq;
    }

    public void setBizSysSeq(String bizSysSeq) {
        this.bizSysSeq = bizSysSeq;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplyKey() {
        return applyKey;
    }

    public void setApplyKey(String applyKey) {
        this.applyKey = applyKey;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }
}
