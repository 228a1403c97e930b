package com.solvalor.privatearea

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvalor.privatearea.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Taps for screens with lists, dialogs and background work (the vault's gallery and notes). */
object Taps {
    /** Runs the main thread's due work, layout and Glide's results included. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Waits (bounded) for background work to make [cond] true. */
    fun waitFor(what: String, cond: () -> Boolean) {
        repeat(600) { if (cond()) return; idle(); Thread.sleep(25) }
        throw AssertionError("timed out waiting for $what")
    }

    fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() })

    fun dialog(): Dialog = ShadowDialog.getLatestDialog().also { idle() }

    /** Taps the view under [root] (by default the latest dialog's) showing [text], or its clickable parent. */
    fun tap(text: String, root: View = dialog().window!!.decorView) {
        var v: View? = Screens.find(root, text) ?: throw AssertionError("no \"$text\"")
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        idle()
    }

    fun row(rv: RecyclerView, text: String): View =
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { Screens.find(it, text) != null }

    fun start(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
}
