// Stand-in for com.alibaba.mobileim.kit.common.IMBaseFragment of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: the base of the kit's fragments, told of back presses and new
// intents by its activity.
package com.alibaba.mobileim.kit.common;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class IMBaseFragment extends Fragment {
    /** True when the fragment has handled the back press. */
    public boolean onBackPressed() {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }
}
