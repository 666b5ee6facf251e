/*
 * Marks the activity-side view contract, adding nothing beyond BaseView.
 */
package com.mivolix.dafumobilelife

import com.mivolix.dafumobilelife.mvp.BaseView

interface ActivityView : BaseView
