/*
 * Shows VideoDmModule entries in a reversed vertical list with a text field and send button, and
 * hands loading, refreshing and sending to a VideoDmPresenter. The presenter reports back through
 * showDmList, finishRefresh, finishLoadMore, setTitle2 and setInputText. showDmList reads the
 * presenter's mPage to decide whether to replace the list or add to it.
 */
package com.mivolix.dafumobilelife.video.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.aliyun.svideo.base.utils.FastClickUtil
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.VideoDmModule
import com.mivolix.dafumobilelife.util.setupNormalAutoLoadMore
import com.mivolix.dafumobilelife.video.adapter.VideoDmAdapter
import com.mivolix.dafumobilelife.video.contract.VideoDmContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import kotlinx.android.synthetic.main.activity_video_dm.*

class VideoDmActivity : VideoBaseActivity<VideoDmContract.VideoDmPresenter>(), VideoDmContract.VideoDmView {


    // Backs mAdapter; showDmList changes this list in place and then notifies the adapter.
    private val mDmList = ArrayList<VideoDmModule>()

    private val mAdapter = VideoDmAdapter(mDmList)

    override fun setInputText(text: String) {
        video_dm_ed.setText(text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_dm)
    }

    override fun onBindPresenter(): VideoDmContract.VideoDmPresenter = VideoDmContract.VideoDmPresenter(this)

    override fun setTitle2(title: String) {
        video_dm_head.setMiddleTitle(title)
    }

    override fun showDmList(list: List<VideoDmModule>) {
        // Page 1 means a fresh load, so old entries are dropped, and any later page is added after
        // them. For example, 20 items on page 1 leave 20, and 20 more on page 2 give 40.
        if (mPresenter.mPage == 1){
            mDmList.clear()
        }
        mDmList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    override fun initView() {

        video_dm_head.setChildViewOnClickListener(this)
        video_dm_send.setOnClickListener(this)

        video_dm_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


            }

            // The send button is enabled only while the field holds at least one character; a null
            // sequence leaves it as it was.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    video_dm_send.isEnabled = it.isNotEmpty()
                }
            }

        })

        with(fragment_recyclerview){
            // The third argument reverses the layout, so the first list entry is drawn at the
            // bottom of the view.
            layoutManager = LinearLayoutManager(this@VideoDmActivity,LinearLayoutManager.VERTICAL,true)
            adapter = mAdapter
            // The presenter's loadDmList and refresh are passed as the two callbacks wired to
            // fragment_refresh.
            setupNormalAutoLoadMore(fragment_refresh,{
                mPresenter.loadDmList()
            },{
                mPresenter.refresh()
            })
        }

    }

    override fun finishLoadMore() {
        fragment_refresh.resetNoMoreData()
    }

    override fun finishRefresh() {
        fragment_recyclerview.scrollToPosition(mAdapter.data.size)
        fragment_refresh.finishRefresh()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.hotel_back_iv -> {
                finish()
            }
            // The title bar's right icon has no action on this screen.
            R.id.hotel_title_right_iv -> {

            }
            R.id.video_dm_send ->{

                // Taps that FastClickUtil reports as too quick stop here, before the text reaches
                // the presenter.
                if (FastClickUtil.isFastClick()) return
                mPresenter.sendDm(video_dm_ed.getEditStr())
            }
        }
    }
}
