package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** SubjectModule as the screens read it; the JSON keys are the field names. */
public class SubjectModule implements Serializable {
    public String cartprice = "";
    public String upgradegap = "";
}
