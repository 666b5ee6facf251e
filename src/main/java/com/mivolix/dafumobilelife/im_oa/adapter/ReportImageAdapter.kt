/*
 * Binds a list of strings to approval tiles in a grid adapter. Two sentinel values become action
 * tiles for uploading a file or adding an approver. Any other string is loaded as a circular
 * image, from a URL or from a local file path. When a name list is supplied, its entry at the same
 * position becomes the tile's caption.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.app.www.lib.image.ImageLoader

class ReportImageAdapter : BaseQuickAdapter<String, ReportImageAdapter.ReportImageViewHolder> {
    /**
     * An item equal to either sentinel is drawn as an action tile with no image loading, delete
     * icon or caption.
     */
    val approval_no_image: String = "approval_no_image"
    val approval_no_man: String = "approval_no_man"

    private var isShow = false
    /**
     * Holds one caption per item, read by layout position. It stays null with the single-list
     * constructor, so captions then follow isShow alone.
     */
    private var listName: MutableList<String>? = null

    constructor(isShow: Boolean, list: MutableList<String>, listName: MutableList<String>)
            : super(R.layout.item_report_image, list) {
        this.isShow = isShow
        this.listName = listName
    }

    constructor(list: MutableList<String>) : super(R.layout.item_report_image, list) {}

    override fun convert(helper: ReportImageViewHolder, item: String) {
        // Both child views report clicks on every bind, sentinel tiles included. Their delete icon
        // is hidden, so in practice only the tile image can be tapped there.
        helper.addOnClickListener(R.id.item_report_del_iv)
                .addOnClickListener(R.id.item_report_iv)

        if (item == approval_no_image) {
            //上传文件
            helper.iv.setImageResource(R.drawable.approval_file)
            helper.ivDel.visibility = View.GONE
            helper.tv.visibility = View.GONE
        } else if (item == approval_no_man) {
            //添加审批人
            helper.iv.setImageResource(R.drawable.approval_add)
            helper.ivDel.visibility = View.GONE
            helper.tv.visibility = View.GONE
        } else {
            if (isShow) {
                // 显示图片
                ImageLoader(mContext).loadCirclePlaceholder(item, helper.iv,
                        R.drawable.nim_avatar_default)
                helper.ivDel.visibility = View.VISIBLE
            } else {
                // 分远程和本地加载图片
                if (item.startsWith("http://") || item.startsWith("https://")) {
                    val imageLoader = ImageLoader(mContext)
                    imageLoader.loadCirclePlaceholder(item, helper.iv, R.drawable.nim_avatar_default)
                } else {
                    ImageLoader(mContext).loadFileInto(item, helper.iv)
                }
                helper.ivDel.visibility = View.VISIBLE
            }

            // The default set here is overridden below whenever listName is non-null.
            helper.tv.visibility = if (isShow) View.VISIBLE else View.GONE
            listName?.let {
                if (it.isNotEmpty()) {
                    // listName needs an entry for every position that reaches this line.
                    val name = it[helper.layoutPosition]
                    if (TextUtils.isEmpty(name)) {
                        helper.tv.visibility = View.GONE
                    } else {
                        helper.tv.text = name
                        helper.tv.visibility = View.VISIBLE
                    }
                } else {
                    helper.tv.visibility = View.GONE
                }
            }

        }
    }

    class ReportImageViewHolder(v: View) : BaseViewHolder(v) {
        /**
         * Lazy lookup means each child view is found only once per holder.
         */
        val iv: ImageView by lazy {
            v.findViewById<View>(R.id.item_report_iv) as ImageView
        }
        val tv: TextView by lazy {
            v.findViewById<View>(R.id.item_report_tv) as TextView
        }
        val ivDel: ImageView by lazy {
            v.findViewById<View>(R.id.item_report_del_iv) as ImageView
        }
    }
}
