package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** A page of the mall's subjects. */
public class HlllIndexSubjectPageModel implements Serializable {
    public List<HlllIndexSubjectModel> list;

    /** A subject with its goods. */
    public static class HlllIndexSubjectModel implements Serializable {
        public String subjectId = "";
        public String subjectPhoto = "";
        public String subjectActivity = "";
        public List<MainGoodsModule> goodsList;
    }
}
