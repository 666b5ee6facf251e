/*
 * Screen for uploading logistics details: the user picks a company in LogisticsCompanyActivity,
 * takes a camera photo and submits two typed fields through the presenter. Results of started
 * activities go to the presenter, which answers through showCompanyName or showPhotoPath. The
 * loaded photo is kept in mBitmap for getPhotoBitmap.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.constant.UpLogisticsContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import kotlinx.android.synthetic.main.activity_up_logistics.*

/**
 * Describe: 物流上传
 */
class UpLogisticsActivity :MallBaseActivity<UpLogisticsContract.UpLogisticsPresenter>(),UpLogisticsContract.UpLogisticsView{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_up_logistics)
    }

    override fun showCompanyName(name: String) {
        up_logistics_company_tv.text = name
    }

    override fun getPhotoBitmap() = mBitmap

    override fun showPhotoPath(s: String) {
        // The image loads asynchronously, so the view, mBitmap and isHasImg are all set together
        // only once the bitmap is ready.
        ImageLoader(this).loadIntoTarget(s,object :SimpleTarget<Bitmap>(){
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                up_logistics_iv.setImageBitmap(resource)
                mBitmap = resource
                // isHasImg becomes true only after mBitmap has been assigned.
                mPresenter.isHasImg = true
            }
        })
    }

    private lateinit var mBitmap:Bitmap

    override fun onBindPresenter() = UpLogisticsContract.UpLogisticsPresenter(this)

    // Opens the camera with request code 1, the same code the direct path in onClick uses.
    override fun hasPermission() {
        super.hasPermission()
        startCamera(1)
    }

    override fun initView() {
        up_logistics_head.setChildViewOnClickListener(this)
        up_logistics_iv.setOnClickListener(this)
        up_logistics_company_rl.setOnClickListener(this)
        up_logistics_submit.setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 comes from the company picker and 1 from startCamera; all results reach
        // the presenter unfiltered.
        mPresenter.onActivityResult(requestCode,resultCode,data)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.up_logistics_company_rl -> {
                startActivityForResult(Intent(this,LogisticsCompanyActivity::class.java),0)
            }
            R.id.up_logistics_iv -> {
                // The camera starts here only when checkPermission returns true.
                if(mPresenter.checkPermission(arrayOf(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)))
                    startCamera(1)
            }
            R.id.up_logistics_submit -> {
                mPresenter.submitLogistics(after_sale_price_ed.getEditStr(),up_logistics_info.getEditStr())
            }
            // hotel_back_iv is reached through the head view's child listener set in initView.
            R.id.hotel_back_iv -> {
                finish()
            }
        }
    }
}
