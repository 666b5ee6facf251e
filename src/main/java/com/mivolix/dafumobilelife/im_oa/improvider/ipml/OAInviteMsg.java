/*
 * Holds the fields of an office message attachment as nullable values and writes them out as one
 * JSON object. The setters fill it, and toJson puts each of the eight fields under a key of the
 * same name.
 */
package com.mivolix.dafumobilelife.im_oa.improvider.ipml;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** The office's invitation message (messageType 1) that OAInviteParser reads from a custom message. */
public class OAInviteMsg implements MsgAttachment {
    /**
     * An Integer rather than an int, so an absent type stays null instead of becoming 0.
     */
    private Integer messageType;
    private String title;
    private String content;
    private String desc;
    private String url;
    private String imageUrl;
    private String objectId;
    private String objectSubId;

    public Integer getMessageType() { return messageType; }
    public void setMessageType(Integer messageType) { this.messageType = messageType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getObjectId() { return objectId; }
    public void setObjectId(String objectId) { this.objectId = objectId; }
    public String getObjectSubId() { return objectSubId; }
    public void setObjectSubId(String objectSubId) { this.objectSubId = objectSubId; }

    /** The same keys that OAInviteParser reads. */
    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        json.put("messageType", messageType);
        json.put("title", title);
        json.put("content", content);
        json.put("desc", desc);
        json.put("url", url);
        json.put("imageUrl", imageUrl);
        json.put("objectId", objectId);
        json.put("objectSubId", objectSubId);
        // fastjson leaves null values out by default, so unset fields are absent from the output
        // rather than written as null.
        return json.toJSONString();
    }
}
