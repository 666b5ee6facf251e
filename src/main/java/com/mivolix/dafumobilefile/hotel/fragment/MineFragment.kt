/*
 * Shows the hotel user's profile page. On every resume it copies cached profile fields from the
 * personalInfo preferences into the views. Clicks on the residence, favorites, review and service
 * rows require login, and while logged out they open the login screen. Login state comes from the
 * base isLogin and is read again on each refresh and click, so a login made elsewhere shows once
 * the fragment resumes.
 */
package com.mivolix.dafumobilefile.hotel.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.mivolix.dafumobilefile.hotel.activity.CollectionActivity
import com.mivolix.dafumobilefile.hotel.activity.ResideActivity
import com.mivolix.dafumobilefile.hotel.activity.ReviewActivity
import com.mivolix.dafumobilelife.R

/**
 * @Description 酒店的“个人中心”Fragment
 */

class MineFragment: HotelBaseFragment() {
    override fun onResume() {
        super.onResume()
        // Runs after super has set the title, and refreshes the page on every return, for example
        // when coming back from the login screen.
        initDate()
    }
    override fun initView() {
        // All eight clickable views route to this fragment's onClick.
        requireView().findViewById<ImageView>(R.id.fragment_mine_user_head).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.fragment_mine_user_name).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fragment_mine_shouyi).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fragment_mine_yue).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.fragment_mine_reside_tv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.fragment_mine_favorite_tv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.fragment_mine_comment_tv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.fragment_mine_kefu_tv).setOnClickListener(this)
    }

    /**
     * A null cached entry leaves that view as it was, and the logged-out block at the end
     * overrides whatever was written before it.
     */
    private fun initDate() {
        //登录完成后，从本地获取人员信息并给各个控件赋值
        val sp = mActivity.getSharedPreferences("personalInfo", Context.MODE_PRIVATE)
        // A missing key yields null because null is the default.
        val personIcon = sp.getString("personIcon", null)
        val personId = sp.getString("personId", null)
        val personName = sp.getString("personName", null)
        val money = sp.getString("money", null)
        val team = sp.getString("team", null)
        val coupon = sp.getString("coupon", null)
        //金额
        if (money != null) {
            requireView().findViewById<TextView>(R.id.fragment_mine_yue_tv).text = money
        }
        //姓名
        if (personName != null) {
            // Names longer than 18 characters are cut. A 20-character name shows its first 18
            // characters followed by "...".
            if (personName.length > 18) {
                requireView().findViewById<TextView>(R.id.fragment_mine_user_name).text = personName.substring(0, 18) + "..."
            } else {
                requireView().findViewById<TextView>(R.id.fragment_mine_user_name).text = personName
            }
        }
        //头像
        if (personIcon != null) {
            // A cached avatar URL is loaded only while logged in, and the default head is shown
            // otherwise.
            if (isLogin) {
                // Glide decodes the image to a bitmap and center-crops it. It shows the default
                // head while loading and on error.
                Glide.with(this).load(personIcon).asBitmap().centerCrop().
                        placeholder(R.drawable.personal_center_head).error(R.drawable.personal_center_head)
                        .into(object : BitmapImageViewTarget(requireView().findViewById<ImageView>(R.id.fragment_mine_user_head)) {
                            override fun setResource(resource: Bitmap) {
                                //将原图变为圆形的
                                val roundDrawable = RoundedBitmapDrawableFactory.create(resources, resource)
                                roundDrawable.isCircular = true
                                requireView().findViewById<ImageView>(R.id.fragment_mine_user_head).setImageDrawable(roundDrawable)
                            }
                        })
            } else {
                requireView().findViewById<ImageView>(R.id.fragment_mine_user_head).setImageResource(R.drawable.personal_center_head)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.fragment_mine_user_head).setImageResource(R.drawable.personal_center_head)
        }
        //没有登录时，这几个数据初始化为空
        if (!isLogin) {
            requireView().findViewById<TextView>(R.id.fragment_mine_yue_tv).text = "0"
            requireView().findViewById<TextView>(R.id.fragment_mine_user_name).text = "注册/登录"
            requireView().findViewById<ImageView>(R.id.fragment_mine_user_head).setImageResource(R.drawable.personal_center_head)
        } else if (personName == null) {
            // Clears the label so that text left over from an earlier logged-out refresh does not
            // remain.
            requireView().findViewById<TextView>(R.id.fragment_mine_user_name).text = ""
        }
    }

    override fun onClick(v: View?) {
        // v is nullable, and a null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.fragment_mine_user_head -> {
            }
            R.id.fragment_mine_user_name ->
                when (isLogin) {
                false -> goLogin()
                else -> {
                }
            }
            R.id.fragment_mine_shouyi -> {
            }
            R.id.fragment_mine_yue -> {
            }
            R.id.fragment_mine_reside_tv ->
                when (isLogin) {
                    true -> startActivity(Intent(mActivity, ResideActivity::class.java))
                    false -> goLogin()
                }
            R.id.fragment_mine_favorite_tv ->
                when (isLogin) {
                    true -> startActivity(Intent(mActivity, CollectionActivity::class.java))
                    false -> goLogin()
                }
            R.id.fragment_mine_comment_tv ->
                when (isLogin) {
                    true -> startActivity(Intent(mActivity, ReviewActivity::class.java))
                    false -> goLogin()
                }
            R.id.fragment_mine_kefu_tv ->
                when (isLogin) {
                    true -> {
                    }
                    false -> goLogin()
                }
        }
    }

    /**
     * The base onCreateView inflates this layout.
     */
    override fun setLayout(): Int = R.layout.fragment_hotel_mine

    /**
     * The base onResume sends this title to the activity.
     */
    override fun getFragmentTitle(): String = "酒店个人"

}
