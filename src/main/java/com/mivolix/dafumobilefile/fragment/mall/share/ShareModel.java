package com.mivolix.dafumobilefile.fragment.mall.share;

/**
 * The share content under the name that the mall's share pop-up imports.
 */
public class ShareModel extends com.mivolix.dafumobilefile.cloud.entity.ShareModel {
}
