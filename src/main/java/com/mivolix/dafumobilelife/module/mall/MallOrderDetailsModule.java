package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** An order's goods. */
public class MallOrderDetailsModule implements Serializable {
    public List<MallOrderDetailsGoodsModule> goodsList;

    /** A goods of the order. */
    public static class MallOrderDetailsGoodsModule implements Serializable {
    }
}
