// Stand-in for com.alibaba.mobileim.ui.selectfriend.SelectFriendsActivity of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: picks tribe members for a video call, which the
// stand-in can't make; it closes with nobody picked.
package com.alibaba.mobileim.ui.selectfriend;

import android.app.Activity;
import android.os.Bundle;

public class SelectFriendsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
