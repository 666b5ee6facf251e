/*
 * Customizes team chat sessions with a single "more" options button and closes the chat screen on
 * certain results. Clicking the button starts IMGroupSettingActivity for a result with request
 * code 0. It passes the session id under "space_id" inside a "bundle" extra. onActivityResult
 * finishes the activity when request code 4 returns OK with a dismiss or quit reason. It also
 * finishes the activity when the result code is 8988 or 8989, whatever the request code.
 */
package com.mivolix.dafumobilelife.im_oa.ui.customization

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.ui.im.IMGroupSettingActivity
import com.f598.www.lib.log.Logger
import com.netease.nim.uikit.api.model.session.SessionCustomization

/**
 * Team会话窗口的定制
 */
class TeamSessionCustomization : SessionCustomization() {
    init {
        // 定制more布局
        val button = object : OptionsButton() {
            override fun onClick(context: Context, view: View, sessionId: String) {
                Logger.info("打开自定义群设置界面")

                val b = Bundle()
                b.putString("space_id", sessionId)

                val intent = Intent(context, IMGroupSettingActivity::class.java)
                intent.putExtra("bundle", b)

                (context as Activity).startActivityForResult(intent, 0)
            }
        }
        button.iconId = R.drawable.more
        // A fresh list is assigned, so this button is the only entry in it.
        buttons = ArrayList()
        buttons.add(button)
    }

    override fun onActivityResult(activity:Activity, requestCode:Int, resultCode:Int, data:Intent?) {
        if(requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
            val reason = data.getStringExtra("RESULT_EXTRA_REASON")

            if(reason != null && (reason == "RESULT_EXTRA_REASON_DISMISS" || reason == "RESULT_EXTRA_REASON_QUIT")) {
                activity.finish()
            }
        }

        // Checked independently of the block above, so these result codes close the activity even
        // when data is null or the request code differs.
        when(resultCode) {
            8988 -> {
                activity.finish()
            }
            8989 -> {
                activity.finish()
            }
        }
    }
}
