package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;

/** A bill of the user's bill list. */
public class MyBillModule implements Serializable {
    public String id = "";
    public String title = "";
    public String iconUrl = "";
    public String billType = "";
    public String amountText = "";
    public String createdTime = "";
}
