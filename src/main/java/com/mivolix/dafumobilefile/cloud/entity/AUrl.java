package com.mivolix.dafumobilefile.cloud.entity;

/**
 * 附件地址 (an element of Annex.urls; nothing reads its members yet)
 */
public class AUrl {
}
