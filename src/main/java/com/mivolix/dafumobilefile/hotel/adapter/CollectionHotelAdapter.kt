/*
 * Shows saved hotels in a RecyclerView, one row per entry, filling the name and type text and a
 * selection icon. The icon image follows each entry's isSelect flag. One adapter-wide flag,
 * changed through setSelectImageViewShow, decides whether the icon is shown on any row, and
 * changing it redraws every row.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivolix.dafumobilefile.hotel.entity.CollectionHotelEntity
import com.mivolix.dafumobilelife.R

class CollectionHotelAdapter(private val context: Context, private val arrayList: ArrayList<CollectionHotelEntity>): RecyclerView.Adapter<CollectionHotelAdapter.CollectionHotelViewHolder>() {
    /**
     * Starts false, so selection icons stay hidden until setSelectImageViewShow(true) is called.
     */
    private var isSelectImageViewShow = false
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CollectionHotelViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_collection_hotel_layout, parent, false)
        return CollectionHotelViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: CollectionHotelViewHolder, position: Int) {
        val collectionHotelEntity = arrayList[position]
        holder.hotelNameTv.setText(collectionHotelEntity.hotelName)
        holder.hotelTypeTv.setText(collectionHotelEntity.hoteltype)
        // Both branches set a drawable, so a reused row never keeps the icon of its previous
        // entry.
        if (collectionHotelEntity.isSelect){
            holder.hotelSelectIV.setImageDrawable(context.getResources().getDrawable(R.drawable.goods_selected_icon));
        }else{
            holder.hotelSelectIV.setImageDrawable(context.getResources().getDrawable(R.drawable.goods_not_select_icon));
        }
        // Visibility is set on every bind, so recycled rows follow the current flag.
        if (isSelectImageViewShow){
            holder.hotelSelectIV.setVisibility(View.VISIBLE)
        }else{
            holder.hotelSelectIV.setVisibility(View.GONE)
        }
    }

    /**
     * Looks up each child view once when the row is created, so binding does not search the layout
     * again.
     */
    inner class CollectionHotelViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val hotelNameTv: TextView
        val hotelTypeTv: TextView
        val hotelPlaceTv: TextView
        val hotelImageIV: ImageView
        val hotelSelectIV: ImageView
        init {
            hotelNameTv = itemView.findViewById(R.id.item_collection_hotel_name_tv) as TextView
            hotelTypeTv = itemView.findViewById(R.id.item_collection_hotel_type_tv) as TextView
            hotelPlaceTv = itemView.findViewById(R.id.item_collection_hotel_place_tv) as TextView
            hotelImageIV = itemView.findViewById(R.id.item_collection_hotel_img_iv) as ImageView
            hotelSelectIV = itemView.findViewById(R.id.item_collection_hotel_select_iv) as ImageView
        }

    }

    /**
     * Changing the flag alone changes nothing on screen; notifyDataSetChanged rebinds all rows so
     * every visible icon picks up the new visibility at once.
     */
    fun setSelectImageViewShow(isSelectImageViewShow: Boolean){
        this.isSelectImageViewShow = isSelectImageViewShow
        notifyDataSetChanged()
    }
}
