package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;
import java.util.List;

/** MyProfitModule as the screens read it; the JSON keys are the field names. */
public class MyProfitModule implements Serializable {
    public String id = "";
    public String iconUrl = "";
    public String title = "";
    public String amountText = "";
    public String paymentType = "";
    public String billType = "";
    public String createdTime = "";
    public String billNumber = "";
    public List<Object> goodList;
    public String statusText = "";
    public String time = "";
    public String orderCode = "";
    public String goodsCount = "";
}
