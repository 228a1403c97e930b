/*
 * Gives every subclass a translucent status bar and keeps one shared list of live activities. Each
 * activity adds itself in onCreate and removes itself in onDestroy, so quit() can finish all of
 * them at once.
 */
package com.solvalor.privatearea.activity

import android.app.Activity
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QMUIStatusBarHelper.translucent(this)
        activities.add(this)
    }

    override fun onResume() {
        super.onResume()
        Log.e("tt", ">>>>>" + activities.size)
    }

    override fun onDestroy() {
        activities.remove(this)
        super.onDestroy()
    }

    internal fun quit() {
        // finish() only schedules destruction, so the removal in onDestroy runs later and does not
        // change the list during this loop.
        for (activity in activities) {
            activity.finish()
        }
    }

    companion object {
        var activities: MutableList<Activity> = ArrayList()
    }
}
