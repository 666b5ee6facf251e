/*
 * Books a hotel room. It shows the hotel and room passed in the launching intent, lets the user
 * choose a room count and one guest per room, fetches the price for that choice, and submits an
 * order before opening the payment screen. One ListChoiceDialog serves both the room-count list
 * and the guest list. Its clicks come back through onDialogRecyclerViewClick, which keeps the
 * guest adapter sized to the room count and asks for the price again. GetCostDetailByCode stores
 * the total in mPriceTotal, which GenerateOrder and the pay screen later reuse, so the order
 * carries the most recently received non-empty total.
 */
package com.mivolix.dafumobilefile.hotel.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mivolix.dafumobilefile.hotel.adapter.ReserveEditAdapter
import com.mivolix.dafumobilefile.hotel.entity.ListChoiceEntity
import com.mivolix.dafumobilefile.hotel.entity.PJsonEntity
import com.mivolix.dafumobilefile.hotel.entity.PayEntity
import com.mivolix.dafumobilefile.hotel.entity.ReserveCostEntity
import com.mivolix.dafumobilefile.hotel.entity.ResideMemberEntity
import com.mivolix.dafumobilefile.hotel.util.HotelBaseTask
import com.mivolix.dafumobilefile.hotel.view.HotelHeadView
import com.mivolix.dafumobilefile.hotel.view.dialog.ListChoiceDialog
import com.mivolix.dafumobilefile.hotel.view.dialog.ReserveCostDetailsDialog
import com.mivolix.dafumobilefile.mall.activity.NewMallOrderPayActivity
import com.mivolix.dafumobilefile.ui.DaFuApp
import com.mivolix.dafumobilefile.utils.JsonParseControl
import com.mivolix.dafumobilefile.utils.PhoneNumberOrEmail
import com.mivolix.dafumobilefile.utils.SingleToast
import com.mivolix.dafumobilelife.R

/**
 * Serves as click listener for the header, the room row, the price-details text and the pay
 * button, and as the callback for dialog list clicks.
 */
class ReserveActivity : HotelBaseActivity(), ListChoiceDialog.OnRecyclerViewClick {

    /**
     * Intent extras are read lazily on first use. The code, the dates and the room count feed the
     * price request and, later, the order.
     */
    private val mRoomNameCode by lazy { intent.getStringExtra("roomNameCode") }
    private val startDateString by lazy { intent.getStringExtra("startDate") }
    private val endDateString by lazy { intent.getStringExtra("endDate") }
    /**
     * Only the exact value "1" switches to the non-cancellable notice in initView. A missing extra
     * compares unequal and keeps the cancellable one.
     */
    private val isCancel by lazy { intent.getStringExtra("isCancel") }

    private val mListChoiceDialog: ListChoiceDialog by lazy { ListChoiceDialog(this) }

    /**
     * Contacts offered by the guest dialog. They are also searched to find the phone number of the
     * first room's guest.
     */
    private val mMemberEntityList = ArrayList<ResideMemberEntity>()

    /**
     * Adapter row whose icon last opened the guest dialog. It is -1 until a row has done so, and
     * guest clicks are ignored while it stays -1.
     */
    private var mReserveEditChoicePosition = -1

    private val mCostDetailsDialog: ReserveCostDetailsDialog by lazy { ReserveCostDetailsDialog(this) }

    /**
     * Starts with one empty guest entry so the list matches the single room requested in initData.
     * After that, the room branch of onDialogRecyclerViewClick keeps one entry per room.
     */
    private val mReserveEditAdapter: ReserveEditAdapter by lazy {
        val data = ArrayList<ResideMemberEntity>()
        data.add(ResideMemberEntity())
        ReserveEditAdapter(data)
    }

    /**
     * Price total as text. It keeps this value until a price reply carries a non-empty total, and
     * it is sent with the order and passed to the pay screen.
     */
    private var mPriceTotal = "0.00"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reserve)
        // initData runs before initView, so the first price request is already started when the
        // listeners are attached. Its reply updates views that setContentView has already created.
        initData()
        initView()
    }

    private fun initData() {

        // Fixed sample contacts offered in the member choice dialog
        for (i in 0..3) {
            // Gives four contacts whose name, id number and phone differ only in the trailing
            // digit 0 to 3, so matching by name elsewhere picks exactly one.
            mMemberEntityList.add(ResideMemberEntity("阿$i", "123$i", "1300000000$i"))
        }
        val hotelName = findViewById<TextView>(R.id.reserve_ac_hotel_name_tv)
        hotelName.text = intent.getStringExtra("hotelName")
        val roomName = findViewById<TextView>(R.id.reserve_ac_room_name_tv)
        roomName.text = intent.getStringExtra("roomName")

        // Requests the cost for one room, matching the adapter's single initial entry. The last
        // argument is the room count as text.
        GetCostDetailByCode().execute(mRoomNameCode, startDateString, endDateString, "1")

    }

    private fun initView() {
        setOnClickListener()
        setEditRecyclerView()

        if ("1" == isCancel) {
            val canDismiss = findViewById<TextView>(R.id.reserve_ac_can_dismiss_tv)
            canDismiss.visibility = View.GONE
            val noCanDismiss = findViewById<TextView>(R.id.reserve_ac_no_can_dismiss_tv)
            noCanDismiss.visibility = View.VISIBLE
        } else {
            val canDismiss = findViewById<TextView>(R.id.reserve_ac_can_dismiss_tv)
            canDismiss.visibility = View.VISIBLE
            val noCanDismiss = findViewById<TextView>(R.id.reserve_ac_no_can_dismiss_tv)
            noCanDismiss.visibility = View.GONE
        }
    }

    private fun setEditRecyclerView() {

        // The guest list is rebuilt on every tap, so availability reflects the current assignments
        // across all rows.
        mReserveEditAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.item_reserve_iv) {
                val listChoiceEntityList = ArrayList<ListChoiceEntity>()
                for (contactEntity in mMemberEntityList) {
                    val listChoiceEntity = ListChoiceEntity()
                    listChoiceEntity.name = contactEntity.resideMemberName
                    // Contacts already assigned to a room cannot be chosen again
                    for (data in adapter.data) {
                        if ((data as ResideMemberEntity).resideMemberName == contactEntity.resideMemberName) {
                            listChoiceEntity.isCanChoice = false
                        }
                    }
                    if ((adapter.data[position] as ResideMemberEntity).resideMemberName == contactEntity.resideMemberName) {
                        listChoiceEntity.isCanChoice = false
                    }
                    listChoiceEntityList.add(listChoiceEntity)
                }
                // Remembered so the later guest click in onDialogRecyclerViewClick knows which row
                // to fill.
                mReserveEditChoicePosition = position
                mListChoiceDialog.setRecyclerViewMemberData(listChoiceEntityList)
                mListChoiceDialog.show()
            }
        }
        val recyclerView: RecyclerView = findViewById(R.id.reserve_ac_people_lv)
        // Nested scrolling is turned off so the list scrolls with its parent layout rather than on
        // its own.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mReserveEditAdapter
    }

    private fun setOnClickListener() {
        val headView = findViewById<HotelHeadView>(R.id.reserve_ac_head_view)
        // The header gets this activity as listener. Its back icon and title ids are handled in
        // onClick by finishing.
        headView.setChildViewOnClickListener(this)
        val roomTvRL: RelativeLayout = findViewById(R.id.reserve_ac_room_number_rl)
        roomTvRL.setOnClickListener(this)

        mListChoiceDialog.setOnRecyclerViewClick(this)

        val priceDetails = findViewById<TextView>(R.id.reserve_ac_bottom_price_details_tv)
        priceDetails.setOnClickListener(this)

        val pay = findViewById<TextView>(R.id.reserve_ac_pay_tv)
        pay.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv, R.id.hotel_title_tv -> {
                finish()
            }
            R.id.reserve_ac_room_number_rl -> {
                val roomTv: TextView = findViewById(R.id.reserve_ac_room_number_tv)
                val roomNumberStr = roomTv.text.toString()
                // Reads the first character of the room label as the current count. For example,
                // "3间" gives 3, so index 2 is marked as chosen. This needs a one-digit count,
                // which the four choices 1 to 4 keep.
                val roomPositionStr = roomNumberStr.substring(0, 1)
                val listChoiceEntityList = ArrayList<ListChoiceEntity>()
                for (i in 0..3) {
                    val listChoiceEntity = ListChoiceEntity()
                    if (i == roomPositionStr.toInt() - 1) {
                        listChoiceEntity.isChoice = true
                    }
                    listChoiceEntity.name = "${i + 1}间"
                    listChoiceEntityList.add(listChoiceEntity)
                }
                mListChoiceDialog.setRecyclerViewRoomData(listChoiceEntityList)
                mListChoiceDialog.show()
            }
            R.id.reserve_ac_bottom_price_details_tv -> {
                mCostDetailsDialog.show()
            }
            R.id.reserve_ac_pay_tv -> {
                Log.w("recycler", "mReserveEditAdapter.size->${mReserveEditAdapter.data.size}")
                // A single empty entry gets a general message. Otherwise the loop below names the
                // first room whose guest is missing.
                if (mReserveEditAdapter.data.size == 1 && TextUtils.isEmpty((mReserveEditAdapter.data[0] as ResideMemberEntity).resideMemberName)) {
                    SingleToast.showToast(this, "入住人未填写")
                    return
                }
                run {
                    // The return inside forEachIndexed leaves onClick entirely because both
                    // lambdas are inline, so no order is sent after a missing name.
                    mReserveEditAdapter.data.forEachIndexed { i, resideMemberEntity ->
                        Log.w("recycler", "data->${resideMemberEntity.resideMemberName},i->$i")
                        if (TextUtils.isEmpty(resideMemberEntity.resideMemberName)) {
                            SingleToast.showToast(this, "房间${i + 1}入住人未填写")
                            return
                        }
                    }
                }

                // The phone is checked first for being empty, then for format by
                // PhoneNumberOrEmail.isPhoneNumber. Either failure stops before the order is
                // built.
                if (findViewById<EditText>(R.id.reserve_ac_phone_ed).text.toString().isEmpty()) {
                    SingleToast.showToast(this, "手机号码未填写")
                    return
                }

                if (!PhoneNumberOrEmail.isPhoneNumber(findViewById<EditText>(R.id.reserve_ac_phone_ed).text.toString())) {
                    SingleToast.showToast(this, "手机号码格式不正确")
                    return
                }

                val pJsonEntity = PJsonEntity()
                pJsonEntity.apply {
                    booklasttime = "17:30"
                    bookphone = findViewById<EditText>(R.id.reserve_ac_phone_ed).text.toString()
                    // The room count is again the first character of the label, matching the count
                    // chosen in the room dialog.
                    roomnumber = findViewById<TextView>(R.id.reserve_ac_room_number_tv).text.toString().substring(0, 1)
                    roomspricenamecode = mRoomNameCode
                    dateend = endDateString
                    datestart = startDateString
                    // Uses the most recently received total from GetCostDetailByCode.
                    pricetotal = mPriceTotal
                    idcard = "-1"
                }
                // Guest names joined with commas
                mReserveEditAdapter.data.forEachIndexed { index, resideMemberEntity ->
                    pJsonEntity.bookusername += if (index == mReserveEditAdapter.data.size - 1) resideMemberEntity.resideMemberName
                    else resideMemberEntity.resideMemberName+","
                }

                Log.w("PJsonEntity", pJsonEntity.toString())
                // The entity's text form is the order payload. A successful reply opens the pay
                // screen.
                GenerateOrder().execute(pJsonEntity.toString())
            }
        }
    }

    override fun onDialogRecyclerViewClick(adapter: BaseQuickAdapter<*, *>, type: String, position: Int) {
        when (type) {
            "room" -> {
                mListChoiceDialog.dismiss()
                val roomNumber = findViewById<TextView>(R.id.reserve_ac_room_number_tv)
                // Position 0 maps to 1 room, so position 2 shows 3 rooms and requests the price
                // for 3.
                roomNumber.text = "${position + 1}间"
                val reserveDataSize = mReserveEditAdapter.data.size
                val positionRoom = position + 1
                // Keep one guest entry per room
                if (reserveDataSize < positionRoom) {
                    // Each empty entry is inserted at the old size, that is, at the end. For
                    // example, with 1 entry and 3 rooms, i runs from 0 to 1 and adds two entries,
                    // giving 3.
                    for (i in 0..(positionRoom - reserveDataSize - 1)) {
                        val nullRoom = ResideMemberEntity().apply {
                            resideMemberName = ""
                            resideMemberIdNumber = ""
                            resideMemberPhone = ""
                        }
                        mReserveEditAdapter.data.add(reserveDataSize, nullRoom)
                    }
                } else if (reserveDataSize > positionRoom) {
                    // Removes from the last index down to the new count so earlier indices stay
                    // valid. For example, with 4 entries and 2 rooms, indices 3 and then 2 are
                    // removed.
                    for (i in reserveDataSize - 1 downTo positionRoom)
                        mReserveEditAdapter.data.removeAt(i)
                }
                mReserveEditAdapter.notifyDataSetChanged()
                // Asks for the price for the new count. mPriceTotal keeps the old total until this
                // reply arrives.
                GetCostDetailByCode().execute(mRoomNameCode, startDateString, endDateString, "${position + 1}")
            }
            "member" -> {
                // In this branch the adapter is the dialog's list, so the position indexes the
                // ListChoiceEntity built in setEditRecyclerView.
                val listChoiceEntity = adapter.data[position] as ListChoiceEntity
                if (mReserveEditChoicePosition != -1) {
                    // An unavailable name leaves the dialog open and shows a toast. An accepted
                    // name sets only the guest name, not the id number or phone.
                    if (listChoiceEntity.isCanChoice) {
                        (mReserveEditAdapter.data[mReserveEditChoicePosition] as ResideMemberEntity).resideMemberName = listChoiceEntity.name
                        mListChoiceDialog.dismiss()
                    } else {
                        SingleToast.showToast(this, "该联系人已经选中")
                    }
                }
                // The refresh and the phone lookup below run after every guest click, whether
                // accepted or not.
                mReserveEditAdapter.notifyDataSetChanged()

                // Fill the phone field from the first room's guest
                val resideMemberEntity = mReserveEditAdapter.data[0] as ResideMemberEntity
                // A first guest whose name matches no contact leaves the phone field unchanged.
                for (contactEntity in mMemberEntityList) {
                    if (contactEntity.resideMemberName == resideMemberEntity.resideMemberName)
                        findViewById<EditText>(R.id.reserve_ac_phone_ed).setText(contactEntity.resideMemberPhone)
                }

            }
        }
    }

    /**
     * Price request. The params are code, begin date, end date and room count in that order, each
     * turned to text with toString, so a null extra is sent as "null".
     */
    private inner class GetCostDetailByCode : HotelBaseTask(this@ReserveActivity) {
        override fun doInBackground(vararg params: String?): JsonParseControl {
            map["code"] = params[0].toString()
            map["beginDate"] = params[1].toString()
            map["endDate"] = params[2].toString()
            map["bookroomsnumber"] = params[3].toString()
            return getJsonWebService("GetCostDetailByCode_v1")
        }

        override fun onPostExecute(result: JsonParseControl?) {
            super.onPostExecute(result)
            if (result != null) {
                if (result.isResult) {
                    // An empty total leaves both the shown price and mPriceTotal as they were, but
                    // the details dialog still receives the new entity.
                    val costEntity = result.parseObject_(ReserveCostEntity::class.java)

                    if (!TextUtils.isEmpty(costEntity.Pricetotal)) {
                        mPriceTotal = costEntity.Pricetotal.toString()
                        val bottomPrice: TextView = findViewById(R.id.reserve_ac_bottom_price_tv)
                        bottomPrice.text = "￥$mPriceTotal"
                    }

                    mCostDetailsDialog.setDialogMessage(costEntity)
                    Log.i("entity", costEntity.toString())
                } else {
                    // A failed reply shows the server's message and keeps the previous total and
                    // details.
                    SingleToast.showToast(this@ReserveActivity, result.errorMsg)
                }
            } else {
                // A null result is treated as a network failure.
                showNetErrMessage()
            }
        }

    }

    /**
     * Order request. It sends the account and identifier held in DaFuApp together with the payload
     * and a fixed "1" flag.
     */
    private inner class GenerateOrder : HotelBaseTask(this@ReserveActivity) {
        override fun doInBackground(vararg params: String?): JsonParseControl {
            map["userName"] = DaFuApp.account
            map["identifiers"] = DaFuApp.identifier
            map["pJson"] = params[0].toString()
            map["isAndroid"] = "1"
            return getJsonWebService("GenerateOrder_v1")
        }

        override fun onPostExecute(result: JsonParseControl?) {
            super.onPostExecute(result)
            if (result != null) {
                if (result.isResult) {
                    val payEntity = result.parseObject_(PayEntity::class.java)
                    // Opens the shared pay screen with hotel-specific extras. The amount comes
                    // from mPriceTotal, not from the order reply.
                    val payIntent = Intent(this@ReserveActivity, NewMallOrderPayActivity::class.java)
                    payIntent.putExtra("isFromHotel", true)
                    payIntent.putExtra("amountPayable", mPriceTotal)
                    payIntent.putExtra("zfb_pay_url", payEntity.zfburl)
                    payIntent.putExtra("attach", payEntity.paysign)
                    payIntent.putExtra("action", "hotelorder")
                    payIntent.putExtra("paymentCode", payEntity.paycode)
                    startActivity(payIntent)
                } else {
                    SingleToast.showToast(this@ReserveActivity, result.errorMsg)
                }
            } else {
                // As in GetCostDetailByCode, a null reply counts as a network failure, and no pay
                // screen opens.
                showNetErrMessage()
            }
        }
    }
}
