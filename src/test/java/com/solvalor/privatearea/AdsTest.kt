/*
 * Runs the app's ad and analytics rules under Robolectric. One test starts MainActivity with all
 * three ad flags on, checks through logged errors that each ad request fails, and checks that the
 * banner container stays empty. Another re-runs Application.onCreate for both values of the
 * first-open preference. The third sets the local hour by shifting the default time zone, then
 * checks TTSplashUtils' argument checks. Tests write static fields on ADutils or MyApplication and
 * put them back in finally, so later tests see the defaults.
 */
package com.solvalor.privatearea

import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.solvalor.privatearea.activity.MainActivity
import com.solvalor.privatearea.toutiao.TTSplashUtils
import com.solvalor.privatearea.util.SPUtil
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

/** The ads, analytics and their rules, on the stand-ins of stubs/. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Test
    fun mainActivityWithEveryAdFlagGetsNoAdAndAnEmptyBanner() {
        // These flags are static, so the finally block must reset them to 0 or later tests would
        // run with ads on.
        ADutils.isshowbanner = 1; ADutils.isshowchaping = 1; ADutils.isshowjili = 1
        ADutils.hwZhour = 24 // every hour allowed
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            assertEquals(0, main.findViewById<ViewGroup>(R.id.banner_container).childCount)
            val logs = ShadowLog.getLogsForTag("PrivateArea").map { it.msg }
            for (ad in listOf("BANNER", "FULLSCREEN", "REWARD_VIDEO")) {
                // Each ad type needs a logged onError line ending with its code id. The ad name is
                // the assert message, so a failure names the missing ad.
                assertTrue(ad, logs.any { it.startsWith("onError") && it.endsWith("no ad for code id YOUR_${ad}_CODE_ID") })
            }
        } finally {
            ADutils.isshowbanner = 0; ADutils.isshowchaping = 0; ADutils.isshowjili = 0; ADutils.hwZhour = 0
        }
    }

    @Test
    fun applicationInitsAnalyticsAndAdsOnlyAfterTheFirstOpen() {
        val app = RuntimeEnvironment.getApplication()
        // sConfig is cleared by reflection once, before the loop and not between runs, so the "0"
        // run comes first while the field is still unset.
        TTAdSdk::class.java.getDeclaredField("sConfig").apply { isAccessible = true }.set(null, null)
        for (firstOpen in listOf("0", "1")) {
            UMConfigure.preInitCalled = false; UMConfigure.initCalled = false
            SPUtil.put(app, "sp_first_open", firstOpen)
            app.onCreate()
            // Any value other than "0" counts as an earlier open. preInit is expected on every
            // run, while full init and ad SDK init are expected only then.
            val full = firstOpen != "0"
            assertEquals(listOf(true, full, full), listOf(UMConfigure.preInitCalled, UMConfigure.initCalled, TTAdSdk.isInitSuccess()))
        }
    }

    @Test
    fun adRulesHoldAtChosenHoursAndInputs() {
        val zone = TimeZone.getDefault()
        fun at(hour: Int) {
            val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
            // Picks a UTC offset in -12..11 that makes the local hour equal hour. At 15:00 UTC,
            // hour 22 gives (22 - 15 + 36) % 24 - 12 = 7, so UTC+7 reads 22:00.
            val off = (hour - utc + 36) % 24 - 12
            TimeZone.setDefault(SimpleTimeZone(off * 3_600_000, "T"))
        }
        try {
            assertEquals(listOf(false, true), listOf(0, 5).map { ADutils.isEffectiveTime(it) })
            ADutils.appChannel = "vi"; ADutils.viWhour = 20; ADutils.viZhour = 8
            // With viWhour 20 and viZhour 8 the allowed hours wrap past midnight. Hours 21 and 7
            // pass, while the bounds 20 and 8 and midday 12 fail, so neither bound is included.
            assertEquals(listOf(true, true, false, false, false), listOf(21, 7, 20, 8, 12).map { ADutils.isEffectiveTime(it) })
            // showad reads the current local hour, which at() has just set. Hour 12 falls outside
            // the vi window and hour 22 inside it.
            at(12); assertFalse(ADutils.showad(ADutils.appChannel))
            at(22); assertTrue(ADutils.showad(ADutils.appChannel))
            // Each case starts from the HW key, so a pass shows that showkhdAD itself switched
            // KAD. Hours 23 and 6 switch it to the KADCY key, and hours 22 and 7 leave it.
            for ((hour, night) in listOf(22 to false, 23 to true, 6 to true, 7 to false)) {
                MyApplication.KAD = MyApplication.TOUTIAO_APP_HWKAD
                at(hour); ADutils.showkhdAD()
                assertEquals("$hour", if (night) MyApplication.TOUTIAO_APP_KADCY else MyApplication.TOUTIAO_APP_HWKAD, MyApplication.KAD)
            }
        } finally {
            TimeZone.setDefault(zone)
            MyApplication.KAD = MyApplication.TOUTIAO_APP_HWKAD
            ADutils.appChannel = "hw"; ADutils.viWhour = 0; ADutils.viZhour = 0
        }
        // Both getters throw before any initSplashParams call. After one valid call, the rejected
        // calls with an empty id or a null class leave the stored values unchanged.
        assertThrows(IllegalStateException::class.java) { TTSplashUtils.getSplashCodeId() }
        assertThrows(IllegalStateException::class.java) { TTSplashUtils.getSplashTargetActivity() }
        TTSplashUtils.initSplashParams("887441656", MainActivity::class.java)
        assertThrows(IllegalArgumentException::class.java) { TTSplashUtils.initSplashParams("", MainActivity::class.java) }
        assertThrows(IllegalArgumentException::class.java) { TTSplashUtils.initSplashParams("1", null) }
        assertEquals("887441656", TTSplashUtils.getSplashCodeId())
        assertEquals(MainActivity::class.java, TTSplashUtils.getSplashTargetActivity())
    }
}
