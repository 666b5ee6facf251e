package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;
import java.util.List;

/** HlllGetContactsInfoModel as the screens read it; the JSON keys are the field names. */
public class HlllGetContactsInfoModel implements Serializable {
    public String letter = "";
    public String nickname = "";
    public String avatarUrl = "";
}
