/*
 * Plain data holder for five string values of an upgrade record, each with its own getter and
 * setter. No value is checked, converted or defaulted: every field starts as null and keeps
 * exactly the string last passed to its setter.
 */
package com.mivolix.dafumobilefile.update.entity;

public class UpgradeInfo {
    private String appNum;
    private String appCode;
    private String appUpdate;
    private String appUrl;
    private String appMessage;

    public String getAppNum() {
        return appNum;
    }

    public void setAppNum(String appNum) {
        this.appNum = appNum;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppUpdate() {
        return appUpdate;
    }

    public void setAppUpdate(String appUpdate) {
        this.appUpdate = appUpdate;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppMessage() {
        return appMessage;
    }

    public void setAppMessage(String appMessage) {
        this.appMessage = appMessage;
    }
}
