/*
 * The presenter delivers the company list to showLogisticsCompanies, which builds a fresh adapter
 * for it and wires the row click. A tapped row sets RESULT_COMPANY with the company's id and name
 * and then finishes, so the calling screen gets them in its result. Leaving by the head's back
 * finishes without setResult, so the caller sees RESULT_CANCELED and no data.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.constant.LogisticsCompanyContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.module.mall.LogisticsCompanyModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import kotlinx.android.synthetic.main.activity_logistics_company.*

/**
 * The delivery companies, by name; the one tapped goes back to the after-sale logistics screen
 * (result 6663, "logistics_code" and "logistics_company").
 */
class LogisticsCompanyActivity : MallBaseActivity<LogisticsCompanyContract.LogisticsCompanyPresenter>(), LogisticsCompanyContract.LogisticsCompanyView {

    companion object {
        /**
         * This is the result code the calling screen has to match to read the chosen company.
         */
        const val RESULT_COMPANY = 6663
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logistics_company)
    }

    override fun onBindPresenter() = LogisticsCompanyContract.LogisticsCompanyPresenter(this)

    override fun initView() {
        logistics_company_head.setChildViewOnClickListener(this)
        logistics_company_lv.setLinearLayout(this)
    }

    override fun showLogisticsCompanies(list: List<LogisticsCompanyModule>) {
        // The adapter is built per call, so each list delivered replaces the previous adapter
        // together with its click listener.
        val adapter = object : BaseQuickAdapter<LogisticsCompanyModule, BaseViewHolder>(R.layout.item_logistics_company, list) {
            override fun convert(helper: BaseViewHolder, item: LogisticsCompanyModule) {
                (helper.itemView.findViewById<View>(R.id.item_logistics_company_name) as TextView).text = item.name
            }
        }
        adapter.setOnItemClickListener { a, _, position ->
            val company = a.data[position] as LogisticsCompanyModule
            // The company's id travels under "logistics_code" and its name under
            // "logistics_company". The finish right after hands this result back to the caller.
            setResult(RESULT_COMPANY, createIntentForResult(mapOf("logistics_code" to company.id, "logistics_company" to company.name),
                    UpLogisticsActivity::class.java))
            finish()
        }
        logistics_company_lv.adapter = adapter
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.hotel_back_iv) finish()
    }
}
