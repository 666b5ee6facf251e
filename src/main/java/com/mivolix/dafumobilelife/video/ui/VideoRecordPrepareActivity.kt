package com.mivolix.dafumobilelife.video.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.video.contract.BlankContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import kotlinx.android.synthetic.main.activity_video_record_prepare.*

/**
 * Before recording a short video ("video_record_prepare_top": opened from the top of the video
 * part or not). The recorder is the device's own camera app here, a plain stand-in for the
 * short-video recorder.
 */
class VideoRecordPrepareActivity : VideoBaseActivity<BlankContract.BlankPresenter>(), BlankContract.BlankView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_record_prepare)
    }

    override fun onBindPresenter() = BlankContract.BlankPresenter(this)

    override fun initView() {
        video_record_head.setChildViewOnClickListener(this)
        video_record_start.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.video_record_start -> {
                val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                if (intent.resolveActivity(packageManager) != null) startActivityForResult(intent, 1) else showToast("没有可以录像的相机")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) showToast("视频已录制")
    }
}
