package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** PayEntity as the screens read it; the JSON keys are the field names. */
public class PayEntity implements Serializable {
    public String paycode = "";
    public String zfburl = "";
    public String paysign = "";
}
