package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** AfterCommunicateModule as the screens read it; the JSON keys are the field names. */
public class AfterCommunicateModule implements Serializable {
    public String recordType = "";
    public String content = "";
    public String time = "";
    public String image = "";
}
