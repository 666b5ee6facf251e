/*
 * Repeats the bill detail fields, adds an id and goodsCount, and reuses the bill detail's Goods
 * type for its goods list.
 */
package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;
import java.util.List;

/** A profit of the user (a bill of what they earned). */
public class MyProfitModule implements Serializable {
    public String id = "";
    public String title = "";
    public String iconUrl = "";
    public String amountText = "";
    public String statusText = "";
    public String paymentType = "";
    public String billType = "";
    public String billNumber = "";
    public String createdTime = "";
    public String time = "";
    public String orderCode = "";
    /**
     * Held as text, separately from the size of goodList.
     */
    public String goodsCount = "";
    public List<MyBillDetailsModule.Goods> goodList;
}
