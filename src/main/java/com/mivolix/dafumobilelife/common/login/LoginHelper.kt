package com.mivolix.dafumobilelife.common.login

import com.mivolix.dafumobilelife.util.session.UserSession2

/** The sign-in check of screens that hold no context (the live list). */
object LoginHelper {
    /** Signed in, or else the sign-in screen opens; gives whether the user is signed in. */
    fun checkLogin(): Boolean = UserSession2.checkLogin()
}
