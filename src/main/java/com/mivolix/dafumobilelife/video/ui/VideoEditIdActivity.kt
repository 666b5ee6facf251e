/*
 * Lets the user type a value and returns it to the calling screen when the title bar's right icon
 * is tapped. The back icon closes the screen without setting a result.
 */
package com.mivolix.dafumobilelife.video.ui

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.video.contract.BlankContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import kotlinx.android.synthetic.main.activity_video_edit_id.*

class VideoEditIdActivity : VideoBaseActivity<BlankContract.BlankPresenter>(),BlankContract.BlankView {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_edit_id)
    }

    override fun onBindPresenter(): BlankContract.BlankPresenter = BlankContract.BlankPresenter(this)


    override fun initView() {
        video_ed_head.setChildViewOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.hotel_back_iv -> {
                finish()
            }
            R.id.hotel_title_right_iv -> {
                // The typed text is stored under the key video_userId. Result code 4000 and an
                // intent aimed at VideoPersonalEditActivity are set before finishing, so the
                // caller receives them.
                val map = createMap()
                map["video_userId"] = video_ed_ed.text.toString()
                setResult(4000,createIntentForResult(map,VideoPersonalEditActivity::class.java))
                finish()
            }
        }
    }
}
