package com.mivolix.dafumobilelife.util.session

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.Display
import android.view.WindowManager
import com.mivolix.dafumobilelife.util.ActivityStackManager

/**
 * The signed-in user of the newer tree, kept in the app's default preferences under the keys the
 * WeChat sign-in writes ("account", "identifier", "userName", "isLogin", "nim_token"). A request
 * sends the account as "userName" and the identifier as its token. The callers reach one session
 * statically (UserSession2.getUserName()) or through its one instance (UserSession2.instance,
 * .current, .session); every name of a field below reads the same stored value.
 */
class UserSession2 private constructor() {

    var userName: String
        @JvmName("userNameValue") get() = Companion.userName
        set(value) { Companion.userName = value }
    fun getUserName(): String = Companion.userName
    fun userName(): String = Companion.userName
    fun currentUserName(): String = Companion.userName
    fun accountName(): String = Companion.userName
    val userId: String @JvmName("userIdValue") get() = Companion.userName
    fun getUserId(): String = Companion.userName
    fun getCurrentUser(): String? = if (Companion.isLoggedIn) Companion.userName else null

    var token: String
        @JvmName("tokenValue") get() = Companion.token
        set(value) { Companion.token = value }
    fun getToken(): String = Companion.token
    fun token(): String = Companion.token
    val identifiers: String @JvmName("identifiersValue") get() = Companion.token
    fun getIdentifiers(): String = Companion.token
    val idFilters: String get() = Companion.token
    fun setIdentifier(identifier: String?) { Companion.identifier = identifier ?: "" }
    fun setAccount(account: String?) { Companion.account = account ?: "" }

    val isLogin: Boolean @JvmName("isLoginValue") get() = Companion.isLoggedIn
    fun setLoggedIn(loggedIn: Boolean) { Companion.isLoggedIn = loggedIn }

    /** Marks the account and identifier set before as signed in. */
    fun login(context: Context) {
        prefs(context).edit().putBoolean(KEY_LOGIN, true).apply()
    }

    fun screenWidth(): Int = Companion.screenWidth()
    fun getScreenWidth(): Int = Companion.screenWidth()
    fun defaultImageOptions(): Int = Companion.screenWidth()

    /** What a shared link ends with to name the sharing user: the account (share links end in "...="). */
    fun getShareUrlSuffix(): String = Companion.account

    fun addActivity(activity: Activity) = ActivityStackManager.ExitHelper.addActivity(activity)
    fun finishAll() = ActivityStackManager.ExitHelper.finishAllActivities()

    companion object {
        private const val KEY_ACCOUNT = "account"
        private const val KEY_IDENTIFIER = "identifier"
        private const val KEY_NICKNAME = "userName"
        private const val KEY_LOGIN = "isLogin"
        private const val KEY_NIM_TOKEN = "nim_token"
        private const val LOGIN_ACTIVITY = "com.mivolix.dafumobilelife.personal.ui.LoginActivity"

        @JvmField
        val instance = UserSession2()
        val current: UserSession2 get() = instance
        val session: UserSession2 get() = instance
        fun current(): UserSession2 = instance

        /** The application's context: the newer tree has no Application class of its own. */
        @SuppressLint("PrivateApi")
        private fun appContext(): Context =
                Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

        private fun prefs(context: Context = appContext()): SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context.applicationContext ?: context)

        private fun read(key: String): String = prefs().getString(key, "") ?: ""
        private fun write(key: String, value: String) = prefs().edit().putString(key, value).apply()

        var account: String
            get() = read(KEY_ACCOUNT)
            set(value) = write(KEY_ACCOUNT, value)
        var userName: String
            @JvmName("userNameValue") get() = account
            set(value) { account = value }
        val name: String get() = account
        fun getUserName(): String = account
        fun getUsername(): String = account
        fun currentUserName(): String = account
        fun currentUserId(): String = account

        var identifier: String
            @JvmName("identifierValue") get() = read(KEY_IDENTIFIER)
            set(value) = write(KEY_IDENTIFIER, value)
        var token: String
            @JvmName("tokenValue") get() = identifier
            set(value) { identifier = value }
        val identifiers: String @JvmName("identifiersValue") get() = identifier
        fun getToken(): String = identifier
        fun getIdentifier(): String = identifier
        fun getIdentifiers(): String = identifier

        var nickname: String
            get() = read(KEY_NICKNAME)
            set(value) = write(KEY_NICKNAME, value)
        var nimToken: String
            get() = read(KEY_NIM_TOKEN)
            set(value) = write(KEY_NIM_TOKEN, value)

        var isLoggedIn: Boolean
            @JvmName("isLoggedInValue") get() = prefs().getBoolean(KEY_LOGIN, false)
            set(value) = prefs().edit().putBoolean(KEY_LOGIN, value).apply()
        val isLogin: Boolean @JvmName("isLoginValue") get() = isLoggedIn
        fun isLoggedIn(): Boolean = isLoggedIn
        fun isLogin(): Boolean = isLoggedIn

        /** Signed in, or else the sign-in screen is opened; gives whether the user is signed in. */
        fun checkLogin(context: Context): Boolean {
            if (isLoggedIn) return true
            startLogin(context)
            return false
        }

        /** checkLogin from the application, for callers that have no context at hand. */
        fun checkLogin(): Boolean = checkLogin(appContext())

        /** Ends the session: the stored user is forgotten. */
        fun logout(context: Context) {
            prefs(context).edit().remove(KEY_ACCOUNT).remove(KEY_IDENTIFIER).remove(KEY_NICKNAME)
                    .remove(KEY_NIM_TOKEN).putBoolean(KEY_LOGIN, false).apply()
        }

        /** The session has run out on the server: it ends here too and sign-in opens. */
        fun jumpToLogin(context: Context) {
            logout(context)
            startLogin(context)
        }

        private fun startLogin(context: Context) {
            val intent = Intent().setClassName(context, LOGIN_ACTIVITY)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** The notice of cancelling the account, over the screen that asks for it (CancellationGuideContract). */
        fun showGuide(context: Context) {
            if (context is Activity && !context.isFinishing) {
                android.app.AlertDialog.Builder(context).setTitle("注销须知")
                        .setMessage("注销后，账号的资料、订单和资产将无法找回。")
                        .setPositiveButton("我知道了", null)
                        .show()
            }
        }

        /** What the customer-service chat is given of the user: the user's picture. */
        val userInfo: String @JvmName("userInfoValue") get() = avatarUrl()
        fun getUserInfo(): String = userInfo

        fun avatarUrl(): String = read("avatar")

        @Suppress("DEPRECATION")
        val externalPhone: Display
            get() = (appContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

        fun screenWidth(): Int = appContext().resources.displayMetrics.widthPixels
        fun getScreenWidth(): Int = screenWidth()
        val selectBg: Int get() = screenWidth()
        val reomate_logo: Int get() = screenWidth()
        fun placeholderOption(): Int = screenWidth()

        @SuppressLint("HardwareIds")
        fun getDeviceNum(): String =
                Settings.Secure.getString(appContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val deviceNum: String @JvmName("deviceNumValue") get() = getDeviceNum()

        fun getAppVersionName(context: Context): String =
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

        @Suppress("DEPRECATION")
        fun getAppVersionCode(context: Context): Int =
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }
}
