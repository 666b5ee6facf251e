/*
 * Lists collected hotels and rooms as two tabs sharing one RecyclerView, and picking a tab swaps
 * the adapter. selectModule records the current tab and decides which list and adapter onItemClick
 * and onClick work on. The head view's right title doubles as the edit-mode flag. While it reads
 * "完成", item taps toggle isSelect and the delete button removes the selected entries. While it
 * reads "管理", taps only toast the item's name. onModuleSelect must run before any click handler,
 * so that the matching lateinit adapter exists.
 */
package com.mivolix.dafumobilefile.hotel.activity

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.mivolix.dafumobilefile.hotel.adapter.CollectionHotelAdapter
import com.mivolix.dafumobilefile.hotel.adapter.CollectionRoomAdapter
import com.mivolix.dafumobilefile.hotel.entity.CollectionHotelEntity
import com.mivolix.dafumobilefile.hotel.entity.CollectionRoomEntity
import com.mivolix.dafumobilefile.hotel.view.HotelHeadView
import com.mivolix.dafumobilefile.utils.OnRecyclerItemClickListener
import com.mivolix.dafumobilefile.utils.SingleToast
import com.mivolix.dafumobilelife.R

class CollectionActivity : HotelBaseActivity(), OnRecyclerItemClickListener.OnItemClickListener {

    /**
     * Both lists are cleared and refilled with ten generated entries on every tab switch,
     * whichever tab is chosen, so deletions and isSelect marks do not survive switching.
     */
    private val mHotelDataList: ArrayList<CollectionHotelEntity> = ArrayList()
    private val mRoomDataList: ArrayList<CollectionRoomEntity> = ArrayList()

    /**
     * Only a tab that has been selected at least once has its adapter initialized. The hotel
     * adapter is set during initView and the room adapter on the first switch to tab 1. Click
     * handlers reach each one only when selectModule matches it.
     */
    private lateinit var mCollectionHotelAdapter: CollectionHotelAdapter
    private lateinit var mCollectionRoomAdapter: CollectionRoomAdapter

    /**
     * Set only by onModuleSelect, so it always names the tab whose adapter is currently attached.
     */
    private var selectModule = 0 // 酒店 or 客房


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection)
        initView()
    }

    private fun initView() {
        // Clicks on the head view's children arrive in onClick, which handles the back, title and
        // right-title ids.
        findViewById<HotelHeadView>(R.id.collect_ac_head_view).setChildViewOnClickListener(this)
        findViewById<RelativeLayout>(R.id.collect_ac_hotel_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.collect_ac_room_rl).setOnClickListener(this)

        val recyclerView: RecyclerView = findViewById(R.id.collect_ac_lv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Row taps are reported to onItemClick together with the adapter position.
        recyclerView.addOnItemTouchListener(OnRecyclerItemClickListener(this))
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.div_hotel_collection_recycler_decoration))
        recyclerView.addItemDecoration(dividerItemDecoration)

        findViewById<Button>(R.id.collect_ac_delete_btn).setOnClickListener(this)

        // Opens on the hotel tab, which also initializes mCollectionHotelAdapter before any click
        // can use it.
        onModuleSelect(0)
    }

    private fun onModuleSelect(select: Int) {
        // The UI and data steps choose by the passed value. The stored value is read later by the
        // click handlers.
        selectModule = select
        onModuleSelectUIAction(select)
        onModuleSelectDataAction(select)
    }

    /**
     * Leaves edit mode when a tab is switched while the title reads "完成": it hides the delete
     * button and restores "管理". In any other state it does nothing.
     */
    private fun onModuleSelectRightTitleAction() {
        when (findViewById<HotelHeadView>(R.id.collect_ac_head_view).getRightTitle()) {
            "完成" -> {
                val btn: Button = findViewById(R.id.collect_ac_delete_btn)
                btn.visibility = View.GONE
                findViewById<HotelHeadView>(R.id.collect_ac_head_view).setRightTitle("管理")
            }
            else -> return
        }

    }

    private fun onModuleSelectUIAction(select: Int) {
        when (select) {
            0 -> {
                findViewById<TextView>(R.id.collect_ac_hotel_tv).setTextColor(resources.getColor(R.color.hotel_green))
                findViewById<TextView>(R.id.collect_ac_room_tv).setTextColor(resources.getColor(R.color.hotel_black_333))
                val view1 = findViewById<View>(R.id.collect_ac_hotel_tv_bar)
                view1.visibility = View.VISIBLE
                val view2 = findViewById<View>(R.id.collect_ac_room_tv_bar)
                view2.visibility = View.GONE
            }
            1 -> {
                findViewById<TextView>(R.id.collect_ac_hotel_tv).setTextColor(resources.getColor(R.color.hotel_black_333))
                findViewById<TextView>(R.id.collect_ac_room_tv).setTextColor(resources.getColor(R.color.hotel_green))
                val view1 = findViewById<View>(R.id.collect_ac_hotel_tv_bar)
                view1.visibility = View.GONE
                val view2 = findViewById<View>(R.id.collect_ac_room_tv_bar)
                view2.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Refills both lists regardless of select, then attaches a new adapter for the chosen tab
     * only. For example, select 1 gives rooms named 精英酒店1 to 精英酒店10 and a fresh
     * CollectionRoomAdapter.
     */
    private fun onModuleSelectDataAction(select: Int) {

        if (mHotelDataList.size > 0) mHotelDataList.clear()
        for (i in 1..10) {
            mHotelDataList.add(CollectionHotelEntity("阿里里" + i, "(" + i + ")星级", "tutu", "gege"))
        }
        if (mRoomDataList.size > 0) mRoomDataList.clear()
        for (i in 1..10) {
            mRoomDataList.add(CollectionRoomEntity("精英酒店" + i, "双人房" + i, "hh", "asd", "155" + i, ""))
        }

        when (select) {
            0 -> {
                mCollectionHotelAdapter = CollectionHotelAdapter(this, mHotelDataList)
                val recyclerView: RecyclerView = findViewById(R.id.collect_ac_lv)
                recyclerView.adapter = mCollectionHotelAdapter
            }
            1 -> {
                mCollectionRoomAdapter = CollectionRoomAdapter(this, mRoomDataList)
                val recyclerView: RecyclerView = findViewById(R.id.collect_ac_lv)
                recyclerView.adapter = mCollectionRoomAdapter
            }
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        // The right title decides the mode: "完成" means edit mode, so taps toggle selection, and
        // "管理" means browsing, so taps only show the name.
        when (findViewById<HotelHeadView>(R.id.collect_ac_head_view).getRightTitle()) {
            "完成" -> {
                when (selectModule) {
                    0 -> {
                        // position indexes straight into the list that matches selectModule.
                        // notifyDataSetChanged redraws every row so the changed mark shows.
                        mHotelDataList[position].isSelect = !mHotelDataList[position].isSelect
                        mCollectionHotelAdapter.notifyDataSetChanged()
                    }
                    1 -> {
                        mRoomDataList[position].isSelect = !mRoomDataList[position].isSelect
                        mCollectionRoomAdapter.notifyDataSetChanged()
                    }
                }
            }
            "管理" -> {
                when (selectModule) {
                    0 -> {

                        SingleToast.makeText(this, mHotelDataList[position].hotelName)
                    }
                    1 -> {
                        SingleToast.makeText(this, mRoomDataList[position].roomName)
                    }
                }
            }
            else -> return
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv, R.id.hotel_title_tv -> {
                finish()
            }
            R.id.collect_ac_hotel_rl -> {
                onModuleSelect(0)
                onModuleSelectRightTitleAction()
            }
            R.id.collect_ac_room_rl -> {
                onModuleSelect(1)
                onModuleSelectRightTitleAction()
            }
            R.id.hotel_title_right_tv -> {
                // Toggles edit mode. "管理" shows the delete button, switches the title to "完成" and
                // asks the current adapter to show its select images. "完成" reverses all three.
                when (findViewById<HotelHeadView>(R.id.collect_ac_head_view).getRightTitle()) {
                    "管理" -> {
                        val btn: Button = findViewById(R.id.collect_ac_delete_btn)
                        btn.visibility = View.VISIBLE
                        findViewById<HotelHeadView>(R.id.collect_ac_head_view).setRightTitle("完成")
                        when (selectModule) {
                            0 -> mCollectionHotelAdapter.setSelectImageViewShow(true)
                            1 -> mCollectionRoomAdapter.setSelectImageViewShow(true)

                        }
                    }
                    "完成" -> {
                        val btn: Button = findViewById(R.id.collect_ac_delete_btn)
                        btn.visibility = View.GONE
                        findViewById<HotelHeadView>(R.id.collect_ac_head_view).setRightTitle("管理")
                        when (selectModule) {
                            0 -> mCollectionHotelAdapter.setSelectImageViewShow(false)
                            1 -> mCollectionRoomAdapter.setSelectImageViewShow(false)

                        }
                    }
                    else -> return
                }
            }
            R.id.collect_ac_delete_btn -> when (selectModule) {
                0 -> {
                    // An explicit iterator lets entries be removed while walking the list without
                    // a ConcurrentModificationException. For example, ten entries with the second
                    // and fifth selected leave eight.
                    val iterator = mHotelDataList.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().isSelect) iterator.remove()
                    }
                    mCollectionHotelAdapter.notifyDataSetChanged()
                }
                1 -> {
                    val iterator = mRoomDataList.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().isSelect) iterator.remove()
                    }
                    mCollectionRoomAdapter.notifyDataSetChanged()
                }
            }
            else -> return
        }
    }
}
