/*
 * Lets the user pick one enterprise kind. The presenter delivers the kinds through showSpaceTypes,
 * which refills the types list the adapter draws. A tap ends the screen at once, putting that kind
 * into a Bundle under "bundle". The row label and the returned name are built the same way, so the
 * caller can show exactly what was tapped.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.oa.SpaceTypeContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.oa.SpaceTypeModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import kotlinx.android.synthetic.main.activity_oa_space_type_list.*

/** The kinds of enterprise; the tapped one goes back (result 8990) as "oa_space_type_name" and "oa_space_type_code". */
class OASpaceTypeListActivity : IMBaseActivity<SpaceTypeContract.SpaceTypePresenter>(), SpaceTypeContract.SpaceTypeView {
    private val types = arrayListOf<SpaceTypeModule>()
    private val adapter = object : BaseQuickAdapter<SpaceTypeModule, BaseViewHolder>(R.layout.item_oa_space_type, types) {
        override fun convert(helper: BaseViewHolder, item: SpaceTypeModule) {
            // Joins category and name with three spaces. For example, categorizeName "服务" and name
            // "餐饮" give "服务   餐饮".
            helper.setText(R.id.item_oa_space_type_tv, "${item.categorizeName}   ${item.name}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_space_type_list)
    }

    override fun onBindPresenter() = SpaceTypeContract.SpaceTypePresenter(this)

    override fun initView() {
        oa_space_type_head.setChildViewOnClickListener(this)
        oa_space_type_lv.setLinearLayout(this)
        oa_space_type_lv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val type = types[position]
            val bundle = Bundle()
            // Uses the same three-space join as the row, so the returned name equals the tapped
            // label. The code sent back is the kind's id.
            bundle.putString("oa_space_type_name", "${type.categorizeName}   ${type.name}")
            bundle.putString("oa_space_type_code", type.id)
            setResult(8990, Intent().putExtra("bundle", bundle))
            finish()
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.hotel_back_iv) finish()
    }

    override fun showSpaceTypes(list: List<SpaceTypeModule>) {
        // Refills in place, because the adapter holds this same types list.
        types.clear()
        types.addAll(list)
        adapter.notifyDataSetChanged()
    }
}
