package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** A page of the user's fudou (bean) bills. */
public class MyBillFudouModule implements Serializable {
    public List<MyBillData> list;

    /** A fudou bill. */
    public static class MyBillData implements Serializable {
        public String avatar = "";
        public String title = "";
        public String createTime = "";
        public String operationAmountTxt = "";
        public String paymentTypeEnum = "";
    }
}
