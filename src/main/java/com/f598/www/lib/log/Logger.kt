package com.f598.www.lib.log

import android.util.Log

/**
 * The newer tree's log: one tag, a level per method. Callers reach it statically
 * (`Logger.log(...)`) or through its one instance (`Logger.instance`, `Logger.logger`).
 */
class Logger private constructor() {

    fun log(msg: Any?) = write(Log.DEBUG, msg)
    fun debug(msg: Any?) = write(Log.DEBUG, msg)
    fun info(msg: Any?) = write(Log.INFO, msg)
    fun warn(msg: Any?) = write(Log.WARN, msg)
    fun error(msg: Any?) = write(Log.ERROR, msg)

    companion object {
        const val TAG = "DaFuLife"

        @JvmField
        val instance = Logger()

        @JvmField
        val logger = instance

        fun log(msg: Any?) = write(Log.DEBUG, msg)
        fun d(msg: Any?) = write(Log.DEBUG, msg)
        fun debug(msg: Any?) = write(Log.DEBUG, msg)
        fun logDebug(msg: Any?) = write(Log.DEBUG, msg)
        fun logData(msg: Any?) = write(Log.DEBUG, msg)
        fun verbose(msg: Any?) = write(Log.VERBOSE, msg)
        fun info(msg: Any?) = write(Log.INFO, msg)
        fun logInfo(msg: Any?) = write(Log.INFO, msg)
        fun warn(msg: Any?) = write(Log.WARN, msg)
        fun e(msg: Any?) = write(Log.ERROR, msg)
        fun error(msg: Any?) = write(Log.ERROR, msg)
        fun logError(msg: Any?) = write(Log.ERROR, msg)

        private fun write(level: Int, msg: Any?) {
            Log.println(level, TAG, msg.toString())
        }
    }
}
