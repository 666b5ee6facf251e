package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;
import java.util.List;

/** IMGroupListModule as the screens read it; the JSON keys are the field names. */
public class IMGroupListModule implements Serializable {
    public String yxTid = "";
}
