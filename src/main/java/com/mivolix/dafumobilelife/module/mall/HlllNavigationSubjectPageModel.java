package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** A page of a navigation page's subjects. */
public class HlllNavigationSubjectPageModel implements Serializable {
    public List<HlllIndexSlideModel> bannerList;
    public List<HlllGetSubClassifyInfoModel> classifyList;
    public List<HlllIndexChoiceSubjectModel> list;
}
