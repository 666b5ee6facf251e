package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** HlllGetFootprintListModel as the screens read it; the JSON keys are the field names. */
public class HlllGetFootprintListModel implements Serializable {
    public String goodsNum = "";
    public List<HlllGetFootprintListInfoModel> list;

    public String getGoodsNum() {
        return goodsNum;
    }

    public List<HlllGetFootprintListInfoModel> getList() {
        return list;
    }


    /** One entry of HlllGetFootprintListModel. */
    public static class HlllGetFootprintListInfoModel implements Serializable {
        public String goodsId = "";
    }
}
