package com.mivolix.dafumobilefile.mall.entity;

/**
 * A collected goods item (GetCollectGoods2018): collectionid names the collection entry; stock is a
 * number; edt and select are the list's edit state.
 */
public class CollectionGood extends MallGood {

	private String collectionid;
	private Integer stock;
	private boolean edt;
	private boolean select;

	public String getCollectionid() {
		return collectionid;
	}

	public void setCollectionid(String collectionid) {
		this.collectionid = collectionid;
	}

	public Integer getStock() {
		return stock;
	}

	public void setStock(Integer stock) {
		this.stock = stock;
	}

	public boolean isEdt() {
		return edt;
	}

	public void setEdt(boolean edt) {
		this.edt = edt;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
