/*
 * Wraps a view as a function that looks up its item_oa_type_tv child as a TextView on each call.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import android.view.View
import android.widget.TextView
import com.mivolix.dafumobilelife.R

private class OAInvitaMemberTypeTvLookup(private val view: View) : () -> TextView {
    override fun invoke(): TextView {
        // The cast throws if that child is missing or is not a TextView.
        return view.findViewById<View>(R.id.item_oa_type_tv) as TextView
    }
}
