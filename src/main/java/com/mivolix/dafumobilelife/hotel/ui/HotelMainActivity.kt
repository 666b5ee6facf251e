/*
 * Hosts the hotel section's three pages in one container and switches between them from the bottom
 * bar. Each tap puts one of three fragment instances into the container; the instances are made
 * lazily, once. It also repaints the tab icons so only the chosen tab shows its pressed image. The
 * title bar's buttons and the menu popup's items also land in onClick: one closes the screen, one
 * opens the menu, and the menu can open messages, go back to the first page or contact customer
 * service.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import com.f598.www.lib.customview.HeadView2
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.contract.EmptyContract
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.mivolix.dafumobilelife.hotel.ui.fragment.FindFragment
import com.mivolix.dafumobilelife.hotel.ui.fragment.MineFragment
import com.mivolix.dafumobilelife.hotel.ui.fragment.OrderFragment

/**
 * 酒店首页: the find, order and mine pages under the bottom bar's three tabs.
 */
class HotelMainActivity : HotelBaseActivity<EmptyContract.EmptyPresenter>(), EmptyContract.EmptyView {

    /** In the tabs' order; each page is made once and shown again when its tab is chosen. */
    private val mFragments: Array<Fragment> by lazy { arrayOf(FindFragment(), OrderFragment(), MineFragment()) }

    private val mTabIcons: Array<ImageView> by lazy {
        // Same order as mFragments and the icon arrays, so one index picks the page and its icons
        // alike.
        arrayOf(findViewById(R.id.hotel_main_bottom_find), findViewById(R.id.hotel_main_bottom_order), findViewById(R.id.hotel_main_bottom_mine))
    }

    /**
     * Indexed like mTabIcons: 0 is find, 1 order, 2 mine.
     */
    private val mNormalIcons = intArrayOf(R.drawable.hotel_nav_home_normal, R.drawable.hotel_nav_order_normal, R.drawable.hotel_nav_my_normal)
    private val mPressedIcons = intArrayOf(R.drawable.hotel_nav_home_pressed, R.drawable.hotel_nav_order_pressed, R.drawable.hotel_nav_my_pressed)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_main)
    }

    override fun onBindPresenter(): EmptyContract.EmptyPresenter = EmptyContract.EmptyPresenter(this)

    override fun initView() {
        findViewById<HeadView2>(R.id.hotel_main_head_view).setChildViewOnClickListener(this)
        findViewById<View>(R.id.hotel_main_find).setOnClickListener(this)
        findViewById<View>(R.id.hotel_main_order).setOnClickListener(this)
        findViewById<View>(R.id.hotel_main_mine).setOnClickListener(this)
        // The find page is shown first.
        selectFragment(0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_main_find -> selectFragment(0)
            R.id.hotel_main_order -> selectFragment(1)
            R.id.hotel_main_mine -> selectFragment(2)
            R.id.hotel_title_right_right_iv -> finish()
            R.id.hotel_title_right_left_iv -> showMenuPopup(false)
            R.id.pop_hotel_menu_msg -> openMessages()
            // Going back to main from this screen means showing the find page again.
            R.id.pop_hotel_menu_back_main -> selectFragment(0)
            R.id.pop_hotel_menu_kefu -> contactCustomerService()
        }
    }

    private fun selectFragment(index: Int) {
        // mFragments holds the instances, so a page chosen a second time is the same object rather
        // than a new one.
        supportFragmentManager.beginTransaction().replace(R.id.hotel_main_fragment_container, mFragments[index]).commit()
        // For example, with index 1, icon 1 gets its pressed image and icons 0 and 2 their normal
        // ones.
        mTabIcons.forEachIndexed { i, icon ->
            icon.setImageResource(if (i == index) mPressedIcons[i] else mNormalIcons[i])
        }
    }
}
