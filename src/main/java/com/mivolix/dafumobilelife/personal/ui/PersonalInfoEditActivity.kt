/*
 * Edits one profile value. The presenter supplies the title and the starting text, and save hands
 * the typed text back to it. onSaved returns result 1001 and closes; the back arrow closes with no
 * result set.
 */
package com.mivolix.dafumobilelife.personal.ui

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.personal.contract.PersonalInfoEditContract
import kotlinx.android.synthetic.main.activity_personal_info_edit.*

/** One profile field, edited and saved; the profile (result 1001) then reads itself again. */
class PersonalInfoEditActivity : BaseActivity<PersonalInfoEditContract.Presenter>(), PersonalInfoEditContract.View2 {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_info_edit)
    }

    override fun onBindPresenter() = PersonalInfoEditContract.Presenter(this)

    override fun initView() {
        info_edit_head.setChildViewOnClickListener(this)
        info_edit_head.setMiddleTitle(mPresenter.title)
        info_edit_ed.setText(mPresenter.value)
        info_edit_save.setOnClickListener(this)
    }

    override fun onSaved() {
        // Leaving by back keeps the default RESULT_CANCELED (0), so only a save reaches the caller
        // as 1001.
        setResult(1001)
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.info_edit_save -> mPresenter.save(getEditStr(info_edit_ed))
        }
    }
}
