package com.mivolix.dafumobilelife.hotel.ui.base

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.f598.www.sdklib.config.SdkConfig
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.hotel.ui.HotelMainActivity
import com.mivolix.dafumobilelife.hotel.ui.HotelRoomReserveActivity
import com.mivolix.dafumobilelife.hotel.ui.ReserveActivity
import com.mivolix.dafumobilelife.module.hotel.HotelRoomEntity
import com.mivolix.dafumobilelife.mvp.BasePresenter2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.utils.dialog.ShareDialog
import com.mivolix.dafumobilelife.utils.dialog.SharePicActivity
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn

/**
 * 酒店基类Activity: the hotel title bar's menu (messages, back to the hotels' home, customer
 * service, share) and sharing a hotel or room.
 */
abstract class HotelBaseActivity<P : BasePresenter2> : BaseActivity<P>() {

    private val mShareDialog: ShareDialog by lazy { ShareDialog(this) }

    /**
     * The menu under the title bar's right icons; its items are handled by the screen's onClick.
     */
    private val mMenuPopup: HotelMenuPopup by lazy { HotelMenuPopup() }

    fun getHotelMenuPop(): HotelMenuPopup = mMenuPopup

    /**
     * 展示菜单, with the share item only where the screen has something to share.
     */
    fun showMenuPopup(withShare: Boolean) {
        mMenuPopup.setItemVisible(R.id.pop_hotel_menu_share, withShare)
        mMenuPopup.setItemVisible(R.id.pop_hotel_menu_div, withShare)
        val anchor = findViewById<View>(R.id.hotel_title_ll)
        if (anchor == null || anchor.visibility != View.VISIBLE) {
            mMenuPopup.showAtLocation(window.decorView, Gravity.TOP or Gravity.END, 0, 0)
        } else {
            mMenuPopup.showAsDropDown(anchor)
        }
    }

    /** 菜单: messages, back to the hotels' home, customer service, share. */
    inner class HotelMenuPopup : PopupWindow(LayoutInflater.from(this@HotelBaseActivity).inflate(R.layout.pop_hotel_menu_layout, null),
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true) {

        init {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            for (id in intArrayOf(R.id.pop_hotel_menu_msg, R.id.pop_hotel_menu_back_main, R.id.pop_hotel_menu_kefu, R.id.pop_hotel_menu_share)) {
                contentView.findViewById<View>(id).setOnClickListener {
                    dismiss()
                    onClick(it)
                }
            }
        }

        fun setItemVisible(id: Int, visible: Boolean) {
            contentView.findViewById<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
        }

        /** Whether the messages item shows. */
        fun setShowMessage(show: Boolean) = setItemVisible(R.id.pop_hotel_menu_msg, show)
    }

    /**
     * 消息: the hotels have no message screen of their own, so the item does nothing, as on the
     * older hotel screens.
     */
    fun openMessages() {
    }

    /**
     * 回到酒店首页, closing the hotel screens above it.
     */
    fun backToMain() {
        startActivity(HotelMainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        finish()
    }

    /**
     * 客服: the customer-service chat, for a logged-in user.
     */
    fun contactCustomerService() {
        if (isLogin(2)) {
            Unicorn.updateOptions(SdkConfig.buildOptions(UserSession2.userInfo))
            Unicorn.openServiceActivity(this, "示例客服", ConsultSource(javaClass.name, title.toString(), null))
        }
    }

    /**
     * A price plan of a room, tapped: its description, or booking it (for a logged-in user).
     * Dates are yyyy-MM-dd.
     */
    fun openRoomPlan(plan: HotelRoomEntity, hotelName: String, startDate: String, endDate: String, book: Boolean) {
        if (book) {
            if (!isLogin(2)) return
            startActivity(Intent(this, ReserveActivity::class.java)
                    .putExtra("roomNameCode", plan.roomsPriceNameCode)
                    .putExtra("isCancel", plan.roomsTimesStatus)
                    .putExtra("startDate", startDate)
                    .putExtra("endDate", endDate)
                    .putExtra("hotelName", hotelName)
                    .putExtra("roomName", plan.roomsPriceName))
        } else {
            startActivity(Intent(this, HotelRoomReserveActivity::class.java)
                    .putExtra("RoomsPriceNameCode", plan.roomsPriceNameCode)
                    .putExtra("isCancel", plan.roomsTimesStatus)
                    .putExtra("price", plan.roomsTimesPrices)
                    .putExtra("startDate", startDate)
                    .putExtra("endDate", endDate)
                    .putExtra("hotelName", hotelName)
                    .putExtra("roomName", plan.roomsPriceName))
        }
    }

    /**
     * 分享: a link with its picture, in the share dialog; money is what the sharer earns.
     */
    fun share(imageUrl: String, title: String, desc: String, url: String, money: String, id: String) {
        mShareDialog.setShareContext(this, null)
        mShareDialog.setUrlShare(title, desc, url, imageUrl)
        mShareDialog.setMoney(money)
        mShareDialog.setIds(id, "-1")
        mShareDialog.show()
    }

    /**
     * 分享赚钱: the share picture (the link's QR code and what the sharer earns), to send or save.
     */
    fun shareMakeMoney(imageUrl: String, title: String, desc: String, url: String, money: String, id: String) {
        startActivity(Intent(this, SharePicActivity::class.java).apply {
            putExtra("shareImgUrl", imageUrl)
            putExtra("shareTitle", title)
            putExtra("shareDesc", desc)
            putExtra("shareUrl", url)
            putExtra("shareMoney", money)
            putExtra("shareId", id)
        })
    }

    companion object {
        /** A mobile number: 11 digits from 1. */
        fun isPhoneNumber(text: String): Boolean = Regex("^1\\d{10}$").matches(text)
    }
}
