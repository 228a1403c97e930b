/*
 * Checks the main screen's tabs, the Settings list, and the web and About screens under
 * Robolectric. main() starts MainActivity on a chosen tab. find() walks the window's view tree
 * depth-first for the first view of a type that passes a test, which is how list items and QMUI
 * title views are reached by their text. The settings test flips the calculator-mode switch in two
 * activity instances, checking both launcher components' enabled states and the isCal flag each
 * time. It then clicks each item and inspects the intent it starts.
 */
package com.solvalor.privatearea

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED as OFF
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED as ON
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.solvalor.privatearea.activity.*
import com.solvalor.privatearea.fragment.*
import com.solvalor.privatearea.util.MyUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The main screen's tabs, the Settings items, and the web and About pages. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private fun main(tab: Int = 0): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.view.performClick()
        // Runs queued main-thread work so the page switch and tab restyle are done before the
        // caller looks.
        ShadowLooper.idleMainLooper()
        return main
    }

    private fun <T : View> find(a: Activity, type: Class<T>, ok: (T) -> Boolean): T {
        // Depth-first, with children in index order, and the first match wins. A view of the right
        // type that fails ok still has its children searched.
        fun walk(v: View): T? = if (type.isInstance(v) && ok(type.cast(v))) type.cast(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        // The !! makes a missing view fail the test with a NullPointerException.
        return walk(a.window.decorView)!!
    }

    private fun item(a: Activity, res: Int) =
        find(a, QMUICommonListItemView::class.java) { it.text.toString() == a.getString(res) }

    /** The top bar shows [title] (QMUI draws it in a QMUIQQFaceView) and its back button closes [a]. */
    private fun topBar(a: Activity, title: String) {
        assertTrue(find(a, QMUIQQFaceView::class.java) { it.text.toString() == title }.isShown)
        a.findViewById<View>(R.id.qmui_topbar_item_left_back).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun tabsShowTheirPagesAndRestyle() {
        val main = main()
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        val plain = listOf(R.mipmap.tab_icon_home, R.mipmap.tab_icon_note, R.mipmap.tab_icon_me)
        val press = listOf(R.mipmap.tab_icon_home_press, R.mipmap.tab_icon_note_press, R.mipmap.tab_icon_me_press)
        val pages = listOf(GalleryFragment::class.java, NoteFragment::class.java, MeFragment::class.java)
        // Ends back on tab 0, so the icons and colors are checked both when leaving the first tab
        // and when returning to it.
        for (sel in listOf(0, 1, 2, 0)) {
            tabs.getTabAt(sel)!!.view.performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(sel, pager.currentItem)
            // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so the
            // shown page is found by its position.
            val page = main.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:$sel")!!
            // The selected page must be resumed and have its user-visible hint set, not just
            // exist.
            assertTrue(pages[sel].isInstance(page) && page.isResumed && page.userVisibleHint)
            for (i in 0..2) {
                // Each tab's custom view holds the icon at child 0 and the title at child 1, the
                // order TabView adds them.
                val tab = tabs.getTabAt(i)!!.customView as ViewGroup
                assertEquals(listOf("主页", "笔记", "设置")[i], (tab.getChildAt(1) as TextView).text)
                val icon = main.getDrawable(if (i == sel) press[i] else plain[i])!!.constantState
                // assertSame on constantState compares the underlying resource, since each
                // getDrawable call returns a new Drawable object.
                assertSame(icon, (tab.getChildAt(0) as ImageView).drawable.constantState)
                val color = main.getColor(if (i == sel) R.color.colorTab else R.color.qmui_config_color_gray_6)
                assertEquals(color, (tab.getChildAt(1) as TextView).currentTextColor)
            }
        }
        assertEquals(0, main.findViewById<ViewGroup>(R.id.banner_container).childCount)
    }

    @Test
    fun settingsItemsDoWhatTheySay() {
        val pm = MyApplication.getContext().packageManager
        val alias = ComponentName(MyApplication.getContext(), "com.solvalor.privatearea.activity.SplashActivity2")
        val splash = ComponentName(MyApplication.getContext(), SplashActivity::class.java)
        // Turning the switch on enables the alias launcher entry, disables the normal splash and
        // saves isCal as true.
        item(main(2), R.string.item_mode).switch.performClick()
        assertEquals(listOf(ON, OFF), listOf(pm.getComponentEnabledSetting(alias), pm.getComponentEnabledSetting(splash)))
        assertTrue(MyUtils.getEditor().getBoolean("isCal", false))

        // A fresh activity must read the mode back as on. Reading isCal with default true
        // afterwards proves that false was written, not merely left missing.
        val main = main(2)
        val switch = item(main, R.string.item_mode).switch
        assertTrue(switch.isChecked)
        switch.performClick()
        assertEquals(listOf(OFF, ON), listOf(pm.getComponentEnabledSetting(alias), pm.getComponentEnabledSetting(splash)))
        assertFalse(MyUtils.getEditor().getBoolean("isCal", true))

        // Clicks an item and returns the intent it started, taken from the shadow's queue of
        // started activities.
        fun started(res: Int): Intent {
            item(main, res).performClick()
            return shadowOf(main).nextStartedActivity
        }
        val set = started(R.string.item_modify)
        assertEquals(ImgPActivity::class.java.name, set.component!!.className)
        assertTrue(set.getBooleanExtra("isSet", false))
        val web = "http://203.0.113.10/"
        // Help and feedback both pass the title "help", while each opens its own page.
        for ((res, url, title) in listOf(
            Triple(R.string.item_help, web + "encryptionhelp.html", "help"),
            Triple(R.string.item_agreement, web + "mscxy.html", "agreement"),
            Triple(R.string.item_privacy, web + "mscjmzc.html", "privacy"),
            Triple(R.string.item_feedback, web + "encryptionfeedback.html", "help"))) {
            val i = started(res)
            assertEquals(WebActivity::class.java.name, i.component!!.className)
            assertEquals(listOf(url, title), listOf(i.getStringExtra("url"), i.getStringExtra("title")))
        }
        val rate = started(R.string.item_score)
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=com.solvalor.privatearea", rate.dataString)
        // With checkActivities on, starting an intent that no activity resolves throws, and the
        // app reports that with a toast instead of crashing.
        shadowOf(main.application).checkActivities(true) // a phone with no app store
        item(main, R.string.item_score).performClick()
        assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun webActivityShowsTheTitleAndLoadsTheUrl() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebActivity.start(from, "http://203.0.113.10/mscxy.html", "agreement")
        val web = Screens.next(from)
        assertEquals("http://203.0.113.10/mscxy.html", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        topBar(web, "agreement")
    }

    @Test
    fun aboutShowsTheVersionName() {
        val main = main(2)
        item(main, R.string.item_about).performClick()
        val about = Screens.next(main)
        // The version name is matched as shown text, including its "V " prefix.
        assertTrue(Screens.texts(about).contains("V 1.0.19"))
        topBar(about, "关于")
    }
}
