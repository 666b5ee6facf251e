/*
 * Shows the user's saved hotels and saved room types in one RecyclerView, with two tabs that swap
 * which adapter is attached. The tab index lives in selectModule, and the header's right-title
 * text doubles as the edit-mode flag: in the manage state a row tap opens a detail screen, in the
 * done state it toggles that row's isSelect flag and the delete button is shown. Deleting joins
 * the current tab's selected codes into one comma-separated string and passes it to the presenter
 * in a single call. Each resume re-attaches the current tab's adapter and asks the presenter to
 * load collections, while the two show methods refill the backing lists in place. Lifecycle and
 * click methods are wrapped in tracing enter/exit hooks.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.adapter.CollectionHotelAdapter
import com.mivolix.dafumobilelife.hotel.adapter.CollectionRoomAdapter
import com.mivolix.dafumobilelife.hotel.contract.CollectionContract.CollectionPresenter
import com.mivolix.dafumobilelife.hotel.contract.CollectionContract.CollectionView
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.mivolix.dafumobilelife.module.hotel.CollectionHotelEntity
import com.mivolix.dafumobilelife.module.hotel.CollectionRoomEntity
import com.mivolix.dafumobilelife.utils.recyclerview.RecyclerItemClickListener
import com.mivolix.dafumobilelife.utils.recyclerview.RecyclerItemClickListener.OnItemClickListener
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import kotlinx.android.synthetic.main.activity_collection.*

@NBSInstrumented
class CollectionActivity :
    HotelBaseActivity<CollectionPresenter>(), CollectionView,
    OnItemClickListener {

    @JvmField
    var traceUnit: NBSTraceUnit? = null

    override fun onBindPresenter(): CollectionPresenter = CollectionPresenter(this)

    override fun initView() {
        // The header's child views, the two tab containers and the delete button all send their
        // clicks to onClick below, which switches on the view id.
        collect_ac_head_view.setChildViewOnClickListener(this)
        collect_ac_hotel_rl.setOnClickListener(this)
        collect_ac_room_rl.setOnClickListener(this)

        collect_ac_lv.layoutManager = LinearLayoutManager(this)
        // Row taps come from this touch listener, which is given this activity as its
        // OnItemClickListener, so they arrive in onItemClick with a position.
        collect_ac_lv.addOnItemTouchListener(RecyclerItemClickListener(this))

        // Vertical orientation draws a divider between stacked rows, using the app's own drawable
        // instead of the default.
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(resources.getDrawable(R.drawable.div_hotel_collection_recycler_decoration))
        collect_ac_lv.addItemDecoration(itemDecoration)

        collect_ac_delete_btn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Enter and exit hooks must stay paired, so each early return below calls onClickEventExit
        // itself before leaving.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            // The back icon and the title text both close the screen.
            R.id.hotel_back_iv,
            R.id.hotel_title_tv -> finish()
            R.id.hotel_title_right_tv -> {
                // The right title toggles between "manage" and "done" (edit mode)
                when (collect_ac_head_view.getRightTitle()) {
                    "管理" -> {
                        // Entering edit mode turns it on only for the adapter of the current tab;
                        // switching tabs later resets edit mode through updateManageButton.
                        collect_ac_delete_btn.visibility = View.VISIBLE
                        collect_ac_head_view.setRightTitle("完成")
                        when (selectModule) {
                            0 -> {
                                mCollectionHotelAdapter.setEditMode(true)
                            }
                            1 -> {
                                mCollectionRoomAdapter.setEditMode(true)
                            }
                        }
                    }
                    "完成" -> {
                        // Leaving edit mode here hides the delete button and disables edit mode on
                        // the current adapter, but does not clear the rows' isSelect flags, unlike
                        // updateManageButton.
                        collect_ac_delete_btn.visibility = View.GONE
                        collect_ac_head_view.setRightTitle("管理")
                        when (selectModule) {
                            0 -> {
                                mCollectionHotelAdapter.setEditMode(false)
                            }
                            1 -> {
                                mCollectionRoomAdapter.setEditMode(false)
                            }
                        }
                    }
                }
            }
            R.id.collect_ac_hotel_rl -> {
                // The adapter and tab colours change first, then updateManageButton leaves edit
                // mode if it was on, clearing selections in both tabs.
                switchModule(0)
                updateManageButton()
            }
            R.id.collect_ac_room_rl -> {
                switchModule(1)
                updateManageButton()
            }
            R.id.collect_ac_delete_btn -> {
                when (selectModule) {
                    0 -> {
                        // Codes are collected in list order from rows whose isSelect is true; the
                        // template turns each hotelCode into text.
                        val selectedHotels = ArrayList<String>()
                        for (hotel in mHotelDataList) {
                            if (hotel.isSelect) {
                                selectedHotels.add("${hotel.hotelCode}")
                            }
                        }
                        // With nothing selected the user gets a toast and the presenter is never
                        // called.
                        if (selectedHotels.isEmpty()) {
                            showToast("您尚未选择任一项！")
                            NBSActionInstrumentation.onClickEventExit()
                            return
                        }
                        // Joins with commas between items: codes 101, 205 and 310 give
                        // "101,205,310", and a single code gives just that code with no comma.
                        var code = ""
                        selectedHotels.forEachIndexed { index, it ->
                            code += if (index != selectedHotels.size - 1) {
                                "$it,"
                            } else {
                                it
                            }
                        }
                        mPresenter.removeHotelCollection(code)
                    }
                    1 -> {
                        // Same flow as the hotel branch, but built from each selected row's
                        // roomTypeCode.
                        val selectedRooms = ArrayList<String>()
                        for (room in mRoomDataList) {
                            if (room.isSelect) {
                                selectedRooms.add(room.roomTypeCode)
                            }
                        }
                        if (selectedRooms.isEmpty()) {
                            showToast("您尚未选择任一项！")
                            NBSActionInstrumentation.onClickEventExit()
                            return
                        }
                        var code = ""
                        selectedRooms.forEachIndexed { index, it ->
                            code += if (index != selectedRooms.size - 1) {
                                "$it,"
                            } else {
                                it
                            }
                        }
                        mPresenter.removeRoomCollection(code)
                    }
                }
            }

        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(CollectionActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // The synthetic view properties used in initView and the other methods resolve against
        // this layout, so they are usable only after this call.
        setContentView(R.layout.activity_collection)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CollectionActivity::class.java.name)
        super.onResume()
        // Restores the remembered tab's adapter and colours, so returning to the screen keeps the
        // tab the user left on.
        switchModule(selectModule)
        // Collections are requested again on every resume, not only when the activity is first
        // created.
        mPresenter.loadCollections()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CollectionActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CollectionActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CollectionActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CollectionActivity::class.java.name)
        super.onStop()
    }

    // These val lists are the same objects handed to the adapters below; they are only cleared and
    // refilled, never reassigned.
    private val mHotelDataList = ArrayList<CollectionHotelEntity>()
    private val mRoomDataList = ArrayList<CollectionRoomEntity>()
    private val mCollectionHotelAdapter = CollectionHotelAdapter(this, mHotelDataList)
    private val mCollectionRoomAdapter = CollectionRoomAdapter(this, mRoomDataList)

    // 0 = hotels tab, 1 = rooms tab
    private var selectModule = 0

    // Single place where a tab change is applied: records the index, recolours the tabs, then
    // attaches that tab's adapter.
    private fun switchModule(select: Int) {
        selectModule = select
        updateTabColors(select)
        setRecyclerAdapter(select)
    }

    // Only one adapter is attached at a time; notifyDataSetChanged makes it redraw from its list
    // at once, and any index other than 0 or 1 changes nothing.
    private fun setRecyclerAdapter(select: Int) {
        when (select) {
            0 -> {
                collect_ac_lv.adapter = mCollectionHotelAdapter
                mCollectionHotelAdapter.notifyDataSetChanged()
            }
            1 -> {
                collect_ac_lv.adapter = mCollectionRoomAdapter
                mCollectionRoomAdapter.notifyDataSetChanged()
            }
        }
    }

    // Acts only in the done state: restores the manage title, hides delete, clears isSelect in
    // both lists and turns edit mode off on both adapters; in the manage state it does nothing.
    private fun updateManageButton() {
        when (collect_ac_head_view.getRightTitle()) {
            "完成" -> {
                collect_ac_delete_btn.visibility = View.GONE
                collect_ac_head_view.setRightTitle("管理")
                mHotelDataList.forEach { it.isSelect = false }
                mRoomDataList.forEach { it.isSelect = false }
                mCollectionHotelAdapter.setEditMode(false)
                mCollectionRoomAdapter.setEditMode(false)
                mCollectionHotelAdapter.notifyDataSetChanged()
                mCollectionRoomAdapter.notifyDataSetChanged()
            }
        }
    }

    // The active tab gets the green text colour and a visible underline bar, the other tab the
    // other colour and a hidden bar.
    private fun updateTabColors(select: Int) {
        when (select) {
            0 -> {
                collect_ac_hotel_tv.setTextColor(resources.getColor(R.color.hotel_green))
                collect_ac_room_tv.setTextColor(resources.getColor(R.color.hotel_black_333))

                collect_ac_hotel_tv_bar.visibility = View.VISIBLE
                collect_ac_room_tv_bar.visibility = View.GONE
            }
            1 -> {
                collect_ac_hotel_tv.setTextColor(resources.getColor(R.color.hotel_black_333))
                collect_ac_room_tv.setTextColor(resources.getColor(R.color.hotel_green))

                collect_ac_hotel_tv_bar.visibility = View.GONE
                collect_ac_room_tv_bar.visibility = View.VISIBLE
            }
        }
    }

    override fun showCollectionHotels(list: List<CollectionHotelEntity>) {
        // Old entries are dropped and replaced by the given list, so an empty list leaves the
        // hotel tab empty; the room method below works the same way.
        if (mHotelDataList.size > 0) {
            mHotelDataList.clear()
        }
        mHotelDataList.addAll(list)
        mCollectionHotelAdapter.notifyDataSetChanged()
    }

    override fun showCollectionRooms(list: List<CollectionRoomEntity>) {
        if (mRoomDataList.size > 0) {
            mRoomDataList.clear()
        }
        mRoomDataList.addAll(list)
        mCollectionRoomAdapter.notifyDataSetChanged()
    }

    // What a tap does depends on the header's right title: manage opens a detail screen, done
    // toggles the row's selection; position indexes the current tab's list directly.
    override fun onItemClick(view: View?, position: Int) {
        when (collect_ac_head_view.getRightTitle()) {
            "管理" -> {
                when (selectModule) {
                    0 -> {
                        // The hotel detail screen receives the code under the "HotelCode" extra
                        // key; the room screen below gets "RoomTypeCode" and "hotelName".
                        val i = Intent(this, HotelDetailsActivity::class.java)
                        i.putExtra("HotelCode", mHotelDataList[position].hotelCode)
                        startActivity(i)
                    }
                    1 -> {
                        val i = Intent(this, HotelRoomActivity::class.java)
                        i.putExtra("RoomTypeCode", mRoomDataList[position].roomTypeCode)
                        i.putExtra("hotelName", mRoomDataList[position].hotelName)
                        startActivity(i)
                    }
                }
            }
            "完成" -> {
                when (selectModule) {
                    0 -> {
                        // Flips the row's flag and redraws the whole list so its selection mark
                        // updates; the same applies to the room branch.
                        mHotelDataList[position].isSelect = !mHotelDataList[position].isSelect
                        mCollectionHotelAdapter.notifyDataSetChanged()
                    }
                    1 -> {
                        mRoomDataList[position].isSelect = !mRoomDataList[position].isSelect
                        mCollectionRoomAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
