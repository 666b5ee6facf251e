/*
 * Lets the user pick a fudou grade from a three-column grid or type a number, then asks
 * FudouPresenter to exchange it. The presenter answers with showPayOrder, which opens the payment
 * dialog for a result. A grade tap only fills the field, since the pay tap reads the number back
 * from it. A RESULT_OK from the dialog closes this page.
 */
package com.mivolix.dafumobilelife.video.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.VideoFudouModule
import com.mivolix.dafumobilelife.util.setGridLayout
import com.mivolix.dafumobilelife.video.contract.FudouContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import kotlinx.android.synthetic.main.activity_video_fudou_recharge.*

/** Buying fudou: a grade (or a number typed in), then the order is paid in the payment dialog. */
class VideoFudouRechargeActivity : VideoBaseActivity<FudouContract.FudouPresenter>(), FudouContract.FudouView {
    private val grades = arrayListOf<VideoFudouModule.Grade>()
    // Each grade shows its fudou number with a suffix and its price text as given.
    private val adapter = object : BaseQuickAdapter<VideoFudouModule.Grade, BaseViewHolder>(R.layout.item_video_fudou_grade, grades) {
        override fun convert(helper: BaseViewHolder, item: VideoFudouModule.Grade) {
            helper.setText(R.id.item_video_fudou_num_tv, "${item.fudouNum}福豆")
            helper.setText(R.id.item_video_fudou_price_tv, item.priceTxt)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_fudou_recharge)
    }

    override fun onBindPresenter() = FudouContract.FudouPresenter(this)

    override fun initView() {
        video_fudou_head.setChildViewOnClickListener(this)
        video_fudou_lv.setGridLayout(this, 3)
        video_fudou_lv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            mPresenter.mFudouNumber = grades[position].fudouNum
            // Filling the field matters, because the pay tap overwrites mFudouNumber with what the
            // field holds.
            video_fudou_ed.setText("${grades[position].fudouNum}")
        }
        video_fudou_pay.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.video_fudou_pay -> {
                // Whatever is typed wins over the tapped grade. Text that is not a whole number
                // gives 0; for example, "12.5" gives 0.
                mPresenter.mFudouNumber = getEditStr(video_fudou_ed).toIntOrNull() ?: 0
                mPresenter.exchange()
            }
        }
    }

    override fun showGradeList(gradeList: List<VideoFudouModule.Grade>) {
        grades.clear()
        grades.addAll(gradeList)
        adapter.notifyDataSetChanged()
    }

    override fun showPayOrder(payCode: String, payAliUrl: String, wxSign: String, money: Double) {
        // The money is passed in its string form; for example, 6.0 becomes "6.0".
        startActivityForResult(createIntentForResult(hashMapOf<String, Any>("pay_code" to payCode, "pay_ali_url" to payAliUrl,
            "pay_money" to "$money"), VideoPayDialogActivity::class.java), 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK closes the page, and any other result leaves it open for another try. The
        // request code is not checked.
        if (resultCode == Activity.RESULT_OK) finish()
    }
}
