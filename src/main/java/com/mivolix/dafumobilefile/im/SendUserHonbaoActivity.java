/*
 * Invisible activity that sends one handed-over message in a single-user chat. When the static
 * flag is set, it clears it, builds an app contact for sendHonbaoImId under DaFuApp.APPKEY, and
 * gets or creates that conversation. It then sends the static message with a timeout argument of
 * 120. It finishes in every case.
 */
package com.mivolix.dafumobilefile.im;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWMessage;
import com.mivolix.dafumobilefile.ui.DaFuApp;

public class SendUserHonbaoActivity extends Activity {
    public static boolean needSendGroupHonbao = false;
    public static YWMessage message;
    public static String sendHonbaoImId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(needSendGroupHonbao){
            needSendGroupHonbao = false;
            IYWContact yuanwangContact = YWContactFactory.createAPPContact(sendHonbaoImId, DaFuApp.APPKEY);

            LoginHelperIM.getYWIMKit().getConversationService()
                    .getConversationCreater()
                    .createConversationIfNotExist(yuanwangContact)
                    .getMessageSender()
                    .sendMessage(message, 2*60, null);
        }
        finish();
    }

}
