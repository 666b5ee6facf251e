package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** A subject's cart figures: what is in the cart and what is missing to the next level. */
public class SubjectModule implements Serializable {
    public String cartprice = "";
    public String upgradegap = "";
}
