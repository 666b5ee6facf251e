/*
 * Lets the user enter or change one guest's name, phone and ID number, then passes the guest to
 * the presenter's save. The guest comes from the "resideMember" extra or is a new empty entity,
 * and initView fills the three fields from it. On confirm, the fields are checked in turn and
 * written back into that same object before it is saved.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.f598.www.lib.customview.HeadView2
import com.f598.www.lib.validate.PhoneValidator
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.contract.EditResideContract
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.mivolix.dafumobilelife.module.hotel.ResideMemberEntity

/**
 * 编辑入住人: a guest's name, phone and ID number, new or (given "resideMember") changed, checked,
 * then saved.
 */
class EditResideActivity : HotelBaseActivity<EditResideContract.EditResidePresenter>(), EditResideContract.EditResideView {

    /**
     * A missing extra, or one of another type, falls back to a new entity, so the same screen
     * serves both adding and editing.
     */
    private val guest: ResideMemberEntity by lazy { intent.getSerializableExtra("resideMember") as? ResideMemberEntity ?: ResideMemberEntity() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_reside)
    }

    override fun onBindPresenter() = EditResideContract.EditResidePresenter(this)

    override fun initView() {
        findViewById<HeadView2>(R.id.ed_reside_ac_head_view).setChildViewOnClickListener(this)
        findViewById<View>(R.id.edit_reside_ac_sure_btn).setOnClickListener(this)
        // The fields are filled once, from whichever guest was resolved above.
        field(R.id.edit_reside_ac_name_ed).setText(guest.guestName)
        field(R.id.edit_reside_ac_phone_ed).setText(guest.guestPhone)
        field(R.id.edit_reside_ac_id_ed).setText(guest.guestIdCard)
    }

    private fun field(id: Int) = findViewById<EditText>(id)

    override fun onClick(v: View?) {
        when (v?.id) {
            // These ids belong to the HeadView2 children, whose clicks arrive here through
            // setChildViewOnClickListener.
            R.id.hotel_back_iv, R.id.hotel_title_tv -> finish()
            R.id.edit_reside_ac_sure_btn -> {
                val name = getEditStr(field(R.id.edit_reside_ac_name_ed))
                val phone = getEditStr(field(R.id.edit_reside_ac_phone_ed))
                val idNumber = getEditStr(field(R.id.edit_reside_ac_id_ed))
                // One message a tap, in the fields' order.
                when {
                    name.isEmpty() -> showToast("请输入入住人姓名！")
                    phone.isEmpty() -> showToast("请输入入住人电话！")
                    // The phone format is only checked once the phone is non-empty, so an empty
                    // phone gets its own message.
                    !isPhoneNumber(phone) -> showToast("手机号码格式不正确")
                    idNumber.isEmpty() -> showToast("请输入入住人身份证号码！")
                    PhoneValidator.isInvalidIdNumber(idNumber) -> showToast("身份证号码格式不正确")
                    else -> mPresenter.save(guest.apply {
                        guestName = name
                        guestPhone = phone
                        guestIdCard = idNumber
                    })
                }
            }
        }
    }
}
