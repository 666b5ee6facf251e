/* Stand-in for the NetEase IM UIKit: tells the chat screens that contacts changed; none run here. */
package com.netease.nim.uikit.api.model.contact;

import java.util.List;

public class ContactChangedObservable {
    public void notifyDelete(List<String> accounts) {
    }
}
