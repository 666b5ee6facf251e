/*
 * Lets the user edit a sign-in remark and attach photos, then hands both back to the caller.
 * initView fills the text box from the incoming "sign_info". The add-photo button asks the camera
 * for the slots still free. Photos it returns arrive in onActivityResult under request 996, are
 * appended to the shared photos list and are drawn through photoAdapter. The title's right button
 * packs the text and the list into a Bundle under "bundle" and finishes.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.im_oa.adapter.ReportImageAdapter
import com.mivolix.dafumobilelife.mvp.BasePresenter2
import com.mivolix.dafumobilelife.util.setGridLayout
import kotlinx.android.synthetic.main.activity_oa_sign_remark.*

/** The remark and up to three photos of a sign-in; they go back as "sign_info" and "sign_urls" (result 8991). */
class OASignRemarkActivity : BaseActivity<BasePresenter2>() {
    // photoAdapter draws this exact list. It must be changed in place and followed by
    // notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
    private val photos = arrayListOf<String>()
    private val photoAdapter = ReportImageAdapter(photos)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_sign_remark)
    }

    override fun onBindPresenter(): BasePresenter2 = object : BasePresenter2 {
        override fun onStart() {
        }

        override fun onDestroy() {
        }
    }

    override fun initView() {
        oa_sign_remark_head.setChildViewOnClickListener(this)
        oa_sign_remark_ed.setText(bundle?.getString("sign_info") ?: "")
        oa_sign_remark_add_photo.setOnClickListener(this)
        oa_sign_remark_photos.setGridLayout(this, 4)
        oa_sign_remark_photos.adapter = photoAdapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            // startCamera gets the number of free slots. With one photo held, it gets 3 - 1 = 2;
            // at three photos a toast is shown and the camera is not opened.
            R.id.oa_sign_remark_add_photo -> if (photos.size < 3) startCamera(3 - photos.size) else showToast("最多三张照片")
            R.id.hotel_title_right_tv -> {
                val bundle = Bundle()
                bundle.putString("sign_info", getEditStr(oa_sign_remark_ed))
                bundle.putStringArrayList("sign_urls", photos)
                setResult(8991, Intent().putExtra("bundle", bundle))
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 996 && data != null) {
            (data.extras?.getSerializable("photos") as? List<*>)?.forEach { if (it is String) photos.add(it) }
            photoAdapter.notifyDataSetChanged()
        }
    }
}
