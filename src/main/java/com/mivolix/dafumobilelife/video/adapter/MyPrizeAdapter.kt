/*
 * Binds each MyPrizeModule to one prize row: the base adapter inflates item_video_my_prize,
 * creates a MyPrizeViewHolder and calls convert for each visible position. convert fills the
 * image, title and time directly from the item, then uses prizeType to choose the text, colour and
 * enabled state of the right-hand label.
 */
package com.mivolix.dafumobilelife.video.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.MyPrizeModule

/***
 * 我的奖品Adapter
 */
class MyPrizeAdapter(list: MutableList<MyPrizeModule>)
    : BaseQuickAdapter<MyPrizeModule, MyPrizeAdapter.MyPrizeViewHolder>(R.layout.item_video_my_prize, list){
   /**
    * Because holders are recycled, every bound field is rewritten here so a row never shows values
    * left from another item.
    */
   override fun convert(helper: MyPrizeViewHolder, item: MyPrizeModule) {
       ImageLoader(mContext).loadCirclePlaceholder(item.prizeImage,helper.headIv,R.drawable.prize_blessing_bean)
       helper.titleTv.text = item.prizeName
       helper.timeTv.text = item.allottedTime

       // Every branch resets colour, text, enabled state and background; a prizeType outside 1–4
       // leaves rightTv exactly as the previous item bound to this holder set it.
       when(item.prizeType){
            1 -> {
               helper.rightTv.setTextColor(mContext.getResources().getColor(R.color.mall_red))
               helper.rightTv.text = ""
               helper.rightTv.isEnabled = true
                helper.rightTv.setBackgroundResource(R.color.white)

           }
            2 ->{
                helper.rightTv.setTextColor(mContext.getResources().getColor(R.color.mall_red))
                helper.rightTv.text = ""
                helper.rightTv.setBackgroundResource(R.color.white)
                helper.rightTv.isEnabled = true
            }
            3 ->{
                helper.rightTv.setTextColor(Color.parseColor("#FFA336"))
                // String concatenation, so a prizeCount of 5 shows "+5".
                helper.rightTv.text = "+"+item.prizeCount
                helper.rightTv.isEnabled = true
                helper.rightTv.setBackgroundResource(R.color.white)
            }
            4 ->{
                helper.rightTv.setTextColor(Color.parseColor("#FFA336"))
                helper.rightTv.text = "+"+item.prizeCount
                // Identical to type 3 except the label is disabled.
                helper.rightTv.isEnabled = false
                helper.rightTv.setBackgroundResource(R.color.white)
            }
        }

    }

     /**
      * Each view is looked up once, on first access, and then cached for the holder's lifetime.
      */
     class MyPrizeViewHolder(v:View): BaseViewHolder(v) {
         val headIv by lazy { v.findViewById<View>(R.id.item_my_prize_iv) as ImageView }
         val titleTv by lazy { v.findViewById<View>(R.id.item_my_prize_title) as TextView }
         val timeTv by lazy { v.findViewById<View>(R.id.item_my_prize_time) as TextView }
         val rightTv by lazy { v.findViewById<View>(R.id.item_my_prize_right_tv) as TextView }
     }

}
