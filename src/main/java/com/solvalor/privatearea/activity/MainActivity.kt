/*
 * Hosts the three-page main screen: a ViewPager whose adapter builds gallery, note and settings
 * fragments is linked to a TabLayout. Each tab gets a custom TabView whose icon and colour switch
 * between pressed and plain states as the selection changes. initViews must run before initEvents,
 * because the listener reads the tab layout and the three tab fields that initViews fills. After
 * the pages are set up, banner, full-screen and reward video ads start depending on flags in
 * ADutils. Destroying the activity clears the picture selector's cache directory.
 */
package com.solvalor.privatearea.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.google.android.material.tabs.TabLayout
import com.luck.picture.lib.tools.PictureFileUtils
import com.solvalor.privatearea.ADutils
import com.solvalor.privatearea.R
import com.solvalor.privatearea.fragment.GalleryFragment
import com.solvalor.privatearea.fragment.MeFragment
import com.solvalor.privatearea.fragment.NoteFragment
import com.solvalor.privatearea.toutiao.TTBannerUtils
import com.solvalor.privatearea.toutiao.TTFullScreenUtils
import com.solvalor.privatearea.toutiao.TTRewardVideoUtils
import com.solvalor.privatearea.view.TabView
import java.text.SimpleDateFormat
import java.util.Date

class MainActivity : BasePassActivity() {
    /**
     * Slot the banner ad is loaded into; the banner call asserts it non-null, so the layout must
     * contain banner_container whenever the banner flag is 1.
     */
    var mExpressContainer: FrameLayout? = null
    private var mHasShowDownloadActive = false
    private var mTTAdNative: TTAdNative? = null
    private var mttRewardVideoAd: TTRewardVideoAd? = null

    private var mTablayout: TabLayout? = null
    private var mViewPager: ViewPager? = null
    /**
     * References to the three tabs, filled in initViews after setupWithViewPager creates them; the
     * selection listener reads their custom views.
     */
    private var one: TabLayout.Tab? = null
    private var two: TabLayout.Tab? = null
    private var three: TabLayout.Tab? = null


    companion object {
        fun start(mContext: Context) {
            val intent = Intent(mContext, MainActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initViews()
        initEvents()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the picture selector's cached files when the activity goes away.
        PictureFileUtils.deleteAllCacheDirFile(this)
    }

    private fun initEvents() {
        mTablayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs are matched by identity against the layout's tab at each index, so only
                // positions 0 to 2 react; the matching page is then shown so the ViewPager follows
                // a tapped tab.
                if (tab == mTablayout!!.getTabAt(0)) {
                    (one?.customView as TabView).setImg(R.mipmap.tab_icon_home_press, R.color.colorTab)
                    mViewPager?.setCurrentItem(0)
                } else if (tab == mTablayout!!.getTabAt(1)) {
                    (two?.customView as TabView).setImg(R.mipmap.tab_icon_note_press, R.color.colorTab)
                    mViewPager?.setCurrentItem(1)
                } else if (tab == mTablayout!!.getTabAt(2)) {
                    (three?.customView as TabView).setImg(R.mipmap.tab_icon_me_press, R.color.colorTab)
                    mViewPager?.setCurrentItem(2)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Restores the plain icon and gray colour for the tab losing selection, mirroring
                // onTabSelected.
                if (tab == mTablayout!!.getTabAt(0)) {
                    (one?.customView as TabView).setImg(R.mipmap.tab_icon_home, R.color.qmui_config_color_gray_6)
                } else if (tab == mTablayout!!.getTabAt(1)) {
                    (two?.customView as TabView).setImg(R.mipmap.tab_icon_note, R.color.qmui_config_color_gray_6)
                } else if (tab == mTablayout!!.getTabAt(2)) {
                    (three?.customView as TabView).setImg(R.mipmap.tab_icon_me, R.color.qmui_config_color_gray_6)
                }
            }
        })
    }

    private fun initViews() {
        mExpressContainer = findViewById(R.id.banner_container)
        mTablayout = findViewById(R.id.tab_layout)
        mViewPager = findViewById(R.id.view_pager)

        // FragmentPagerAdapter keeps each created fragment in the fragment manager and reuses it,
        // so getItem runs only when a page is first needed.
        mViewPager?.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = mTitles.size

            override fun getItem(position: Int): Fragment {
                // Position 1 gives the note page, 2 the settings page, and 0 or any other index
                // the gallery page.
                return  if (position == 1) {
                    NoteFragment()
                } else if (position == 2) {
                    MeFragment()
                } else {
                    GalleryFragment()
                }
            }

            // Initialised when the adapter object is built, before any getCount call, so the page
            // count is 3.
            private val mTitles = arrayOf("主页", "笔记", "设置")

        }


        // setupWithViewPager rebuilds the tabs from the adapter, so the tab references and custom
        // views must be taken after this call.
        mTablayout?.setupWithViewPager(mViewPager)
        one = mTablayout?.getTabAt(0)
        two = mTablayout?.getTabAt(1)
        three = mTablayout?.getTabAt(2)
        // Only the first tab starts in the pressed style, matching page 0 being shown first; the
        // other two are built without a colour argument.
        one?.setCustomView(TabView(this, "主页", R.mipmap.tab_icon_home_press, R.color.colorTab))
        two?.setCustomView(TabView(this, "笔记", R.mipmap.tab_icon_note))
        three?.setCustomView(TabView(this, "设置", R.mipmap.tab_icon_me))


        // Each ad block runs only when its ADutils flag equals 1; the full-screen and reward video
        // ads also need showad to return true for the app channel.
        if (ADutils.isshowbanner == 1){
            TTBannerUtils.initBannerAd(this,mExpressContainer!!,"YOUR_BANNER_CODE_ID",600,90)
        }

        if (ADutils.isshowchaping == 1){
            if (ADutils.showad(ADutils.appChannel)){
              TTFullScreenUtils.initFullScreenAd(this,"YOUR_FULLSCREEN_CODE_ID")
            }
        }
//  奖励视频
        if (ADutils.isshowjili == 1){
           if (ADutils.showad(ADutils.appChannel)){
               TTRewardVideoUtils.initRewardVideoAd(this,"YOUR_REWARD_VIDEO_CODE_ID")
                Log.i("testad","jili")
           }
        }
    }

    /**
     * Formats the current time as year, month and day joined by hyphens, using the default time
     * zone and locale.
     */
    fun getNowDate(): String {
        val df = SimpleDateFormat("yyyy-MM-dd")
        return df.format(Date())
    }
}
