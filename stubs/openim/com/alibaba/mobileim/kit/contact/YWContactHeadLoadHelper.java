// Stand-in for com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: puts a contact's head on an image view. A local
// account has no head picture, so each gets the default head.
package com.alibaba.mobileim.kit.contact;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.sdk.android.R;

public class YWContactHeadLoadHelper {
    protected final Activity context;
    protected final BaseAdapter adapter;
    protected final UserContext userContext;

    public YWContactHeadLoadHelper(Activity context, BaseAdapter adapter, UserContext userContext) {
        this.context = context;
        this.adapter = adapter;
        this.userContext = userContext;
    }

    public void setHeadView(ImageView head, String userId, String appKey, boolean isRound) {
        if (head != null) {
            head.setImageResource(R.drawable.default_head);
        }
    }
}
