/*
 * Feeds an endlessly scrolling horizontal list of hotels that shows each hotel's name, address and
 * picture. getItemCount reports Int.MAX_VALUE, and getItem and getItemViewType reduce the position
 * with a modulo, so the same few entities repeat in a cycle. Lazily cached views in the view
 * holder keep rebinding cheap as rows are recycled.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilefile.hotel.entity.FindHorizontalEntity
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader
import com.mivolix.dafumobilelife.R

class FindHorizontalAdapter(arrayList: ArrayList<FindHorizontalEntity>) : BaseQuickAdapter<FindHorizontalEntity, FindHorizontalAdapter.FindHorizontalViewHolder>(R.layout.item_hotel_find_horizontal_layout, arrayList) {

    /**
     * A null item skips binding, so a recycled row keeps whatever text and image it showed before.
     */
    override fun convert(helper: FindHorizontalAdapter.FindHorizontalViewHolder, item: FindHorizontalEntity?) {
        if (item != null) {
            helper.hotelNameTv.text = item.HotelName
            helper.addressNameTv.text = item.HotelAddre
            ImageLoader.getInstance().loadImg(item.PcPicture, helper.imageView)
        }
    }

    // Positions wrap around the data so the list can be scrolled endlessly.
    override fun getItem(position: Int): FindHorizontalEntity? {
        // With 3 entities, position 7 maps to 7 % 3 = 1, the second entity.
        return data[position % data.size]
    }

    override fun getItemViewType(position: Int): Int {
        // Header rows are counted so view types cycle over headers plus data; with 1 header and 4
        // items, position 12 becomes 12 % 5 = 2. Clamping to 1 keeps the modulo from dividing by
        // zero when there are no headers and no data.
        var count = headerLayoutCount + data.size
        if (count <=0){
            count = 1
        }
        return super.getItemViewType(position % count)
    }

    override fun getItemCount(): Int {

        // Reports an effectively unlimited row count, so scrolling does not reach an end and
        // positions rely on the wrapping above.
        return Int.MAX_VALUE
    }

    inner class FindHorizontalViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val hotelNameTv by lazy {
            itemView.findViewById<View>(R.id.item_find_horizontal_hotel_name_tv) as TextView
        }
        val imageView by lazy {
            itemView.findViewById<View>(R.id.item_find_horizontal_iv) as ImageView
        }
        val addressNameTv by lazy {
            itemView.findViewById<View>(R.id.item_find_horizontal_hotel_address_tv) as TextView
        }

        val ll by lazy {
            itemView.findViewById<View>(R.id.item_find_horizontal_ll) as LinearLayout
        }
    }
}
