/*
 * Carries user profile data as a plain value object: share, invite and agent links, balances and
 * rebates, coupon and order counts, and identity details such as name, phone, card number and
 * real-name status. It has no logic beyond getters and setters that store and return values
 * unchanged, so there is no required call order and no shared state. Almost every value, balances
 * and counts included, is kept as a String, so a caller that needs arithmetic must parse it and
 * handle null or non-numeric text itself.
 */
package com.mivolix.dafumobilelife.module.personal;

public class UserMessModule {

    /**
     * Link fields are plain strings; nothing checks that they parse as URLs.
     */
    private String loadUrl;
    private String imgUrl;
    private String text;
    private String title;
    private String sms;

    public String getLoadUrl() {
        return loadUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getSms() {
        return sms;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    /**
     * The field name is capitalised, and the setter below assigns it with this. because its
     * parameter has the same spelling.
     */
    private String AgentImgUrl;

    public String getAgentImgUrl() {
        return AgentImgUrl;
    }

    public void setAgentImgUrl(String AgentImgUrl) {
        this.AgentImgUrl = AgentImgUrl;
    }

    /**
     * Like AgentImgUrl, this capitalised field is held as raw text and is null until
     * setAgentWebAppUrl is called.
     */
    private String AgentWebAppUrl;
    private String inviteUrl;

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public String getAgentWebAppUrl() {
        return AgentWebAppUrl;
    }

    public void setAgentWebAppUrl(String AgentWebAppUrl) {
        this.AgentWebAppUrl = AgentWebAppUrl;
    }

    //个人中心用户信息

    private String fubaoBalance;//富宝值
    /**
     * Amounts stay strings as received, for example "12.50", and no rounding or currency handling
     * happens here.
     */
    private String accountBalance;//账户余额
    private String userRebateTotal;//累计返利
    private String userRebateWait;//待入账返利
    /**
     * setHeadImage assigns this capitalised field without this. because its parameter, headImage,
     * differs only in case, so renaming either one means checking the setter.
     */
    private String HeadImage;//头像
    private String nickName;//昵称
    /**
     * The type and its name are set independently, and nothing here keeps the two consistent.
     */
    private String usertype;//用户类别
    private String usertypename;//用户类别名称

    /**
     * This is another link kept as raw text, null until set, and its format is not checked.
     */
    private String userInfoUrl;

    public String getUserInfoUrl() {
        return userInfoUrl;
    }

    public void setUserInfoUrl(String userInfoUrl) {
        this.userInfoUrl = userInfoUrl;
    }

    public String getFubaoBalance() {
        return fubaoBalance;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public String getUserRebateTotal() {
        return userRebateTotal;
    }

    public String getUserRebateWait() {
        return userRebateWait;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getUsertypename() {
        return usertypename;
    }

    public void setFubaoBalance(String fubaoBalance) {
        this.fubaoBalance = fubaoBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setUserRebateTotal(String userRebateTotal) {
        this.userRebateTotal = userRebateTotal;
    }

    public void setUserRebateWait(String userRebateWait) {
        this.userRebateWait = userRebateWait;
    }

    public void setHeadImage(String headImage) {
        HeadImage = headImage;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public void setUsertypename(String usertypename) {
        this.usertypename = usertypename;
    }

    //优惠券
    private String couponTotal;

    public String getCouponTotal() {
        return couponTotal;
    }

    public void setCouponTotal(String couponTotal) {
        this.couponTotal = couponTotal;
    }

    //我的页面用户信息
    private String remainingIntegral;
    /**
     * Counts here are strings, so "3" must be parsed before any comparison, and an unset count is
     * null rather than zero.
     */
    private String collectGoodsNum;
    private String myCouponNum;
    private String name;
    /**
     * Because this is a primitive int, an object whose state was never set reports 0, which cannot
     * be told apart from a state explicitly set to 0.
     */
    private int state;//用户状态
    /**
     * Because this is a boxed Boolean, getReal returns null when the flag was never set, and
     * unboxing that result directly, as in if (m.getReal()), throws NullPointerException.
     */
    private Boolean isReal;//判断是否实名认证
    private String failReason;
    private String phoneNumber;
    private String securityLevel;
    private String cardNumber;

    /**
     * The five order counts and hasPayNumber below are separate fields with no shared total, and
     * setting one never changes another.
     */
    private String orderPayNum;
    private String orderSendNum;
    private String orderReceiveNum;
    private String orderDrawbackNum;
    private String orderEvaluateNum;
    private String hasPayNumber;

    public String getHasPayNumber() {
        return hasPayNumber;
    }

    public void setHasPayNumber(String hasPayNumber) {
        this.hasPayNumber = hasPayNumber;
    }

    /**
     * teamNum and directUserName are stored as given, and no link between them is kept here.
     */
    private String teamNum;
    private String directUserName;

    public String getRemainingIntegral() {
        return remainingIntegral;
    }

    public String getCollectGoodsNum() {
        return collectGoodsNum;
    }

    public String getMyCouponNum() {
        return myCouponNum;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public String getFailReason() {
        return failReason;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSecurityLevel() {
        return securityLevel;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setRemainingIntegral(String remainingIntegral) {
        this.remainingIntegral = remainingIntegral;
    }

    public void setCollectGoodsNum(String collectGoodsNum) {
        this.collectGoodsNum = collectGoodsNum;
    }

    public void setMyCouponNum(String myCouponNum) {
        this.myCouponNum = myCouponNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSecurityLevel(String securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setOrderPayNum(String orderPayNum) {
        this.orderPayNum = orderPayNum;
    }

    public void setOrderSendNum(String orderSendNum) {
        this.orderSendNum = orderSendNum;
    }

    public void setOrderReceiveNum(String orderReceiveNum) {
        this.orderReceiveNum = orderReceiveNum;
    }

    public void setOrderDrawbackNum(String orderDrawbackNum) {
        this.orderDrawbackNum = orderDrawbackNum;
    }

    public void setOrderEvaluateNum(String orderEvaluateNum) {
        this.orderEvaluateNum = orderEvaluateNum;
    }

    public String getOrderPayNum() {
        return orderPayNum;
    }

    public String getOrderSendNum() {
        return orderSendNum;
    }

    public String getOrderReceiveNum() {
        return orderReceiveNum;
    }

    public String getOrderDrawbackNum() {
        return orderDrawbackNum;
    }

    public String getOrderEvaluateNum() {
        return orderEvaluateNum;
    }

    public String getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(String teamNum) {
        this.teamNum = teamNum;
    }

    public String getDirectUserName() {
        return directUserName;
    }

    public void setDirectUserName(String directUserName) {
        this.directUserName = directUserName;
    }

    /**
     * JavaBeans-style tools derive the property name real from these accessors, not isReal.
     */
    public Boolean getReal() {
        return isReal;
    }

    /**
     * The setter accepts null, which returns the flag to the unset state.
     */
    public void setReal(Boolean real) {
        isReal = real;
    }
}
