/*
 * Endpoint and namespace strings for the SOAP services and web pages. Each service URL joins the
 * private realmName host with an .asmx path, and each namespace is meant to be paired with its URL
 * when calling WebService.
 */
package com.mivolix.dafumobilefile.ui.newpage.utils;

public class HttpUrl {
	// 会员中心
	private static final String realmName = "http://api.shop.example";
	/**
	 * Namespaces end in a slash because WebService builds the SOAP action by appending the method
	 * name straight after the namespace; without the slash the two would run together.
	 */
	public static final String cloudNameSpase = "http://Taifook.Member/";
	public static final String cloudUrl = realmName + "/MemberWebService.asmx";

	// 网站
	public static final String webUrl = "http://www.shop.example";
	public static final String imgUrl = "http://img.shop.example";

	// 用户服务
	public static final String personNameSpace = "http://Taifook.SafeCenter/";
	public static final String personUrl = realmName
			+ "/SafeCenterWebService.asmx";

	public static final String helpUrl = webUrl
			+ "/Mall/Helps/mobile/Index.aspx";

	public static final String tuiguangUrl = webUrl
			+ "/Mall/Helps/tuig/tuig.html";

	// 企业商城
	public static final String nameSpase = "http://Taifook.Enterprise/";
	public static final String enterpriseUrl = realmName
			+ "/EnterpriseWebService.asmx";

	// 付宝
	public static final String payNameSpace = "http://Taifook.FuBao/";
	public static final String payUrl = realmName + "/FuBaoWebService.asmx";

	// 文化旅游
	public static final String tourNameSpase = "http://Taifook.Tour/";
	public static final String tourUrl = realmName + "/TourWebService.asmx";
 	// 商城
	public static final String mallNameSpase = "http://Taifook.Mall/";
 	public static final String mallUrl = realmName + "/MallWebService.asmx";
 	public static final String mallImgUrl = "http://img.shop.example";
 	public static final String registerInfoUrl = "http://www.shop.example/reg/agreement.aspx";

	public static final String privacyUrl = "http://m.shop.example/reg/privacy";
}
