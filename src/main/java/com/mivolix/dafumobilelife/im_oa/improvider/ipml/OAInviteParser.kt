/*
 * Turns the JSON string of a custom message attachment into an OAInviteMsg, so the messaging SDK
 * can hand the app a typed attachment instead of raw text. All eight keys are read first, and only
 * a message that passes the type check gets them copied across.
 */
package com.mivolix.dafumobilelife.im_oa.improvider.ipml

import com.alibaba.fastjson.JSON
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser
import java.io.Serializable

class OAInviteParser : MsgAttachmentParser, Serializable {
 
    override fun parse(json: String?): MsgAttachment {
        val jsonObject = JSON.parseObject(json)

        val messageType = jsonObject.getInteger("messageType")
        val title = jsonObject.getString("title")
        val content = jsonObject.getString("content")
        val desc = jsonObject.getString("desc")
        val url = jsonObject.getString("url")
        val imageUrl = jsonObject.getString("imageUrl")
        val objectId = jsonObject.getString("objectId")
        val objectSubId = jsonObject.getString("objectSubId")

        // Only a messageType of exactly 1 fills the attachment. A missing key or any other value,
        // say 2, returns a blank OAInviteMsg with nothing set, so callers always get an object
        // back.
        if (messageType != null && messageType == 1) {
            val attachment = OAInviteMsg()
            attachment.setMessageType(messageType)
            attachment.setTitle(title)
            attachment.setContent(content)
            attachment.setDesc(desc)
            attachment.setUrl(url)
            attachment.setImageUrl(imageUrl)
            attachment.setObjectId(objectId)
            attachment.setObjectSubId(objectSubId)
            return attachment
        } else {
            return OAInviteMsg()
        }
    }
}
