package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** MallCollectionModule as the screens read it; the JSON keys are the field names. */
public class MallCollectionModule implements Serializable {
    public String goodsNum = "";
    public List<Object> list;

    public String getGoodsNum() {
        return goodsNum;
    }

    public List<Object> getList() {
        return list;
    }

}
