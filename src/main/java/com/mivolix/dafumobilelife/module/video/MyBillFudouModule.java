package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** MyBillFudouModule as the screens read it; the JSON keys are the field names. */
public class MyBillFudouModule implements Serializable {

    /** One entry of MyBillFudouModule. */
    public static class MyBillData implements Serializable {
        public String avatar = "";
        public String title = "";
        public String createTime = "";
        public String operationAmountTxt = "";
        public String paymentTypeEnum = "";
    }
}
