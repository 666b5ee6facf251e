package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** HlllIndexSubjectPageModel as the screens read it; the JSON keys are the field names. */
public class HlllIndexSubjectPageModel implements Serializable {
    public String list = "";

    /** One entry of HlllIndexSubjectPageModel. */
    public static class HlllIndexSubjectModel implements Serializable {
        public List<HlllIndexSubjectModel> goodsList;
        public String subjectActivity = "";
        public String subjectPhoto = "";
    }
}
