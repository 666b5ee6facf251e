/*
 * Runs the OA workspace screen. The fragment binds an OASpacePresenter to itself as the view and
 * routes every tile and header view to one click handler. Most clicks become an activity launch
 * that carries the current space id, the displayed company name and, for some screens, an admin
 * flag. The presenter pushes state back through the view callbacks, which fill the header, switch
 * between the empty and populated layouts and prepare the enterprise choice list. onResume asks
 * the presenter to refresh, and results received here are passed to the presenter.
 */
package com.mivolix.dafumobilelife.im_oa.ui.fragment

import android.Manifest.permission.CAMERA
import android.app.Dialog
import android.content.Intent
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseFragment
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAAddPersonalActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAApprovalMainActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OACreateSpaceActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OADepartmentActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAMineActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OANotifyActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAReportMainActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASigninActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASpaceManagerActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASpaceMemberActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASpaceSettingActivity
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import com.mivolix.dafumobilelife.approval.contract.OASpaceContract.OASpacePresenter
import com.mivolix.dafumobilelife.approval.contract.OASpaceContract.OASpaceView
import com.mivolix.dafumobilelife.utils.dialog.OAChoiceListDialog
import com.app.www.lib.image.ImageLoader
import com.f598.www.lib.log.Logger
import com.uuzuche.lib_zxing.activity.CaptureActivity
import kotlinx.android.synthetic.main.fragment_oa_layout.*

class OAFragment : IMBaseFragment<OASpacePresenter>(), OASpaceView {

    /**
     * 弹出的选择框
     */
    private val choiceDialog by lazy {
        // Created on first access with mContext, so showChoiceList configures the same dialog
        // instance that the header clicks show.
        OAChoiceListDialog(mContext)
    }

    // Passing this lets the presenter call back into the OASpaceView methods below.
    override fun onBindPresenter(): OASpacePresenter = OASpacePresenter(this)

    override fun setLayout(): Int = R.layout.fragment_oa_layout

    // All sixteen views share the fragment as listener, so onClick has to dispatch on the view id;
    // a view registered here without a matching branch does nothing when clicked.
    override fun initView() {
        fragment_oa_huibao.setOnClickListener(this)
        fragment_oa_daka.setOnClickListener(this)
        fragment_oa_shenpi.setOnClickListener(this)
        fragment_oa_tongzhi.setOnClickListener(this)
        fragment_oa_chengyuan.setOnClickListener(this)
        fragment_oa_my_info.setOnClickListener(this)
        fragment_oa_bumen.setOnClickListener(this)
        fragment_oa_add_member.setOnClickListener(this)
        fragment_oa_fuzeren.setOnClickListener(this)
        fragment_oa_setting.setOnClickListener(this)
        fragment_oa_company_name.setOnClickListener(this)
        fragment_oa_logo.setOnClickListener(this)
        fragment_oa_company_type.setOnClickListener(this)
        fragment_oa_right.setOnClickListener(this)
        fragment_oa_create_space.setOnClickListener(this)
        fragment_oa_join_space.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or an unlisted id matches no branch. Most branches take "space_id" from the
        // presenter and "space_name" from the header text trimmed, so "  Acme  " is sent as
        // "Acme", which means the target screen gets whatever name is displayed right now.
        when (v?.id) {
            //扫码
            R.id.fragment_oa_join_space -> {
                //检测相机权限
                if (mPresenter.checkPermission(arrayOf(CAMERA), this)) {
                    // This branch launches only when checkPermission returns true; otherwise
                    // nothing is started from here.
                    val intent = Intent(mActivity, CaptureActivity::class.java)
                    // Started through the host activity rather than the fragment, so the scan
                    // result goes to the activity's onActivityResult, not directly to this
                    // fragment's override.
                    mActivity.startActivityForResult(intent, 8993)
                }

            }
            //创建团队
            R.id.fragment_oa_create_space -> {
                val intent = Intent(mActivity, OACreateSpaceActivity::class.java)
                mActivity.startActivityForResult(intent, 0)
            }
            //公司名称、切换企业团队
            R.id.fragment_oa_company_name, R.id.fragment_oa_logo, R.id.fragment_oa_company_type, R.id.fragment_oa_right -> {
                // All four header views open the same enterprise chooser, whose items and listener
                // come from showChoiceList.
                choiceDialog.show()
            }
            //成员
            R.id.fragment_oa_chengyuan -> {
                val map = mActivity.createMap().apply {
                    put("space_id", mPresenter.currentSpaceId())
                    put("space_name", fragment_oa_company_name.text.toString().trim())
                    put("oa_space_member_type", "oa_space_member_contacts")
                    // This flag is a Boolean read from the admin section's visibility, which
                    // setAdminVisible controls, so it matches the last value the presenter pushed.
                    put("oa_space_is_administrators", fragment_oa_for_guanliyuan.visibility == View.VISIBLE)
                    //二维码
                    fragment_oa_logo.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    // Measuring with UNSPECIFIED specs and then building the drawing cache
                    // captures the logo view's current drawing as a bitmap, which is passed under
                    // "qr_bitmap".
                    fragment_oa_logo.buildDrawingCache()
                    put("qr_bitmap", fragment_oa_logo.getDrawingCache())
                }
                mActivity.startActivity(OASpaceMemberActivity::class.java, map)
            }
            //部门
            R.id.fragment_oa_bumen -> {
                val map = hashMapOf<String, Any>()
                map.put("space_id", mPresenter.currentSpaceId())
                map.put("space_name", fragment_oa_company_name.text.toString().trim())
                mActivity.startActivity(OADepartmentActivity::class.java, map)
            }
            //邀请成员
            R.id.fragment_oa_add_member -> {
                val map = hashMapOf<String, Any>()
                map.put("space_id", mPresenter.currentSpaceId())
                map.put("space_name", fragment_oa_company_name.text.toString().trim())
                //二维码
                fragment_oa_logo.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                fragment_oa_logo.buildDrawingCache()
                val bitmap = fragment_oa_logo.getDrawingCache()
                map.put("qr_bitmap", bitmap)
                mActivity.startActivity(OAAddPersonalActivity::class.java, map)
            }

            //审批
            R.id.fragment_oa_shenpi -> {
                val map = hashMapOf<String, Any>()
                map.put("space_id", mPresenter.currentSpaceId())
                map.put("space_name", fragment_oa_company_name.text.toString().trim())
                mActivity.startActivity(OAApprovalMainActivity::class.java, map)
            }
            //通知
            R.id.fragment_oa_tongzhi -> {
                val map = mActivity.createMap().apply {
                    put("space_id", mPresenter.currentSpaceId())
                    put("space_name", fragment_oa_company_name.text.toString().trim())
                    put("oa_space_is_administrators", fragment_oa_for_guanliyuan.visibility == View.VISIBLE)
                }
                mActivity.startActivity(OANotifyActivity::class.java, map)
            }
            R.id.fragment_oa_huibao -> {
                val map = hashMapOf<String, Any>()
                map.put("space_id", mPresenter.currentSpaceId())
                map.put("space_name", fragment_oa_company_name.text.toString().trim())
                mActivity.startActivity(OAReportMainActivity::class.java, map)
            }
            R.id.fragment_oa_daka -> {
                val map = hashMapOf<String, Any>()
                map.put("space_id", mPresenter.currentSpaceId())
                map.put("space_name", fragment_oa_company_name.text.toString().trim())
                mActivity.startActivity(OASigninActivity::class.java, map)
            }
            //设置
            R.id.fragment_oa_setting -> {
                val map = hashMapOf<String, Any>()
                map.put("space_id", mPresenter.currentSpaceId())
                // Here the admin flag comes from the presenter and is sent as a String ("true" or
                // "false"), unlike the Boolean read from visibility in the member and notify
                // branches.
                map.put("oa_space_is_administrators", mPresenter.isAdministrator().toString())
                // Uses the fragment's own startActivityForResult, so the result comes back to
                // onActivityResult below and then to the presenter.
                startActivityForResult(mActivity.createIntentForResult(map, OASpaceSettingActivity::class.java), 0)
            }
            //管理员管理
            R.id.fragment_oa_fuzeren -> {
                val map = hashMapOf<String, Any>()
                map.put("space_id", mPresenter.currentSpaceId())
                map.put("oa_space_is_administrators", mPresenter.isAdministrator().toString())
                map.put("space_name", fragment_oa_company_name.text.toString().trim())
                mActivity.startActivity(OASpaceManagerActivity::class.java, map)
            }
            R.id.fragment_oa_my_info->{
                val map = mActivity.createMap().apply {
                    put("space_id", mPresenter.currentSpaceId())
                }
                mActivity.startActivity(OAMineActivity::class.java, map)
            }
        }
    }

    override fun setCompanyName(name: String) {
        // Setting a name also switches to the populated layout, which undoes showEmptyState; the
        // text set here is what the tiles later send as "space_name".
        fragment_oa_empty_cl.visibility = View.GONE
        fragment_oa_not_empty_cl.visibility = View.VISIBLE
        fragment_oa_company_name.text = name
    }

    override fun setCompanyType(type: String) {
        fragment_oa_company_type.text = type
    }

    override fun showChoiceList(list: MutableList<OAChoiceListModule>) {
        // Only configures the dialog and does not show it; it appears when a header view is
        // clicked. A selection switches the presenter's space, reloads its info and then closes
        // the dialog, in that order, so the reload already uses the new id.
        choiceDialog.apply {
            setDialogTitle("选择企业")
            setOnItemSelectListener(object : OAChoiceListDialog.OnItemSelectListener {
                override fun onItemSelected(id: String, text: String, pos: Int, dialog: Dialog) {
                    Logger.log("选择框点击！id->$id,pos->$pos")
                    mPresenter.selectSpace(id)
                    mPresenter.loadSpaceInfo()
                    choiceDialog.dismiss()
                }
            })
            setOAChoiceItems(list)
        }
    }

    fun getSelectedIndex(): Int {
        // Looks up the current space id in the presenter's id-to-index map. For example, with
        // {"a1"=0, "b2"=1} and current id "b2" it returns 1, and an id missing from the map gives
        // -1.
        return mPresenter.spaceIndexMap()[getSpaceId()] ?: -1
    }

    fun getSpaceId(): String {
        return mPresenter.currentSpaceId().toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Calling this after super lets the presenter handle the setting screen's result and any
        // other result delivered to this fragment.
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Runs every time the fragment resumes, including after a launched screen closes, so the
        // presenter gets a chance to pick up changes made there.
        mPresenter.refreshData()
    }

    override fun loadLogo(url: String) {
        // If loading fails, the view shows R.drawable.default_logo instead of the remote image.
        ImageLoader(mActivity).loadWithError(url, fragment_oa_logo, R.drawable.default_logo!!)
    }

    override fun showEmptyState() {
        // The empty and non-empty containers are swapped; setCompanyName switches them back.
        fragment_oa_empty_cl.visibility = View.VISIBLE
        // Hiding the populated container also hides the header text and tiles until the next
        // setCompanyName call.
        fragment_oa_not_empty_cl.visibility = View.GONE
    }

    override fun setAdminVisible(isAdmin: Boolean) {
        if (isAdmin) {
            // GONE rather than INVISIBLE removes the admin section from the layout, and the member
            // and notify branches read this visibility as the admin flag.
            fragment_oa_for_guanliyuan.visibility = View.VISIBLE
        } else {
            fragment_oa_for_guanliyuan.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
