/*
 * Acts as a thin view: the presenter builds the code and pushes the name and bitmap in through
 * showSpaceName and showQrCode. The header's right text asks the presenter to save. Any activity
 * result is forwarded to the presenter unchanged.
 */
package com.mivolix.dafumobilelife.im_oa.ui.im

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.im.IMQRCodeContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import kotlinx.android.synthetic.main.activity_im_qrcode.*

/** The join code of an enterprise or a group ("qr_code_type", "space_id", "space_name"), to save. */
class IMQRCodeActivity : IMBaseActivity<IMQRCodeContract.IMQRCodePresenter>(), IMQRCodeContract.QRCodeView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_qrcode)
    }

    override fun onBindPresenter() = IMQRCodeContract.IMQRCodePresenter(this)

    override fun initView() {
        im_qrcode_head.setChildViewOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            // The header's right text is the save action, and the presenter performs the save.
            R.id.hotel_title_right_tv -> mPresenter.saveQrCode()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded unfiltered, so the presenter sees results of any request started from this
        // activity.
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showSpaceName(spaceName: String) {
        im_qrcode_name.text = spaceName
    }

    override fun showQrCode(cBitmap: Bitmap) {
        im_qrcode_iv.setImageBitmap(cBitmap)
    }
}
