/*
 * Plain data holder for one wallet withdrawal record, made of private String fields, each with a
 * getter and setter that does no validation, parsing or derivation. Amounts, times, counts and
 * states are all stored as text, so any number or date conversion happens outside this class. Two
 * sets of bank fields sit side by side: the g-prefixed pair describes the card recorded on the
 * withdrawal, while bankName and bankCardNum hold the bound card. Nothing here keeps the two sets
 * in step.
 */
package com.mivolix.dafumobilefile.person.wallet.entity;

/**
 * 钱包--提现记录实体
 */
public class GMoneyRecord {
    private String id;// 提现单ID
    private String amount; // 提现金额
    private String gDateTime; // 提现时间
    private String gBank; // 提现时绑定的银行卡
    private String gCardNum; // 提现时绑定的银行卡号
    private String gTradeOrder; // 交易订单号
    private String getMoneyState; // 提现状态
    private String getMoneyType; // 提现方式
    /**
     * Kept as free text with no format check.
     */
    private String yearMonth;// 年月份
    /**
     * The record count is stored on each instance as a String, so a caller that needs a number
     * must convert it.
     */
    private String total;// 提现记录总数

    private String bankName; // 绑定的银行名称
    private String bankCardNum; // 绑定的银行卡号

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardNum() {
        return bankCardNum;
    }

    public void setBankCardNum(String bankCardNum) {
        this.bankCardNum = bankCardNum;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public String getGetMoneyType() {
        return getMoneyType;
    }

    public void setGetMoneyType(String getMoneyType) {
        this.getMoneyType = getMoneyType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * The lowercase g after get or set is part of these accessor names, so callers must match it
     * exactly.
     */
    public String getgDateTime() {
        return gDateTime;
    }

    public void setgDateTime(String gDateTime) {
        this.gDateTime = gDateTime;
    }

    public String getgBank() {
        return gBank;
    }

    public void setgBank(String gBank) {
        this.gBank = gBank;
    }

    public String getgCardNum() {
        return gCardNum;
    }

    public void setgCardNum(String gCardNum) {
        this.gCardNum = gCardNum;
    }

    public String getgTradeOrder() {
        return gTradeOrder;
    }

    public void setgTradeOrder(String gTradeOrder) {
        this.gTradeOrder = gTradeOrder;
    }

    public String getGetMoneyState() {
        return getMoneyState;
    }

    public void setGetMoneyState(String getMoneyState) {
        this.getMoneyState = getMoneyState;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


}
