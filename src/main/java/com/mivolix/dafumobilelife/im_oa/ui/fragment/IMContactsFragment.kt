/*
 * Shows the contacts screen: a fixed header of three entries that open the new-friends, group and
 * team screens, and below it the rows the presenter delivers. loadData asks the presenter for
 * spaces, and the presenter answers through showContacts. A tap on a row opens the enterprise page
 * for an enterprise row or the personal page for a friend row.
 */
package com.mivolix.dafumobilelife.im_oa.ui.fragment

import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.approval.contract.ContactsContract
import com.mivolix.dafumobilelife.im_oa.adapter.ContactsFriendAdapter2
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseFragment
import com.mivolix.dafumobilelife.im_oa.ui.im.IMGroupListActivity
import com.mivolix.dafumobilelife.im_oa.ui.im.IMNewFriendsActivity
import com.mivolix.dafumobilelife.im_oa.ui.im.MyTeamActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASpaceInfoActivity
import com.mivolix.dafumobilelife.module.im.ContactsSectionModule
import com.mivolix.dafumobilelife.module.im.HlllGetContactsInfoModel
import com.mivolix.dafumobilelife.module.im.SpaceModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import kotlinx.android.synthetic.main.fragment_im_contacts.*

/** The IM contacts: new friends, groups and team in the list's header, then the user's enterprises and friends. */
class IMContactsFragment : IMBaseFragment<ContactsContract.ContactsPresenter>(), ContactsContract.ContactsView {
    private val contacts = arrayListOf<ContactsSectionModule>()
    // The adapter is built on this list, so showContacts refills it in place instead of replacing
    // it.
    private val adapter = ContactsFriendAdapter2(contacts)

    override fun setLayout(): Int = R.layout.fragment_im_contacts

    override fun onBindPresenter() = ContactsContract.ContactsPresenter(this)

    override fun initView() {
        // The adapter counts its rows after this header (ContactsFriendAdapter2 reads data[position - 2]).
        val header = layoutInflater.inflate(R.layout.item_im_contacts_head, null)
        for (id in intArrayOf(R.id.fragment_im_contacts_new_friends, R.id.fragment_im_contacts_groups, R.id.fragment_im_contacts_team)) {
            header.findViewById<View>(id).setOnClickListener(this)
        }
        adapter.addHeaderView(header)
        fragment_im_contacts_lv.setLinearLayout(mActivity)
        fragment_im_contacts_lv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            when (val item = contacts[position]) {
                is SpaceModule -> mActivity.startActivity(OASpaceInfoActivity::class.java, hashMapOf<String, Any>("space_id" to item.spaceId))
                is HlllGetContactsInfoModel -> IMActivity.openPersonalInfo(item.id, item.nickname)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fragment_im_contacts_new_friends -> mActivity.startActivity(IMNewFriendsActivity::class.java)
            R.id.fragment_im_contacts_groups -> mActivity.startActivity(IMGroupListActivity::class.java)
            R.id.fragment_im_contacts_team -> mActivity.startActivity(MyTeamActivity::class.java)
        }
    }

    override fun showLoading() {
        // Hides the empty view while loading; showContacts shows it again only when the list is
        // empty.
        fragment_im_contacts_empty.visibility = View.GONE
    }

    override fun loadData() {
        mPresenter.loadSpaces()
    }

    override fun showContacts(list: List<ContactsSectionModule>, isFirstIsFriendModule: Boolean) {
        contacts.clear()
        contacts.addAll(list)
        adapter.notifyDataSetChanged()
        fragment_im_contacts_empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }
}
