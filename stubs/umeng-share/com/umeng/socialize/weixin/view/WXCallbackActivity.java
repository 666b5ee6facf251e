/* Stand-in for the umeng share SDK: the screen WeChat answers a sign-in or share through. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** Hands on what WeChat's intent carries, in the form the SDK's toBundle writes it. */
    private void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        int type = extras == null ? 0 : extras.getInt("_wxapi_command_type");
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            onResp(new SendAuth.Resp(extras));
        } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            onResp(new SendMessageToWX.Resp(extras));
        } else if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            onReq(new ShowMessageFromWX.Req(extras));
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Does nothing here, so this screen stays open, whereas umeng's own screen hands the answer to
     * its WeChat handler and then finishes.
     */
    @Override
    public void onResp(BaseResp resp) {
    }
}
