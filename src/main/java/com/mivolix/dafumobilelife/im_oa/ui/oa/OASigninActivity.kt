/*
 * The sign-in screen is a thin view over OASigninContract.OASigninPresenter. Its clicks either
 * call the presenter or open child screens, and the presenter answers through showTime,
 * showLocation, showSignInfo and showSubmitResult. Every activity result is forwarded unchanged to
 * the presenter. hasPermission starts locating. The photo grid draws the photos list, which
 * showSignInfo replaces as a whole.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.ReportImageAdapter
import com.mivolix.dafumobilelife.im_oa.contract.oa.OASigninContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.util.setGridLayout
import kotlinx.android.synthetic.main.activity_oa_signin.*

/**
 * Signing in at work ("space_id", "space_name"): the time and place (located, or picked from the
 * places nearby), a remark with photos, and the list of earlier sign-ins.
 */
class OASigninActivity : IMBaseActivity<OASigninContract.OASigninPresenter>(), OASigninContract.OASigninView {
    private val photos = arrayListOf<String>()
    private val photoAdapter = ReportImageAdapter(photos)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_signin)
    }

    override fun onBindPresenter() = OASigninContract.OASigninPresenter(this)

    override fun initView() {
        oa_signin_head.setChildViewOnClickListener(this)
        oa_signin_space.text = mPresenter.spaceName
        oa_signin_location.setOnClickListener(this)
        oa_signin_remark.setOnClickListener(this)
        oa_signin_submit.setOnClickListener(this)
        oa_signin_photos.setGridLayout(this, 4)
        oa_signin_photos.adapter = photoAdapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            // The sign list gets the enterprise id and name held by the presenter.
            R.id.hotel_title_right_tv -> startActivity(OASignListActivity::class.java, hashMapOf<String, Any>(
                "space_id" to mPresenter.spaceId, "space_name" to mPresenter.spaceName))
            // The place and remark screens both use request code 0, so their results cannot be
            // told apart by request code. The remark screen answers with result code 8991.
            R.id.oa_signin_location -> startActivityForResult(createIntentForResult(hashMapOf<String, Any>(
                "sign_lat" to mPresenter.latitude, "sign_lng" to mPresenter.longitude), OASignPlaceListActivity::class.java), 0)
            // Only the current remark text is sent, as "sign_info". The remark screen puts it back
            // into its edit box but starts with an empty photo grid, because no photos are passed.
            R.id.oa_signin_remark -> startActivityForResult(createIntentForResult(hashMapOf<String, Any>(
                "sign_info" to oa_signin_remark.text.toString()), OASignRemarkActivity::class.java), 0)
            // Only the remark text goes with this call. Any other data for the submit is whatever
            // the presenter already holds.
            R.id.oa_signin_submit -> mPresenter.submitSign(oa_signin_remark.text.toString())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun hasPermission() {
        mPresenter.startLocating()
    }

    override fun showTime(data: String) {
        oa_signin_time.text = data
    }

    // Refills photos in place rather than reassigning it, because photoAdapter holds this same
    // list.
    override fun showSignInfo(info: String, urls: List<String>) {
        oa_signin_remark.text = info
        photos.clear()
        photos.addAll(urls)
        photoAdapter.notifyDataSetChanged()
    }

    override fun showLocation(location: String) {
        oa_signin_location.text = location
    }

    override fun showSubmitResult(isSuccess: Boolean) {
        // A successful submit labels the button 已签到. A failure labels it 签到.
        oa_signin_submit.text = if (isSuccess) "已签到" else "签到"
    }
}
