/*
 * Shows a company's member list in a RecyclerView, with a second RecyclerView of departments
 * mounted as that list's header. The view callbacks showSpaceName, showDepartments and
 * showSpaceMembers fill the screen, and onResume asks the presenter to refresh each time the
 * screen reappears. initView wires the buttons, the navigation bar and both lists. Every
 * navigation builds a map with createMap, fills it with the presenter's mSpaceID or mSpaceName
 * plus fields of the tapped item, and hands it to startActivity. The member list and its adapter
 * share one ArrayList, so updates change it in place.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.OADepartmentAdapter
import com.mivolix.dafumobilelife.im_oa.adapter.OADepartmentHeadAdapter
import com.mivolix.dafumobilelife.im_oa.contract.oa.OADepartmentContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.oa.OADepartmentModule
import com.mivolix.dafumobilelife.module.oa.OASpaceMemberReportModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.f598.www.lib.customview.HeadView2

/**
 * 联系人列表
 */

class OADepartmentActivity : IMBaseActivity<OADepartmentContract.OADepartmentPresenter>(),
        OADepartmentContract.OADepartmentView {

    /**
     * Inflated once with a null parent, so the same header view instance is detached and re-added
     * on every member refresh instead of being rebuilt.
     */
    private val headView: View by lazy { LayoutInflater.from(this).inflate(R.layout.item_oa_department_list_head, null, false) }
    /**
     * Looked up inside headView, so the first access (in initView) also forces the header to
     * inflate.
     */
    private val headRecycler: RecyclerView by lazy { headView.findViewById<RecyclerView>(R.id.item_oa_department_head_lv) }

    /**
     * 数据源
     */
    private val list: ArrayList<OASpaceMemberReportModule> = ArrayList()
    /**
     * 列表adapter
     */
    private val listAdapter: OADepartmentAdapter = OADepartmentAdapter(list)


    /**
     * 创建列表
     */
    override fun showSpaceMembers(list: List<OASpaceMemberReportModule>) {
        // listAdapter was built around this same ArrayList, so clearing and refilling it is what
        // updates the adapter; assigning a new list would leave the adapter showing old data.
        this.list.clear()
        this.list.addAll(list)
        // Because onResume refreshes on every return to the screen, headers are removed first so
        // headView is never attached twice.
        listAdapter.removeAllHeaderView()
        listAdapter.notifyDataSetChanged()
        // 有header
        listAdapter.addHeaderView(headView)
    }

    /**
     * 创建head 视图
     */
    override fun showDepartments(list: List<OADepartmentModule>) {
        // A fresh adapter is created per call and replaces the previous one on headRecycler, so
        // the click listener below is also re-registered each time.
        val headAdapter = OADepartmentHeadAdapter(list)
        // 设置item监听
        headAdapter.setOnItemClickListener { adapter, _, position ->
            val module = adapter?.data?.get(position) as OADepartmentModule
            // 跳转到部门组织页面
            createMap().let {
                // Space identity comes from the presenter, while the department fields come from
                // the item at the tapped position.
                it["space_id"] = mPresenter.mSpaceID
                it["space_name"] = mPresenter.mSpaceName
                it["oa_department_id"] = module.deptId
                it["oa_department_name"] = module.deptName
                it["oa_department_sort"] = module.sortNumber
                it["oa_department_manager"] = module.deptManagerFullname
                it["oa_department_manager_id"] = module.deptManager
                startActivity(OADepartmentListActivity::class.java,it)
            }
        }
        headRecycler.adapter = headAdapter
    }

    /**
     * 绑定presenter
     */
    override fun onBindPresenter(): OADepartmentContract.OADepartmentPresenter{
        return OADepartmentContract.OADepartmentPresenter(this)
    }

    /**
     * 显示公司名字
     */
    override fun showSpaceName(name: String) {
        findViewById<TextView>(R.id.oa_department_company_name).let {
            it.text = name
        }
    }

    /**
     * 初始化UI
     */
    override fun initView() {
        // 设置监听
        findViewById<TextView>(R.id.oa_department_add_department).setOnClickListener(this)
        findViewById<TextView>(R.id.oa_department_manager).setOnClickListener(this)
        findViewById<TextView>(R.id.oa_department_add_man).setOnClickListener(this)

        // 设置导航栏监听
        findViewById<HeadView2>(R.id.oa_department_head).setChildViewOnClickListener(this)

        // 设置lv
        findViewById<RecyclerView>(R.id.oa_department_lv).let {
            // 创建显示
            setLinearLayout(it, this)
            // 设置adapter
            it.adapter = listAdapter
        }

        // 设置Head lv
        setLinearLayout(headRecycler, this)

        // Child clicks are split by view id: the edit button and the row body pass the same three
        // values and differ only in the target screen.
        listAdapter.setOnItemChildClickListener { adapter, view, position ->
            val module = adapter?.data?.get(position) as OASpaceMemberReportModule
            when(view?.id){
                R.id.item_oa_department_edit -> {
                    createMap().let {
                        it["space_name"] = mPresenter.mSpaceName
                        it["space_id"] = mPresenter.mSpaceID
                        it["im_userId"] = module.userName
                        startActivity(OAPersonalEditActivity::class.java,it)
                    }
                }
                R.id.item_oa_department_parent -> {
                    // 点击跳转到 个人信息展示
                    createMap().let {
                        it["space_name"] = mPresenter.mSpaceName
                        it["space_id"] = mPresenter.mSpaceID
                        it["im_userId"] = module.userName
                        startActivity(OAPersonalInfoActivity::class.java,it)
                    }
                }
            }
        }

    }

    /**
     * 按钮点击处理
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> {
                finish()
            }
            R.id.oa_department_add_man -> {
                // 跳转到新增人员
                createMap().let {
                    it["space_id"] = mPresenter.mSpaceID
                    // The name is read back from the on-screen TextView and trimmed, so it is
                    // whatever showSpaceName last set.
                    it["space_name"] = findViewById<TextView>(R.id.oa_department_company_name).text.toString().trim()
                    // A new Bitmap is decoded from the launcher drawable on every tap and sent
                    // along in the map.
                    it["qr_bitmap"] =  BitmapFactory.decodeResource(this.resources, R.drawable.ic_launcher)
                    startActivity(OAAddPersonalActivity::class.java,it)
                }
            }
            R.id.oa_department_add_department -> {
                // 跳转到新增部门
                createMap().let {
                    it["space_id"] = mPresenter.mSpaceID
                    it["oa_department_type"] = "oa_position_type_add"
                    startActivity(OAAddDepartmentActivity::class.java,it)
                }
            }
            R.id.oa_department_manager -> {
                // 跳转到职位管理
                createMap().let {
                    it["space_id"] = mPresenter.mSpaceID
                    startActivity(OAPositionActivity::class.java,it)
                }
            }
        }
    }

    /**
     * 在创建的时候设置显示
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call in initView or showSpaceName can
        // find its views.
        setContentView(R.layout.activity_oadepartment)
    }

    /**
     * 重新显示时刷新数据
     */
    override fun onResume() {
        // Refreshing here reloads members and departments after returning from the add or edit
        // screens opened above.
        super.onResume()
        // 刷新数据
        mPresenter.refresh()
    }
}
