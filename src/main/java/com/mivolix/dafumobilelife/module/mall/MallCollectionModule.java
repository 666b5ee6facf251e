/*
 * Holds the collected and footprint counts as strings, plus a list of collected goods; each getter
 * returns its field as stored.
 */
package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** The counts of the collected and the looked-at goods. */
public class MallCollectionModule implements Serializable {
    public String goodsNum = "";
    public String footPrintsNum = "";
    public List<HlllGetCollectionGoodsListModel.HlllGetCollectionGoodsListInfoModel> list;

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getFootPrintsNum() {
        return footPrintsNum;
    }

    /**
     * Returns the held list itself rather than a copy, and null if it was never set.
     */
    public List<HlllGetCollectionGoodsListModel.HlllGetCollectionGoodsListInfoModel> getList() {
        return list;
    }
}
