/*
 * Shows hotel orders under two tabs, "wait" and "already", that share one RecyclerView.
 * onModuleSelect records the chosen tab, restyles both tab headers, then rebuilds both sample
 * lists and attaches a new adapter for the chosen tab only. The adapters receive this activity as
 * their item listener, so taps on rows come back through onItemClick with a type string naming the
 * tab. Header and tab taps arrive at onClick, and selecting a tab, even the current one, repeats
 * the whole rebuild.
 */
package com.mivolix.dafumobilefile.hotel.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.mivolix.dafumobilefile.hotel.adapter.ReviewAlreadyAdapter
import com.mivolix.dafumobilefile.hotel.adapter.ReviewWaitAdapter
import com.mivolix.dafumobilefile.hotel.entity.ReviewAlreadyEntity
import com.mivolix.dafumobilefile.hotel.entity.ReviewWaitEntity
import com.mivolix.dafumobilefile.hotel.view.recyclerview.OnItemClickListener
import com.mivolix.dafumobilefile.utils.SingleToast
import com.mivolix.dafumobilelife.R
import kotlinx.android.synthetic.main.activity_review.*

/**
 * 客户评论（已完成，未评论）
 */
class ReviewActivity : HotelBaseActivity(), OnItemClickListener {

    // Data for the wait tab; cleared and refilled with ten entries on every tab selection.
    private val mReviewWaitList: ArrayList<ReviewWaitEntity> = arrayListOf()
    // Only the adapter of the selected tab is created, so the other one stays uninitialized until
    // its tab is chosen.
    private lateinit var mReviewWaitAdapter: ReviewWaitAdapter
    private val mReviewAlreadyList: ArrayList<ReviewAlreadyEntity> = arrayListOf()
    //mReviewAlreadyAdapter
    private lateinit var mReviewAlreadyAdapter: ReviewAlreadyAdapter

    //0:Review wait; 1:Review alreay;
    private var selectModule = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)
        initView()
    }

    private fun initView() {
        review_ac_head_view.setChildViewOnClickListener(this)

        review_ac_wait_rl.setOnClickListener(this)
        review_ac_already_rl.setOnClickListener(this)
        //recycler
        val linearLayoutManager = LinearLayoutManager(this)
        // A vertical divider is drawn between rows using the hotel collection decoration drawable.
        val orientation = DividerItemDecoration.VERTICAL
        val decoration = DividerItemDecoration(this, orientation)
        decoration.setDrawable(resources.getDrawable(R.drawable.div_hotel_collection_recycler_decoration))
        review_ac_lv.layoutManager = linearLayoutManager
        review_ac_lv.addItemDecoration(decoration)
        //初始模块选择待评价
        onModuleSelect(0)
    }

    private fun onModuleSelect(select: Int) {
        selectModule = select
        // Styling runs before the data step, so the header changes even though the list is rebuilt
        // afterwards.
        onModuleSelectUIAction(select)

        onModuleSelectDataAction(select)
    }

    /**
     * 根据类型选择进行数据配置
     */
    private fun onModuleSelectDataAction(select: Int) {
        // Clearing before refilling keeps each list at exactly ten items; without it every tab
        // switch would add ten more.
        if (mReviewWaitList.size > 0) {
            mReviewWaitList.clear()
        }
        // 1..10 is inclusive, giving ten sample rows with the index embedded in each text field.
        for (i in 1..10) {
            val reviewwait = ReviewWaitEntity()
            reviewwait.hotelname = "($i)sdasdas"
            reviewwait.price = "($i)123"
            reviewwait.time = "201($i)-10-22 14:18:07"
            reviewwait.peoplenumber = "($i)1"
            mReviewWaitList.add(reviewwait)
        }

        if (mReviewAlreadyList.size > 0) {
            mReviewAlreadyList.clear()
        }
        for (i in 1..10) {
            val reviewAlreadyEntity = ReviewAlreadyEntity()
            reviewAlreadyEntity.hotelname = "($i)sdasdas"
            reviewAlreadyEntity.roomname = "$i/x床房"
            reviewAlreadyEntity.price = "($i)123"
            reviewAlreadyEntity.time = "201($i)-10-22 14:18:07"
            reviewAlreadyEntity.peoplenumber = "($i)1"
            mReviewAlreadyList.add(reviewAlreadyEntity)
        }

        // Only 0 and 1 set an adapter; any other value leaves the previously attached adapter in
        // place.
        when (select) {
        //待评价
            0 -> {
                // A new adapter is built on every selection, and this activity is passed as the
                // item listener.
                mReviewWaitAdapter = ReviewWaitAdapter(this, mReviewWaitList, this)
                review_ac_lv.adapter = mReviewWaitAdapter
            }
        //已评价
            1 -> {
                mReviewAlreadyAdapter = ReviewAlreadyAdapter(this, mReviewAlreadyList, this)
                review_ac_lv.adapter = mReviewAlreadyAdapter
            }
        }
    }

    /**
     * 根据类型选择进行UI变换
     */
    private fun onModuleSelectUIAction(select: Int) {
        // The selected label turns hotel_green and the other hotel_black_333, and only the
        // selected tab's underline bar is visible.
        when (select) {
            0 -> {
                //根据选择改变颜色
                review_ac_wait_tv.setTextColor(resources.getColor(R.color.hotel_green))
                review_ac_already_tv.setTextColor(resources.getColor(R.color.hotel_black_333))
                review_ac_wait_tv_bar.visibility = View.VISIBLE
                review_ac_already_tv_bar.visibility = View.GONE
            }
            1 -> {
                //根据选择改变颜色
                review_ac_already_tv.setTextColor(resources.getColor(R.color.hotel_green))
                review_ac_wait_tv.setTextColor(resources.getColor(R.color.hotel_black_333))
                review_ac_already_tv_bar.visibility = View.VISIBLE
                review_ac_wait_tv_bar.visibility = View.GONE
            }
        }
    }

    override fun onItemClick(view: View, pos: Int, type: String) {
        // The type string selects which tab's handling runs; any type other than "ReviewWait" or
        // "ReviewAlready" is ignored.
        when (type) {
            "ReviewWait" -> {
                when (view?.id) {
                    // In the wait tab, only the review button opens WriteReviewActivity; clicks on
                    // any other child view are just logged.
                    R.id.item_review_wait_review_tv -> startActivity(Intent(this, WriteReviewActivity::class.java))
                    else -> {
                        Log.e("onclick", "\$(view?.id)ReviewWait" + view?.id)
                    }
                }
            }
            "ReviewAlready" -> {
                when (view?.id) {
                    // In the already tab, only the item_review_wait_rl id shows a toast with the
                    // row position, e.g. "ReviewAlready[3]ge" for position 3.
                    R.id.item_review_wait_rl -> SingleToast.showToast(this@ReviewActivity, "ReviewAlready[$pos]ge")
                    else -> {
                        Log.e("onclick", "\$(view?.id)ReviewAlready" + view?.id)
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //返回
            R.id.hotel_back_iv -> finish()
            //标题
            R.id.hotel_title_tv -> finish()
            //主页浮层
            R.id.hotel_title_right_left_iv -> showHotelMenuPop()
            //待评价
            R.id.review_ac_wait_rl -> {
                // Tapping the tab that is already selected still rebuilds both lists and replaces
                // the adapter.
                onModuleSelect(0)
            }
            //已评价
            R.id.review_ac_already_rl -> {
                onModuleSelect(1)
            }
        }
    }

}
