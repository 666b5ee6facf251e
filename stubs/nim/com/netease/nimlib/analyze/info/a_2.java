/* Stand-in for the NetEase IM SDK: a piece of device or app information, given as JSON (shrunk name). */
package com.netease.nimlib.analyze.info;

import org.json.JSONObject;

public interface a_2 {
    JSONObject a();
}
