/*
 * Declares one method that renders an object as a JSONObject.
 */
package com.netease.nimlib.analyze.a;

import org.json.JSONObject;

public interface a_2 {

    /**
     * 返回Json对象
     */
    JSONObject a();
}
