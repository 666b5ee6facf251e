package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** HlllGetOrderDetailGoodsModel as the screens read it; the JSON keys are the field names. */
public class HlllGetOrderDetailGoodsModel implements Serializable {
    public String imageUrl = "";
    public String number = "";
    public String name = "";
    public String sku = "";
    public String price = "";
    public boolean showAfterSaleBtn;

    public String getNumber() {
        return number;
    }

}
