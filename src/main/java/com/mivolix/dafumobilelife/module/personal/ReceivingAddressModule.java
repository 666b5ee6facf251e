package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;

/** An address the user receives goods at; isdefault marks the default one. */
public class ReceivingAddressModule implements Serializable {
    public String id = "";
    public String name = "";
    public String phone = "";
    public String mobile = "";
    public String province = "";
    public String city = "";
    public String area = "";
    public String address = "";
    public boolean isdefault;
}
