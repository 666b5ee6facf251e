package com.mivolix.dafumobilefile.mall.entity;

/**
 * A goods item of a special, a shop or a coupon's goods list.
 */
public class SpecialGoods extends MallGood {
}
