/*
 * Base for hotel fragments, giving subclasses their host activity typed as HotelBaseActivity.
 */
package com.mivolix.dafumobilelife.hotel.ui.base

import com.mivolix.dafumobilelife.base.fragment.BaseFragment
import com.mivolix.dafumobilelife.mvp.BasePresenter2

abstract class HotelBaseFragment<P : BasePresenter2> : BaseFragment<P>() {

    /**
     * The cast throws if the host activity is not a HotelBaseActivity.
     */
    protected val hotelActivity get() = fragmentActivity as HotelBaseActivity<*>



    override fun onDestroyView() {
        super.onDestroyView()

    }
}
