package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** What paying a hotel order needs: its pay code, the Alipay page and the WeChat signature. */
public class PayEntity implements Serializable {
    public String paycode = "";
    public String zfburl = "";
    public String paysign = "";
}
