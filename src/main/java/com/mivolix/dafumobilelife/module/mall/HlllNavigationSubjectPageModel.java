package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** HlllNavigationSubjectPageModel as the screens read it; the JSON keys are the field names. */
public class HlllNavigationSubjectPageModel implements Serializable {
    public String bannerList = "";
    public String classifyList = "";
    public String list = "";
}
