package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** A page of the goods the user collected, with the counts of both lists. */
public class HlllGetCollectionGoodsListModel implements Serializable {
    public String goodsNum = "";
    public String footPrintsNum = "";
    public List<HlllGetCollectionGoodsListInfoModel> list;

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getFootPrintsNum() {
        return footPrintsNum;
    }

    public List<HlllGetCollectionGoodsListInfoModel> getList() {
        return list;
    }

    /** A collected goods. */
    public static class HlllGetCollectionGoodsListInfoModel implements Serializable {
        public String goodsId = "";
        public String goodsName = "";
        public String goodsImgUrl = "";
        public String goodsPrice = "";
    }
}
