package com.solvalor.privatearea

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Runs the app's screens the way the phone would: each started activity is created in turn. */
object Screens {
    /** The texts that show on the screen's views, in layout order. */
    fun texts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /** Starts the activity that [from] asked for, as the system would. */
    fun next(from: Activity): Activity {
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(from).nextStartedActivity
            ?: shadowOf(from.application).nextStartedActivity
            ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Types the digits on the passcode screen's own keys. */
    fun type(activity: Activity, digits: String) {
        val view = activity.findViewById<View>(R.id.pass_code_view)
        for (d in digits) click(view, d.toString())
        ShadowLooper.idleMainLooper()
    }

    /** The first view under [v] whose text is [text]. */
    fun find(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Clicks the view under [root] whose text is [text]. */
    fun click(root: View, text: String) {
        (find(root, text) ?: throw AssertionError("no \"$text\" on screen")).performClick()
    }
}
