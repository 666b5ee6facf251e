/*
 * Shows invitable members as a checkable list and keeps each member's checkbox state on its own
 * model object. The presenter passes the list to showMembers. Header clicks either call the
 * presenter's confirmInvite or close the screen.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.OAInvitaMemberAdapter
import com.mivolix.dafumobilelife.im_oa.contract.oa.OAInvitaMemberListContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.oa.OAInviteMemberModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import kotlinx.android.synthetic.main.activity_oainvita_member_list.*

class OAInvitaMemberListActivity : IMBaseActivity<OAInvitaMemberListContract.OAInvitaMemberListPresenter>(), OAInvitaMemberListContract.OAInvitaMemberListView {
    // Each call builds a new adapter over the given list, so the selection flags live only on
    // those model objects.
    override fun showMembers(list: List<OAInviteMemberModule>) {
        val adapter = OAInvitaMemberAdapter(list)
        invite_lv.setLinearLayout(this)
        invite_lv.adapter = adapter
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The cast holds because the adapter is built only from OAInviteMemberModule
                // items.
                val data= adapter.data[position] as OAInviteMemberModule
                when(view.id){
                    // The flag is copied from the checkbox on every click, so it follows what the
                    // box shows.
                    R.id.item_oa_cbx->{
                        // the clicked child is the checkbox itself
                        data.select=(view.findViewById<View>(R.id.item_oa_cbx) as CheckBox).isChecked
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oainvita_member_list)
    }

    override fun onBindPresenter(): OAInvitaMemberListContract.OAInvitaMemberListPresenter {
        return OAInvitaMemberListContract.OAInvitaMemberListPresenter(this)
    }

    override fun initView() {
        // This makes the header's child views report clicks to onClick below.
        invite_head.setChildViewOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when(v?.id){
            R.id.hotel_title_right_tv->{
                mPresenter.confirmInvite()
            }
            R.id.hotel_back_iv->{
                finish()
            }
        }
    }
}
