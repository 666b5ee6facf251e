/*
 * Static helpers store one string per SharedPreferences file, using the key as both the file name
 * and the entry name. clearPrefs wipes that whole file.
 */
package com.mivolix.dafumobilelife.util

import android.app.Activity
import android.content.Context

// 轻量级 数据存储 SharedPreference

class SharedPrefsHelper {
    companion object {

        fun clearPrefs(context: Activity, key: String) {
            context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().clear().apply()
        }

        fun saveString(context: Activity, key: String, info: String) {
            // apply() saves the change in memory at once and writes it to disk in the background.
            context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().apply {
                putString(key, info)
                apply()
            }
        }

        fun getString(context: Activity, key: String): String {
            val prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE)
            // A key never saved reads back as "".
            val content = prefs.getString(key, "")!!
            return if (content.isEmpty()) "" else content
        }
    }
}
