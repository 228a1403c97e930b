package com.solvalor.privatearea.activity

import android.os.Bundle
import android.widget.FrameLayout
import com.solvalor.privatearea.ADutils
import com.solvalor.privatearea.MyApplication
import com.solvalor.privatearea.R
import com.solvalor.privatearea.toutiao.TTSplashUtils
import com.solvalor.privatearea.util.MyUtils
import com.solvalor.privatearea.util.SPUtil

/**
 * The launcher screen. The first launch records "sp_first_open" = "1" (MyApplication starts the
 * full init and the ad SDK from the next launch on) and goes straight on; later launches show the
 * splash ad first and go on when it finishes.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        if (SPUtil.get(this, "sp_first_open", "0") == "0") {
            SPUtil.put(this, "sp_first_open", "1")
            goOn()
        } else {
            ADutils.showkhdAD()
            val container = findViewById<FrameLayout>(R.id.splash_container)
            TTSplashUtils.initSplashAd(this, MyApplication.KAD, container,
                    TTSplashUtils.ISplashAdListener { goOn() })
        }
    }

    /**
     * The same choice as CalculatorActivity's long press on "=": set a passcode when none is
     * stored, else unlock into MainActivity.
     */
    private fun goOn() {
        if (isFinishing) return
        val p4 = MyUtils.getEditor().getString("p4", "")
        if (p4.isNullOrEmpty()) {
            ImgPActivity.startSet(this)
        } else {
            ImgPActivity.start(this, true)
        }
        finish()
    }
}
