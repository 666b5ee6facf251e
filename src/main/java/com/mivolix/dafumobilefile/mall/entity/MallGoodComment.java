package com.mivolix.dafumobilefile.mall.entity;

/**
 * One goods' comment as the comment screens send it: evaluation 0 good, 1 middle, 2 bad.
 */
public class MallGoodComment {

	private String gooid;
	private String orderdetailid;
	private String evaluation;
	private String message;
	private String[] imgs;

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

	public String[] getImgs() {
		return imgs;
	}

	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}
}
