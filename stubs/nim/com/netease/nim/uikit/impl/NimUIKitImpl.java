/* Stand-in for the NetEase IM UIKit: where the users' change notification is reached. */
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.model.user.UserInfoObservable;

public class NimUIKitImpl {

    private static final UserInfoObservable USERS = new UserInfoObservable();

    public static UserInfoObservable getUserInfoObservable() {
        return USERS;
    }
}
