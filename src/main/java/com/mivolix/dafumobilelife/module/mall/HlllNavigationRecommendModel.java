package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** A navigation page's head: its banners and categories. */
public class HlllNavigationRecommendModel implements Serializable {
    public List<HlllIndexSlideModel> bannerList;
    public List<HlllGetSubClassifyInfoModel> classifyList;
    public List<HlllIndexChoiceSubjectModel> list;
}
