package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;

/** The answer to a WeChat sign-in: the bound account (isShow "true" when none is bound yet). */
public class CheckBindWXModule implements Serializable {
    public String userName = "";
    public String token = "";
    public String nickname = "";
    public String headImgUrl = "";
    public String yxToken = "";
    public String isShow = "";
}
