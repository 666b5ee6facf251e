package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** A value of a goods' sku (e.g. a colour); select marks the picked one. */
public class SkuInfoModule implements Serializable {
    public String skuValue = "";
    public boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
