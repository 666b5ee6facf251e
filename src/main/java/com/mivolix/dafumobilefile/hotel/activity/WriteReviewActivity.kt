/*
 * Lets the user pick photos for a review and previews them in five fixed image slots. Tapping a
 * slot records its zero-based index and, on Android M and later, asks for camera and storage
 * permissions unless all three are already granted. Once the permissions are granted, or below M,
 * it opens PhotoSelectorActivity with a limit of 5 and request code 0. onActivityResult reads the
 * returned "photos" list into mImagePathMap by position and loads each path into the slot with the
 * same index. The head view's back icon and title finish the screen.
 */
package com.mivolix.dafumobilefile.hotel.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import com.mivolix.dafumobilefile.hotel.view.HotelHeadView
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader
import com.mivolix.dafumobilefile.utils.SingleToast
import com.mivolix.dafumobilelife.R
import com.zzti.fengyongge.imagepicker.PhotoSelectorActivity

import java.util.HashMap

class WriteReviewActivity : HotelBaseActivity(), View.OnClickListener {
    /**
     * Lazy, so findViewById runs only after setContentView in onCreate. The array order fixes the
     * index of each slot, which both onClick and setImageViewsResources rely on.
     */
    private val mAddPicImageViews: Array<ImageView> by lazy {
        arrayOf<ImageView>(findViewById(R.id.write_review_ac_add_pic_1),
                findViewById(R.id.write_review_ac_add_pic_2),
                findViewById(R.id.write_review_ac_add_pic_3),
                findViewById(R.id.write_review_ac_add_pic_4),
                findViewById(R.id.write_review_ac_add_pic_5))
    }
    /**
     * Keys are list positions from the picker result. Entries are only added or overwritten here,
     * so keys left from an earlier, longer result are loaded again together with the new ones.
     */
    private val mImagePathMap : HashMap<Int,String> = HashMap()
    /**
     * Stays -1 until a slot is tapped, and then holds that slot's index, from 0 to 4.
     */
    private var mImageViewClickNum : Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_review)
        initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 0 is handled, which matches showTakePhotoPop. The result code is not
        // checked, so any non-null data intent is parsed.
        if (requestCode == 0) {
            if (data != null) {
                setImageViewsResources(data)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun setImageViewsResources(data: Intent) {
        // Expects the extras to hold a Serializable list under "photos" whose items are Strings;
        // the !! throws if the extras are missing, and the cast throws on any non-String item.
        val list = data.extras!!.getSerializable("photos") as List<*>
        Log.w("onActivityResult", list.toString())
        // For example, a result with two photos writes keys 0 and 1, and the next loop loads them
        // into the first and second slots.
        for ((i, item) in list.withIndex()) {
            mImagePathMap[i] = item as String
        }

        for (entry in mImagePathMap.entries) {
            val index = entry.key
            val path = entry.value
            ImageLoader.getInstance().loadImg(path,mAddPicImageViews[index])
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Every grant result must be PERMISSION_GRANTED. The first refusal shows a toast and
        // returns without calling super. Only 10086, the code used in requestTakePhotoPermissions,
        // is matched here.
        if (requestCode == 10086 && grantResults.isNotEmpty()) {
            for (i in grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    SingleToast.makeText(this,"拒绝权限将影响后续操作！", Toast.LENGTH_SHORT).show()
                    return@onRequestPermissionsResult
                }
            }
            showTakePhotoPop()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun initView() {
        findViewById<HotelHeadView>(R.id.write_review_ac_head_view).setChildViewOnClickListener(this)
        for (imageView in mAddPicImageViews) {
            imageView.setOnClickListener(this)
        }
        findViewById<Button>(R.id.write_review_ac_submit_btn).setOnClickListener(this)
    }

    /**
     * All three permissions are requested as one batch if any of them is missing, and the answer
     * arrives in onRequestPermissionsResult. Below M, permissions are granted at install time, so
     * the picker opens directly.
     */
    private fun requestTakePhotoPermissions(num : Int) {
        mImageViewClickNum = num
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    ||(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE),10086)
            }else {
                showTakePhotoPop()
            }
        } else {
            showTakePhotoPop()
        }
    }

   private fun showTakePhotoPop() {
       val intent = Intent(this, PhotoSelectorActivity::class.java)
       // Opens the picker without a transition animation. The limit of 5 equals the slot count,
       // and request code 0 routes the result to onActivityResult.
       intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
       intent.putExtra("limit",5)
       startActivityForResult(intent,0)
    }

    /**
     * Slots 1 to 5 pass indices 0 to 4, matching their positions in mAddPicImageViews.
     */
    override fun onClick(v: View?) {
        v?.apply {
            when (id) {
                R.id.hotel_back_iv,R.id.hotel_title_tv -> {
                    finish()
                }
                R.id.write_review_ac_add_pic_5 -> {
                    requestTakePhotoPermissions(4)
                }
                R.id.write_review_ac_add_pic_4 -> {
                    requestTakePhotoPermissions(3)
                }
                R.id.write_review_ac_add_pic_3 -> {
                    requestTakePhotoPermissions(2)
                }
                R.id.write_review_ac_add_pic_2 -> {
                    requestTakePhotoPermissions(1)
                }
                R.id.write_review_ac_add_pic_1 -> {
                    requestTakePhotoPermissions(0)
                }
                R.id.write_review_ac_submit_btn ->{

                }
            }
        }
    }


}
