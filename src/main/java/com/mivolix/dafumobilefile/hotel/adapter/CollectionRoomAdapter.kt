/*
 * Shows saved rooms in a RecyclerView, with the hotel name, room name, type, place and price on
 * each row, plus a selection icon. Each row's icon image follows the entry's isSelect flag. A
 * single adapter-wide flag, set through setSelectImageViewShow, hides or shows the icon on all
 * rows together and triggers a full rebind.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivolix.dafumobilefile.hotel.entity.CollectionRoomEntity
import com.mivolix.dafumobilelife.R

class CollectionRoomAdapter(val context: Context, private val arrayList: ArrayList<CollectionRoomEntity>): RecyclerView.Adapter<CollectionRoomAdapter.CollectionRoomViewHolder>() {
    /**
     * Shared by every row; while false, all selection icons stay hidden until the setter turns
     * them on.
     */
    private var isSelectImageViewShow = false

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CollectionRoomViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_collection_room_layout, parent, false)
        return CollectionRoomViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: CollectionRoomViewHolder, position: Int) {
        val collectionRoomEntity = arrayList[position];
        holder.roomHotelNameTv.setText(collectionRoomEntity.hotelName)
        holder.roomNameTv.setText(collectionRoomEntity.roomName)
        holder.roomTypeTv.setText(collectionRoomEntity.roomType)
        holder.roomPlaceTv.setText(collectionRoomEntity.roomPlace)
        // The price is set as given, with no formatting in this method.
        holder.roomPriceTv.setText(collectionRoomEntity.roomPrice)
        // Both branches assign a drawable, so a reused row does not keep the previous entry's
        // selected state.
        if (collectionRoomEntity.isSelect){
            holder.roomSelectIV.setImageDrawable(context.getResources().getDrawable(R.drawable.goods_selected_icon));
        }else{
            holder.roomSelectIV.setImageDrawable(context.getResources().getDrawable(R.drawable.goods_not_select_icon));
        }
        // Visibility is set on every bind for the same reason, so recycled rows follow the current
        // flag.
        if (isSelectImageViewShow){
            holder.roomSelectIV.setVisibility(View.VISIBLE)
        }else{
            holder.roomSelectIV.setVisibility(View.GONE)
        }
    }

    /**
     * Finds every child view once at creation and casts each to its widget type.
     */
    inner class CollectionRoomViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val roomHotelNameTv: TextView
        val roomNameTv: TextView
        val roomTypeTv: TextView
        val roomPlaceTv: TextView
        val roomPriceTv: TextView
        val roomImageIV: ImageView
        val roomSelectIV: ImageView

        init {
            roomHotelNameTv = itemView.findViewById(R.id.item_collection_room_hotel_name_tv) as TextView
            roomNameTv = itemView.findViewById(R.id.item_collection_room_name_tv) as TextView
            roomTypeTv = itemView.findViewById(R.id.item_collection_room_type_tv) as TextView
            roomPlaceTv = itemView.findViewById(R.id.item_collection_room_place_tv) as TextView
            roomPriceTv = itemView.findViewById(R.id.item_collection_room_price_tv) as TextView
            roomImageIV = itemView.findViewById(R.id.item_collection_room_img_iv) as ImageView
            roomSelectIV = itemView.findViewById(R.id.item_collection_room_select_iv) as ImageView
        }

    }

    /**
     * Changing the flag alone changes nothing on screen; notifyDataSetChanged makes every row
     * rebind and read it.
     */
    fun setSelectImageViewShow(isSelectImageViewShow: Boolean){
        this.isSelectImageViewShow = isSelectImageViewShow
        notifyDataSetChanged()
    }
}
