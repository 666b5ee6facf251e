package com.mivolix.dafumobilelife.util

import android.app.Activity

/**
 * The newer tree's open screens, oldest first: each BaseActivity joins when its content is set
 * and leaves when destroyed, so the app can close them all at once.
 */
class ActivityStackManager {

    object ExitHelper {
        private val activities = ArrayList<Activity>()

        fun addActivity(activity: Activity) {
            if (!activities.contains(activity)) activities.add(activity)
        }

        fun removeActivity(activity: Activity) {
            activities.remove(activity)
        }

        /** Closes every open screen, newest first. */
        fun finishAllActivities() {
            for (activity in activities.reversed()) {
                if (!activity.isFinishing) activity.finish()
            }
            activities.clear()
        }

        /** Leaves the app: all screens close. */
        fun exitApp() = finishAllActivities()
    }
}
