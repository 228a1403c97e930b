/*
 * These two launch tests each build SplashActivity and follow the activity it starts. The first
 * runs on a fresh install and checks that the database exists before any screen and that the
 * first-open flag gets set. The second presets that flag and a code, then expects the unlock
 * prompt.
 */
package com.solvalor.privatearea

import com.solvalor.privatearea.activity.ImgPActivity
import com.solvalor.privatearea.activity.SplashActivity
import com.solvalor.privatearea.dao.AppDatabase
import com.solvalor.privatearea.util.MyUtils
import com.solvalor.privatearea.util.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start, as the README's start command runs it: MyApplication first, then the launcher's
 * SplashActivity; each test prints the screen that it lands on.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun launch(): android.app.Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val landed = Screens.next(splash)
        println("Landed on ${landed.javaClass.simpleName}: ${Screens.texts(landed)}")
        return landed
    }

    @Test
    fun firstLaunchSetsUpANewPasscode() {
        val app = MyApplication.getContext()
        // TestMyApplication clears this static before super.onCreate, so a non-null value shows
        // MyApplication created it in this test.
        val db = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        assertTrue(db.get(null) is AppDatabase)
        println("MyApplication created the database: ${(db.get(null) as AppDatabase).openHelper.databaseName}")
        val landed = launch()
        assertTrue(landed is ImgPActivity)
        // The default "0" makes this pass only if the launch itself stored "1".
        assertEquals("1", SPUtil.get(app, "sp_first_open", "0"))
        assertTrue(Screens.texts(landed).contains(app.getString(R.string.pass_new)))
    }

    @Test
    fun laterLaunchGoesThroughTheSplashAdToTheUnlockPrompt() {
        val app = MyApplication.getContext()
        SPUtil.put(app, "sp_first_open", "1")
        // With the flag and a code in p4 preset, the lock screen shows the pass prompt, not
        // pass_new.
        MyUtils.getEditor().edit().putString("p4", "1234").apply()
        val landed = launch()
        assertTrue(landed is ImgPActivity)
        assertTrue(Screens.texts(landed).contains(app.getString(R.string.pass)))
    }
}
