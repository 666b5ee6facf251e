package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** A sku of a goods (e.g. colour) and its values. */
public class SkuModule implements Serializable {
    public String skuKey = "";
    public List<SkuInfoModule> sku;
}
