package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** A page of the goods the user looked at, with the counts of both lists. */
public class HlllGetFootprintListModel implements Serializable {
    public String goodsNum = "";
    public String footPrintsNum = "";
    public List<HlllGetFootprintListInfoModel> list;

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getFootPrintsNum() {
        return footPrintsNum;
    }

    public List<HlllGetFootprintListInfoModel> getList() {
        return list;
    }

    /** A goods looked at. */
    public static class HlllGetFootprintListInfoModel implements Serializable {
        public String goodsId = "";
        public String goodsName = "";
        public String goodsImgUrl = "";
        public String goodsPrice = "";
    }
}
