package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** SkuInfoModule as the screens read it; the JSON keys are the field names. */
public class SkuInfoModule implements Serializable {
    public boolean isSelect;
    public String skuValue = "";
}
