package com.solvalor.privatearea.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * A screen that asks for the passcode again (ImgPActivity.start(this, false)) when the app comes
 * back after the user left it (Home, another app, screen off).
 *
 * Every activity of the process is followed through the application's lifecycle callbacks, so
 * moving between the app's own screens, or to PictureSelector's picker or preview and back, always
 * keeps one activity started and asks nothing. When the last started activity stops, the app has
 * left the foreground; the next activity to start then asks, if it is one of these screens.
 */
open class BasePassActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        watch(application)
    }

    private object Watcher : Application.ActivityLifecycleCallbacks {
        val started = HashSet<Activity>()
        var leftApp = false

        override fun onActivityStarted(activity: Activity) {
            val returning = started.isEmpty() && leftApp
            started.add(activity)
            if (returning) {
                leftApp = false
                if (activity is BasePassActivity) {
                    ImgPActivity.start(activity, false)
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            // Activities that started before the watch began are not in the set and count nothing.
            if (started.remove(activity) && started.isEmpty() && !activity.isChangingConfigurations) {
                leftApp = true
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        private var watchedApp: Application? = null

        /**
         * Starts the watch once per application.
         */
        private fun watch(app: Application) {
            if (watchedApp === app) return
            watchedApp?.unregisterActivityLifecycleCallbacks(Watcher)
            watchedApp = app
            Watcher.started.clear()
            Watcher.leftApp = false
            app.registerActivityLifecycleCallbacks(Watcher)
        }
    }
}
