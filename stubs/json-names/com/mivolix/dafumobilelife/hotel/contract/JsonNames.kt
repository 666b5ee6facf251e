/* Stand-in for org.json's shrunk member names, as called in this package: F = getString (throws when the name is missing), m = optString ("" when missing). */
package com.mivolix.dafumobilelife.hotel.contract

import org.json.JSONObject

fun JSONObject.F(name: String): String = getString(name)

fun JSONObject.m(name: String): String = optString(name)
