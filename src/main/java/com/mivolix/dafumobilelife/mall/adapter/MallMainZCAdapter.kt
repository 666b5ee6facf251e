/*
 * Binds each subject model into a row with its subject photo and, when it has goods, a horizontal
 * nested list of them. Each bind builds a fresh MallMainZCItemAdapter, passing subjectActivity or
 * an empty string, whose item taps open GoodsDetailsActivity. The holder looks up its two views
 * lazily.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.ui.GoodsDetailsActivity
import com.mivolix.dafumobilelife.module.mall.HlllIndexSubjectPageModel
import com.mivolix.dafumobilelife.module.mall.MainGoodsModule
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.app.www.lib.image.ImageLoader

class MallMainZCAdapter(list:List<HlllIndexSubjectPageModel.HlllIndexSubjectModel>) :BaseQuickAdapter<HlllIndexSubjectPageModel.HlllIndexSubjectModel,MallMainZCAdapter.MallMainZCViewHolder> (R.layout.item_mall_main_zc_layout,list){
    override fun convert(helper: MallMainZCViewHolder, item: HlllIndexSubjectPageModel.HlllIndexSubjectModel) {
        // Image taps are not handled here; they reach whatever child click listener is set on this
        // adapter.
        helper.addOnClickListener(R.id.item_mall_main_zc_iv)
        val adapter:BaseQuickAdapter<MainGoodsModule,MallMainZCItemAdapter.MallMainZCItemViewHolder>
        if (item.goodsList==null){
            // Rows are recycled, so the other branch must set VISIBLE again or a reused row stays
            // hidden.
            helper.recyclerView.visibility=View.GONE
        }else{
            if (item.subjectActivity!=null)
                adapter=MallMainZCItemAdapter(item.goodsList!!,item.subjectActivity!!)
            else adapter=MallMainZCItemAdapter(item.goodsList!!,"")

            // tapping a goods item opens its detail page
            adapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<*,*>?, view: View?, position: Int) {
                    // The adapter passed in is the nested goods adapter, so its data holds
                    // MainGoodsModule items.
                    val goods=adapter!!.data[position]
                    goods as MainGoodsModule

                    val intent=Intent(mContext,GoodsDetailsActivity::class.java)

                    // The goods id sits inside a Bundle stored under the "bundle" extra, so the
                    // detail page must read it from there.
                    val bundle=Bundle()
                    bundle.putString("mall_goods_id",goods.goodsId)
                    intent.putExtra("bundle",bundle)
                    mContext.startActivity(intent)
                }
            })
            // A new layout manager and adapter are set on every bind, replacing those of the row's
            // previous item.
            helper.recyclerView.layoutManager=LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
            helper.recyclerView.visibility=View.VISIBLE
            helper.recyclerView.adapter=adapter
        }

        // The photo is loaded whether or not the row has goods.
        ImageLoader(mContext).loadWithPlaceholderTarget(item.subjectPhoto,helper.imageView,UserSession2.reomate_logo)
    }

    class MallMainZCViewHolder(v:View):BaseViewHolder(v){
        /**
         * The lookup runs once per holder, on first access.
         */
        val recyclerView:RecyclerView by lazy {
            v.findViewById(R.id.item_mall_main_zc_lv) as RecyclerView
        }
        val imageView :ImageView by lazy {
            v.findViewById(R.id.item_mall_main_zc_iv) as ImageView
        }
    }
}
