/*
 * Presenter and view contract for a video user profile screen, in the MVP style. The presenter
 * keeps paging, list-type, first-load and follow flags for its view, and reads the profile user id
 * and bottom-bar flag lazily from the bundle. loadPersonalInfo posts one request tied to the
 * screen's lifecycle, turns the returned VideoUserModule into display values and pushes them
 * through the VideoPersonalView setters. onStart only sets the bottom bar's visibility.
 */
package com.mivolix.dafumobilelife.video.contract

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.video.VideoUserModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class VideoPersonalContract {
    class VideoPersonalPresenter(v: VideoPersonalView) : BasePresenter<VideoPersonalView>(v) {
        /**
         * page, videoListType and isFirst are only stored and returned here; callers set and read
         * them through the accessors below.
         */
        private var page = 1
        private var isFollow = false
        private var isFirst = true
        private var videoListType = 0
        /**
         * Read on first use, not at construction. A bundle without "video_userId" (or no bundle)
         * falls back to the session user name.
         */
        private val userIdLazy: Lazy<String> = lazy {
            bundle?.getString("video_userId") ?: UserSession2.getUserName()
        }
        /**
         * Defaults to true both when the bundle is null and when the key is absent.
         */
        private val showBottomLazy: Lazy<Boolean> = lazy {
            bundle?.getBoolean("video_my_is_show_bottom", true) ?: true
        }
        private val userId by userIdLazy
        private val showBottom by showBottomLazy

        fun getPage() = page
        fun getVideoListType() = videoListType
        fun isFirst() = isFirst
        fun isFollow() = isFollow
        fun setPage(newPage: Int) {
            page = newPage
        }

        fun setVideoListType(listType: Int) {
            videoListType = listType
        }

        fun setFirst(isFirst: Boolean) {
            this.isFirst = isFirst
        }

        fun setFollow(follow: Boolean) {
            isFollow = follow
        }

        /**
         * The list type goes under "video_msg_list_type"; any other entries come from createMap.
         */
        fun buildListParams(type: String): HashMap<String, Any> {
            val params = createMap()

            params["video_msg_list_type"] = type

            return params
        }


        fun loadPersonalInfo() {
            clearMap()
            val params = createParamMap()
            params["userName"] = UserSession2.getUserName()
            params["token"] = UserSession2.getToken()
            // When the bundle gave no id, userName and checkUserName carry the same session name.
            params["checkUserName"] = userId

            // The request is bound to provider with ActivityEvent.STOP, so its result is tied to
            // that lifecycle event.
            RequestHelper.bindLifecycle(mWebService2020.getVideoUserInfo(createPostMap(params)), provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver2<VideoPersonalView>(mIView) {
                    override fun onSuccess(
                        json: ApiResponse
                    ) {

                        val module = json.getObject(VideoUserModule::class.java)

                        mIView.apply {
                            setUserId("用户ID：" + module.userName)

                            // Any non-zero auth counts as certified. The icon is the personal
                            // drawable for 11 and the organization drawable for 12. Any other
                            // value, such as 5, still sets certified but passes a null icon.
                            setCertified(module.auth != 0)

                            val certificationIcon = when (module.auth) {
                                11 -> R.drawable.video_personal_certification
                                12 -> R.drawable.video_organization_certification
                                else -> null
                            }

                            setCertification(certificationIcon, module.userTags)
                            setNickname(module.nickname)
                            setAvatar(module.avatar)
                            setFans(module.fans)

                            setTabTitles("", "")
                            setLikes(module.likes)
                            setFollows(module.follows)
                            setInfo(module.intro)

                            var gender = "男"
                            var icon = R.drawable.video_male

                            // Only "1" maps to male; any other value, empty included, shows the
                            // female label and icon.
                            if (module.gender != "1") {
                                icon = R.drawable.video_female
                                gender = "女"
                            }

                            setLocation(module.provinceAndCity)
                            setGender(gender, icon)

                            // When self is "1", isFollow keeps its previous value and
                            // setFollowState is not called.
                            if (module.self != "1") {
                                setFollow(module.followed == "1")
                                mIView.setFollowState(isFollow())
                            }

                            setCounts(
                                module.videoCount,
                                module.privacyVideoCount,
                                module.likesOthersCount,
                                module.collectionVideoCount
                            )

                            // A completion of "80%" gives "完善资料  80%", with two spaces before the
                            // value.
                            setCompletion(if (isStringNotEmpty(module.completion)) "完善资料  " + module.completion
                            else "完善资料")
                            setPhone(module.phone)

                            // Cleared only on success, so after a failed load isFirst stays true.
                            setFirst(false)
                        }
                    }

                    override fun onFailure(failMsg: String) {
                        mIView.showToast(failMsg)
                    }
                })
        }

        /**
         * This is the first read of showBottom, so the bundle is consulted here.
         */
        override fun onStart() {
            mIView.setBottomVisible(showBottom)
        }

        override fun onDestroy() {

        }
    }

    interface VideoPersonalView : BaseView3 {
        fun setNickname(name: String)
        fun setUserId(dfId: String)
        fun setCertified(isShow: Boolean)
        /**
         * icon is a drawable resource id, or null when auth matches neither certification type.
         */
        fun setCertification(icon: Int?, type: String)
        fun setAvatar(url: String)
        fun setInfo(info: String)
        fun setGender(gender: String, icon: Int)
        fun setLocation(location: String)
        fun setLikes(likes: String)
        fun setFollows(follows: String)
        fun setFans(fans: String)

        fun setBottomVisible(isShow: Boolean)
        fun setEditVisible(isShow: Boolean)

        fun setTabTitles(myVideo: String, likeVideo: String)

        fun setFollowState(isFollow: Boolean)

        fun setCounts(
            videoNum: String,
            privateNum: String,
            likeNum: String,
            collection: String
        )

        fun setPhone(phone: String)

        fun setCompletion(edit: String)
    }
}
