/*
 * Collects the booking details for a chosen room and passes them to the presenter's book. guests
 * holds one entity per room, shown as editable rows by guestAdapter. One bottom dialog serves both
 * the room count and the pick of a saved guest; choosingFor tells onChoice which one is open. A
 * second dialog lists the cost by night. Changing the room count resizes guests and asks the
 * presenter for the cost again, which comes back through showCost. showSavedGuests fills the saved
 * guests the pick draws from, and pay checks every row and the phone before booking.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.adapter.ListChoiceAdapter
import com.mivolix.dafumobilelife.hotel.adapter.ReserveEditAdapter
import com.mivolix.dafumobilelife.hotel.contract.ReserveContract
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.mivolix.dafumobilelife.module.hotel.ListChoiceEntity
import com.mivolix.dafumobilelife.module.hotel.ResideMemberEntity

/**
 * 填写订单: the hotel and room booked, whether it can be cancelled, how many rooms (one to four),
 * a guest's name for each room (typed, or picked from the guests saved before), the phone, what it
 * costs and its details, and pay.
 */
class ReserveActivity : HotelBaseActivity<ReserveContract.ReservePresenter>(), ReserveContract.ReserveView {

    /**
     * Starts with one empty guest to match rooms = 1; setRooms keeps its size equal to rooms.
     */
    private val guests = arrayListOf(ResideMemberEntity())
    private val guestAdapter = ReserveEditAdapter(guests)
    private val savedGuests = ArrayList<ResideMemberEntity>()
    /**
     * Each entry is three strings shown in the cost dialog: a description, a room count and a
     * price. The list is shared with that dialog's adapter.
     */
    private val nights = ArrayList<Array<String>>()
    private var rooms = 1

    private val choices = ArrayList<ListChoiceEntity>()
    private val choiceAdapter = ListChoiceAdapter(choices)
    /** What the pick list is for: -1 the number of rooms, else the guest row picked for. */
    private var choosingFor = -1

    /**
     * Made once, on first use; showChoices refills its list each time before showing it.
     */
    private val choiceDialog: Dialog by lazy {
        dialog(R.layout.dialog_list_choice_layout).apply {
            findViewById<RecyclerView>(R.id.dialog_list_choice_lv).apply {
                layoutManager = LinearLayoutManager(this@ReserveActivity)
                adapter = choiceAdapter
            }
        }
    }

    /**
     * Lazy, but showCost reads its views, so the dialog is built the first time a cost arrives
     * even if it is never shown.
     */
    private val costDialog: Dialog by lazy {
        dialog(R.layout.dialog_reserve_cost_details_layout).apply {
            findViewById<View>(R.id.dialog_cost_details_close_iv).setOnClickListener { dismiss() }
            findViewById<RecyclerView>(R.id.dialog_cost_details_lv).apply {
                layoutManager = LinearLayoutManager(this@ReserveActivity)
                adapter = object : BaseQuickAdapter<Array<String>, BaseViewHolder>(R.layout.item_cost_details_layout, nights) {
                    override fun convert(helper: BaseViewHolder, item: Array<String>) {
                        helper.getView<TextView>(R.id.dialog_cost_details_room_content_tv).text = item[0]
                        helper.getView<TextView>(R.id.dialog_cost_details_room_num_tv).text = item[1]
                        helper.getView<TextView>(R.id.dialog_cost_details_price_tv).text = item[2]
                    }
                }
            }
        }
    }

    /**
     * Both dialogs sit at the bottom of the screen, full width and as tall as their content.
     */
    private fun dialog(layout: Int) = Dialog(this, R.style.dialog).apply {
        setContentView(LayoutInflater.from(this@ReserveActivity).inflate(layout, null))
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reserve)
    }

    override fun onBindPresenter() = ReserveContract.ReservePresenter(this)

    override fun initView() {
        for (id in intArrayOf(R.id.hotel_back_iv, R.id.hotel_title_tv, R.id.reserve_ac_room_number_rl, R.id.reserve_ac_bottom_price_details_tv, R.id.reserve_ac_pay_tv)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        findViewById<TextView>(R.id.reserve_ac_hotel_name_tv).text = intent.getStringExtra("hotelName")
        findViewById<TextView>(R.id.reserve_ac_room_name_tv).text = intent.getStringExtra("roomName")
        // "0" is a plan that can not be cancelled.
        val cancellable = intent.getStringExtra("isCancel") != "0"
        findViewById<View>(R.id.reserve_ac_can_dismiss_tv).visibility = if (cancellable) View.VISIBLE else View.GONE
        findViewById<View>(R.id.reserve_ac_no_can_dismiss_tv).visibility = if (cancellable) View.GONE else View.VISIBLE
        findViewById<RecyclerView>(R.id.reserve_ac_people_lv).apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@ReserveActivity)
            adapter = guestAdapter
            // Each row's icon opens the saved guests for that row.
            addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    // The row's adapter position is read at tap time, so a recycled row opens
                    // choices for the row it shows now. A position of -1 is turned away in
                    // showGuestChoices.
                    view.findViewById<View>(R.id.item_reserve_iv).setOnClickListener { showGuestChoices(getChildAdapterPosition(view)) }
                }

                override fun onChildViewDetachedFromWindow(view: View) {}
            })
        }
        // One listener serves both kinds of list; onChoice checks choosingFor to tell them apart.
        choiceAdapter.setOnItemClickListener { _, _, position -> onChoice(position) }
    }

    private fun showChoices(list: List<ListChoiceEntity>) {
        choices.clear()
        choices.addAll(list)
        choiceAdapter.notifyDataSetChanged()
        choiceDialog.show()
    }

    private fun showRoomChoices() {
        choosingFor = -1
        // For example, with rooms = 2 the list runs from 1间 to 4间 with 2间 marked; the picked
        // position plus one is the new count.
        showChoices((1..4).map { n -> ListChoiceEntity().apply { name = "${n}间"; isChoice = n == rooms } })
    }

    /** The saved guests; one already named in another room can not be picked again. */
    private fun showGuestChoices(row: Int) {
        // Nothing opens until saved guests have arrived.
        if (row < 0 || savedGuests.isEmpty()) return
        choosingFor = row
        val named = guests.map { it.guestName }
        showChoices(savedGuests.map { g -> ListChoiceEntity().apply { name = g.guestName; isCanChoice = g.guestName !in named } })
    }

    private fun onChoice(position: Int) {
        // position indexes both choices and savedGuests, because the guest list is built from
        // savedGuests in the same order.
        val choice = choices[position]
        if (!choice.isCanChoice) {
            showToast("该联系人已经选中")
            return
        }
        choiceDialog.dismiss()
        if (choosingFor == -1) {
            setRooms(position + 1)
        } else {
            guests[choosingFor].guestName = choice.name
            // Only the first room's guest also fills in the contact phone.
            if (choosingFor == 0) {
                findViewById<EditText>(R.id.reserve_ac_phone_ed).setText(savedGuests[position].guestPhone)
            }
            guestAdapter.notifyDataSetChanged()
        }
    }

    /** A guest row a room: rows are added or taken off the end, and the cost loads again. */
    private fun setRooms(count: Int) {
        rooms = count
        findViewById<TextView>(R.id.reserve_ac_room_number_tv).text = "${count}间"
        while (guests.size < count) guests.add(ResideMemberEntity())
        // Taking rows off the end drops the names typed in them; for example, going from 3 rooms
        // to 1 keeps only the first row.
        while (guests.size > count) guests.removeAt(guests.size - 1)
        guestAdapter.notifyDataSetChanged()
        // The cost depends on the number of rooms, so it is asked for again on every change.
        mPresenter.loadCost(count)
    }

    private fun pay() {
        // -1 when every row has a name; otherwise it is the first empty row, shown 1-based, so row
        // index 1 reads 房间2.
        val empty = guests.indexOfFirst { it.guestName.isEmpty() }
        val phone = findViewById<EditText>(R.id.reserve_ac_phone_ed).text.toString().trim()
        when {
            empty != -1 -> showToast(if (guests.size == 1) "入住人未填写" else "房间${empty + 1}入住人未填写")
            phone.isEmpty() -> showToast("手机号码未填写")
            !isPhoneNumber(phone) -> showToast("手机号码格式不正确")
            else -> mPresenter.book(rooms, guests.map { it.guestName }, phone)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv, R.id.hotel_title_tv -> finish()
            R.id.reserve_ac_room_number_rl -> showRoomChoices()
            R.id.reserve_ac_bottom_price_details_tv -> costDialog.show()
            R.id.reserve_ac_pay_tv -> pay()
        }
    }

    override fun showCost(total: String, deposit: String, discount: String, nights: List<Array<String>>) {
        findViewById<TextView>(R.id.reserve_ac_bottom_price_tv).text = "￥$total"
        this.nights.clear()
        this.nights.addAll(nights)
        // The total appears both in the bottom bar and in the dialog.
        costDialog.findViewById<TextView>(R.id.dialog_cost_details_gongji_price_tv).text = "￥$total"
        costDialog.findViewById<TextView>(R.id.dialog_cost_details_yajin_price_tv).text = "￥$deposit"
        costDialog.findViewById<TextView>(R.id.dialog_cost_details_youhui_price_tv).text = "￥$discount"
        // The dialog's adapter shares nights, so notifying it draws the new nights.
        costDialog.findViewById<RecyclerView>(R.id.dialog_cost_details_lv).adapter?.notifyDataSetChanged()
    }

    override fun showSavedGuests(list: List<ResideMemberEntity>) {
        savedGuests.clear()
        // Only stored here; they are shown when a row's icon is tapped.
        savedGuests.addAll(list)
    }
}
