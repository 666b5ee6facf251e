package com.mivolix.dafumobilelife.feature.im.contract

import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.mvp.BaseView

/** A group's member grid: the members come with the fragment's arguments, nothing is loaded. */
class GroupMemberContract {

    interface View : BaseView

    class Presenter(v: View) : BaseFragmentPresenter<View>(v) {
        override fun onStart() {
        }

        override fun onDestroy() {
        }
    }
}
