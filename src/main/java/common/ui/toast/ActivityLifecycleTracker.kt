package common.ui.toast

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

/**
 * Shows a short toast from anywhere in the newer tree, on the main thread, with the
 * application's context (the tree has no Application class of its own to hand one on).
 */
object ActivityLifecycleTracker {

    @SuppressLint("PrivateApi")
    private fun appContext(): Context =
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

    @JvmStatic
    fun show(msg: String?) {
        if (msg.isNullOrEmpty()) return
        val context = appContext()
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
        }
    }

    @JvmStatic
    fun showToast(msg: String?) = show(msg)

    @JvmStatic
    fun toast(msg: String?) = show(msg)

    /** Logs an error line. */
    @JvmStatic
    fun e(msg: String?) {
        Log.e("DaFuLife", msg.toString())
    }
}
