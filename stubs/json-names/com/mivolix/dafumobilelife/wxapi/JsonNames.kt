/* Stand-in for org.json's shrunk member names, as called in this package: m = optString ("" when the name is missing). */
package com.mivolix.dafumobilelife.wxapi

import org.json.JSONObject

fun JSONObject.m(name: String): String = optString(name)
