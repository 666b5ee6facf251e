/*
 * Shows a space's profile (logo, name, industry, location and introduction) and passes each edit
 * request to the presenter, which sends values back through the show methods. Clicks on the header
 * and on each row arrive in onClick. Every edit path, and the save action, first checks
 * isEditLocked, which is the inverse of the presenter's canEdit. Name and introduction edits share
 * one lazily built dialog, and the presenter's dialogType (1 or 2) tells onTextEntered which field
 * the posted text is for. Industry results come back through onActivityResult to the presenter,
 * and location comes from a three-level picker.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.oa.OASpaceInfoContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.personal.ProvinceModule
import com.mivolix.dafumobilelife.utils.dialog.OAApprovalDialog
import com.f598.www.lib.KeyboardUtils
import com.f598.www.lib.customview.HeadView2
import com.app.www.lib.image.ImageLoader
import com.f598.www.lib.log.Logger

class OASpaceInfoActivity : IMBaseActivity<OASpaceInfoContract.OASpaceInfoPresenter>(), OASpaceInfoContract.OASpaceInfoView {
    /**
     * 是否禁用编辑功能
     */
    private val isEditLocked: Boolean
        get() = !mPresenter.canEdit()
    /**
     * Built on first use, then reused for both name and introduction edits. It keeps whichever
     * post listener and hint were set last.
     */
    private val approvalDialogLazy: OAApprovalDialog by lazy {
        OAApprovalDialog(this)
    }

    override fun setActionText(text: String) {
        findViewById<HeadView2>(R.id.space_info_head).setRightTitle(text)
    }

    override fun showLogo(logo: String) {
        ImageLoader(this).loadWithError(logo, findViewById<ImageView>(R.id.space_info_logo), R.drawable.default_logo)
    }

    override fun showIntro(introduction: String) {
        findViewById<TextView>(R.id.space_info_info_ed).text = introduction
    }

    /**
     * 创建 P层
     */
    override fun onBindPresenter(): OASpaceInfoContract.OASpaceInfoPresenter {
        return OASpaceInfoContract.OASpaceInfoPresenter(this)
    }

    override fun showLocation(location: String) {
        findViewById<TextView>(R.id.space_info_address).text = location
    }

    override fun showName(name: String) {
        findViewById<TextView>(R.id.space_info_name_ed).text = name
    }

    /**
     * Runs the base handling, then opens the camera with request 1, the same request the logo row
     * uses when checkPermission already returns true.
     */
    override fun hasPermission() {
        super.hasPermission()
        startCamera(1)
    }

    /**
     * 初始化视图
     */
    override fun initView() {
        //切换软键盘显示状态
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides any soft keyboard still showing for this window when the views are set up.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)

        // The head's child views report clicks to this activity, where hotel_back_iv and
        // hotel_title_right_tv are handled.
        findViewById<HeadView2>(R.id.space_info_head).setChildViewOnClickListener(this)
        //初始化 logo
        findViewById<RelativeLayout>(R.id.space_info_sign_rl).setOnClickListener(this)
        //初始化名称
        findViewById<TextView>(R.id.space_info_name_ed).setOnClickListener(this)
        //初始化行业
        findViewById<TextView>(R.id.space_info_type_ed).setOnClickListener(this)
        //初始化地址
        findViewById<TextView>(R.id.space_info_address).setOnClickListener(this)
        //初始化企业简介
        findViewById<LinearLayout>(R.id.space_info_info_layout).setOnClickListener(this)
    }

    override fun showType(type: String) {
        findViewById<TextView>(R.id.space_info_type_ed).text = type
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded, including request 0 from the industry list. The super call
        // comes first, so the base handling still runs.
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> {
                finish()
            }
            R.id.dialog_approval_post -> {
                // The text is passed unchanged. The presenter relies on the dialogType set when
                // the dialog was opened to decide which field it updates.
                mPresenter.onTextEntered(approvalDialog.getInputText())
                approvalDialog.dismiss()
            }
            R.id.hotel_title_right_tv -> {
                // The return leaves onClick entirely, so a locked screen never reaches
                // saveSpaceInfo.
                if (isEditLocked) return
                mPresenter.saveSpaceInfo()
            }
            R.id.space_info_name_ed -> {
                if (isEditLocked) return
                // 1：编辑名称
                mPresenter.dialogType = 1
                approvalDialog.setTitleText("修改企业名称")
                approvalDialog.setPostClickListener(this)
                // The current trimmed name is shown as the hint, not as prefilled input.
                approvalDialog.setHintText(findViewById<TextView>(R.id.space_info_name_ed).text.toString().trim())
                approvalDialog.show()
            }
            R.id.space_info_sign_rl -> {
                if (isEditLocked) return
                // The camera is started here only when checkPermission returns true. When it
                // returns false, this branch does nothing more.
                if (mPresenter.checkPermission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    startCamera(1)
                }
            }
            R.id.space_info_info_layout -> {
                if (isEditLocked) return
                // 2：编辑企业说明
                mPresenter.dialogType = 2
                approvalDialog.setTitleText("修改企业说明")
                approvalDialog.setPostClickListener(this)
                approvalDialog.setHintText(findViewById<TextView>(R.id.space_info_info_ed).text.toString().trim())
                approvalDialog.show()
            }
            R.id.space_info_address -> {
                // The keyboard is hidden before the lock check, so it is hidden even when editing
                // is locked.
                KeyboardUtils.hideSoftKeyboard(findViewById<TextView>(R.id.space_info_address))
                if (isEditLocked) return
                mPresenter.dispatchProvinceOptions()
            }
            R.id.space_info_type_ed -> {
                if (isEditLocked) return
                // Uses request code 0. The chosen industry reaches the presenter through
                // onActivityResult.
                startActivityForResult(Intent(this@OASpaceInfoActivity, OASpaceTypeListActivity::class.java), 0)
            }
        }
    }


    /**
     * 显示所有省市信息并进行选择
     */
    override fun showProvinces(provinces: List<String>, cities: List<List<String>>, districts: List<List<List<ProvinceModule.District>>>) {
        // The three indices select one entry at each level. For example, indices 0, 1 and 2 give
        // provinces[0], cities[0][1] and districts[0][1][2]. When a level is empty, its part
        // becomes "".
        val pvOptions = com.bigkoo.pickerview.builder.OptionsPickerBuilder(this@OASpaceInfoActivity, { options1, options2, option3, _ ->
            val city = if (provinces.isNotEmpty()) provinces[options1] else ""
            val district = if (cities.isNotEmpty() && cities[options1].isNotEmpty()) cities[options1][options2] else ""
            val code = if (cities.isNotEmpty() && districts[options1].isNotEmpty() && districts[options1][options2].isNotEmpty()) districts[options1][options2][option3].zipcode else ""
            val item = if (cities.isNotEmpty() && districts[options1].isNotEmpty() && districts[options1][options2].isNotEmpty()) districts[options1][options2][option3].name else ""
            // The parts are joined with single spaces. If the last level is empty, the text ends
            // with a trailing space, for example "P C ".
            val tx = city + " " + district + " " + item

            Logger.log("code->$code")
            Logger.log("tx->$tx")
            showLocation(tx)
            // Only the displayed text goes to the view. The district zipcode is stored on the
            // presenter, and it is "" when there is no district level.
            mPresenter.locationCode = code
        }).setTitleText("城市选择").setSubmitColor(Color.BLACK).setCancelColor(Color.BLACK).setContentTextSize(20).build<Any>()

        // The three lists are read index by index, so cities[i] and districts[i] must belong to
        // provinces[i].
        pvOptions.setPicker(provinces, cities, districts)
        pvOptions.show()

    }


    /**
     * Reading this property is what triggers the lazy construction of the shared dialog.
     */
    private val approvalDialog: OAApprovalDialog
        get() {
            return approvalDialogLazy
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oaspace_info)
    }

}
