/* Stand-in for org.json's shrunk member names, as called in this package: F = getString (throws when the name is missing), m = optString ("" when missing), g = getInt, f = getDouble, h = getJSONArray, i = getJSONObject; on an array, a = get. */
package com.mivolix.dafumobilelife.hotel.contract

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.F(name: String): String = getString(name)

fun JSONObject.m(name: String): String = optString(name)

fun JSONObject.g(name: String): Int = getInt(name)

fun JSONObject.f(name: String): Double = getDouble(name)

fun JSONObject.h(name: String): JSONArray = getJSONArray(name)

fun JSONObject.i(name: String): JSONObject = getJSONObject(name)

fun JSONArray.a(index: Int): Any = get(index)
