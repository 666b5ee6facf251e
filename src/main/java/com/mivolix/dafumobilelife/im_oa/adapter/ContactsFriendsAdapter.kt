/*
 * Binds friend rows with letter headers and checkboxes. onBindViewHolder fills each row, then
 * calls super, which runs convert to register clicks on the checkbox and row layout. The holder
 * looks up its views lazily on first use.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.im.IMFriendModule
import com.mivolix.dafumobilelife.util.session.UserSession2
import java.util.ArrayList

/**
 * 好友列表
 */
class ContactsFriendsAdapter(list: ArrayList<IMFriendModule>) :
    BaseQuickAdapter<IMFriendModule, ContactsFriendsAdapter.ContactsFriendsViewHolder>(R.layout.item_im_contacts_friends,list){

    /**
     * Only registers child clicks, so taps surface through the adapter's item-child click
     * listener.
     */
    override fun convert(helper: ContactsFriendsViewHolder, item: IMFriendModule) {
        helper.addOnClickListener(R.id.item_im_cbx).addOnClickListener(R.id.item_im_parent_layout)
    }

    override fun onBindViewHolder(holder: ContactsFriendsViewHolder, position: Int) {
        val module = mData[position]
        if (position == 0) {//如果是第一个字母 所在位置0 显示字母 setVisibility(View.VISIBLE)
            holder.letter.visibility=View.VISIBLE

        } else {
            // Only adjacent rows are compared: letters A, A, B give visible, gone, visible.
            if (module.letter == mData[position-1].letter) {//如果和上一个字母一样 不显示该字母 setVisibility(View.GONE)
                holder.letter.visibility=View.GONE
            } else {
                holder.letter.visibility=View.VISIBLE
            }
        }
        // userHeadUrl is appended to a fixed host, and the default avatar shows on error.
        ImageLoader(mContext).loadWithError("https://images.example${module.userHeadUrl}", holder.head,R.drawable.nim_avatar_default)
        //显示字母名字
        holder.letter.text = module.letter
        holder.nameTv.text = module.userNickName
        holder.cbx.visibility = View.VISIBLE
        // The current user's own row always shows unchecked, whatever isSelect holds.
        if (module.userName == UserSession2.instance.currentUserName()) {
            holder.cbx.isChecked = false
        }else{
            holder.cbx.isChecked = module.isSelect
        }
        // Called last, so convert runs after this row's views are set.
        super.onBindViewHolder(holder, position)
    }

    inner class ContactsFriendsViewHolder(v: View) : BaseViewHolder(v) {
        //头像
        val head by lazy { v.findViewById(R.id.item_im_head_iv) as ImageView }
        //昵称
        val nameTv by lazy { v.findViewById(R.id.item_im_name_tv) as TextView }
        //字母
        val letter by lazy { v.findViewById(R.id.item_im_letter_tv) as TextView }
        //复选框
        val cbx by lazy { v.findViewById(R.id.item_im_cbx) as CheckBox }
    }


}
