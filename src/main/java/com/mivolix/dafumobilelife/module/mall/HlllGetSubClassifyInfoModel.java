package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** HlllGetSubClassifyInfoModel as the screens read it; the JSON keys are the field names. */
public class HlllGetSubClassifyInfoModel implements Serializable {
    public String name = "";
    public String typeIdList = "";
}
