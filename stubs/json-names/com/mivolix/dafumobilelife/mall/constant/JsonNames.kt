/* Stand-in for org.json's shrunk member names, as called in this package: m = optString ("" when the name is missing). */
package com.mivolix.dafumobilelife.mall.constant

import org.json.JSONObject

fun JSONObject.m(name: String): String = optString(name)

/** g = getString (throws when the name is missing). */
fun JSONObject.g(name: String): String = getString(name)
