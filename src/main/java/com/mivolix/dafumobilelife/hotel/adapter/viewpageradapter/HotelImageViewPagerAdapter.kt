package com.mivolix.dafumobilelife.hotel.adapter.viewpageradapter

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import com.mivolix.dafumobilelife.hotel.ui.HotelImageListActivity

/**
 * A hotel's or room's pictures, one page each; with the hotel's code, a tap opens all the hotel's
 * pictures.
 */
class HotelImageViewPagerAdapter(context: Context, imageViews: List<ImageView>) : FindFragmentViewPagerAdapter(context, imageViews) {

    private var hotelCode: String? = null

    fun setHotelCode(code: String?) {
        hotelCode = code
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = super.instantiateItem(container, position) as ImageView
        view.setOnClickListener {
            if (hotelCode != null) {
                context.startActivity(Intent(context, HotelImageListActivity::class.java).putExtra("hotelcode", hotelCode))
            }
        }
        return view
    }
}
