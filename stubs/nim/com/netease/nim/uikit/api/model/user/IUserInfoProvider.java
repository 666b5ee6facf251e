/* Stand-in for the NetEase IM UIKit: where the chat screens look up users. */
package com.netease.nim.uikit.api.model.user;

import com.netease.nim.uikit.api.model.SimpleCallback;

import java.util.List;

public interface IUserInfoProvider<T> {
    T getUserInfo(String account);

    List<T> getUserInfo(List<String> accounts);

    void getUserInfoAsync(String account, SimpleCallback<T> callback);

    void getUserInfoAsync(List<String> accounts, SimpleCallback<List<T>> callback);
}
