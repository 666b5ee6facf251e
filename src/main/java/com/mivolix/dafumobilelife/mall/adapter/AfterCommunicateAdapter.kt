/*
 * Binds each AfterCommunicateModule to a list row: an avatar chosen by record type, the content
 * and time text, and an optional four-column image grid. The image field is a comma-separated id
 * string whose ids become URLs for a ReportImageAdapter. Tapping an image opens
 * ImageViewPagerActivity with the row's full URL list and the tapped index. The view holder
 * resolves its four views lazily, so recycled rows reuse them.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.ReportImageAdapter
import com.mivolix.dafumobilelife.module.mall.AfterCommunicateModule
import com.mivolix.dafumobilelife.personal.ui.ImageViewPagerActivity
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.util.setGridLayout
import com.mivolix.dafumobilelife.utils.recyclerview.GridSpacingItemDecoration
import com.app.www.lib.image.ImageLoader
import com.f598.www.lib.util.DensityUtils

class AfterCommunicateAdapter(list : List<AfterCommunicateModule>) : BaseQuickAdapter<AfterCommunicateModule, AfterCommunicateAdapter.AfterCommunicateViewHolder>(R.layout.item_after_communicate,list){

    override fun convert(helper: AfterCommunicateViewHolder, item: AfterCommunicateModule) {
        // Only recordType "1" loads the session user's avatar; any other value passes an empty URL
        // with the launcher icon as placeholder.
        if(item.recordType == "1"){
            ImageLoader(mContext).loadCirclePlaceholder(UserSession2.avatarUrl(),helper.iv,R.drawable.nim_avatar_default)
        }else{
            ImageLoader(mContext).loadCirclePlaceholder("",helper.iv,R.drawable.ic_launcher)

        }

        helper.tv.text = item.content
        helper.timeTv.text = item.time


        // an empty image field would otherwise split into one empty entry
        var imageIdList = item.image.split(",").filter { it.isNotEmpty() }

        if(imageIdList.isNotEmpty()){
           var imageList = arrayListOf<String>()

            imageIdList.forEach {
                // Each id is appended straight to a fixed prefix with no separator, so "7,9"
                // yields two URLs in the same order.
                imageList.add("https://img.example$it")

            }
            var adapter = ReportImageAdapter(imageList)
            helper.lv.visibility = View.VISIBLE
            setGridLayout(helper.lv,mContext,4)
            val decoration =
                GridSpacingItemDecoration(4, DensityUtils.dp2px(15,mContext), true)
            // convert runs again whenever a recycled row is rebound, so the decoration is kept as
            // a tag and added only once per RecyclerView; without the check, spacing would stack
            // on every bind.
            if (helper.lv.getTag(R.id.item_communicate_lv) == null) {
                helper.lv.addItemDecoration(decoration)
                helper.lv.setTag(R.id.item_communicate_lv, decoration)
            }
            helper.lv.adapter = adapter
            // The listener captures this row's imageList, and position indexes into that same
            // list.
            adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?,
                                         position: Int) {

                    var bundle = Bundle()
                    bundle.putStringArrayList("img_view_pager_url",imageList)
                    bundle.putInt("img_view_pager_num",position)
                    val intent = Intent(mContext, ImageViewPagerActivity::class.java)
                    intent.putExtra("bundle",bundle)
                    mContext.startActivity(intent)
                }


            })

        }else{
            // Recycled rows that showed images before must hide the grid explicitly.
            helper.lv.visibility = View.GONE

        }


    }
    /**
     * Each view is found and cast on first access, then cached for the holder's lifetime.
     */
    class AfterCommunicateViewHolder(v : View) : BaseViewHolder(v){
        val iv by lazy { v.findViewById<View>(R.id.item_communicate_iv) as ImageView }
        val tv by lazy { v.findViewById<View>(R.id.item_communicate_tv) as TextView }
        val timeTv by lazy { v.findViewById<View>(R.id.item_communicate_time) as TextView }
       val lv by lazy { v.findViewById<View>(R.id.item_communicate_lv) as RecyclerView }
    }
}
