/*
 * Drives a four-digit passcode screen in three modes chosen from intent extras and the stored "p4"
 * value. Entry mode checks the code, setup mode asks for a new code twice before saving it, and
 * change mode first requires the current code and then runs setup. Each four-character input is
 * handled in the PassCodeView listener, which resets the view after every attempt.
 */
package com.solvalor.privatearea.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import com.solvalor.privatearea.R
import com.solvalor.privatearea.util.MyUtils
import com.solvalor.privatearea.view.PassCodeView

class ImgPActivity : BaseActivity() {

    /**
     * True only when opened through startSet; it selects the setup and change branch of the
     * listener.
     */
    private var isSet: Boolean = false
    private var count = 0
    /**
     * First entry of a new code, kept until the confirming entry is compared against it.
     */
    private var temp: String? = null
    private lateinit var pass: PassCodeView
    private lateinit var tip: TextView
    /**
     * Whether a successful entry or save opens MainActivity; it is forced true when the first code
     * is being set.
     */
    private var is2main = false
    /**
     * Set when a code already exists in setup mode, so the old code must be confirmed before a new
     * one is accepted.
     */
    private var isModify = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isSet = this.intent.getBooleanExtra("isSet", false)
        is2main = this.intent.getBooleanExtra("is2main", false)
        setContentView(R.layout.img)
        initViews()
    }

    /**
     * In entry mode, back finishes every tracked activity rather than just this one; in setup mode
     * it behaves normally.
     */
    override fun onBackPressed() {
        if (isSet) {
            super.onBackPressed()
        } else {
            quit()
        }
    }

    private fun initViews() {
        tip = findViewById(R.id.promptview)
        pass = findViewById(R.id.pass_code_view)
        if (!isSet) {
            tip.text = this.getString(R.string.pass)
        } else {
            if (!MyUtils.getEditor().getString("p4", "").isNullOrEmpty()) {
                tip.text = this.getString(R.string.pass_old)
                isModify = true
            } else {
                tip.text = this.getString(R.string.pass_new)
                is2main = true
            }
        }
        pass.setOnTextChangeListener(object : PassCodeView.TextChangeListener {
            override fun onTextChanged(s: String?) {
                if (s.isNullOrEmpty())
                    return
                // Inputs of any other length do nothing; only four characters count as an attempt.
                if (s!!.length == 4) {
                    if (!isSet) {
                        if (s == MyUtils.getEditor().getString("p4", "")) {
                            if (is2main) {
                                MainActivity.start(this@ImgPActivity)
                            }
                            pass.reset()
                            this@ImgPActivity.finish()
                        } else {
                            // Attempts one to four show the error toast. On the fifth wrong
                            // attempt count reaches 5 and quit() runs.
                            ++count
                            pass.reset()
                            if (count < 5)
                                Toast.makeText(this@ImgPActivity, R.string.pass_error, Toast.LENGTH_SHORT).show()
                            else {
                                Toast.makeText(this@ImgPActivity, R.string.pass_quit, Toast.LENGTH_SHORT).show()
                                quit()
                            }
                        }
                    } else {
                        if (isModify) {
                            if (s == MyUtils.getEditor().getString("p4", "")) {
                                tip.text = this@ImgPActivity.getString(R.string.pass_new)
                                pass.reset()
                                isModify = false
                            } else {
                                // A wrong old code leaves isModify true, so the next entry is
                                // checked against the stored code again.
                                tip.text = this@ImgPActivity.getString(R.string.pass_error)
                                pass.reset()
                            }
                        } else if (temp.isNullOrEmpty()) {
                            temp = s
                            tip.text = this@ImgPActivity.getString(R.string.pass_again)
                            pass.reset()
                        } else if (s == temp) {
                            // apply() writes to disk in the background but updates the in-memory
                            // value at once, so later reads see the new code.
                            MyUtils.getEditor().edit().putString("p4", s).apply()
                            Toast.makeText(this@ImgPActivity, R.string.pass_suc, Toast.LENGTH_LONG).show()
                            if (is2main) {
                                MainActivity.start(this@ImgPActivity)
                            }
                            this@ImgPActivity.finish()
                        } else {
                            Toast.makeText(this@ImgPActivity, R.string.pass_tip, Toast.LENGTH_SHORT).show()
                            temp = null
                            tip.text = this@ImgPActivity.getString(R.string.pass_new)
                            pass.reset()
                        }

                    }
                }
            }
        })
    }

    companion object {
        fun start(mContext: Context, is2main: Boolean) {
            val intent = Intent(mContext, ImgPActivity::class.java)
            intent.putExtra("is2main", is2main)
            mContext.startActivity(intent)
        }

        fun startSet(mContext: Context) {
            val intent = Intent(mContext, ImgPActivity::class.java)
            intent.putExtra("isSet", true)
            mContext.startActivity(intent)
        }
    }
}
