package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;

/** The user as their personal info page shows them; gender true is male. */
public class HlllUserInfoModel implements Serializable {
    public String nickname = "";
    public String avatarUrl = "";
    public String birthday = "";
    public boolean gender;
    public String qq = "";
    public String email = "";
    public String detailAddress = "";
    /** Where the user lives: province, city and district, as the city picker names them. */
    public String location = "";
}
