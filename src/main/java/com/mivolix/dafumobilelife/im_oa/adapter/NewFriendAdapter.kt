/*
 * Binds IMNewFriendsModule entries to item_new_friend rows. Each row shows an avatar loaded from a
 * fixed host plus the entry's head path, the nickname, and an accept or waiting label chosen by
 * applicationType. Only the row at layout position 0 shows the section header. Clicks on the
 * accept label, the whole row and the waiting label are registered on every bind and reported
 * through BaseQuickAdapter's child-click callback.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.im.IMNewFriendsModule

class NewFriendAdapter(list: List<IMNewFriendsModule>) : BaseQuickAdapter<IMNewFriendsModule, NewFriendAdapter.NeFriendViewHolder>(R.layout.item_new_friend, list) {

    //设置item
    override fun convert(helper: NeFriendViewHolder, item: IMNewFriendsModule) {

        // Rows are reused, so the else branch must hide the header again; without it, a holder
        // that last showed the first row would show the header further down.
        if (helper.layoutPosition == 0) {
            helper.letterText.visibility = TextView.VISIBLE
            helper.letterText.text = "新的好友"
        } else {
            helper.letterText.visibility = TextView.GONE
        }

        helper.addOnClickListener(R.id.item_im_accept_tv).addOnClickListener(R.id.item_new_friend_cl).addOnClickListener(R.id.item_im_wait_tv)

        ImageLoader(mContext).loadWithError("https://www.images.example" + item.userHeadUrl,helper.headImage, R.drawable.nim_avatar_default)
        helper.nameText.text = item.userNickName
        // Types other than 1 and 2 hide both texts, so the row keeps no visibility its
        // reused holder was last given.
        when(item.applicationType){
            // Type 1 shows only the waiting label and its text, while type 2 shows only the accept
            // label.
            1 -> {
                helper.acceptText.visibility = TextView.GONE
                helper.waitText.visibility = TextView.VISIBLE
                helper.waitText.text = "等待对方验证"
            }
            2 -> {
                helper.acceptText.visibility = TextView.VISIBLE
                helper.waitText.visibility = TextView.GONE
            }
            else -> {
                helper.acceptText.visibility = TextView.GONE
                helper.waitText.visibility = TextView.GONE
            }
        }
    }


    /**
     * Each view is looked up on first access and then kept for the rest of the holder's life.
     */
    class NeFriendViewHolder(v: View) : BaseViewHolder(v) {
        //找到对应的控件
        val headImage: ImageView by lazy{ v.findViewById<View>(R.id.item_im_head_iv) as ImageView }
        val newFriendLayout: ConstraintLayout by lazy{ v.findViewById<View>(R.id.item_new_friend_cl) as ConstraintLayout }
        val acceptText: TextView by lazy{ v.findViewById<View>(R.id.item_im_accept_tv) as TextView }
        val waitText: TextView by lazy{ v.findViewById<View>(R.id.item_im_wait_tv) as TextView }
        val nameText: TextView by lazy{ v.findViewById<View>(R.id.item_im_name_tv) as TextView }
        val letterText: TextView by lazy{ v.findViewById<View>(R.id.item_im_letter_tv) as TextView }
    }


}
