/*
 * Profile data for the personal center screen, covering account details, coupon, team and order
 * counts, money figures, user level, referrer and QR code links. Each getter returns its field and
 * each setter assigns it with no checks. Every value is a String, counts and amounts included, so
 * any arithmetic or comparison needs parsing first, and a field that was never set is null.
 */
package com.mivolix.dafumobilefile.mall.entity;

/**
 * 个人中心资料
 *
 */
public class User {
	private String imgUrl; //用户头像地址
	private String name; //用户名
	/**
	 * Because these counts are text, comparing them as strings puts "10" before "9"; parse them
	 * before comparing or adding.
	 */
	private String couponTotal; //优惠券还可以领的总数
	private String myCouponNum; //拥有的优惠券数量
	private String teamNum; //团队人数
	private String collectGoodsNum; //收藏商品件数
	private String orderDrawbackNum; //退款/取货件数
	private String orderEvaluateNum; //待评价笔数
	private String orderReceiveNum; //待收货笔数
	private String orderPayNum; //待付款笔数
	private String orderSendNum; //待发货笔数
	/**
	 * Both rebate values are stored and returned unchanged; nothing here formats or adds them.
	 */
	private String userRebateWait;
	private String userRebateTotal;
	private String remainingIntegral; // 用户所拥有的积分数
	/**
	 * usertype holds a code and usertypename a display name; nothing here checks that the two
	 * agree.
	 */
	private String usertype; //用户类型标识符
	private String usertypename;//用户等级名字
	/**
	 * Held as text, the balance keeps whatever format it was given, decimal places included, and
	 * nothing here rounds it.
	 */
	private String accountBalance; //用户余额
	private String directUserName;//推荐人名字
	private String AgentImgUrl;//二维码图片地址
	private String AgentWebAppUrl;//二维码地址

	public String getAgentImgUrl() {
		return AgentImgUrl;
	}

	/**
	 * The parameter agentImgUrl differs from the field AgentImgUrl only in case, so the bare
	 * assignment reaches the field; giving the parameter the field's exact name would make it
	 * assign to itself.
	 */
	public void setAgentImgUrl(String agentImgUrl) {
		AgentImgUrl = agentImgUrl;
	}

	public String getAgentWebAppUrl() {
		return AgentWebAppUrl;
	}

	/**
	 * Same case-only difference between the parameter and the field as in setAgentImgUrl.
	 */
	public void setAgentWebAppUrl(String agentWebAppUrl) {
		AgentWebAppUrl = agentWebAppUrl;
	}

	public String getDirectUserName() {
		return directUserName;
	}

	public void setDirectUserName(String directUserName) {
		this.directUserName = directUserName;
	}

	public String getUserRebateWait() {
		return userRebateWait;
	}

	public void setUserRebateWait(String userRebateWait) {
		this.userRebateWait = userRebateWait;
	}

	public String getUserRebateTotal() {
		return userRebateTotal;
	}

	public void setUserRebateTotal(String userRebateTotal) {
		this.userRebateTotal = userRebateTotal;
	}

	public String getRemainingIntegral() {
		return remainingIntegral;
	}

	public void setRemainingIntegral(String remainingIntegral) {
		this.remainingIntegral = remainingIntegral;
	}

	public String getOrderSendNum() {
		return orderSendNum;
	}
	public void setOrderSendNum(String orderSendNum) {
		this.orderSendNum = orderSendNum;
	}

	public String getUsertypename() {
		return usertypename;
	}

	public void setUsertypename(String usertypename) {
		this.usertypename = usertypename;
	}
	public String getAccountBalance() {
		return accountBalance;
	}
	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public String getOrderPayNum() {
		return orderPayNum;
	}
	public void setOrderPayNum(String orderPayNum) {
		this.orderPayNum = orderPayNum;
	}
	public String getOrderReceiveNum() {
		return orderReceiveNum;
	}
	public void setOrderReceiveNum(String orderReceiveNum) {
		this.orderReceiveNum = orderReceiveNum;
	}
	public String getOrderEvaluateNum() {
		return orderEvaluateNum;
	}
	public void setOrderEvaluateNum(String orderEvaluateNum) {
		this.orderEvaluateNum = orderEvaluateNum;
	}
	public String getOrderDrawbackNum() {
		return orderDrawbackNum;
	}
	public void setOrderDrawbackNum(String orderDrawbackNum) {
		this.orderDrawbackNum = orderDrawbackNum;
	}
	public String getCollectGoodsNum() {
		return collectGoodsNum;
	}
	public void setCollectGoodsNum(String collectGoodsNum) {
		this.collectGoodsNum = collectGoodsNum;
	}
	public String getTeamNum() {
		return teamNum;
	}
	public void setTeamNum(String teamNum) {
		this.teamNum = teamNum;
	}
	public String getMyCouponNum() {
		return myCouponNum;
	}
	public void setMyCouponNum(String myCouponNum) {
		this.myCouponNum = myCouponNum;
	}
	public String getCouponTotal() {
		return couponTotal;
	}
	public void setCouponTotal(String couponTotal) {
		this.couponTotal = couponTotal;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
