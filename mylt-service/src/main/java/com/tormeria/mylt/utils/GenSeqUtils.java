/*
 * Builds identifier strings by joining a type prefix, an optional caller-supplied sequence, a
 * block of random digits and a time text from DateUtils. genRandomSeq supplies the digits, and
 * each gen method picks the prefix and the time pattern. getUniqueNo is the deal format with an
 * empty order part.
 */
package com.tormeria.mylt.utils;

import java.util.UUID;

public class GenSeqUtils {

	/**
	 * Two-digit prefixes that come first in the deal, bill, order, pay list, customer and card
	 * authorisation sequences.
	 */
	public static final String PREFIX_DEAL = "01";
	public static final String PREFIX_BILL = "02";
	public static final String PREFIX_ORDER = "03";
	public static final String PREFIX_PAYLIST = "04";
	public static final String PREFIX_CUSTOMER = "05";
	public static final String PREFIX_BANKCARD_ACCREDIT = "06";

	public static final String PREFIX_AUTHID = "a";
	public static final String PREFIX_CCBPAY_QUERY = "cq";
	public static final String PREFIX_PAYMENT = "pm";

	/**
	 * Digit count used when a caller passes a length below one, and used by every gen method here.
	 */
	public static final int DEFAULT_LEN = 4;

	/**
	 * 生成指定位数的随机数
	 * @param length
	 * @return
	 */
	public static String genRandomSeq(int length) {
		if (length < 1) {
			length = DEFAULT_LEN;
		}
		// Adding 1 keeps a leading 1 in front of the wanted digits. With random 0.5234 and length
		// 4, dd is 15234.0, its text is "15234.0", and substring(1, 5) drops the leading 1 to give
		// "5234".
		double dd = (1 + Math.random()) * Math.pow(10, length);
		return String.valueOf(dd).substring(1, length + 1);
	}
	
	/**
	 * 生成默认长度的随机数
	 * @return
	 */
	public static String genRandomSeq() {
		double dd = (1 + Math.random()) * Math.pow(10, DEFAULT_LEN);
		return String.valueOf(dd).substring(1, DEFAULT_LEN + 1);
	}
	
	/**
	 * 建行扫码查询交易流水号 cq+4位随机数+15位时间
	 * 
	 * @return
	 */
	public static String genCcbPayQuery() {
		String randomSeq = genRandomSeq(DEFAULT_LEN);// 4位随机数
		// This uses the short yyMMdd time pattern, unlike the yyyyMMdd pattern in the order-based
		// sequences.
		String time = DateUtils.getDate("yyMMddHHmmssSSS");
		return PREFIX_CCBPAY_QUERY + randomSeq + time;
	}
	
	/**
	 * 用户客户号生成规则,05+15位业务订单号+4位随机数+17位年月日时分秒毫秒
	 * 
	 * @param bizSysOrderSeq 业务系统订单号
	 * @return
	 */
	public static String genCustomerSeq(String bizSysOrderSeq) {
		String randomSeq = genRandomSeq(DEFAULT_LEN);// 4位随机数
		String time = DateUtils.getDate("yyyyMMddHHmmssSSS");
		// The order number is inserted as given; its length is not checked here.
		return PREFIX_CUSTOMER + bizSysOrderSeq + randomSeq + time;
	}

	/**
	 * 用户支付单流水号生成规则,04+15位业务订单号+4位随机数+17位年月日时分秒毫秒
	 *
	 * @param bizSysOrderSeq 业务系统订单号
	 * @return
	 */
	public static String genPaylistSeq(String bizSysOrderSeq) {
		String randomSeq = genRandomSeq(DEFAULT_LEN);// 4位随机数
		String time = DateUtils.getDate("yyyyMMddHHmmssSSS");
		return PREFIX_PAYLIST + bizSysOrderSeq + randomSeq + time;
	}
	
	/**
	 * 平台流水号生成规则,01+15位业务订单号+4位随机数+17位年月日时分秒毫秒
	 * 
	 * @param bizSysOrderSeq 业务系统订单号
	 * @return
	 */
	public static String genDealSeq(String bizSysOrderSeq) {
		String randomSeq = genRandomSeq(DEFAULT_LEN);// 4位随机数
		String time = DateUtils.getDate("yyyyMMddHHmmssSSS");
		return PREFIX_DEAL + bizSysOrderSeq + randomSeq + time;
	}

	/**
	 * 建行二维码交易流水号，商户id+12位随机串
	 * @param merchantId 商户id
	 * @return
	 */
	public static String genCCBQRCodeDealSeq(String merchantId) {
		String randomSeq = genRandomSeq(DEFAULT_LEN);
		String uuid = UUID.randomUUID().toString();
		// Masking with Integer.MAX_VALUE clears the sign bit, so the hash is non-negative before
		// formatting.
		int code = uuid.hashCode() & Integer.MAX_VALUE;
		// %08d pads to at least eight digits and may give ten. The four random digits are
		// appended, then the first twelve characters are kept, e.g. hash 123 and random 5234 give
		// 000001235234.
		String seq = String.format("%08d", code) + randomSeq;
		return merchantId + seq.substring(0,12);
	}
	
	/**
	 * 账单流水号生成规则,02+15位业务订单号+4位随机数+17位年月日时分秒毫秒
	 * 
	 * @param bizSysOrderSeq 业务系统订单号
	 * @return
	 */
	public static String genBillSeq(String bizSysOrderSeq) {
		String randomSeq = genRandomSeq(DEFAULT_LEN);// 4位随机数
		String time = DateUtils.getDate("yyyyMMddHHmmssSSS");
		return PREFIX_BILL + bizSysOrderSeq + randomSeq + time;
	}
	
	/**
	 * 订单流水号生成规则,03+15位业务订单号+4位随机数+17位年月日时分秒毫秒
	 * 
	 * @param bizSysOrderSeq 业务系统订单号
	 * @return
	 */
	public static String genOrderSeq(String bizSysOrderSeq) {
		String randomSeq = genRandomSeq(DEFAULT_LEN);// 4位随机数
		String time = DateUtils.getDate("yyyyMMddHHmmssSSS");
		return PREFIX_ORDER + bizSysOrderSeq + randomSeq + time;
	}
	
	/**
	 * 银行卡签约授权申请号规则,06+15位业务订单号+4位随机数+17位年月日时分秒毫秒
	 * 
	 * @param bizSysOrderSeq 业务系统订单号
	 * @return
	 */
	public static String genAccreditSeq(String bizSysOrderSeq) {
		String randomSeq = genRandomSeq(DEFAULT_LEN);// 4位随机数
		String time = DateUtils.getDate("yyyyMMddHHmmssSSS");
		return PREFIX_BANKCARD_ACCREDIT + bizSysOrderSeq + randomSeq + time;
	}
	
	/**
	 * 授权号生成规则 字母a开头 ,
	 * 
	 * @param bizSysSeq
	 * @return
	 */
	public static String genAuthId(String bizSysSeq) {
		String randomSeq = genRandomSeq(DEFAULT_LEN);// 4位随机数
		String time = DateUtils.getDate("yyMMddHHmmssSSS");
		return PREFIX_AUTHID + randomSeq + time;
	}
	
	/**
	 * 支付流水号生成原则 字母pm开头
	 * 
	 * @param merchantSeq 商户序列号
	 * @return
	 */
	public static String genPaymentSeq(String merchantSeq) {
		String randomSeq = genRandomSeq(DEFAULT_LEN);// 4位随机数
		String time = DateUtils.getDate("yyMMddHHmmssSSS");
		// The merchant sequence sits between the pm prefix and the random digits.
		return PREFIX_PAYMENT + merchantSeq + randomSeq + time;
	}

    /*
     * 获取唯一规则视图id
     */
    public static String getUniqueNo(){
		// An empty order part yields 01, four random digits and the yyyyMMddHHmmssSSS time text.
		// OrderAccountRuleServiceImpl stores this value as a rule's view id.
		return genDealSeq("");
	}
}
