package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** SkuModule as the screens read it; the JSON keys are the field names. */
public class SkuModule implements Serializable {
    public String skuKey = "";
    public List<Object> sku;
}
