/*
 * Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): its chat screens are not rebuilt,
 * so opening a chat does nothing; the change notifications have no listener here.
 */
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;
import com.netease.nim.uikit.api.model.team.TeamChangedObservable;

public class NimUIKit {

    private static final TeamChangedObservable TEAMS = new TeamChangedObservable();
    private static final ContactChangedObservable CONTACTS = new ContactChangedObservable();

    public static void startP2PSession(Context context, String account) {
    }

    public static void startTeamSession(Context context, String teamId) {
    }

    public static TeamChangedObservable getTeamChangedObservable() {
        return TEAMS;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return CONTACTS;
    }
}
