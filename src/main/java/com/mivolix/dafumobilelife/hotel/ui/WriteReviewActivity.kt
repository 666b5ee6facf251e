/*
 * Lets the user pick up to five pictures for a review and shows them in five image slots. Tapping
 * any slot calls startCamera with 5. The reply, with request code 996 and a "photos" list, is read
 * in onActivityResult. There, each path is loaded into the next slot in order, and the slot after
 * the last one filled is made visible.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.contract.EmptyContract
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity

/**
 * 写点评: up to five pictures picked from the phone for a stay's review; as on the older hotel
 * screen, its submit button sends nothing.
 */
class WriteReviewActivity : HotelBaseActivity<EmptyContract.EmptyPresenter>(), EmptyContract.EmptyView {

    private val pictureIds = intArrayOf(R.id.write_review_ac_add_pic_1, R.id.write_review_ac_add_pic_2, R.id.write_review_ac_add_pic_3,
            R.id.write_review_ac_add_pic_4, R.id.write_review_ac_add_pic_5)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_review)
    }

    override fun onBindPresenter() = EmptyContract.EmptyPresenter(this)

    override fun initView() {
        (pictureIds + intArrayOf(R.id.hotel_back_iv, R.id.hotel_title_tv, R.id.write_review_ac_submit_btn))
                .forEach { findViewById<View>(it).setOnClickListener(this) }
    }

    override fun onClick(v: View?) {
        when (val id = v?.id ?: return) {
            R.id.hotel_back_iv, R.id.hotel_title_tv -> finish()
            else -> if (id in pictureIds) startCamera(5)
        }
    }

    /** The pictures picked fill the slots in order; the next empty slot shows. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing "photos" extra, or one that is not a list, ends the method.
        val photos = data?.extras?.getSerializable("photos") as? List<*> ?: return
        if (requestCode != 996) return
        // take caps the count at the number of slots: six paths fill slots 0 to 4, and the sixth
        // is dropped.
        photos.take(pictureIds.size).forEachIndexed { i, path ->
            findViewById<ImageView>(pictureIds[i]).also { ImageLoader(this).loadFileInto(path.toString(), it) }.visibility = View.VISIBLE
        }
        // Two photos fill slots 0 and 1 and reveal slot 2; with five photos, no slot is left to
        // reveal.
        if (photos.size < pictureIds.size) findViewById<View>(pictureIds[photos.size]).visibility = View.VISIBLE
    }
}
