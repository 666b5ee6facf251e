/* Stand-in for org.json's shrunk member names, as called in this package: B = optJSONArray (null when the name is missing). */
package com.mivolix.dafumobilelife.webview

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.B(name: String): JSONArray? = optJSONArray(name)
