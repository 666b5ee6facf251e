package com.mivolix.dafumobilefile.hotel.view.recyclerview

import android.view.View

/**
 * A click in a list whose adapter serves several lists: type names the list, pos the row.
 */
interface OnItemClickListener {
    fun onItemClick(view: View, pos: Int, type: String)
}
