/*
 * Holds six strings for a share action: a title, body text, SMS text, a share link, an image link
 * and a load link. Each setter stores its argument as given and each getter returns it, so any
 * field not yet set reads as null.
 */
package com.mivolix.dafumobilelife.module.personal;

public class ShareQRCodeModule {

    private String title;
    private String text;
    private String sms;
    private String shareUrl;
    private String imgUrl;
    private String loadUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSms() {
        return sms;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
