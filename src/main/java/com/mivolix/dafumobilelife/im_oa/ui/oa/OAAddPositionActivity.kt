/*
 * Splits the work between the activity, which fills the form from the extras and forwards save or
 * delete, and the nested PositionPresenter. The presenter builds the request map and picks the
 * add, update or delete call. It runs that call through send, which adds the shared fields, binds
 * the request to the lifecycle and handles the outcome. Success shows the given toast and finishes
 * the screen. Failure shows the server message and leaves the form as typed.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.os.Bundle
import android.view.View
import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_oa_add_position.*
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * A post of a department: a new one ("oa_position_type" = "oa_position_type_add") or an existing
 * one ("oa_position_type_edit", "oa_position_id") to rename, re-sort or delete.
 */
class OAAddPositionActivity : IMBaseActivity<OAAddPositionActivity.PositionPresenter>(), BaseView3 {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_add_position)
    }

    override fun onBindPresenter() = PositionPresenter(this)

    override fun initView() {
        oa_add_position_head.setChildViewOnClickListener(this)
        // This first read of isEdit makes the lazy value read the bundle, and the result stays
        // fixed afterwards.
        oa_add_position_head.setMiddleTitle(if (mPresenter.isEdit) "岗位设置" else "添加岗位")
        oa_add_position_department.text = bundle?.getString("oa_department_name") ?: ""
        oa_add_position_name.setText(bundle?.getString("oa_position_name") ?: "")
        oa_add_position_sort.setText(bundle?.getString("oa_position_sort") ?: "")
        oa_add_position_delete.visibility = if (mPresenter.isEdit) View.VISIBLE else View.GONE
        oa_add_position_delete.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.hotel_title_right_tv -> mPresenter.save(getEditStr(oa_add_position_name), getEditStr(oa_add_position_sort))
            R.id.oa_add_position_delete -> mPresenter.delete()
        }
    }

    class PositionPresenter(v: BaseView3) : BasePresenter<BaseView3>(v) {
        /**
         * Lazy, so the bundle is read once on first use. Only "oa_position_type_edit" gives true;
         * a missing or other value means add.
         */
        val isEdit: Boolean by lazy { bundle?.getString("oa_position_type") == "oa_position_type_edit" }

        override fun onStart() {
        }

        /**
         * The caller supplies a function from the map to the request, so each action picks its
         * endpoint while the shared fields and handling stay here. The user name, token and
         * enterprise id are added on top of the caller's entries, so callers clear and fill mMap
         * before calling.
         */
        private fun send(call: (HashMap<String, Any?>) -> Observable<ResponseBody>, done: String) {
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["enterpriseId"] = bundle?.getString("space_id") ?: ""
            // RequestHelper.bindLifecycle ties the request to the provider's lifecycle, ending at
            // ActivityEvent.STOP.
            RequestHelper.bindLifecycle(call(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<BaseView3>(mIView) {
                    override fun onFail(msg: String) {
                        mIView.showToast(msg)
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        mIView.showToast(done)
                        // Closing on success returns the user to the caller. On failure the screen
                        // stays open with the form intact.
                        finish()
                    }
                })
        }

        fun save(name: String, sort: String) {
            // When emptyTips returns true for the name, nothing is sent.
            if (emptyTips(name, "请输入岗位名称！")) return
            clearMap()
            mMap["postName"] = name
            // Empty sort is sent as "0" and any other text is sent unchanged, for example ""
            // becomes "0" and "3" stays "3".
            mMap["sortNumber"] = if (sort.isEmpty()) "0" else sort
            if (isEdit) {
                // Edit targets the post by "oa_position_id", while add attaches it to
                // "oa_department_id"; a missing id is sent as an empty string.
                mMap["postId"] = bundle?.getString("oa_position_id") ?: ""
                send({ mWebService.updatePosition(it) }, "修改岗位成功！")
            } else {
                mMap["deptId"] = bundle?.getString("oa_department_id") ?: ""
                send({ mWebService.addPosition(it) }, "添加岗位成功！")
            }
        }

        fun delete() {
            // clearMap drops fields from an earlier save attempt, so only postId and the common
            // fields are sent.
            clearMap()
            mMap["postId"] = bundle?.getString("oa_position_id") ?: ""
            send({ mWebService.deletePosition(it) }, "删除岗位成功！")
        }

        override fun onDestroy() {
        }
    }
}
