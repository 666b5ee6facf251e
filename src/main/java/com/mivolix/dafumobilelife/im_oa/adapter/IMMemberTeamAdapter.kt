/*
 * Binds team members into rows showing a name, a circular avatar and a letter header, through a
 * view holder whose views are looked up lazily. Whether a row shows its header depends on the
 * previous row's letter in the adapter's data.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.im.IMMemberTeamModule

class IMMemberTeamAdapter(list: List<IMMemberTeamModule>) : BaseQuickAdapter<IMMemberTeamModule, IMMemberTeamAdapter.IMMemberTeamViewHolder>(R.layout.item_im_contacts_friends,list) {
    override fun convert(helper: IMMemberTeamViewHolder, item: IMMemberTeamModule) {
        // The letter header is shown only on the first item of each letter group
        if (helper.layoutPosition == 0){
            helper.letter.visibility = View.VISIBLE
        }else{
            // Letters A, A, B give header shown, hidden, shown; the list must already be grouped
            // by letter, or a letter's header shows again wherever it reappears.
            if (item.letter == data[helper.layoutPosition-1].letter){
                helper.letter.visibility = View.GONE
            }else{
                helper.letter.visibility = View.VISIBLE
            }

        }
        helper.name.text = item.name
        helper.letter.text = item.letter
        // The icon is appended to a fixed base address, with the default avatar drawable as
        // placeholder.
        ImageLoader(mContext).loadCirclePlaceholder("https://img.example" +  item.icon, helper.headIV,R.drawable.nim_avatar_default)
    }
    class IMMemberTeamViewHolder(v: View) : BaseViewHolder(v) {
        /**
         * Each view is found on first access and then reused by this holder.
         */
        val letter : TextView by lazy { v.findViewById(R.id.item_im_letter_tv) as TextView }
        val name : TextView by lazy { v.findViewById(R.id.item_im_name_tv) as TextView }
        val headIV : ImageView by lazy { v.findViewById(R.id.item_im_head_iv) as ImageView }
    }
}
