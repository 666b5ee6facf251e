package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** MallOrderDetailsModule as the screens read it; the JSON keys are the field names. */
public class MallOrderDetailsModule implements Serializable {

    /** One entry of MallOrderDetailsModule. */
    public static class MallOrderDetailsGoodsModule implements Serializable {
    }
}
