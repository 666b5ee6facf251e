// Stand-in for com.alibaba.mobileim.lib.presenter.contact.ContactManager of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: contacts' profiles (their "extra" JSON), kept in memory.
package com.alibaba.mobileim.lib.presenter.contact;

import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactManager {
    private final Map<String, YWProfileInfo> profiles = new HashMap<String, YWProfileInfo>();

    /** Answers the profiles of the long user ids, as a List of YWProfileInfo. */
    public synchronized void getCasContact(ArrayList<String> ids, ArrayList<String> fields, IWxCallback callback) {
        List<YWProfileInfo> found = new ArrayList<YWProfileInfo>();
        for (String id : ids) {
            found.add(profile(id));
        }
        if (callback != null) {
            callback.onSuccess(found);
        }
    }

    /** Keeps the profile's "extra" value. */
    public synchronized void setCasContact(String id, HashMap<String, String> values, IWxCallback callback) {
        if (values.containsKey("extra")) {
            profile(id).extra = values.get("extra");
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private YWProfileInfo profile(String id) {
        YWProfileInfo profile = profiles.get(id);
        if (profile == null) {
            profile = new YWProfileInfo();
            profile.userId = id;
            profiles.put(id, profile);
        }
        return profile;
    }
}
