/* Stand-in for the NetEase IM UIKit: the extra buttons and result handling of a chat screen. */
package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {

    public abstract static class OptionsButton implements Serializable {
        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }

    public ArrayList<OptionsButton> buttons;

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
