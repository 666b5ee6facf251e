/*
 * Shows a hotel room's details for booking, filled in by a presenter that calls back into this
 * view. The presenter comes from onBindPresenter. It supplies the picture URLs, room info,
 * room-type rows, price, cancel flag and share data through the override methods, and mPresenter
 * answers price and share queries. initView hooks every clickable view to this activity, so a
 * single onClick dispatches all taps. The reserve tap opens ReserveActivity with extras from the
 * presenter and from this activity's own intent. Each lifecycle override wraps its super call with
 * NBS instrumentation calls.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.adapter.viewpageradapter.HotelImageViewPagerAdapter
import com.mivolix.dafumobilelife.hotel.contract.HotelRoomReserveContract
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.f598.www.lib.customview.HeadView2
import com.app.www.lib.image.ImageLoader
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import java.util.ArrayList

@NBSInstrumented
class HotelRoomReserveActivity : HotelBaseActivity<HotelRoomReserveContract.HotelRoomReservePresenter>(), HotelRoomReserveContract.HotelRoomReserveView {

    @JvmField
    var traceUnit: NBSTraceUnit? = null

    /**
     * Holds the pages given to the image ViewPager adapter; showPictures appends one ImageView per
     * URL.
     */
    private val viewPagerImageViews : ArrayList<ImageView>

    /**
     * Lazy, so findViewById runs on first access; that access must come after setContentView in
     * onCreate or every lookup returns null. Index i here pairs with index i in roomTypeNameTvs:
     * wifi, people, breakfast, window, air.
     */
    private val roomTypeTvs : Array<TextView> by lazy {
        arrayOf(findViewById<TextView>(R.id.room_reserve_ac_wifi_tv),
                findViewById<TextView>(R.id.room_reserve_ac_people_tv),
                findViewById<TextView>(R.id.room_reserve_ac_breakfast_tv),
                findViewById<TextView>(R.id.room_reserve_ac_window_tv),
                findViewById<TextView>(R.id.room_reserve_ac_air_tv))
    }

    /**
     * The window entry is the same view showRoomInfo writes isWindowName to, so whichever of the
     * two methods runs later sets its text.
     */
    private val roomTypeNameTvs : Array<TextView> by lazy {
        arrayOf(findViewById<TextView>(R.id.room_reserve_ac_wifi_name_tv),
                findViewById<TextView>(R.id.room_reserve_ac_people_name_tv),
                findViewById<TextView>(R.id.room_reserve_ac_breakfast_name_tv),
                findViewById<TextView>(R.id.room_reserve_ac_window_name_tv),
                findViewById<TextView>(R.id.room_reserve_ac_air_name_tv))
    }

    init {
        //用于存放图片的集合
        viewPagerImageViews = ArrayList<ImageView>()
    }

    /**
     * Tracing starts before super.onCreate so the span covers the base class's work; the layout is
     * set after super and before the end marker.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(HotelRoomReserveActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_room_reserve)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * An empty list returns early, leaving the pager without an adapter. Each URL gets a
     * CENTER_CROP ImageView, and ImageLoader fills it. The adapter is set once, after all pages
     * exist; with 3 URLs the pager gets 3 pages.
     */
    override fun showPictures(arr_Pictrue: MutableList<String>) {
        if (arr_Pictrue.isEmpty()) {
            return
        }
        val size = arr_Pictrue.size
        for (i in 0 until size) {
            val imageView = ImageView(this)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            ImageLoader(this).loadInto(arr_Pictrue[i],imageView)
            viewPagerImageViews.add(imageView)
        }
        findViewById<ViewPager>(R.id.room_reserve_ac_view_pager).adapter = HotelImageViewPagerAdapter(this,viewPagerImageViews)
    }

    /**
     * GONE, not INVISIBLE, so the label also gives up its layout space.
     */
    override fun hideShareMoney(money: String) {
        val temp = findViewById<TextView>(R.id.room_reserve_ac_share_money_tv)
        temp.visibility = View.GONE
    }

    /**
     * The header falls back to a fixed title when cnName is null or empty. The room-name label is
     * still set to cnName either way. The "$roomArea" template passes the text "null" to
     * formatArea when roomArea is null.
     */
    override fun showRoomInfo(cnName: String?, roomArea: String?, isWindowName: String?, bedPropertysName: String?, floorNumber: String?) {
        if(!TextUtils.isEmpty(cnName)){
            findViewById<HeadView2>(R.id.room_reserve_ac_head_view).setTitle("$cnName")
        }else{
            findViewById<HeadView2>(R.id.room_reserve_ac_head_view).setTitle("房间详情")
        }
        val temp2 = findViewById<TextView>(R.id.room_reserve_ac_room_name_tv)
        temp2.text = cnName
        val temp = findViewById<TextView>(R.id.room_reserve_ac_place_name_tv)
        temp.text = mPresenter.formatArea("$roomArea")
        val temp3 = findViewById<TextView>(R.id.room_reserve_ac_window_name_tv)
        temp3.text = isWindowName
        val temp4 = findViewById<TextView>(R.id.room_reserve_ac_bed_name_tv)
        temp4.text = bedPropertysName
        val temp5 = findViewById<TextView>(R.id.room_reserve_ac_floor_name_tv)
        temp5.text = floorNumber
    }

    override fun onBindPresenter(): HotelRoomReserveContract.HotelRoomReservePresenter {
        return HotelRoomReserveContract.HotelRoomReservePresenter(this)
    }

    /**
     * Registers this activity as the listener for the header, the reserve button and both share
     * rows. Both price labels get the same presenter price behind a ￥ sign.
     */
    override fun initView() {
        findViewById<HeadView2>(R.id.room_reserve_ac_head_view).setChildViewOnClickListener(this)
        findViewById<TextView>(R.id.room_reserve_ac_reserve_tv).setOnClickListener(this)
        //赚钱点击事件
        findViewById<LinearLayout>(R.id.room_reserve_ac_share_make_money_ll_2).setOnClickListener(this)
        //赚钱点击事件2
        findViewById<LinearLayout>(R.id.room_reserve_ac_share_make_money_ll).setOnClickListener(this)
        //设置价格
        findViewById<TextView>(R.id.room_reserve_ac_price_tv).text = "￥"+mPresenter.getPrice()
        //设置底部价格
        findViewById<TextView>(R.id.room_reserve_ac_bottom_price_tv).text = "￥"+mPresenter.getPrice()
    }

    /**
     * Only the exact string "0" selects the non-cancellable set of views. Any other value shows
     * the cancellable set, and each branch makes one view of every pair visible and the other
     * GONE.
     */
    override fun updateCancelVisibility(IsCancel: String) {
        if(IsCancel=="0"){//不可取消
            findViewById<TextView>(R.id.room_reserve_ac_type_tv_).visibility = View.VISIBLE
            findViewById<TextView>(R.id.room_reserve_ac_type_tv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.room_reserve_ac_can_dismiss_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.room_reserve_ac_no_can_dismiss_ll).visibility = View.VISIBLE
        }else{//可取消
            findViewById<TextView>(R.id.room_reserve_ac_type_tv_).visibility = View.GONE
            findViewById<TextView>(R.id.room_reserve_ac_type_tv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.room_reserve_ac_can_dismiss_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.room_reserve_ac_no_can_dismiss_ll).visibility = View.GONE
        }
    }

    /**
     * A null or empty list hides all ten views. Otherwise row i fills slot i, with element 0 as
     * the value and element 1 as the name, so each row needs at least two elements. Example: with
     * 2 rows, slots 0 and 1 get text and slots 2 to 4 are hidden. Rows past the fifth are ignored
     * because iteration runs over the five views.
     */
    override fun showRoomTypes(list: List<List<String>>?) {
        if(list == null || list.isEmpty()){
            for(i in roomTypeNameTvs){
                i.visibility = View.GONE
            }
            for(i in roomTypeTvs){
                i.visibility = View.GONE
            }
        }else{
            roomTypeTvs.forEachIndexed { index, textView ->
                if(index<=list.size-1){
                    textView.text = list[index][0]
                    roomTypeNameTvs[index].text = list[index][1]
                }else{
                    textView.visibility = View.GONE
                    roomTypeNameTvs[index].visibility = View.GONE
                }
            }
        }
    }

    /**
     * The instrumentation enter and exit calls bracket the whole dispatch. A null view gives a
     * null id, which matches no branch.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.hotel_back_iv, R.id.hotel_title_tv -> {//退出当前界面
                finish()
            }
            // Nothing starts unless isLogin(2) returns true. roomName and hotelName are forwarded
            // from this activity's own launch intent; the other extras come from the presenter.
            R.id.room_reserve_ac_reserve_tv-> {//用户点击预定按钮
                if(isLogin(2)){
                    val temp = Intent(this,ReserveActivity::class.java)
                    temp.putExtra("isCancel",mPresenter.getIsCancel())
                    temp.putExtra("startDate",mPresenter.getStartDate())
                    temp.putExtra("endDate",mPresenter.getEndDate())
                    temp.putExtra("roomName",intent.getStringExtra("roomName"))
                    temp.putExtra("hotelName",intent.getStringExtra("hotelName"))
                    temp.putExtra("roomNameCode",mPresenter.getRoomNameCode())
                    startActivity(temp)
                }
            }
            R.id.hotel_title_right_left_iv -> {
                showMenuPopup(true)
            }
            R.id.pop_hotel_menu_msg -> {//推送消息
                openMessages()
            }
            R.id.pop_hotel_menu_back_main -> {//回到主界面
                backToMain()
            }
            R.id.pop_hotel_menu_kefu -> {//客服消息
                contactCustomerService()
            }
            R.id.pop_hotel_menu_share -> {//分享消息
                // The menu's share item and the first share row both call share, while
                // share_make_money_ll_2 calls shareMakeMoney. All three pass the same six
                // presenter values in the same order.
                share(mPresenter.getShareImage(),mPresenter.getShareTitle(),
                    mPresenter.getShareDesc(),mPresenter.getShareUrl(),mPresenter.getShareMoney(),mPresenter.getShareId())
            }
            //预览分享界面2
            R.id.room_reserve_ac_share_make_money_ll_2 -> {
                shareMakeMoney(mPresenter.getShareImage(),mPresenter.getShareTitle(),
                    mPresenter.getShareDesc(),mPresenter.getShareUrl(),mPresenter.getShareMoney(),mPresenter.getShareId())
            }
            R.id.room_reserve_ac_share_make_money_ll -> {//预览分享界面
                share(mPresenter.getShareImage(),mPresenter.getShareTitle(),
                    mPresenter.getShareDesc(),mPresenter.getShareUrl(),mPresenter.getShareMoney(),mPresenter.getShareId())
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Records the key press and then leaves the handling and return value to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, HotelRoomReserveActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * onRestart, onResume and onStart each put the begin call (or state report) before super and
     * the end call after it, so the timed span includes the base class's work.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(HotelRoomReserveActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(HotelRoomReserveActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(HotelRoomReserveActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Reports the stop before super.onStop; no end marker follows.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(HotelRoomReserveActivity::class.java.name)
        super.onStop()
    }

}
