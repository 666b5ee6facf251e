package com.f598.www.lib

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

/** Puts the fragment in the container in place of what it shows. */
fun replaceFragment(activity: FragmentActivity, fragment: Fragment, containerId: Int) {
    activity.supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
}

fun FragmentActivity.addFragment(fragment: Fragment, containerId: Int) {
    supportFragmentManager.beginTransaction().add(containerId, fragment).commit()
}

fun FragmentActivity.showFragment(fragment: Fragment) {
    supportFragmentManager.beginTransaction().show(fragment).commit()
}

fun FragmentActivity.hideFragment(fragment: Fragment) {
    supportFragmentManager.beginTransaction().hide(fragment).commit()
}
