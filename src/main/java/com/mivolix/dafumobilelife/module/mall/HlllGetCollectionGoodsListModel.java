package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** HlllGetCollectionGoodsListModel as the screens read it; the JSON keys are the field names. */
public class HlllGetCollectionGoodsListModel implements Serializable {
    public String goodsNum = "";
    public List<HlllGetCollectionGoodsListInfoModel> list;

    public String getGoodsNum() {
        return goodsNum;
    }

    public List<HlllGetCollectionGoodsListInfoModel> getList() {
        return list;
    }


    /** One entry of HlllGetCollectionGoodsListModel. */
    public static class HlllGetCollectionGoodsListInfoModel implements Serializable {
        public String goodsId = "";
    }
}
