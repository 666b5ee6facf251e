package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;
import java.util.List;

/** HlllUserInfoModel as the screens read it; the JSON keys are the field names. */
public class HlllUserInfoModel implements Serializable {
    public String nickname = "";
    public String detailAddress = "";
    public String birthday = "";
    public boolean gender;
    public String qq = "";
    public String email = "";
    public String avatarUrl = "";
}
