/*
 * Binds a mixed list of space rows (itemType 0) and contact rows (itemType 1) into one row layout
 * that shows a name and an avatar. For contact rows it decides whether the index-letter label is
 * shown. The first contact always shows it, and each later contact shows it when its letter
 * differs from the item before it. The data index of the first contact is found on the first bind
 * and kept in a field. All position maths assume one header view sits ahead of the data.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.im.ContactsSectionModule
import com.mivolix.dafumobilelife.module.im.HlllGetContactsInfoModel
import com.mivolix.dafumobilelife.module.im.IMFriendModule
import com.mivolix.dafumobilelife.module.im.SpaceModule
import com.app.www.lib.image.ImageLoader

class ContactsFriendAdapter2(list: List<ContactsSectionModule>): BaseQuickAdapter<ContactsSectionModule, BaseViewHolder>(R.layout.item_im_contacts_friends,list) {

    /**
     * Holds the data index of the first contact row. The value -1 means no contact has been found
     * yet, so the scan in convert repeats on each bind until one is found.
     */
    private var firstFriendPosition = -1

    override fun convert(helper: BaseViewHolder, item: ContactsSectionModule) {
        val layoutPosition=helper.layoutPosition
        val letterTV = helper.getView<View>(R.id.item_im_letter_tv)
        //获取联系人列表中，第一个联系人的位置，（position都是从0开始）
        if (firstFriendPosition == -1) {
            for ((index, position) in data.withIndex()) {
                //找到一个联系人，结束循环
                if (position.itemType == 1) {
                    firstFriendPosition = index
                    break
                }
            }
        }
        when (item.itemType) {
            0 -> {
                // Space rows always hide the letter label and fall back to the default logo when
                // their image fails to load.
                val spaceModule = item as SpaceModule
                letterTV.visibility = View.GONE
                helper.setText(
                    R.id.item_im_name_tv,
                    spaceModule.spaceName
                )
                ImageLoader(mContext).loadWithError(
                    spaceModule.spaceHeadUrl,
                    helper.getView<View>(R.id.item_im_head_iv) as ImageView,
                    R.drawable.default_logo
                )
            }
            1 -> {
                val friendModule2 = item as HlllGetContactsInfoModel
                isHeaderViewAsFlow
                //如果首字母表的头，是联系人的话，那么，该位置的首字母表必须得显示
                if (layoutPosition - 1 == firstFriendPosition) {
                    letterTV.visibility = View.VISIBLE
                } else {//只有，上一个position 与 现在的position 不同的时候，才会显示首字母表（这次显示是，每组开头的第一个显示首字母表）
                    // layoutPosition - 2 is the data index of the previous item. A contact bound
                    // at layoutPosition 3 is compared with data[1].
                    val friendModule1 = data[layoutPosition - 2]
                    if (friendModule1 is IMFriendModule) {
                        if (friendModule2.letter != friendModule1.letter) {
                            letterTV.visibility = View.VISIBLE
                        } else {
                            letterTV.visibility = View.GONE
                        }
                    }
                }
                helper.setText(
                    R.id.item_im_letter_tv,
                    friendModule2.letter
                )
                helper.setText(
                    R.id.item_im_name_tv,
                    friendModule2.nickname
                )
                ImageLoader(mContext).loadWithError(
                    friendModule2.avatarUrl,
                    helper.getView<View>(R.id.item_im_head_iv) as ImageView,
                    R.drawable.nim_avatar_default
                )
            }
        }

    }
}
