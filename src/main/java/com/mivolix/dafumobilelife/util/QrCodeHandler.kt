/*
 * Routes a scanned QR string to an in-app action. Mall goods and subject links open their detail
 * screens, register links look up the inviter and send a friend request, and result links open the
 * add-space screen. Anything else is read as comma-separated "type,id" text. handleQrCode checks
 * the URL patterns in a fixed order, so the first matching substring wins. The network paths share
 * one WebService built in init and report results as toasts, and the friend path chains
 * addFriendByUid's user query into requestFriend.
 */
package com.mivolix.dafumobilelife.util

import android.text.TextUtils
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAAddSpaceActivity
import com.mivolix.dafumobilelife.mall.ui.GoodsDetailsActivity
import com.mivolix.dafumobilelife.mall.ui.SubjectGoodsActivity
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.response.WebService
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.f598.www.lib.webservice.RetrofitManager
import com.trello.rxlifecycle2.android.ActivityEvent
import common.ui.toast.ActivityLifecycleTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.HashMap

/**
 * 二维码解析
 */
object QrCodeHandler {
    /**
     * Built once in init and shared by joinGroup, requestFriend and addFriendByUid.
     */
    private val webService: WebService

    /**
     * Type tag expected in the first comma part of plain-text codes; it routes to openAddSpace.
     */
    const val dfspace = "dfspace"

    /**
     * Type tag that routes plain-text codes to joinGroup.
     */
    const val dfgroup = "dfgroup"

    fun handleQrCode(qrCode: String, context: BaseActivity<*>) {
        if (TextUtils.isEmpty(qrCode)) {
            ActivityLifecycleTracker.showToast("二维码解析为空")
            return
        }
        //正常那些二维码 Url
        Logger.log("扫描的二维码->$qrCode")
        // The id is the text between the first "id=" and the last "&uid", so
        // ".../mall/goods?id=42&uid=7" gives "42"; if there is no "&uid", the id ends at the last
        // "&" instead.
        if (qrCode.contains("/mall/goods?id=")) {
            val goodsId: String = if (qrCode.lastIndexOf("&uid") > 0) {
                qrCode.substring(qrCode.indexOf("id=") + 3, qrCode.lastIndexOf("&uid"))
            } else {
                qrCode.substring(qrCode.indexOf("id=") + 3, qrCode.lastIndexOf("&"))
            }
            Logger.log("goodsid->$goodsId")
            val map = newParamMap()
            map["mall_goods_id"] = goodsId

            context.startActivity(GoodsDetailsActivity::class.java, map)
        } else if (qrCode.contains("/mall/subject?id")) {
            // Uses the same id slicing as the goods branch, and passes the result to
            // SubjectGoodsActivity under mall_subject_id.
            val subjectId: String = if (qrCode.lastIndexOf("&uid") > 0) {
                qrCode.substring(qrCode.indexOf("id=") + 3, qrCode.lastIndexOf("&uid"))
            } else {
                qrCode.substring(qrCode.indexOf("id=") + 3, qrCode.lastIndexOf("&"))
            }
            Logger.log("subjectId->$subjectId")
            val map = newParamMap()
            map["mall_subject_id"] = subjectId
            context.startActivity(SubjectGoodsActivity::class.java, map)
        } else if (qrCode.contains("/Reg/Register?uid=") ||
            qrCode.contains("/reg/Register?uid=") ||
            qrCode.contains("/reg/register?uid=") ||
            qrCode.contains("/Reg/register?uid=")
        ) {
            // Everything after the first "uid=" is the inviter id, so "...Register?uid=88" gives
            // "88"; the four contains checks cover the casing variants of the path.
            val uid = qrCode.substring(qrCode.indexOf("uid=") + 4, qrCode.length)
            Logger.log("uid->$uid")
            addFriendByUid(uid, context)
        } else if (qrCode.contains("User/QrcodeResult?id=") ||
            qrCode.contains("user/QrcodeResult?id=") ||
            qrCode.contains("User/qrcodeResult?id=") ||
            qrCode.contains("user/qrcodeResult?id=")
        ) {
            // Everything after the first "id=" is taken as the space id, with no further
            // delimiter.
            val spaceId = qrCode.substring(qrCode.indexOf("id=") + 3, qrCode.length)
            openAddSpace(spaceId, context)
        } else {
            // No URL pattern matched, so the code is handed to the comma-separated text format.
            dispatchQrContent(qrCode, context)
        }
    }

    private fun dispatchQrContent(qrcode: String?, context: BaseView3) {
        if (TextUtils.isEmpty(qrcode)) {
            context.showToast("二维码解析为空")
            return
        }
        //输出文本
        Logger.log("扫描的二维码->$qrcode")
        val split = splitCodeParts(qrcode!!)
        // Accepts two to three comma-separated parts. For example, "dfgroup,123" gives ["dfgroup",
        // "123"], where the first part is the type and the second the id.
        if (split.size < 2 || split.size > 3) {
            context.showToast("该功能无法使用这个二维码")
            return
        }
        // The space case needs a BaseActivity to start a screen, so context is cast, while the
        // group case only needs BaseView3.
        when (split[0]) {
            dfspace -> openAddSpace(split[1], context as BaseActivity<*>)
            dfgroup -> joinGroup(split[1], context)
            else -> context.showToast("该功能模块无法使用这个二维码")
        }
    }

    /**
     * 拆分code格式，以逗号分隔
     * 第一段为类型
     * 第二段为群ID或空间ID
     */
    private fun splitCodeParts(code: String): List<String> {
        // There is no limit or trimming, so "dfgroup,123," yields three parts with an empty last
        // one, which still passes the two-to-three size check.
        return code.split(",")
    }

    /**
     * Sends a join request for group tid with the session user name and token, working on the io
     * scheduler and delivering on the main thread, with no lifecycle binding unlike requestFriend.
     */
    private fun joinGroup(tid: String, view: BaseView3) {
        val map = newParamMap()
        map["userName"] = UserSession2.getUserName()
        map["token"] = UserSession2.getToken()
        map["yxTid"] = tid
        webService.applyJoinTeam(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : WebServiceObserver<BaseView3>(view) {
                override fun onSuccess(json: JsonResponse2) {
                    view.showToast("申请成功")
                }

                override fun onFail(failMsg: String) {
                    view.showToast(failMsg)
                }
            })
    }

    /**
     * Only starts OAAddSpaceActivity with the id under space_id; no request is made here.
     */
    private fun openAddSpace(spaceId: String, context: BaseActivity<*>) {
        val hashMap = HashMap<String, String>()
        hashMap["space_id"] = spaceId
        context.startActivity(OAAddSpaceActivity::class.java, hashMap)
    }

    /**
     * Sends the friend application, and the call is tied to the activity's STOP event through
     * RequestHelper.bindToLifecycle.
     */
    private fun requestFriend(friendUserName: String, context: BaseActivity<*>) {
        val paramsMap = newParamMap()
        paramsMap["friendUserName"] = friendUserName
        paramsMap["token"] = UserSession2.getToken()
        paramsMap["userName"] = UserSession2.getUserName()
        paramsMap["isAndroid"] = true.toString()
        paramsMap["confirmation"] = "无"
        //申请添加好友
        RequestHelper.bindToLifecycle(
            webService.applyFriend(paramsMap),
            context, ActivityEvent.STOP
        ).subscribe(object : WebServiceObserver<BaseView3>(context) {
            override fun onSuccess(json: JsonResponse2) {
                // Inside onSuccess, isSuccess on the response decides which toast is shown.
                if (json.isSuccess()) {
                    // 添加好友申请已发出
                    ActivityLifecycleTracker.showToast("申请成功")
                } else {
                    ActivityLifecycleTracker.showToast("申请失败")
                }
            }

            override fun onFail(failMsg: String) {
                ActivityLifecycleTracker.showToast(failMsg)
            }
        })
    }


    /**
     * 添加好友  扫描二维码分享的名片二维码
     * uid 为邀请人id
     */
    private fun addFriendByUid(uid: String, context: BaseActivity<*>) {
        // Here the session token goes under "identifier" rather than "token".
        val paramsMap = newParamMap()
        paramsMap["userName"] = UserSession2.getUserName()
        paramsMap["identifier"] = UserSession2.getToken()
        paramsMap["uid"] = uid
        webService.queryUserByUid(paramsMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : WebServiceObserver<BaseView3>(context) {
                override fun onSuccess(json: JsonResponse2) {
                    // The data string is parsed as a JSON object. Its "id" is the friend's user
                    // name, compared with the session and passed on, while "name" is only checked
                    // for being non-empty.
                    val jsonResult = JSONObject(json.getData())
                    val friendName = jsonResult.getString("id")
                    val friendAccountName = jsonResult.getString("name")
                    if (!TextUtils.isEmpty(friendName) && !TextUtils.isEmpty(friendAccountName)) {
                        // Scanning your own code shows a toast instead of sending a request to
                        // yourself.
                        if (friendName == UserSession2.getUserName()) {
                            ActivityLifecycleTracker.showToast("扫描的为您本人的推广二维码！")
                        } else {
                            requestFriend(friendName, context)
                        }
                    } else {
                        ActivityLifecycleTracker.showToast("查询结果为空！")
                    }

                }

                // A failed user query shows nothing to the user.
                override fun onFail(failMsg: String) {
                }
            })
    }


    /**
     * Returns a fresh mutable map per request, so parameters are never shared between calls.
     */
    private fun newParamMap(): HashMap<String, String> {
        return HashMap()
    }

    /**
     * Runs once when the object is first accessed, before any method can reach webService.
     */
    init {
        webService =
            RetrofitManager.getInstance().create(WebService::class.java)
    }
}
