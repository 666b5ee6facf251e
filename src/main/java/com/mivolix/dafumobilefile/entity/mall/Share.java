package com.mivolix.dafumobilefile.entity.mall;

/**
 * The share content under the name that some screens import.
 */
public class Share extends com.mivolix.dafumobilefile.mall.entity.Share {
}
