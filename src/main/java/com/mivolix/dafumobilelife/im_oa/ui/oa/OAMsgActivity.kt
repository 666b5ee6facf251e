/*
 * Shows the work-message list that OAMsgPresenter supplies and sends each tapped message to a
 * presenter handler chosen by its messageSubType. The presenter is built with this activity as its
 * view and hands data back through showList. Taps on the header's back control end the activity.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.OAMsgAdapter
import com.mivolix.dafumobilelife.im_oa.contract.oa.OAMsgContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.oa.OAMsgModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.activity_oamsg.*

/**
 * 工作消息界面
 */
@NBSInstrumented
class OAMsgActivity : IMBaseActivity<OAMsgContract.OAMsgPresenter>(), OAMsgContract.OAMsgView {
    override fun onBindPresenter(): OAMsgContract.OAMsgPresenter = OAMsgContract.OAMsgPresenter(this)

    // Builds a fresh adapter over the given list on every call, so each call replaces the whole
    // list along with its click handler.
    override fun showList(list: MutableList<OAMsgModule>) {
        val adapter = OAMsgAdapter(list)
        oa_msg_lv.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            val it = adapter.data[position] as OAMsgModule
            // Subtypes 11, 13 and 15 also pass subObjectId. "16" and any subtype not listed here
            // do nothing, so a message with subtype "2" has no effect when tapped.
            when (it.messageSubType) {
                "1" -> mPresenter.handleSubType1(it.objectId)
                "10" -> mPresenter.handleSubType10(it.objectId)
                "11" -> mPresenter.handleSubType11(it.objectId, it.subObjectId)
                "12" -> mPresenter.handleSubType12(it.objectId)
                "13" -> mPresenter.handleSubType13(it.objectId, it.subObjectId)
                "14" -> mPresenter.handleSubType14(it.objectId)
                "15" -> mPresenter.handleSubType15(it.objectId, it.subObjectId)
                "16" -> {
                    // subtype 16 has no action
                }
            }

        }
    }

    override fun initView() {
        oa_msg_head.setChildViewOnClickListener(this)
        oa_msg_lv.setLinearLayout(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oamsg)
    }
}
