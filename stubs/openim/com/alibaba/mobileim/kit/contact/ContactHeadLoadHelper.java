// Stand-in for com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: the chat list's head loader. Heads are set at once (see
// YWContactHeadLoadHelper), so there is nothing left to load later.
package com.alibaba.mobileim.kit.contact;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.alibaba.mobileim.utility.UserContext;

public class ContactHeadLoadHelper extends YWContactHeadLoadHelper {
    private int maxVisible;

    public ContactHeadLoadHelper(Activity context, BaseAdapter adapter, UserContext userContext) {
        super(context, adapter, userContext);
    }

    public void setMaxVisible(int maxVisible) {
        this.maxVisible = maxVisible;
    }

    public void loadAyncHead() {
    }
}
