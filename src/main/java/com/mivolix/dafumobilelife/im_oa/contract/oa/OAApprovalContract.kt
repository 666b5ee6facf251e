/*
 * Drives an approval submission form. On start the presenter only asks the view to set up the
 * form. onActivityResult collects picked photos and chosen approvers returned from other screens:
 * it stores approver IDs in mMemberIds and hands names and image URLs to the view, while photo
 * paths go to showPhotos. submitApproval reads the paths back through getPhotoPaths and encodes
 * each file. It then posts everything through the shared mMap and closes the screen on success.
 * markRequiredLabel is a separate helper that appends a coloured asterisk to a label.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import android.content.Intent
import android.graphics.BitmapFactory
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.app.www.lib.image.BitmapBase64Codec
import com.trello.rxlifecycle2.android.ActivityEvent

class OAApprovalContract {
    interface OAApprovalView : BaseView3 {
        /**
         * 初始化表单
         */
        fun initForm()

        /**
         * 显示选择的审批人
         */
        fun showApprovers(nameList: List<String>, imgList: List<String>)

        /**
         * 显示选择的照片
         */
        fun showPhotos(paths: List<String>)

        /**
         * Returns the photo paths the view currently holds; submitApproval reads them only at
         * submit time.
         */
        fun getPhotoPaths(): List<String>
    }

    class OAApprovalPresenter(v: OAApprovalView) : BasePresenter<OAApprovalView>(v) {

        /**
         * 空间ID
         */
        val mSpaceId: String by lazy { bundle?.getString("space_id") ?: "" }

        /**
         * 空间名称
         */
        val mSpaceName: String by lazy { bundle?.getString("space_name") ?: "" }

        /**
         * 成员ID
         */
        var mMemberIds = ""

        /**
         * Null input, or input that isStringEmpty reports as empty, gives an empty list instead of
         * a list with one empty string; otherwise "Ann,Bob" becomes [Ann, Bob].
         */
        private fun splitIds(ids: String?): List<String> =
            when {
                ids == null -> ArrayList()
                isStringEmpty(ids) -> ArrayList()
                else -> ids.split(",")
            }

        fun submitApproval(title: String, msg: String) {
            // When emptyTips returns true, submission ends there, so only the first missing field
            // is reported, checked in the order title, content, approver.
            if (emptyTips(title, "请输入标题！")) return
            if (emptyTips(msg, "内容不能为空！")) return
            val approverId = mMemberIds
            if (emptyTips(approverId, "请选择审批人！")) return
            clearMap()
            mMap.put("userName", UserSession2.userName)
            mMap.put("token", UserSession2.token)
            mMap.put("enterpriseId", mSpaceId)
            // All selected IDs go into approver1 as one comma-separated string; approver2 and
            // approver3 are always sent empty.
            mMap.put("approver1", approverId)
            mMap.put("approver2", "")
            mMap.put("approver3", "")
            val photos = mIView.getPhotoPaths()
            var annexURL = ""
            if (photos.isNotEmpty()) {
                photos.forEach {
                    val bitmap = BitmapFactory.decodeFile(it)
                    val bitmapStr = BitmapBase64Codec.encodeBitmap(bitmap)
                    // Each encoded photo is followed by '?', so two photos give "A?B?". A result
                    // that is null or the text "null" adds nothing, and BitmapFactory.decodeFile
                    // returns null for a file it cannot decode.
                    annexURL += if (bitmapStr == "null" || bitmapStr == null) "" else "$bitmapStr?"
                }
            }
            mMap.put("annexURL", annexURL)
            // The title is sent under content and the message under detail.
            mMap.put("content", title)
            mMap.put("detail", msg)
            mMap.put("type", "1")
            RequestHelper.bindLifecycle(mWebService.addApproval(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<OAApprovalView>(mIView) {
                    override fun onFail(failMsg: String) {
                        mIView.showToast("提交失败！")
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        mIView.showToast("提交成功！")
                        // The screen closes only on success; a failure leaves the form filled for
                        // another attempt.
                        finish()
                    }

                })
        }

        /**
         * 通过添加带颜色的'*'号将[tv]标识为必填项
         */
        fun markRequiredLabel(tv: TextView) {
            // Trimming first keeps the asterisk right after the text. The span covers only the
            // added character, so "Title " becomes "Title*" with the red_asterisk colour at index
            // 5.
            val label = tv.text.toString()
            val trimLabel = label.trim()
            val spannableStringBuilder = SpannableStringBuilder(trimLabel + "*")
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(
                    context.resources.getColor(R.color.red_asterisk)
                ), trimLabel.length, trimLabel.length + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv.text = spannableStringBuilder
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Request code 996 carries the picked photo paths as a serializable list under the
            // "photos" extra.
            if (requestCode == 996 && data != null) {
                // 图片选择
                val photos = data.extras?.getSerializable("photos") as List<String>
                mIView.showPhotos(photos)
            }
            // This branch tests the result code rather than the request code, so it runs for any
            // request that returns 8989 with data.
            if (resultCode == 8989 && data != null) {
                // 选择审批人
                val memberId = data.getBundleExtra("bundle").getString("oa_space_member_select_id") ?: ""
                // Kept exactly as returned and sent unchanged by submitApproval.
                mMemberIds = memberId

                val memberName = data.getBundleExtra("bundle").getString("oa_space_member_select_name")
                val names = splitIds(memberName)

                val memberImgUrl = data.getBundleExtra("bundle").getString("oa_space_member_select_img")
                val imageUrls = splitIds(memberImgUrl)
                // Names and image URLs are split separately, so items at the same index match only
                // if both strings list members in the same order.
                mIView.showApprovers(names, imageUrls)
            }
        }

        override fun onStart() {
            // Nothing is fetched at start.
            mIView.initForm()
        }

        override fun onDestroy() {
        }
    }
}
