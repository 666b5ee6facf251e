/*
 * Holds an array of image URL strings, with a getter and no setter.
 */
package com.mivolix.dafumobilefile.mall.entity;

/**
 * 商品图片类
 */
public class GoodsImgUrl {

	private String[] imgUrl;

	public String[] getImgUrl() {
		return imgUrl;
	}
}
