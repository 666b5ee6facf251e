/*
 * Carries one settlement line: its text fields default to empty, while count, price, shop id and
 * cart id default to zero.
 */
package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** A goods of the settlement. */
public class SettlementCarItemModule implements Serializable {
    public String goodsId = "";
    public String goodsName = "";
    public String goodsImgUrl = "";
    public String goodsSku = "";
    public String goodtypeId = "";
    public int goodsSelNum;
    public float goodsPrice;
    public int shopId;
    public int cartId;
}
