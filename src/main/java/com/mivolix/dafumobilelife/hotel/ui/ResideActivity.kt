package com.mivolix.dafumobilelife.hotel.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.adapter.ResideMemberAdapter
import com.mivolix.dafumobilelife.hotel.contract.ResideMemberContract
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.mivolix.dafumobilelife.module.hotel.ResideMemberEntity
import com.mivolix.dafumobilelife.utils.pop.ResideEditPop
import com.mivolix.dafumobilelife.utils.recyclerview.RecyclerItemClickListener
import kotlinx.android.synthetic.main.activity_reside.*

class ResideActivity : HotelBaseActivity<ResideMemberContract.ResideMemberPresenter>(), ResideMemberContract.ResideMemberView, RecyclerItemClickListener.OnItemClickListener {
    // Passed as the request code when the add button opens EditResideActivity with no extras.
    private val REQUEST_CODE_ADD_RESIDE = 0x123
    // Used both as the request code and as the "resideMemberCode" extra, so the edit screen is
    // told it is editing an existing resident.
    private val REQUEST_CODE_EDIT_RESIDENT = 0x231
    // The adapter holds this same list object, so it is refilled in place rather than replaced.
    private val resideMembers = ArrayList<ResideMemberEntity>()
    private val adapter: ResideMemberAdapter
    // Created on first use, which is the setClickListener call in initView.
    private val editPop: ResideEditPop by lazy { ResideEditPop(this) }
    // Row index saved by onItemClick for the popup's edit and delete buttons; -1 means no row has
    // been tapped yet.
    private var selectedPos = -1

    init {
        // Set in init so it can take resideMembers, which is initialised on an earlier line.
        adapter = ResideMemberAdapter(this, resideMembers)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reside)
    }

    override fun onResume() {
        // Reload the resident list each time the screen comes back to the front
        mPresenter.fetchResidentMembers()
        super.onResume()
    }

    override fun onBindPresenter(): ResideMemberContract.ResideMemberPresenter {
        return ResideMemberContract.ResideMemberPresenter(this)
    }

    override fun initView() {
        reside_ac_lv.layoutManager = LinearLayoutManager(this)
        reside_ac_lv.adapter = adapter
        reside_ac_head_view.setChildViewOnClickListener(this)
        reside_ac_add_btn.setOnClickListener(this)
        getHotelMenuPop().setShowMessage(false)

        // Row taps on the list come back to this activity's onItemClick.
        reside_ac_lv.addOnItemTouchListener(RecyclerItemClickListener(this@ResideActivity))

        // The popup's edit, delete and cancel buttons are handled by onClick below.
        editPop.setClickListener(this)
    }

    // One dispatcher for the header views, the add button, the edit popup buttons and the hotel
    // menu popup.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv,
            R.id.hotel_title_tv -> this@ResideActivity.finish()
            R.id.reside_ac_add_btn -> startActivityForResult(Intent(this@ResideActivity, EditResideActivity::class.java), REQUEST_CODE_ADD_RESIDE)

            R.id.pop_reside_edit_btn -> {
                // Reads the row last chosen through onItemClick.
                val entity = resideMembers[selectedPos]
                startActivityForResult(Intent(this@ResideActivity, EditResideActivity::class.java).apply {
                    putExtra("resideMember", entity)
                    putExtra("resideMemberCode", REQUEST_CODE_EDIT_RESIDENT)
                }, REQUEST_CODE_EDIT_RESIDENT)
                dismissEditPop()
            }

            R.id.pop_reside_delete_btn -> {
                if (selectedPos != -1)
                    // Deletion goes through the presenter using the row's guestCode; the local
                    // list is left unchanged here.
                    mPresenter.checkResideMember(resideMembers[selectedPos].guestCode)
                dismissEditPop()
            }

            R.id.pop_reside_cancel_btn  -> dismissEditPop()

            R.id.hotel_title_right_left_iv -> showMenuPopup(false)
            R.id.pop_hotel_menu_msg -> openMessages()
            R.id.pop_hotel_menu_back_main -> backToMain()
            R.id.pop_hotel_menu_kefu -> contactCustomerService()
        }
    }

    override fun showResidentMembers(list: List<ResideMemberEntity>) {
        // Clearing and refilling the shared list, then notifying, redraws every row; for example,
        // a 3-item list followed by a 5-item result shows exactly 5 rows.
        resideMembers.clear()
        resideMembers.addAll(list)
        adapter.notifyDataSetChanged()
    }

    override fun showEmptyState(isEmpty: Boolean) {
        // Only one of the list or the no-data text and image is visible at a time.
        if (isEmpty) {
            reside_ac_lv.visibility = View.GONE
            reside_ac_no_data_tv.visibility = View.VISIBLE
            reside_ac_no_data_iv.visibility = View.VISIBLE
        } else {
            reside_ac_no_data_tv.visibility = View.GONE
            reside_ac_no_data_iv.visibility = View.GONE
            reside_ac_lv.visibility = View.VISIBLE
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        selectedPos = position
        showEditPop()
    }

    private fun showEditPop() {
        // Centred in the window, with the header view supplying the window token.
        editPop.showAtLocation(reside_ac_head_view, Gravity.CENTER, 0, 0)
    }
    private fun dismissEditPop() {
        // Checked first, so cancel and the other buttons are harmless when the popup is already
        // closed.
        if (editPop.isShowing) editPop.dismiss()
    }
}
