// Stand-in for com.alibaba.mobileim.lib.presenter.account.Account of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: a signed-in account and its contacts' profiles.
package com.alibaba.mobileim.lib.presenter.account;

import com.alibaba.mobileim.lib.presenter.contact.ContactManager;
import com.alibaba.mobileim.utility.UserContext;

public class Account {
    private final UserContext userContext;
    private final ContactManager contactManager = new ContactManager();

    public Account(UserContext userContext) {
        this.userContext = userContext;
    }

    /** The long user id. */
    public String getLid() {
        return userContext.getLongUserId();
    }

    public ContactManager getContactManager() {
        return contactManager;
    }
}
