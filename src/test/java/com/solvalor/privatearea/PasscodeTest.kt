/*
 * These tests run the passcode flows by tapping the lock screen's own digit keys. The flows are
 * setting the code on first launch, unlocking with a five-try limit, changing the code from the
 * settings tab, and locking again after the app returns from the background. stored presets the
 * first-open flag and the code under key p4, so a launch goes straight to the unlock prompt. The
 * checks read toasts, on-screen texts and activity finishing.
 */
package com.solvalor.privatearea

import android.widget.TextView
import com.solvalor.privatearea.activity.*
import com.solvalor.privatearea.util.MyUtils
import com.solvalor.privatearea.util.SPUtil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Issue 3: the passcode is set, unlocks, is changed, and is asked again on return. */
@RunWith(RobolectricTestRunner::class)
class PasscodeTest {
    private val app get() = MyApplication.getContext()
    private fun str(id: Int) = app.getString(id)
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Builds SplashActivity and then starts whatever activity it asked for.
     */
    private fun launch() = Screens.next(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
    private fun stored(code: String) {
        // "1" marks the first launch as done, the value StartTest sees a first launch write.
        SPUtil.put(app, "sp_first_open", "1")
        MyUtils.getEditor().edit().putString("p4", code).apply()
    }

    @Test
    fun firstLaunchSetsTheCodeAndOpensMain() {
        val lock = launch()
        Screens.type(lock, "1234")
        assertTrue(Screens.texts(lock).contains(str(R.string.pass_again)))
        // A repeat that does not match brings the pass_tip toast and restarts at the pass_new
        // prompt.
        Screens.type(lock, "1235")
        assertEquals(str(R.string.pass_tip), toast())
        assertTrue(Screens.texts(lock).contains(str(R.string.pass_new)))
        // Eight digits here: the first four set the code, and the next four confirm it.
        Screens.type(lock, "12341234")
        assertEquals("1234", MyUtils.getEditor().getString("p4", ""))
        assertEquals(str(R.string.pass_suc), toast())
        assertTrue(lock.isFinishing)
        assertTrue(Screens.next(lock) is MainActivity)
    }

    @Test
    fun unlockRefusesAWrongCodeAndQuitsAtTheFifth() {
        stored("2580")
        val lock = launch()
        Screens.type(lock, "1111")
        assertEquals(str(R.string.pass_error), toast())
        assertFalse(lock.isFinishing)
        Screens.type(lock, "2580")
        val main = Screens.next(lock)
        assertTrue(main is MainActivity)

        val again = launch()
        // Four wrong four-digit entries only bring errors; the fifth entry below closes both this
        // screen and the earlier MainActivity.
        Screens.type(again, "0000".repeat(4))
        assertEquals(str(R.string.pass_error), toast())
        assertFalse(again.isFinishing)
        Screens.type(again, "0000")
        assertEquals(str(R.string.pass_quit), toast())
        assertTrue(again.isFinishing && main.isFinishing)
    }

    @Test
    fun settingsModifyChangesTheCode() {
        stored("1234")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tab 2 is the one holding the item_modify entry that is tapped below.
        main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        ShadowLooper.idleMainLooper()
        // No dialog is open here, so the window's root view is passed instead of tap's default.
        Taps.tap(str(R.string.item_modify), main.window.decorView)
        val change = Screens.next(main)
        val tip = change.findViewById<TextView>(R.id.promptview)
        assertEquals(str(R.string.pass_old), tip.text)
        Screens.type(change, "4321")
        // On the change screen the error shows in the prompt view, not only as a toast.
        assertEquals(str(R.string.pass_error), tip.text)
        Screens.type(change, "1234")
        assertEquals(str(R.string.pass_new), tip.text)
        // The new code is entered twice: 9753 and then 9753 again.
        Screens.type(change, "97539753")
        assertTrue(change.isFinishing)

        // Opens the lock screen directly; the old code must fail now, and the new one unlocks.
        ImgPActivity.start(main, true)
        val lock = Screens.next(main)
        Screens.type(lock, "1234")
        assertEquals(str(R.string.pass_error), toast())
        Screens.type(lock, "9753")
        assertTrue(Screens.next(lock) is MainActivity)
    }

    @Test
    fun returningToTheAppAsksAgainButMovingInsideItDoesNot() {
        stored("1234")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Opening PicturesActivity and coming back from it: one screen stays started throughout.
        main.pause()
        PicturesActivity.start(main.get(), 1, "album", 1)
        val pictures = Robolectric.buildActivity(PicturesActivity::class.java,
                shadowOf(main.get()).nextStartedActivity).setup()
        main.stop()
        pictures.pause()
        main.restart().start().resume()
        pictures.stop().destroy()
        ShadowLooper.idleMainLooper()
        // No intent means coming back from PicturesActivity did not ask for the lock screen.
        assertNull(shadowOf(main.get()).nextStartedActivity)

        // Home, then back to the app: the lock screen asks, the right code reveals the screen.
        fun away(): org.robolectric.android.controller.ActivityController<ImgPActivity> {
            main.pause().stop()
            // Stopping and restarting main with no other screen started is how a trip to Home and
            // back looks here.
            main.restart().start().resume()
            val intent = shadowOf(main.get()).nextStartedActivity
            assertEquals(ImgPActivity::class.java.name, intent.component!!.className)
            // The default is true, so this passes only if the intent carries an explicit false.
            assertFalse(intent.getBooleanExtra("is2main", true))
            return Robolectric.buildActivity(ImgPActivity::class.java, intent).setup()
        }
        val lock = away()
        Screens.type(lock.get(), "1234")
        // The right code closes only the lock screen and starts nothing, leaving main open
        // underneath.
        assertTrue(lock.get().isFinishing && !main.get().isFinishing)
        assertNull(shadowOf(lock.get()).nextStartedActivity)
        lock.pause().stop().destroy()
        // Back on the lock screen closes the app.
        val lock2 = away().get()
        lock2.onBackPressed()
        assertTrue(lock2.isFinishing && main.get().isFinishing)
    }
}
