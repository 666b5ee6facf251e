// Stand-in for com.alibaba.mobileim.kit.common.IMBaseActivity of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: the base of the kit's activities, which reads the signed-in account
// from the "user_context" extra.
package com.alibaba.mobileim.kit.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alibaba.mobileim.utility.UserContext;

public class IMBaseActivity extends FragmentActivity {
    protected UserContext mUserContext;
    private boolean stopActivityTrack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            mUserContext = (UserContext) getIntent().getSerializableExtra("user_context");
        }
        super.onCreate(savedInstanceState);
    }

    /** The stand-in tracks no page views; the flag is only kept. */
    public void setStopActivityTrack(boolean stop) {
        stopActivityTrack = stop;
    }
}
