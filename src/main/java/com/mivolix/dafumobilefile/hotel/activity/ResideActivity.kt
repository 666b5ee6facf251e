/*
 * Shows a list of resident members in a RecyclerView and lets the user add a new one or edit or
 * delete an existing one. Adding goes through EditResideActivity, and the returned member is
 * appended in onActivityResult. Tapping a row stores its index in mResidePos and opens
 * ResideEditPop. The popup's edit, delete and cancel buttons come back to onClick, which uses that
 * stored index. Every change to mResideMemberList is followed by notifyDataSetChanged so the list
 * on screen stays in step.
 */
package com.mivolix.dafumobilefile.hotel.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import com.mivolix.dafumobilefile.hotel.adapter.ResideMemberAdapter
import com.mivolix.dafumobilefile.hotel.entity.ResideMemberEntity
import com.mivolix.dafumobilefile.hotel.view.pop.ResideEditPop
import com.mivolix.dafumobilefile.utils.OnRecyclerItemClickListener
import com.mivolix.dafumobilelife.R
import kotlinx.android.synthetic.main.activity_reside.*

/**
 * 选择住客
 */
class ResideActivity : HotelBaseActivity(), OnRecyclerItemClickListener.OnItemClickListener {

    // Backing list passed to the adapter; every add, remove or replace below is followed by
    // notifyDataSetChanged.
    private val mResideMemberList: ArrayList<ResideMemberEntity> = arrayListOf()
    private lateinit var mResideMemberAdapter: ResideMemberAdapter
    //ResideEditPop
    private val mResideEditPop: ResideEditPop by lazy {
        // Built on first access, which happens in initView when its click listener is set.
        ResideEditPop(this)
    }

    // Index of the last tapped row, or -1 before any tap; read by the popup's edit and delete
    // buttons and by the 561 result branch.
    private var mResidePos: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reside)
        // initData must run first because initView attaches the lateinit adapter it creates; the
        // reverse order would throw on uninitialized property access.
        initData()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on every resume, so it also reflects a member added in onActivityResult,
        // which runs before onResume.
        if (mResideMemberList.size > 0) {
            reside_ac_no_data_tv.visibility = View.GONE
        } else {
            reside_ac_no_data_tv.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            //从新增住客界面返回
            291 -> {
                // Only result code 306 appends the returned member; a cancel or any other result
                // leaves the list unchanged.
                if (resultCode == 306) {
                    mResideMemberList.add(data?.getSerializableExtra("resideMember") as ResideMemberEntity)
                    mResideMemberAdapter.notifyDataSetChanged()
                }
            }
            //从修改住客身份信息界面返回
            561 -> {
                if (resultCode == 531) {
                    // Removing and then inserting at the same index keeps the order, so editing
                    // row 1 of three puts the new entity back at index 1.
                    mResideMemberList.removeAt(mResidePos)
                    mResideMemberList.add(mResidePos, data?.getSerializableExtra("resideMember") as ResideMemberEntity)
                    mResideMemberAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun initData() {
        for (i in 0..2) {
            // 0..2 is inclusive, so three sample members are added, with the index 0, 1 or 2
            // appended to each string.
            mResideMemberList.add(ResideMemberEntity("hagaga$i", "45050519000101000$i", "1300000000$i"))
        }
        mResideMemberAdapter = ResideMemberAdapter(this, mResideMemberList)
    }

    private fun initView() {
        reside_ac_lv.layoutManager = LinearLayoutManager(this)
        reside_ac_lv.adapter = mResideMemberAdapter

        reside_ac_head_view.setChildViewOnClickListener(this)

        reside_ac_add_btn.setOnClickListener(this)
        //去除mHotelMenuPop的分享按钮
        mHotelMenuPop.setShareItemVisible(false)
        // Row taps reach onItemClick through this touch listener rather than through the adapter.
        reside_ac_lv.addOnItemTouchListener(OnRecyclerItemClickListener(this))

        // The popup's buttons are handled by the pop_reside_* branches of onClick.
        mResideEditPop.setItemOnClickListener(this)
    }

    private fun showEditResidePop() {
        // Centered on screen; the head view only supplies the window the popup attaches to.
        mResideEditPop.showAtLocation(reside_ac_head_view, Gravity.CENTER, 0, 0)
    }

    private fun dismissEditResidePop() {
        if (mResideEditPop.isShowing) {
            mResideEditPop.dismiss()
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        mResidePos = position
        showEditResidePop()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //返回
            R.id.hotel_back_iv -> finish()
            //标题
            R.id.hotel_title_tv -> finish()
            //主页浮层
            R.id.hotel_title_right_left_iv -> showHotelMenuPop()
            //添加新住客
            R.id.reside_ac_add_btn -> {
                val intent = Intent(this, EditResideActivity::class.java)
                startActivityForResult(intent, 291)
            }
            //EditReside
            R.id.pop_reside_edit_btn -> {
                val resideMember = mResideMemberList[mResidePos]
                val intent = Intent(this, EditResideActivity::class.java)
                intent.putExtra("resideMember", resideMember)
                intent.putExtra("resideMemberCode", 561)
                // Using 561 as the request code routes the result to the branch that replaces the
                // entry at mResidePos.
                startActivityForResult(intent, 561)
                dismissEditResidePop()
            }
            //DeleteReside
            R.id.pop_reside_delete_btn -> {
                if (mResidePos != -1) {
                    mResideMemberList.removeAt(mResidePos)
                    mResideMemberAdapter.notifyDataSetChanged()
                    // The no-data text is set here directly because onResume does not run after a
                    // delete made inside the activity.
                    if (mResideMemberList.isEmpty()) reside_ac_no_data_tv.visibility = View.VISIBLE
                }
                dismissEditResidePop()
            }
            //Cancel
            R.id.pop_reside_cancel_btn -> {
                dismissEditResidePop()
            }
        }
    }

}
