package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** A subject (a themed page of goods) and a page of its goods. */
public class HlllGetSubjectGoodsListModel implements Serializable {
    public String title = "";
    public String desc = "";
    public String imageUrl = "";
    public String shareImageUrl = "";
    public String manjianName = "";
    public List<HlllGetSubjectGoodsListInfoModel> list;
}
