package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;
import java.util.List;

/** MyBillModule as the screens read it; the JSON keys are the field names. */
public class MyBillModule implements Serializable {
    public String id = "";
    public String iconUrl = "";
    public String billType = "";
    public String createdTime = "";
    public String amountText = "";
    public String title = "";
}
