/*
 * Binds saved rooms to RecyclerView rows: hotel name, room name, bed kind, address, lowest price
 * and picture. A tick icon shows only in edit mode. Rows read the list the adapter was given. A
 * change to an entity's isSelect appears only when that row is bound again, for example after
 * setEditMode redraws everything.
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
import com.mivolix.dafumobilelife.module.hotel.CollectionRoomEntity

/**
 * 收藏的房间; in edit mode each row shows whether it is ticked for deleting.
 */
class CollectionRoomAdapter(private val context: Context, private val list: ArrayList<CollectionRoomEntity>) :
        RecyclerView.Adapter<CollectionRoomAdapter.CollectionRoomViewHolder>() {

    /**
     * One flag shared by all rows; false hides every tick.
     */
    private var editMode = false

    /**
     * Redraws all rows, since each row's tick visibility is decided at bind time from this flag.
     */
    fun setEditMode(edit: Boolean) {
        editMode = edit
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionRoomViewHolder =
            CollectionRoomViewHolder(LayoutInflater.from(context).inflate(R.layout.item_collection_room_layout, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: CollectionRoomViewHolder, position: Int) {
        val entity = list[position]
        holder.hotelNameTv.text = entity.hotelName
        holder.nameTv.text = entity.cnName
        holder.typeTv.text = entity.bedTypeName
        holder.placeTv.text = entity.hotelAddre
        // The lowest price with the currency sign before it, for example priceMin 199 shows as
        // ￥199.
        holder.priceTv.text = "￥${entity.priceMin}"
        // A picture that fails to load falls back to the default image.
        ImageLoader(context).loadWithError(entity.roomsPicture, holder.imageIv, R.drawable.nim_image_default)
        // The tick image tracks isSelect in both modes; the next line only controls whether it can
        // be seen.
        holder.selectIv.setImageResource(if (entity.isSelect) R.drawable.goods_selected_icon else R.drawable.goods_not_select_icon)
        // Set on every bind so a reused holder never keeps another row's tick visibility.
        holder.selectIv.visibility = if (editMode) View.VISIBLE else View.GONE
    }

    /**
     * Looks up the seven views once per created holder.
     */
    class CollectionRoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val hotelNameTv: TextView = itemView.findViewById(R.id.item_collection_room_hotel_name_tv)
        val nameTv: TextView = itemView.findViewById(R.id.item_collection_room_name_tv)
        val typeTv: TextView = itemView.findViewById(R.id.item_collection_room_type_tv)
        val placeTv: TextView = itemView.findViewById(R.id.item_collection_room_place_tv)
        val priceTv: TextView = itemView.findViewById(R.id.item_collection_room_price_tv)
        val imageIv: ImageView = itemView.findViewById(R.id.item_collection_room_img_iv)
        val selectIv: ImageView = itemView.findViewById(R.id.item_collection_room_select_iv)
    }
}
