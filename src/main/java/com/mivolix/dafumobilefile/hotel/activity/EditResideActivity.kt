/*
 * Shows a form for a guest's name, phone and ID number, and returns what was entered to the
 * activity that started it. When it is launched with the edit request code, initView fills the
 * fields from the serialized "resideMember" extra. The confirm button runs isEditTextEmpty, then
 * puts a new ResideMemberEntity under the same extra key and sets the edit or add result code
 * before finishing. Header clicks either close the screen or open the shared menu from
 * HotelBaseActivity.
 */
package com.mivolix.dafumobilefile.hotel.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.mivolix.dafumobilefile.hotel.entity.ResideMemberEntity
import com.mivolix.dafumobilefile.utils.PhoneNumberOrEmail
import com.mivolix.dafumobilefile.utils.SingleToast
import com.mivolix.dafumobilelife.R
import kotlinx.android.synthetic.main.activity_edit_reside.*

class EditResideActivity : HotelBaseActivity(), View.OnClickListener {

    // This is lazy, so the cast runs only when the value is first read. initView reads it only in
    // edit mode, so an add launch that has no such extra never reaches the cast.
    private val mResideMemberEntity: ResideMemberEntity by lazy {
        intent.getSerializableExtra("resideMember") as ResideMemberEntity
    }

    // Defaults to -1 when the launcher passed no code. initView then fills in nothing, and onClick
    // treats the save as an add.
    private val resideMemberCode: Int by lazy {
        intent.getIntExtra("resideMemberCode", -1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_reside)
        initView()
    }

    /**
     * 入住人信息展示
     */
    private fun initView() {
        // The header view forwards its child clicks here, so the back, title and menu icons all
        // reach onClick.
        ed_reside_ac_head_view.setChildViewOnClickListener(this)
        edit_reside_ac_sure_btn.setOnClickListener(this)

        if (resideMemberCode != -1) {
            when (resideMemberCode) {
                /**
                 * 修改入住人
                 */
                EDIT_RESIDE_MEMBER_REQUEST_CODE -> {
                    edit_reside_ac_name_ed.setText(mResideMemberEntity.resideMemberName)
                    edit_reside_ac_phone_ed.setText(mResideMemberEntity.resideMemberPhone)
                    edit_reside_ac_id_ed.setText(mResideMemberEntity.resideMemberIdNumber)
                }

            }
        }

    }

    // A null view gives a null id, which matches no branch, so the click is ignored.
    override fun onClick(v: View?) {
        when (v?.id) {
            // Closes without calling setResult, so the caller gets the default cancelled result.
            R.id.hotel_back_iv, R.id.hotel_title_tv -> {
                finish()
            }

            R.id.hotel_title_right_left_iv -> {
                showHotelMenuPop()
            }

            R.id.edit_reside_ac_sure_btn -> {
                // Goes on only when every check passes. Otherwise the check has already shown a
                // toast and the screen stays open.
                if (isEditTextEmpty()) {
                    val data = Intent(this, ResideActivity::class.java)
                    /**
                     * 入住人姓名
                     */
                    val name = edit_reside_ac_name_ed.text.toString().trim()
                    /**
                     * 入住人身份证号
                     */
                    val idNumber = edit_reside_ac_id_ed.text.toString().trim()
                    /**
                     * 入住人手机号码
                     */
                    val phone = edit_reside_ac_phone_ed.text.toString().trim()
                    // Builds a fresh entity from the trimmed text instead of changing the one
                    // passed in.
                    val resideMemeber = ResideMemberEntity(name, idNumber, phone)
                    data.putExtra("resideMember", resideMemeber)

                    // Any code other than the edit code, including -1, reports an add. For
                    // example, a launch with 561 answers 531, and a launch with 291 answers 306.
                    if (resideMemberCode == EDIT_RESIDE_MEMBER_REQUEST_CODE) {
                        setResult(EDIT_RESIDE_MEMBER_RESULT_CODE, data)
                    } else {
                        setResult(ADD_RESIDE_MEMBER_RESULT_CODE, data)
                    }
                    finish()
                }
            }
        }
    }

    /**
     * EditText数据的验证
     */
    private fun isEditTextEmpty(): Boolean {
        // Becomes true only in the else branch, so the method returns true only when every field
        // is valid.
        var isFlag = false
        /**
         * 入住人姓名
         */
        val name = edit_reside_ac_name_ed.text.toString().trim()
        /**
         * 入住人手机号码
         */
        val phone = edit_reside_ac_phone_ed.text.toString().trim()
        /**
         * 入住人身份证号
         */
        val idNumber = edit_reside_ac_id_ed.text.toString().trim()
        // The checks run in order, and the first one that fails shows its toast and stops the
        // rest. For example, with name "Li" and an empty phone, only the phone prompt appears and
        // the ID is never checked. Because the text is trimmed, a field of only spaces counts as
        // empty.
        when {
            TextUtils.isEmpty(name) -> SingleToast.showToast(this, "请输入入住人姓名！")
            TextUtils.isEmpty(phone) -> SingleToast.showToast(this, "请输入入住人电话！")
            !PhoneNumberOrEmail.isPhoneNumber(phone) -> SingleToast.showToast(this, "手机号码格式不正确")
            TextUtils.isEmpty(idNumber) -> SingleToast.showToast(this, "请输入入住人身份证号码！")
            !PhoneNumberOrEmail.isIdNumber(idNumber) -> SingleToast.showToast(this, "身份证号码格式不正确")
            else -> isFlag = true
        }
        return isFlag
    }
}
