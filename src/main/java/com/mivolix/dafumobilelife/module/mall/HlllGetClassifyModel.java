package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** HlllGetClassifyModel as the screens read it; the JSON keys are the field names. */
public class HlllGetClassifyModel implements Serializable {
    public List<HlllGetClassifyInfoModel> list;

    /** One entry of HlllGetClassifyModel. */
    public static class HlllGetClassifyInfoModel implements Serializable {
        public boolean isSelect;
        public String id = "";
    }
}
