/* Stand-in for the NetEase IM UIKit: tells the chat screens that users changed; none run here. */
package com.netease.nim.uikit.api.model.user;

import java.util.List;

public class UserInfoObservable {
    public void notifyUserInfoChanged(List<String> accounts) {
    }
}
