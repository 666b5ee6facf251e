package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;
import java.util.List;

/** CheckBindWXModule as the screens read it; the JSON keys are the field names. */
public class CheckBindWXModule implements Serializable {
    public String token = "";
    public String userName = "";
    public String isShow = "";
    public String nickname = "";
    public String headImgUrl = "";
    public String yxToken = "";
}
