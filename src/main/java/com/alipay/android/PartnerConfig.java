/*
 * Two constants for the payment plugin: its installer file name and a Base64 RSA public key.
 */
package com.alipay.android;

public class PartnerConfig {
	/**
	 * ALIPAY_PLUGIN_NAME 是安装支付宝安全支付控件的名字，可修改为你想要的，建议加上包名以保证唯一性。
	 */
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";

	// 支付宝公钥（Base64），由商户填写
	public static final String RSA_ALIPAY_PUBLIC = "";
	
}
