/*
 * Binds saved hotels to RecyclerView rows, showing name, star level, address and picture. A tick
 * icon shows in edit mode only. The adapter reads the list it was given on every bind. A change to
 * an entity's isSelect shows only after that row is bound again, for example through setEditMode.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.CollectionHotelEntity

/**
 * 收藏的酒店; in edit mode each row shows whether it is ticked for deleting.
 */
class CollectionHotelAdapter(private val context: Context, private val list: ArrayList<CollectionHotelEntity>) :
        RecyclerView.Adapter<CollectionHotelAdapter.CollectionHotelViewHolder>() {

    /**
     * One flag for all rows; while false every tick icon is hidden.
     */
    private var editMode = false

    /**
     * Redraws every row, because each bound row's tick visibility depends on this flag.
     */
    fun setEditMode(edit: Boolean) {
        editMode = edit
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionHotelViewHolder =
            CollectionHotelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_collection_hotel_layout, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: CollectionHotelViewHolder, position: Int) {
        val entity = list[position]
        holder.nameTv.text = entity.hotelName
        holder.typeTv.text = entity.hotelStarName
        holder.placeTv.text = entity.hotelAddre
        // A new ImageLoader is made for each bind; a picture that fails to load shows the default
        // image.
        ImageLoader(context).loadWithError(entity.pcPicture, holder.imageIv, R.drawable.nim_image_default)
        // The tick image follows isSelect even outside edit mode, so it is already right when edit
        // mode turns on.
        holder.selectIv.setImageResource(if (entity.isSelect) R.drawable.goods_selected_icon else R.drawable.goods_not_select_icon)
        // Visibility is set on every bind because holders are reused and could otherwise keep
        // another row's state.
        holder.selectIv.visibility = if (editMode) View.VISIBLE else View.GONE
    }

    /**
     * Finds each child view once when the holder is created, so binding does no lookups.
     */
    class CollectionHotelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTv: TextView = itemView.findViewById(R.id.item_collection_hotel_name_tv)
        val typeTv: TextView = itemView.findViewById(R.id.item_collection_hotel_type_tv)
        val placeTv: TextView = itemView.findViewById(R.id.item_collection_hotel_place_tv)
        val imageIv: ImageView = itemView.findViewById(R.id.item_collection_hotel_img_iv)
        val selectIv: ImageView = itemView.findViewById(R.id.item_collection_hotel_select_iv)
    }
}
