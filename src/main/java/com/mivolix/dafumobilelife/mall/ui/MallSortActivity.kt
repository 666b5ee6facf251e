/*
 * Shows mall categories as a list on the left and, for the selected one, a three-column grid on
 * the right. The grid's adapter comes from the presenter's sortRightMap, keyed by the category id
 * as a string. showClassify fills the left list and wires up selection, while the header and
 * bottom bar route to other mall screens. The cart badge is refreshed through the presenter on
 * every onResume. Pressing back twice within 2000 ms finishes all activities and kills the
 * process.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.adapter.MallSortLeftAdapter
import com.mivolix.dafumobilelife.mall.constant.MallSortContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.module.mall.HlllGetClassifyModel
import com.mivolix.dafumobilelife.personal.ui.PersonalCenterActivity
import com.mivolix.dafumobilelife.util.ActivityStackManager
import com.mivolix.dafumobilelife.util.setGridLayout
import com.mivolix.dafumobilelife.util.setLinearLayout
import kotlinx.android.synthetic.main.activity_mall_sort.*

class MallSortActivity : MallBaseActivity<MallSortContract.MallSortPresenter>(), MallSortContract.MallSortView {
    override fun onBindPresenter() = MallSortContract.MallSortPresenter(this)

    private val mSortLeftList = ArrayList<HlllGetClassifyModel.HlllGetClassifyInfoModel>()
    // The adapter wraps this same list, so showClassify only has to add to it and notify.
    private val mSortLeftAdapter = MallSortLeftAdapter(mSortLeftList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_sort)
    }

    override fun showCartCount(num: String) {
        sort_bottom_view.setGoodsCarNumber(num)
    }

    override fun initView() {
        sort_head.setChildViewOnClickListener(this)

        sort_bottom_view.setLayoutOnClickListener(this)

        sort_search_tv.setOnClickListener(this)

        sort_lv_1.setLinearLayout(this)
        sort_lv_1.adapter = mSortLeftAdapter

        sort_lv_2.setGridLayout(this, 3)
    }

    override fun showClassify(model: HlllGetClassifyModel) {
        // model.list must be non-null here, or the !! throws. Items are appended, so a second call
        // would repeat the categories.
        mSortLeftList.addAll(model.list!!)
        mSortLeftAdapter.notifyDataSetChanged()

        // Show the first category's grid on load. An empty list shows none, and the grid gets no
        // adapter when the map has no entry for that id.
        mSortLeftList.firstOrNull()?.let { sort_lv_2.adapter = mPresenter.sortRightMap[it.id.toString()] }

        // Selecting a category on the left swaps in its adapter on the right
        mSortLeftAdapter.setOnItemClickListener { adapter, _, position ->

            val infoModel = (adapter.data[position] as HlllGetClassifyModel.HlllGetClassifyInfoModel)

            // Every category is cleared and then the tapped one is marked, so exactly one stays
            // highlighted.
            for (item in adapter.data) (item as HlllGetClassifyModel.HlllGetClassifyInfoModel).isSelect = false
            infoModel.isSelect = true

            // An id missing from sortRightMap yields null, which leaves the grid without an
            // adapter.
            sort_lv_2.adapter = mPresenter.sortRightMap[infoModel.id.toString()]
            adapter.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> {
                finish()
            }

            R.id.sort_search_tv -> {
                startActivity(MallSearchActivity::class.java)
            }

            R.id.mall_bottom_car -> {
                // CLEAR_TOP with SINGLE_TOP brings back an existing cart screen in the task
                // instead of stacking a new one, and finishing here drops the sort screen.
                startActivity(GoodsCarActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                finish()
            }

            R.id.mall_bottom_vip -> {
                startActivity(MallVIPActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                finish()
            }

            R.id.mall_bottom_sort -> {
                // already on the sort screen
            }

            R.id.mall_bottom_main -> {
                startActivity(MallMainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                finish()
            }

            R.id.mall_bottom_mine -> {
                startActivity(PersonalCenterActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        val currentTime = System.currentTimeMillis()
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // For example, with firstTime at 10000 ms, a press at 11500 ms (a difference of
                // 1500) exits, while a press at 12500 ms shows the hint instead.
                if (currentTime - mPresenter.firstTime < 2000) {

                    ActivityStackManager.ExitHelper.finishAllActivities()
                    android.os.Process.killProcess(android.os.Process.myPid())
                } else {
                    mPresenter.showExitHint()
                }
                // Returning true consumes the back key, so the default handling does not finish
                // the activity.
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on each resume so the badge reflects cart changes made on other screens.
        mPresenter.loadCartCount()
    }
}
