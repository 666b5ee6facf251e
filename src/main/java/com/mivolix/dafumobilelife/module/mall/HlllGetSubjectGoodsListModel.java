package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** HlllGetSubjectGoodsListModel as the screens read it; the JSON keys are the field names. */
public class HlllGetSubjectGoodsListModel implements Serializable {
    public String desc = "";
    public String title = "";
    public String shareImageUrl = "";
    public String imageUrl = "";
    public String manjianName = "";
    public List<Object> list;
}
