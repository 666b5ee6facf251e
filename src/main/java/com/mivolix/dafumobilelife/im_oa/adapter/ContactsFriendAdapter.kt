/*
 * Binds a contacts list that mixes organisation rows (item type 0, cast to SpaceModule) and friend
 * rows (item type 1, cast to IMFriendModule) to one row layout. On each bind it finds the data
 * index of the first friend row once. It then compares that index with the row's layout position
 * to decide whether a letter or section heading shows above the row. Layout position p corresponds
 * to data index p - 1.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import android.view.View
import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.im.ContactsSectionModule
import com.mivolix.dafumobilelife.module.im.IMFriendModule
import com.mivolix.dafumobilelife.module.im.SpaceModule

class ContactsFriendAdapter(list: List<ContactsSectionModule>) : BaseQuickAdapter<ContactsSectionModule, BaseViewHolder>(R.layout.item_im_contacts_friends, list){
    //第一个好友item的position
    private var beginPosition = -1
    override fun convert(helper: BaseViewHolder, item: ContactsSectionModule) {
        val position=helper.layoutPosition
        val letterTv = helper.getView<View>(R.id.item_im_letter_tv) as View
        // The checkbox and the whole row both report clicks through the adapter's child-click
        // listener, so the host tells them apart by view id.
        helper.addOnClickListener(R.id.item_im_cbx).addOnClickListener(R.id.item_im_parent_layout)
        // The scan runs only while the value is still -1, so a found index is kept across later
        // binds. With no friend rows, it reruns on every bind.
        if(beginPosition==-1){
            for((index,module) in data.withIndex()){
                if(module.itemType==1){
                    beginPosition=index
                    break
                }
            }
        }
        when(item.itemType){
            0->{
                val spaceModule=item as SpaceModule
                helper.setGone(R.id.item_im_cbx,false)
                // Only layout position 1, the first data row, carries the fixed organisation
                // heading.
                if(position==1){
                    helper.setText(R.id.item_im_letter_tv,"我的机构")
                    letterTv.visibility= View.VISIBLE
                }else{
                    letterTv.visibility= View.GONE
                }
                helper.setText(R.id.item_im_name_tv,spaceModule.spaceName)
                val imageLoader= ImageLoader(mContext)
                val spaceHeadUrl="https://www.cdn.example"+spaceModule.spaceHeadUrl
                imageLoader.loadWithError(spaceHeadUrl,helper.getView<View>(R.id.item_im_head_iv) as ImageView,R.drawable.default_logo)
            }
            1->{
                val friendModule=item as IMFriendModule
                helper.setGone(R.id.item_im_cbx,true)
                // Example: if beginPosition is 3, the friend at layout position 4 opens the friend
                // block and always shows its letter.
                if(position-1==beginPosition){
                    letterTv.visibility= View.VISIBLE
                }else{
                    // show the letter only when it differs from the previous friend's
                    val letter=friendModule.letter
                    // Layout position p minus 2 is the previous data row, and the cast requires
                    // that row to be a friend row too.
                    val lastItem=data[position-2] as IMFriendModule
                    if(letter!=lastItem.letter){
                        letterTv.visibility= View.VISIBLE
                    }else{
                        letterTv.visibility= View.GONE
                    }
                }
                helper.setText(R.id.item_im_letter_tv,friendModule.letter)
                helper.setText(R.id.item_im_name_tv,friendModule.userNickName)
                val imageLoader=ImageLoader(mContext)
                // The head path is appended to a fixed host prefix, and the default avatar
                // drawable is passed alongside it.
                val headUrl="https://www.cdn.example"+friendModule.userHeadUrl
                imageLoader.loadWithError(headUrl,helper.getView<View>(R.id.item_im_head_iv) as ImageView,R.drawable.nim_avatar_default)
            }
        }
    }
}
