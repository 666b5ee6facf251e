/*
 * Declares an empty abstract base activity for the tour screens, built on BaseActivity.
 */
package com.mivolix.dafumobilelife.tour.ui.base

import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.mvp.BasePresenter2

abstract class TourBaseActivity<P : BasePresenter2>:BaseActivity<P>()
{
}
