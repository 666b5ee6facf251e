/*
 * Runs the video report screen. When the presenter starts, it fetches report reasons one page at a
 * time and passes them to the view. Later it posts the chosen reason together with free text.
 * Reasons come in pages of 10, chosen by page, and page advances only after a non-empty page.
 * submitReport needs reasonId to be set beforehand, and it closes the screen once the server
 * accepts the report. Both requests are tied to the activity lifecycle until DESTROY.
 */
package com.mivolix.dafumobilelife.video.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.video.VideoReportModule
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 举报视频 契约类
 */
class VideoReportContract {

    // 视图接口
    interface VideoReportView : BaseView3 {
        // 展示查询到的举报原因
        fun showReportReasons(reportReasons: List<VideoReportModule>)

        // 是否显示上拉加载更多
        fun showLoadMore(flag: Boolean)

        // 查询原因从网络获取完毕后回调
        fun onReasonsLoaded()

        // 隐藏布局
        fun hideLoading()

        // 显示需要提示错误内容
        fun showErrorMessage(message: String)
    }

    // 逻辑继承基类接口并实现方法
    class VideoReportPresenter(videoReportView: VideoReportView)
        : BasePresenter<VideoReportView>(videoReportView) {

        // 被举报视频的ID
        val vid: String by lazy { bundle?.getString("video_vid")?:"" }
        // 举报原因ID
        var reasonId = ""
        // 上拉加载更多分页
        var page: Int = 1

        /**
         * [1]页面加载第一次回调,获取举报原因接口
         */
        override fun onStart() {
            // Only the first page is requested here; each later call to loadReportReasons asks for
            // whatever page currently holds.
            loadReportReasons()
        }

        /**
         * [1.2]页面销毁的时候进行回调
         */
        override fun onDestroy() {
        }

        /**
         * 1查询 获取 详细页 举报 视频 原因接口
         */
        fun loadReportReasons() {
            // The same mMap carries the parameters for both the reasons request and the submit
            // request, so anything left from the previous request is cleared first.
            clearMap()
            mMap.put("userName", UserSession2.getUserName())
            mMap.put("token", UserSession2.getToken())
            // Page numbers start at 1; for example, after two non-empty pages have loaded this
            // sends "3".
            mMap["pageIndex"] = page.toString()
            mMap["pageSize"] = "10"

            // 执行并对结果进行订阅
            RequestHelper.io2main(mWebService2020.getVideoReportReasons(createPostMap()), provider, ActivityEvent.DESTROY)
                    .subscribe(object : BaseObserver2<VideoReportView>(mIView) {
                        // 返回错误
                        override fun onFailure(failMsg: String) {
                            mIView.showToast("举报原因加载失败！")
                            // A failure leaves page unchanged, so a retry asks for the same page
                            // again.
                            mIView.hideLoading()
                        }
                        // 返回正确
                        override fun onSuccess(json: ApiResponse) {
                            // 解析
                            val reportReasons = json.parseList(VideoReportModule::class.java)
                            // A null or empty list is treated as the end of the data, not as an
                            // error.
                            if (!reportReasons.isNullOrEmpty()) {
                                // 显示数据
                                mIView.showReportReasons(reportReasons)
                                // 加载完毕
                                mIView.onReasonsLoaded()
                                // 页码增长
                                page ++
                            } else {
                                // 是否展示加载更多
                                if (page != 1) {
                                    // An empty page after the first means there is nothing more to
                                    // page through, so load-more is switched off; an empty first
                                    // page only hides the loading state.
                                    mIView.showLoadMore(false)
                                }
                                mIView.hideLoading()
                            }
                        }
                    })
        }

        /**
         * [2]提交举报,举报原因接口
         */
        fun submitReport(reason: String) {
            clearMap()
            mMap.put("userName", UserSession2.getUserName())
            mMap.put("token", UserSession2.getToken())
            mMap["videoID"] = vid
            mMap["content"] = reason
            // reasonId is set outside this method, for example when a reason is picked; it stays
            // empty until then.
            mMap["reportTypeID"] = reasonId
            // 判断是否填充内容
            if (isStringEmpty(reasonId)) {
                // The map is already filled by now, but with no reason chosen no request is sent.
                mIView.showToast("请选择举报原因！")
                return
            }

            // 执行并对结果进行订阅
            RequestHelper.io2main(mWebService2020.submitVideoReport(createPostMap()), provider, ActivityEvent.DESTROY)
                    .subscribe(object : BaseObserver2<VideoReportView>(mIView) {

                        // 返回错误
                        override fun onFailure(failMsg: String) {
                            // On failure the screen stays open, so the user can submit again.
                            mIView.showToast("提交失败！")
                        }

                        // 返回成功
                        override fun onSuccess(json: ApiResponse) {
                            // The screen closes only after a successful submit, right after this
                            // toast.
                            mIView.showToast("提交成功！")
                            // 关闭页面
                            finish()
                        }
                    })
        }

    }

}
