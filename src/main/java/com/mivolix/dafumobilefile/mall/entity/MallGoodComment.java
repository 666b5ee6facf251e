/*
 * Collects what the buyer enters for one goods line of an order: the goods and order detail ids, a
 * grade, a message, picture data and up to five bitmaps. It holds only state; screens fill it
 * while the comment is written and read it back to send or show.
 */
package com.mivolix.dafumobilefile.mall.entity;

import android.graphics.Bitmap;

/**
 * The comment the buyer writes on one goods: evaluation is the grade, imgs the five Base64 pictures sent, pic1 to pic5 the pictures shown.
 */
public class MallGoodComment {
	private String gooid;
	private String orderdetailid;
	private String evaluation;
	private String message;
	/**
	 * False until set.
	 */
	private boolean comment;
	/**
	 * The array is stored by reference, so setting a slot in the returned array changes this
	 * object.
	 */
	private String[] imgs;
	/**
	 * Each bitmap stays in memory as long as this object is referenced. The five are separate
	 * fields, not an array, so code that goes over the pictures must name each one.
	 */
	private Bitmap pic1;
	private Bitmap pic2;
	private Bitmap pic3;
	private Bitmap pic4;
	private Bitmap pic5;

	public String getGooid() {
		return gooid;
	}

	public void setGooid(String gooid) {
		this.gooid = gooid;
	}

	public String getOrderdetailid() {
		return orderdetailid;
	}

	public void setOrderdetailid(String orderdetailid) {
		this.orderdetailid = orderdetailid;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isComment() {
		return comment;
	}

	public void setComment(boolean comment) {
		this.comment = comment;
	}

	public String[] getImgs() {
		return imgs;
	}

	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}

	public Bitmap getPic1() {
		return pic1;
	}

	public void setPic1(Bitmap pic1) {
		this.pic1 = pic1;
	}

	public Bitmap getPic2() {
		return pic2;
	}

	public void setPic2(Bitmap pic2) {
		this.pic2 = pic2;
	}

	public Bitmap getPic3() {
		return pic3;
	}

	public void setPic3(Bitmap pic3) {
		this.pic3 = pic3;
	}

	public Bitmap getPic4() {
		return pic4;
	}

	public void setPic4(Bitmap pic4) {
		this.pic4 = pic4;
	}

	public Bitmap getPic5() {
		return pic5;
	}

	public void setPic5(Bitmap pic5) {
		this.pic5 = pic5;
	}
}
