/*
 * Holds an attachment's AUrl array behind a plain getter and setter.
 */
package com.mivolix.dafumobilefile.cloud.entity;

/**
 * 附件类
 */
public class Annex {
    AUrl [] urls;

    public AUrl[] getUrls() {
        return urls;
    }

    public void setUrls(AUrl[] urls) {
        this.urls = urls;
    }
}
