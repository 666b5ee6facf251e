/*
 * Holds one goods line of an order as public fields; the getters cover only the count, the full
 * picture address and the price.
 */
package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** A goods of an order. */
public class HlllGetOrderDetailGoodsModel implements Serializable {
    public String gooid = "";
    public String orderdetailid = "";
    public String name = "";
    public String sku = "";
    public String imageUrl = "";
    /** The picture's path on the image host. */
    public String imgUrl = "";
    public String price = "";
    public int number;
    public boolean showAfterSaleBtn;

    public int getNumber() {
        return number;
    }

    /**
     * Returns imageUrl, not the host path kept in imgUrl.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }
}
