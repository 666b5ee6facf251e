package com.mivolix.dafumobilelife.util

import android.content.Context
import android.support.v7.widget.RecyclerView

/** Helpers that Java-style callers reach statically. */
object MyUtils {

    /** A list laid out top to bottom that lets the page around it scroll. */
    fun setNoScrollLinearLayout(recyclerView: RecyclerView, context: Context) = recyclerView.setNoScrollLinearLayout(context)
}
