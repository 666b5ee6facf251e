/*
 * Wires the add-friend screen's three entry points to their targets. onClick sends a typed search
 * to openPersonalInfo with an empty nickname, and sends the contacts row to another activity. The
 * scan row starts CaptureActivity under request code 8993, and onActivityResult hands the returned
 * text to QrCodeHandler.
 */
package com.mivolix.dafumobilelife.im_oa.ui.im

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAAddFromPhoneContactActivity
import com.mivolix.dafumobilelife.mvp.BasePresenter2
import com.mivolix.dafumobilelife.util.QrCodeHandler
import com.uuzuche.lib_zxing.activity.CaptureActivity
import kotlinx.android.synthetic.main.activity_im_add_friend.*

/** Finding someone to add as a friend: by account or phone number, from the phone's contacts, or by a scanned code. */
class IMAddFriendActivity : IMBaseActivity<BasePresenter2>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_add_friend)
    }

    // The presenter does nothing on start or destroy, because the screen loads no data and onClick
    // handles every action itself.
    override fun onBindPresenter(): BasePresenter2 = object : BasePresenter2 {
        override fun onStart() {
        }

        override fun onDestroy() {
        }
    }

    override fun initView() {
        im_add_friend_head.setChildViewOnClickListener(this)
        im_add_friend_search.setOnClickListener(this)
        im_add_friend_contacts.setOnClickListener(this)
        im_add_friend_scan.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // No back listener is registered directly, so the header's back id reaches this
            // onClick only through setChildViewOnClickListener in initView.
            R.id.hotel_back_iv -> finish()
            R.id.im_add_friend_search -> {
                val account = getEditStr(im_add_friend_ed)
                // Empty input stops at a toast and opens nothing; any other text is used as the
                // id, with an empty nickname.
                if (account.isEmpty()) showToast("请输入账号或手机号") else openPersonalInfo(account, "")
            }
            R.id.im_add_friend_contacts -> startActivity(OAAddFromPhoneContactActivity::class.java)
            // The code 8993 must match the check in onActivityResult, or the scanned text is never
            // handled.
            R.id.im_add_friend_scan -> startActivityForResult(Intent(this, CaptureActivity::class.java), 8993)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan, or one that returns no extras or no "result_string", gives null here,
        // so nothing is handled.
        val result = data?.extras?.getString("result_string")
        if (requestCode == 8993 && result != null) QrCodeHandler.handleQrCode(result, this)
    }
}
