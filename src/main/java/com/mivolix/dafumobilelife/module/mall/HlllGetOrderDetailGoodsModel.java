package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** A goods of an order. */
public class HlllGetOrderDetailGoodsModel implements Serializable {
    public String name = "";
    public String sku = "";
    public String imageUrl = "";
    public String price = "";
    public int number;
    public boolean showAfterSaleBtn;

    public int getNumber() {
        return number;
    }

    public String getPrice() {
        return price;
    }
}
