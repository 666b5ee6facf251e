/*
 * Reads the phone's contacts, asks the server which of their numbers belong to users, and hands
 * the merged list to the view. onStart loads only when checkPermission reports READ_CONTACTS as
 * granted. loadContacts reads the contacts first, then sends every number in one request and fills
 * the user fields on the matching local rows. addContact sends a friend request for one user name,
 * and getSmsBody builds the invitation text around the share_company_url passed in the bundle.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import android.Manifest
import android.provider.ContactsContract
import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.oa.PhoneContactModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * The phone's contacts, each marked by the server as a user (to add as a friend) or not (to invite
 * by a text message with the enterprise's link).
 */
class OAAddFromPhoneContactContract {

    interface View2 : BaseView3 {
        fun showContacts(list: List<PhoneContactModule>)
    }

    class OAAddFromPhoneContactPresenter(v: View2) : BasePresenter<View2>(v) {
        /**
         * Read from the bundle on first use; if the URL is absent, the message carries an empty
         * link.
         */
        private val shareUrl: String by lazy { bundle?.getString("share_company_url") ?: "" }

        fun getSmsBody(): String = "邀请您加入我们的企业：$shareUrl"

        override fun onStart() {
            if (checkPermission(arrayOf(Manifest.permission.READ_CONTACTS))) loadContacts()
        }

        /** Name and number of each phone contact, sorted by initial. */
        private fun readPhoneContacts(): List<PhoneContactModule> {
            val list = ArrayList<PhoneContactModule>()
            val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
            // use closes the cursor even if reading throws; a null cursor yields an empty list.
            context.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)?.use {
                while (it.moveToNext()) {
                    list.add(PhoneContactModule().apply {
                        spaceMemberName = it.getString(0) ?: ""
                        // Spaces and dashes are stripped, so "1 23-4" is sent and matched as
                        // "1234".
                        number = (it.getString(1) ?: "").replace(" ", "").replace("-", "")
                        val first = spaceMemberName.firstOrNull()?.uppercaseChar() ?: '#'
                        // An empty name, or one that starts with anything but a Latin letter, goes
                        // under "#": "bob" gets "B" and "7x" gets "#".
                        letter = if (first in 'A'..'Z') first.toString() else "#"
                    })
                }
            }
            // String order puts "#" before "A"; the sort is stable, so contacts under one letter
            // keep the provider's order.
            return list.sortedBy { it.letter }
        }

        fun loadContacts() {
            val contacts = readPhoneContacts()
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            // All numbers go as one comma-joined string, in the sorted order.
            mMap["phones"] = contacts.joinToString(",") { it.number }
            RequestHelper.bindLifecycle(mWebService.getPhoneContacts(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<View2>(mIView) {
                    override fun onFail(msg: String) {
                        // On failure the local contacts are still shown, without any user fields.
                        mIView.showContacts(contacts)
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        // Indexes the server's users by number. If two share a number, the later
                        // one wins, and contacts with no match stay unchanged.
                        val users = (json.parseList(PhoneContactModule::class.java) ?: ArrayList()).associateBy { it.number }
                        contacts.forEach { contact ->
                            users[contact.number]?.let {
                                contact.userName = it.userName
                                contact.spaceMemberImageUrl = it.spaceMemberImageUrl
                                contact.spaceMemberInfoName = it.spaceMemberInfoName
                                contact.ifSelf = it.ifSelf
                                contact.ifFriend = it.ifFriend
                            }
                        }
                        mIView.showContacts(contacts)
                    }
                })
        }

        fun addContact(userName: String) {
            val map = HashMap<String, String>()
            map["friendUserName"] = userName
            map["token"] = UserSession2.getToken()
            map["userName"] = UserSession2.getUserName()
            map["isAndroid"] = true.toString()
            map["confirmation"] = "无"
            RequestHelper.bindLifecycle(mWebService.applyFriend(map), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<View2>(mIView) {
                    override fun onFail(msg: String) {
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        mIView.showToast("申请成功")
                    }
                })
        }

        override fun onDestroy() {
        }
    }
}
