/*
 * Carries an app's id, name and version, which the package-private constructor sets, and renders
 * them as a JSONObject with snake_case keys or as a readable string.
 */
package com.netease.nimlib.analyze.info.impl;

import com.netease.nimlib.analyze.info.a_2;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfo implements a_2 {
    private String appId;
    private String appName;
    private String appVersion;

    /**
     * Package-private, so only classes in this package can create instances.
     */
    AppInfo(String appId, String appName, String appVersion) {
        super();
        this.appId = appId;
        this.appName = appName;
        this.appVersion = appVersion;
    }

    @Override
    final public JSONObject a() {
        JSONObject object = new JSONObject();

        // A null field leaves its key out, because org.json's put with a null value removes the
        // key. A JSONException is only printed, and the object is still returned.
        try {
            object.put("app_id", appId);
            object.put("app_name", appName);
            object.put("app_version", appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    @Override
    final public String toString() {
        return "AppInfo{" +
                "appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }
}
