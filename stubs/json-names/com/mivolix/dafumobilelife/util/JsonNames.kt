/* Stand-in for org.json's shrunk member names, as called in this package: F = getString (throws when the name is missing). */
package com.mivolix.dafumobilelife.util

import org.json.JSONObject

fun JSONObject.F(name: String): String = getString(name)
