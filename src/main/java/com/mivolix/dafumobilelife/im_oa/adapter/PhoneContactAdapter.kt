/*
 * Binds phone-contact rows (avatar, name, optional member-info line, action buttons and a letter
 * section header) for a BaseQuickAdapter list. convert picks which action button to show from
 * spaceMemberInfoName, ifSelf and ifFriend. It shows the header by comparing each item's letter
 * with the previous entry in data, so the list must already be grouped by letter. Clicks on the
 * first button go to the adapter's item-child click listener.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.oa.PhoneContactModule

class PhoneContactAdapter(list: List<PhoneContactModule>) : BaseQuickAdapter<PhoneContactModule, PhoneContactAdapter.PhoneContactViewHolder>(R.layout.item_phone_contact, list) {


    override fun convert(helper: PhoneContactViewHolder, item: PhoneContactModule) {
        helper.run {
            addOnClickListener(R.id.item_phone_contact_new_personal_accept_tv)
            val imageLoader = ImageLoader(mContext)
            imageLoader.loadWithError(item.spaceMemberImageUrl, iv, R.drawable.nim_avatar_default)
            this.nameTv.text = item.spaceMemberName
            // Holders are recycled, so both buttons are reset first, or a hidden button from an
            // earlier row would stay hidden.
            btnTv.visibility = View.VISIBLE
            btn2Tv.visibility = View.GONE
            // An empty info name hides the member-info line and labels the button as an invite.
            if (TextUtils.isEmpty(item.spaceMemberInfoName)) {
                idTv.visibility = View.GONE
                btnTv.text = "邀请"
            } else {
                idTv.text = item.spaceMemberInfoName
                idTv.visibility = View.VISIBLE
                if (item.ifSelf) {
                    btnTv.visibility = View.GONE
                    btn2Tv.visibility = View.GONE
                } else {
                    // Neither self nor friend keeps btnTv visible, labelled as an add action. For
                    // a friend, btn2Tv replaces it.
                    if (item.ifFriend) {
                        btnTv.visibility = View.GONE
                        btn2Tv.visibility = View.VISIBLE
                    }
                }
                btnTv.text = "添加"
            }

            // The letter header is shown only on the first item of each letter group
            if(helper.layoutPosition==0){
                letterTv.visibility = View.VISIBLE
            }else{
                // Letters A, A, B show headers at positions 0 and 2 only.
                if(item.letter != data[helper.layoutPosition - 1].letter){
                    letterTv.visibility = View.VISIBLE
                }else{
                    letterTv.visibility = View.GONE
                }
            }
            letterTv.text = item.letter
        }
    }

    /**
     * Each view is looked up on its first access and then cached for the holder's lifetime.
     */
    class PhoneContactViewHolder(v: View) : BaseViewHolder(v) {
        val letterTv: TextView        by lazy { v.findViewById<View>(R.id.item_phone_contact_type_tv) as TextView }
        val nameTv: TextView          by lazy { v.findViewById<View>(R.id.item_phone_contact_name_tv) as TextView }
        val idTv: TextView            by lazy { v.findViewById<View>(R.id.item_phone_contact_member_info) as TextView }
        val btnTv: TextView           by lazy { v.findViewById<View>(R.id.item_phone_contact_new_personal_accept_tv) as TextView }
        val btn2Tv: TextView          by lazy { v.findViewById<View>(R.id.item_phone_contact_personal_accept_tv) as TextView }
        val iv: ImageView             by lazy { v.findViewById<View>(R.id.item_phone_contact_head_iv) as ImageView }


    }
}
