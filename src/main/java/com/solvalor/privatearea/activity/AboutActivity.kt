/*
 * Shows a screen with a titled top bar and the installed app version; start() opens it from any
 * Context, and the top bar's back button finishes it.
 */
package com.solvalor.privatearea.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.solvalor.privatearea.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class AboutActivity : BasePassActivity() {
    private lateinit var mTopBar: QMUITopBarLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initViews()
    }

    private fun initViews() {

        mTopBar = findViewById(R.id.about_title)
        // The safe call skips wiring the listener if no back button is returned.
        mTopBar.addLeftBackImageButton()?.setOnClickListener {
            finish()
        }
        mTopBar.setTitle("关于")
        val appVersionName = AppUtils.getAppVersionName()
        // The label reads "V " followed by the version name that AppUtils reports.
        findViewById<TextView>(R.id.tv_about_versions).text = "V $appVersionName"
    }

    companion object {
        fun start(mContext: Context) {
            mContext.startActivity(Intent(mContext, AboutActivity::class.java))
        }
    }
}
