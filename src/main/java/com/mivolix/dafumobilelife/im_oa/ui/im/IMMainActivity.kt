/*
 * Hosts two fragments in a pager with tabs and one header menu whose contents depend on the
 * current tab. onClick handles both the header button and the popup's items. It hands each item to
 * the popup, to another activity or to the office fragment. Scanned codes come back to
 * onActivityResult under request code 8993 and go to QrCodeHandler.
 */
package com.mivolix.dafumobilelife.im_oa.ui.im

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.OAPagerAdapter
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.im_oa.ui.fragment.IMContactsFragment
import com.mivolix.dafumobilelife.im_oa.ui.fragment.OAFragment
import com.mivolix.dafumobilelife.im_oa.ui.oa.OACreateSpaceActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASpaceSettingActivity
import com.mivolix.dafumobilelife.mvp.BasePresenter2
import com.mivolix.dafumobilelife.util.QrCodeHandler
import kotlinx.android.synthetic.main.activity_im_main.*

/**
 * The IM and office home: the contacts tab and the office tab, and the menu (scan a code, start a
 * group, add a friend on the contacts tab; create or leave an enterprise on the office tab).
 */
class IMMainActivity : IMBaseActivity<BasePresenter2>() {
    // Both fragments are created once with the activity and kept. This lets the sign-out branch
    // read oaFragment.getSpaceId and start the setting screen from that same fragment.
    private val contactsFragment = IMContactsFragment()
    private val oaFragment = OAFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_main)
    }

    override fun onBindPresenter(): BasePresenter2 = object : BasePresenter2 {
        override fun onStart() {
        }

        override fun onDestroy() {
        }
    }

    override fun initView() {
        im_main_head.setChildViewOnClickListener(this)
        // Titles pair with fragments in list order, so position 0 is contacts and 1 is office. The
        // currentItem check in onClick relies on that order.
        im_main_vp.adapter = OAPagerAdapter(supportFragmentManager, listOf("通讯录" to contactsFragment, "办公" to oaFragment))
        im_main_tab.setupWithViewPager(im_main_vp)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.hotel_title_right_iv, R.id.hotel_title_right_tv -> {
                // Any page other than 0 gets space mode. The sign-out text is set on both modes
                // alike.
                if (im_main_vp.currentItem == 0) mMenuPop.showGroupMode() else mMenuPop.showSpaceMode()
                mMenuPop.setSignOutText("退出企业")
                showMenuPop(v)
            }
            // The scanner's code returns through onActivityResult below, which acts only on
            // request code 8993.
            R.id.pop_im_menu_scan -> mMenuPop.startCaptureActivity(this)
            R.id.pop_im_menu_create_group -> {
                mMenuPop.dismiss()
                startActivity(IMMemberListActivity::class.java, hashMapOf<String, Any>("im_member_type" to "group_friend_2_friend"))
            }
            R.id.pop_im_menu_add_friend -> {
                mMenuPop.dismiss()
                startActivity(IMAddFriendActivity::class.java)
            }
            R.id.pop_im_menu_create_space -> {
                mMenuPop.dismiss()
                // Request code 0 here, while onActivityResult acts only on 8993, so this result
                // causes nothing in the activity.
                startActivityForResult(Intent(this, OACreateSpaceActivity::class.java), 0)
            }
            R.id.pop_im_menu_sign_out -> {
                mMenuPop.dismiss()
                // Started through the fragment, so the result is routed to oaFragment, which
                // supplies the space id for the setting screen.
                oaFragment.startActivityForResult(createIntentForResult(hashMapOf<String, Any>("space_id" to oaFragment.getSpaceId()),
                    OASpaceSettingActivity::class.java), 0)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first because it is what passes results of fragment-started requests, such as
        // sign-out, on to the fragment.
        super.onActivityResult(requestCode, resultCode, data)
        // a scanned code: a goods or subject link, an invitation, an enterprise or a group to join
        val result = data?.extras?.getString("result_string")
        if (requestCode == 8993 && result != null) QrCodeHandler.handleQrCode(result, this)
    }
}
