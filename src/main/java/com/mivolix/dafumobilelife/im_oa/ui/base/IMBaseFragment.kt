/*
 * Base fragment for messaging pages. It casts its host to IMBaseActivity so subclasses reach the
 * chat helpers, and the cast throws if the host is any other activity.
 */
package com.mivolix.dafumobilelife.im_oa.ui.base

import com.mivolix.dafumobilelife.base.fragment.BaseFragment
import com.mivolix.dafumobilelife.mvp.BasePresenter2

abstract class IMBaseFragment<P : BasePresenter2> : BaseFragment<P>() {

    protected val IMActivity:IMBaseActivity<*> get() = fragmentActivity as IMBaseActivity<*>

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
