/*
 * Shows a web page inside the app under a top bar. start() puts the url and title into the
 * launching Intent, and onCreate reads them back after BasePassActivity has set up the passcode
 * check for returning to the app.
 */
package com.solvalor.privatearea.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.solvalor.privatearea.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class WebActivity : BasePassActivity() {
    private lateinit var mTopBar: QMUITopBarLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        initViews()
    }

    private fun initViews() {
        mTopBar = findViewById(R.id.web_topbar)
        mTopBar.addLeftBackImageButton()?.setOnClickListener {
            finish()
        }
        // A missing title extra shows an empty title rather than failing.
        mTopBar.setTitle(intent.getStringExtra(TITLE) ?: "")
        val webView = findViewById<WebView>(R.id.web_view)
        // Links open in this WebView, not in a browser outside the app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(URL) ?: "")
    }

    companion object {
        private const val URL = "url"
        private const val TITLE = "title"

        /**
         * The extra keys are private, so this is the only shown way to pass the url and title this
         * screen reads.
         */
        fun start(mContext: Context, url: String, title: String) {
            val intent = Intent(mContext, WebActivity::class.java)
            intent.putExtra(URL, url)
            intent.putExtra(TITLE, title)
            mContext.startActivity(intent)
        }
    }
}
