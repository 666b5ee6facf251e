/*
 * Shows the video part's messages tab, opens a message list or another video tab from its buttons,
 * and returns to the mall on back. Each of the four message entries opens VideoMsgListActivity and
 * passes the type of list as an extra. The bottom bar's video, find and mine tabs replace this
 * screen, while recording opens on top of it.
 */
package com.mivolix.dafumobilelife.video.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.ui.MallMainActivity
import com.mivolix.dafumobilelife.video.contract.BlankContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import kotlinx.android.synthetic.main.activity_video_message.*

/** The video part's messages tab: likes, fans, comments and private letters, each a list; the bottom bar. */
class VideoMessageActivity : VideoBaseActivity<BlankContract.BlankPresenter>(), BlankContract.BlankView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_message)
    }

    override fun onBindPresenter() = BlankContract.BlankPresenter(this)

    override fun initView() {
        // One listener serves all four entries, and onClick tells them apart by view id.
        for (view in listOf(video_message_zan, video_message_fans, video_message_comment, video_message_sixin)) {
            view.setOnClickListener(this)
        }
        video_message_bottom.setLinearLayoutOnClickListener(this)
    }

    // The list screen reads "video_msg_list_type" to learn which messages to show. For example,
    // the likes entry passes "video_msg_list_type_zan".
    private fun openList(type: String) = startActivity(VideoMsgListActivity::class.java, hashMapOf<String, Any>("video_msg_list_type" to type))

    private fun openTab(tab: Class<*>) {
        // With CLEAR_TOP and SINGLE_TOP, an instance of the tab already on the back stack is
        // brought forward and the activities above it are cleared. Otherwise a new one is started.
        startActivity(Intent(this, tab).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        // Finishing keeps the messages tab off the back stack, so Back from the new tab does not
        // return here.
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.video_message_zan -> openList("video_msg_list_type_zan")
            R.id.video_message_fans -> openList("video_msg_list_type_fans")
            R.id.video_message_comment -> openList("video_msg_list_type_comment")
            R.id.video_message_sixin -> openList("video_msg_list_type_sixin")
            R.id.video_bottom_video -> openTab(VideoMainActivity::class.java)
            R.id.video_bottom_find -> openTab(VideoFindActivity::class.java)
            R.id.video_bottom_mine -> openTab(VideoPersonalActivity::class.java)
            // Recording is started without finish, so this tab stays below the recorder and comes
            // back when it closes.
            R.id.video_bottom_record -> startActivity(VideoRecordPrepareActivity::class.java)
        }
    }

    override fun onBackPressed() {
        // Back leaves the video part for the mall instead of returning to the previous screen, and
        // this screen is finished.
        openTab(MallMainActivity::class.java)
    }
}
