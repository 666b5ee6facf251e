/*
 * A bottom sheet that shares the current user's video page to WeChat, WeChat Moments or QQ through
 * the share SDK. The caller sets the share type before show. A click on a platform builds a web
 * link carrying the user name and that type, shares it with a fixed title and description, and
 * closes the sheet.
 */
package com.mivolix.dafumobilelife.video.view

import android.app.Activity
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

/**
 * Sharing the user's video page to WeChat, its moments or QQ. The share type names what is shared
 * ("TYPE_PERSONAL": the user's own page).
 */
class VideoShareDialog(private val activity: Activity) : BottomSheetDialog(activity), View.OnClickListener {
    /**
     * Stays empty until setShareType is called, and it is sent as it is in the link.
     */
    private var shareType = ""

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_video_share, null)
        setContentView(view)
        for (id in intArrayOf(R.id.dialog_video_share_wx, R.id.dialog_video_share_circle, R.id.dialog_video_share_qq, R.id.dialog_video_share_cancel)) {
            // The cancel button shares this listener and is told apart in onClick.
            view.findViewById<View>(id).setOnClickListener(this)
        }
    }

    fun setShareType(type: String) {
        shareType = type
    }

    override fun onClick(v: View?) {
        // Cancel and any other view map to null and share nothing.
        val platform = when (v?.id) {
            R.id.dialog_video_share_wx -> SHARE_MEDIA.WEIXIN
            R.id.dialog_video_share_circle -> SHARE_MEDIA.WEIXIN_CIRCLE
            R.id.dialog_video_share_qq -> SHARE_MEDIA.QQ
            else -> null
        }
        if (platform != null) {
            // Only the logged-in user's name and the type go into the link, whatever video was on
            // screen.
            val web = UMWeb("https://share.example/video/user?userName=" + UserSession2.getUserName() + "&type=" + shareType)
            web.title = "我的短视频主页"
            web.description = "快来看看我的短视频吧"
            ShareAction(activity).withMedia(web).setPlatform(platform).share()
        }
        // The sheet closes after every click, cancel included.
        dismiss()
    }
}
