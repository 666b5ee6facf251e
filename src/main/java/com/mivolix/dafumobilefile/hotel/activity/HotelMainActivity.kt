/*
 * Hosts three tab fragments in one container and switches between them from a bottom bar. onCreate
 * sets the location flag, inflates the layout and calls initView. initView fills the fragment
 * array, shows tab 0 and routes bottom buttons, header icons and menu popup items to onClick.
 * onClick sends each tap to selectFragment, finish or the popup.
 */
package com.mivolix.dafumobilefile.hotel.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.mivolix.dafumobilefile.hotel.fragment.FindFragment
import com.mivolix.dafumobilefile.hotel.fragment.MineFragment
import com.mivolix.dafumobilefile.hotel.fragment.OrderFragment
import com.mivolix.dafumobilefile.utils.kotlinutils.replaceFragment
import com.mivolix.dafumobilelife.R
import kotlinx.android.synthetic.main.activity_hotel_main.*

class HotelMainActivity : HotelBaseActivity() {

    // The order 0, 1, 2 must match the indexes used in onClick and selectFragment. It is assigned
    // in initView, so reading it earlier throws.
    private lateinit var mFragments: Array<Fragment>

    // Each fragment is created on first access, which happens when initView builds mFragments.
    // Every later switch reuses the same instance.
    private val mFindFragment by lazy { FindFragment() }
    private val mOrderFragment by lazy { OrderFragment() }
    private val mMineFragment by lazy { MineFragment() }

    // Works only after setContentView has inflated the header view.
    fun setFragmentTitle(title: String){
        hotel_main_head_view.setTitle(title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Set before super.onCreate so the base class already sees it while its onCreate runs.
        isNeedLocationPermission = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_main)
        initView()
    }

    // A null view gives a null id, which matches no branch, so nothing happens.
    override fun onClick(v: View?) {

        when (v?.id){
            //底部按钮 - 首页
            R.id.hotel_main_find -> selectFragment(0)
            //底部按钮 - 订单
            R.id.hotel_main_order -> selectFragment(1)
            //底部按钮 - 我的
            R.id.hotel_main_mine -> selectFragment(2)
            //关闭
            R.id.hotel_title_right_right_iv -> finish()
            //右键菜单
            R.id.hotel_title_right_left_iv -> showHotelMenuPop()
            R.id.pop_hotel_menu_msg -> {
            }
            //返回首页
            R.id.pop_hotel_menu_back_main -> {
            }
            //客服中心
            R.id.pop_hotel_menu_kefu -> {
            }
        }
    }

    private fun initView(){

        mFragments = arrayOf(mFindFragment, mOrderFragment, mMineFragment)
        // Hides the share entry of the menu popup on this screen.
        mHotelMenuPop.setShareItemVisible(false)

        //显示首页
        selectFragment(0)

        //底部按钮
        hotel_main_find.setOnClickListener(this)
        hotel_main_order.setOnClickListener(this)
        hotel_main_mine.setOnClickListener(this)

        hotel_main_head_view.setChildViewOnClickListener(this)
        // Popup item clicks reach onClick under the pop_hotel_menu ids.
        mHotelMenuPop.setItemOnClickListener(this)
    }

    private fun selectFragment(index: Int){
        // Puts the chosen fragment in the container, then marks its icon pressed and the other two
        // normal. For example, index 1 shows OrderFragment with only the order icon pressed. An
        // index outside 0..2 throws here, before any icon changes.
        replaceFragment(mFragments[index], R.id.hotel_main_fragment_container)

        when(index){
            0 -> {
                hotel_main_bottom_find.setImageDrawable(resources.getDrawable( R.drawable.hotel_nav_home_pressed ))
                hotel_main_bottom_order.setImageDrawable(resources.getDrawable( R.drawable.hotel_nav_order_normal ))
                hotel_main_bottom_mine.setImageDrawable(resources.getDrawable( R.drawable.hotel_nav_my_normal ))
            }
            1 -> {
                hotel_main_bottom_find.setImageDrawable(resources.getDrawable( R.drawable.hotel_nav_home_normal ))
                hotel_main_bottom_order.setImageDrawable(resources.getDrawable( R.drawable.hotel_nav_order_pressed ))
                hotel_main_bottom_mine.setImageDrawable(resources.getDrawable( R.drawable.hotel_nav_my_normal ))
            }
            2 -> {
                hotel_main_bottom_find.setImageDrawable(resources.getDrawable( R.drawable.hotel_nav_home_normal ))
                hotel_main_bottom_order.setImageDrawable(resources.getDrawable( R.drawable.hotel_nav_order_normal ))
                hotel_main_bottom_mine.setImageDrawable(resources.getDrawable( R.drawable.hotel_nav_my_pressed ))
            }
        }
    }
}
