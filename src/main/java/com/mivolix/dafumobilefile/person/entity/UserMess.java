/*
 * Holds one user's profile and account summary: contact and verification details, nickname and
 * avatar, per-status order counts, collection, team and coupon counts, user type, balance and
 * earnings, remaining points, a referrer name, and several share and link URLs. Nearly every value
 * is a String and only state and remainingIntegral are int, so callers parse and null-check counts
 * and amounts themselves. Accessors store and return values unchanged.
 */
package com.mivolix.dafumobilefile.person.entity;

/**
 * 个人信息
 */
public class UserMess {
    /**
     * These two fields are declared first but have their accessors at the end of the class.
     */
    private String AgentImgUrl;//微站二维码图片
    private String AgentWebAppUrl;//微站地址

    /**
     * Reads a field declared further down; Java fields are visible to every method in the class
     * regardless of declaration order.
     */
    public String getDirectUserName() {
        return directUserName;
    }

    public void setDirectUserName(String directUserName) {
        this.directUserName = directUserName;
    }

    private String inviteUrl;
    private String userInfoUrl;
    private String imgUrl;
    private String text;
    private String title;
    private String loadUrl;
    private String sms;
    private String securityLevel;
    private String cardNumber;
    /**
     * An int that defaults to 0 when never set; no meaning is assigned to its values here.
     */
    private int state;// 状态
    private String name;// 姓名
    private String phoneNumber;// 绑定的手机号
    private String hasPayNumber;// 已还期期数
    private String failReason;// 认证失败原因
    private String nickName;// 昵称
    private String HeadImage;// 头像
    /**
     * The order counts are strings, so a badge or total needs parsing, and a null means the value
     * was never set.
     */
    private String orderPayNum;// 待付款订单个数
    private String orderReceiveNum;// 待收货订单个数
    private String orderEvaluateNum;// 待评价订单个数
    private String orderDrawbackNum;// 退款退货订单个数
    private String orderSendNum;// 待发货订单总数
    private String collectGoodsNum;// 收藏商品
    private String teamNum;// 团队总数
    private String myCouponNum;// 可用优惠券数量
    private String couponTotal;// 优惠券总数
    /**
     * Type code and type name are separate fields, and nothing here keeps them in step.
     */
    private String usertype;// 用户类型
    private String usertypename;// 用户类型名称
    /**
     * Money fields are strings with no formatting or arithmetic here; compare or add them only
     * after parsing.
     */
    private String accountBalance;// 账户余额
    private String userRebateWait;// 预期收益
    private String userRebateTotal;// 累计收益
    /**
     * One of only two int fields, so it reads as 0 rather than null when never set.
     */
    private int remainingIntegral;// 剩余积分

    private String directUserName;//直推人

    public int getRemainingIntegral() {
        return remainingIntegral;
    }

    public void setRemainingIntegral(int remainingIntegral) {
        this.remainingIntegral = remainingIntegral;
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

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getUsertypename() {
        return usertypename;
    }

    public void setUsertypename(String usertypename) {
        this.usertypename = usertypename;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public String getUserInfoUrl() {
        return userInfoUrl;
    }

    public void setUserInfoUrl(String userInfoUrl) {
        this.userInfoUrl = userInfoUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(String securityLevel) {
        this.securityLevel = securityLevel;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getHasPayNumber() {
        return hasPayNumber;
    }

    public void setHasPayNumber(String hasPayNumber) {
        this.hasPayNumber = hasPayNumber;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    /**
     * Assigns without this. because the parameter's case differs from the field's; a parameter
     * named HeadImage would shadow the field and assign to itself.
     */
    public void setHeadImage(String headImage) {
        HeadImage = headImage;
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

    public String getOrderSendNum() {
        return orderSendNum;
    }

    public void setOrderSendNum(String orderSendNum) {
        this.orderSendNum = orderSendNum;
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

    public String getAgentImgUrl() {
        return AgentImgUrl;
    }

    /**
     * Same case-based shadowing rule as setHeadImage: the lower-case parameter name is what lets
     * this direct assignment reach the field.
     */
    public void setAgentImgUrl(String agentImgUrl) {
        AgentImgUrl = agentImgUrl;
    }

    public String getAgentWebAppUrl() {
        return AgentWebAppUrl;
    }

    public void setAgentWebAppUrl(String agentWebAppUrl) {
        AgentWebAppUrl = agentWebAppUrl;
    }
}
