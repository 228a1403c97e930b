package com.solvalor.privatearea.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.luck.picture.lib.PictureBaseActivity

/**
 * A screen that asks for the passcode again (ImgPActivity.start(this, false)) when the app comes
 * back after the user left it (Home, another app, screen off).
 *
 * Every activity of the process is followed through the application's lifecycle callbacks, so
 * moving between the app's own screens, or to PictureSelector's picker or preview and back, always
 * keeps one activity started and asks nothing. When the last started activity stops, the app has
 * left the foreground; the next activity to start then asks, if it is one of these screens or a
 * PictureSelector screen opened from them (its preview and video player show stored docs).
 */
open class BasePassActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        watch(application, savedInstanceState != null)
    }

    private object Watcher : Application.ActivityLifecycleCallbacks {
        val started = HashSet<Activity>()
        var leftApp = false

        override fun onActivityStarted(activity: Activity) {
            val returning = started.isEmpty() && leftApp
            started.add(activity)
            if (returning) {
                leftApp = false
                if (activity is BasePassActivity || activity is PictureBaseActivity) {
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
         * Starts the watch once per application. A screen restored from saved state in a fresh
         * process (the system killed the app in the background) counts as a return.
         */
        private fun watch(app: Application, restored: Boolean) {
            if (watchedApp === app) return
            watchedApp?.unregisterActivityLifecycleCallbacks(Watcher)
            watchedApp = app
            Watcher.started.clear()
            Watcher.leftApp = restored
            app.registerActivityLifecycleCallbacks(Watcher)
        }
    }
}
