package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;
import java.util.List;

/** A bill as its details page shows it. */
public class MyBillDetailsModule implements Serializable {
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
    public List<Goods> goodList;

    /** A goods the bill is for. */
    public static class Goods implements Serializable {
        public String name = "";
        public String imgUrl = "";
    }
}
