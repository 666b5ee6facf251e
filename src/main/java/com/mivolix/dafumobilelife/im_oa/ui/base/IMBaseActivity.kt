/*
 * Base screen for the messaging pages. It tints the status bar on creation, and on every resume it
 * checks whether the activity was started from a chat notification, then routes to a group chat, a
 * one-to-one chat or the OA message list. Subclasses share helpers for starting chats, opening a
 * member's profile page and showing the IM menu popup.
 */
package com.mivolix.dafumobilelife.im_oa.ui.base

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.im_oa.ui.im.IMPersonalActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAMsgActivity
import com.mivolix.dafumobilelife.mvp.BasePresenter2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.utils.pop.IMMenuPop
import com.f598.www.lib.log.Logger
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

abstract class IMBaseActivity<P : BasePresenter2> : BaseActivity<P>() {


    /**
     * Built on first use and then kept for the activity's lifetime, so repeated calls to
     * showMenuPop reuse one popup.
     */
    protected val mMenuPop: IMMenuPop by lazy { IMMenuPop(this) }

    // Opens the chat that a tapped IM notification points to
    private fun handleNotifyIntent() {
        if (UserSession2.Companion.isLoggedIn()) {

            if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                val serializableExtra = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")
                val messages =
                    serializableExtra as ArrayList<IMMessage>
                if (messages.isNotEmpty()) {
                    // Only the first message in the notification decides where to go, even if the
                    // notification bundles several.
                    val message = messages[0]
                    val logger = Logger
                    logger.info("解析到消息,type->${message.sessionType}")
                    logger.debug("msg->${message.remoteExtension}")
                    when (message.sessionType) {
                        SessionTypeEnum.Team -> {
                            startTeamChat(message.sessionId)
                        }
                        SessionTypeEnum.P2P -> {
                            // A one-to-one message from the "oa_system" account opens the OA
                            // message list instead of a chat with that account.
                            if (message.fromAccount == "oa_system") {
                                startActivity(OAMsgActivity::class.java)
                            } else {
                                startP2PChat(message.sessionId)
                            }
                        }
                        else -> {
                            logger.debug("解析到其他的消息,type->${message.sessionType}")
                            // Session types other than group and one-to-one leave nothing to show,
                            // so the activity closes.
                            finish()
                        }
                    }
                }
                // The extra is removed once handled. Without this, every later onResume would read
                // the same intent and open the chat again.
                intent.removeExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")
            }
        } else {
            // A user who is not logged in is sent to login, and any notification extra stays
            // unhandled on the intent.
            goLogin(0)
        }
    }

    fun startP2PChat(yxid: String) {
        NimUIKit.startP2PSession(this, yxid)
    }

    fun startTeamChat(tid: String) {
        NimUIKit.startTeamSession(this, tid)
    }

    fun openPersonalInfo(id: String, nikeName: String) {
        //打开个人资料页
        val param = HashMap<String, Any>()
        param["im_userId"] = id
        param["im_nickName"] = nikeName
        startActivity(IMPersonalActivity::class.java, param)
    }

    fun openPersonalInfoForResult(
        id: String,
        nikeName: String,
        isGroupKing: Boolean,
        tid: String
    ) {
        val param = HashMap<String, Any>()
        param["im_userId"] = id
        param["im_nickName"] = nikeName
        param["isGroupKing"] = isGroupKing
        param["space_id"] = tid
        // Request code 0; the profile's result comes back through onActivityResult with that code.
        startActivityForResult(createBundleIntent(setIntentData(param), IMPersonalActivity::class.java), 0)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val sdkVersion = Build.VERSION.SDK_INT
        // SDK 23 and up gets a stable layout flag on the decor view, which keeps the layout from
        // shifting when system bars change.
        if (sdkVersion >= 23) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


            // The translucent flag must be cleared and bar-background drawing enabled, or
            // statusBarColor below has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.im_blue)
        }

    }

    override fun onResume() {
        super.onResume()

        // Runs on resume rather than in onCreate, so a notification tap that brings an existing
        // activity back is still routed.
        handleNotifyIntent()
    }


    fun showMenuPop(parent: View) {
        // The activity itself is registered as the popup's item-click listener before each
        // showing.
        mMenuPop.setItemClickListener(this)
        mMenuPop.showAtParent(parent)
    }
}
