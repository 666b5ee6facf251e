package com.mivolix.dafumobilefile.utils.kotlinutils

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

/**
 * Shows fragment in the container, in place of the one there.
 */
fun AppCompatActivity.replaceFragment(fragment: Fragment, containerId: Int) {
    supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
}
