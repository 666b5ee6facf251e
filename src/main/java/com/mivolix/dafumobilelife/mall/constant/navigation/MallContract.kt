package com.mivolix.dafumobilelife.mall.constant.navigation

import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.mvp.BaseView

/** The VIP page of a user who is not a super VIP (MallNotSuperVipFragment): the page it opens. */
class MallContract {

    interface MallView : BaseView {
        fun getUrl(): String
    }

    class MallPresenter(v: MallView) : BaseFragmentPresenter<MallView>(v) {
        override fun onStart() {
        }

        override fun onDestroy() {
        }
    }
}
