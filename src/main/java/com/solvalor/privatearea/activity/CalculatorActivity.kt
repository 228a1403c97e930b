/*
 * Presents a working calculator whose buttons forward each press to a CalculatorImpl. The
 * CalculatorImpl reports back through the Calculator callbacks showNewResult and showNewFormula,
 * which fill two auto-sizing text views. Operator keys send an operation name string, digit and
 * decimal keys send their view id, and clear and equals have their own calls. A long press on
 * equals leaves for the passcode screen instead.
 */
package com.solvalor.privatearea.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.solvalor.privatearea.R
import com.solvalor.privatearea.calculator.Calculator
import com.solvalor.privatearea.calculator.CalculatorImpl
import com.solvalor.privatearea.util.MyUtils
import me.grantland.widget.AutofitHelper

class CalculatorActivity : BaseActivity(), Calculator {

    /**
     * Created in onCreate with this activity as the Calculator receiver, before any listener can
     * fire.
     */
    lateinit var  calc:CalculatorImpl
    private var vibrateOnButtonPress = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calculator)
        calc = CalculatorImpl(this, applicationContext)

        // Wire up interface
        findViewById<Button>(R.id.btn_plus).setOnClickListener {
            calc.handleOperation("plus")
            checkHaptic(it)
        }
        findViewById<Button>(R.id.btn_minus).setOnClickListener {
            calc.handleOperation("minus")
            checkHaptic(it)
        }
        findViewById<Button>(R.id.btn_multiply).setOnClickListener {
            calc.handleOperation("multiply")
            checkHaptic(it)
        }
        findViewById<Button>(R.id.btn_divide).setOnClickListener {
            calc.handleOperation("divide")
            checkHaptic(it)
        }
        findViewById<Button>(R.id.btn_percent).setOnClickListener {
            calc.handleOperation("percent")
            checkHaptic(it)
        }
        findViewById<Button>(R.id.btn_power).setOnClickListener {
            calc.handleOperation("power")
            checkHaptic(it)
        }
        findViewById<Button>(R.id.btn_root).setOnClickListener {
            calc.handleOperation("root")
            checkHaptic(it)
        }
        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            calc.handleReset()
        }
        // numpadButtons is a getter, so this looks up all eleven buttons again. Each click passes
        // the view id so CalculatorImpl can tell which digit or the decimal point was pressed.
        for (button in numpadButtons) {
            button.setOnClickListener {
                calc.numpadClicked(it.id)
                checkHaptic(it)
            }
        }
        findViewById<Button>(R.id.btn_equals).setOnClickListener {
            calc.handleEquals()
            checkHaptic(it)
        }
        // Long press on "=" opens the passcode screen (setup if none stored yet)
        findViewById<Button>(R.id.btn_equals).setOnLongClickListener{
            // A missing or empty "p4" value means no passcode is stored, so the setup flow opens.
            // Otherwise the entry screen opens with is2main true, so a correct code goes on to
            // MainActivity.
            var p4 = MyUtils.getEditor().getString("p4", "")
            if (p4.isNullOrEmpty()) {
                ImgPActivity.startSet(this)
            } else {
                ImgPActivity.start(this,true)
            }
            // Finishing drops the calculator from the back stack. Returning true consumes the long
            // press, so the ordinary equals click does not also fire.
            finish()
            true
        }
        // 自适应文本大小
        AutofitHelper.create(findViewById<TextView>(R.id.result))
        AutofitHelper.create(findViewById<TextView>(R.id.formula))
    }

    override fun onResume() {
        super.onResume()
        // Keeps the display awake while this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Recomputed on every access, since it is a getter with no backing field.
     */
    private val numpadButtons: Array<Button>
        get() {
            return arrayOf(
                    findViewById(R.id.btn_decimal),
                    findViewById(R.id.btn_0),
                    findViewById(R.id.btn_1),
                    findViewById(R.id.btn_2),
                    findViewById(R.id.btn_3),
                    findViewById(R.id.btn_4),
                    findViewById(R.id.btn_5),
                    findViewById(R.id.btn_6),
                    findViewById(R.id.btn_7),
                    findViewById(R.id.btn_8),
                    findViewById(R.id.btn_9)
            )
        }

    // Haptic feedback is currently disabled
    private fun checkHaptic(view: View) {
    }

    /**
     * The context argument is not used; the value goes straight into the result view.
     */
    override fun showNewResult(value: String, context: Context) {
        val view = findViewById<TextView>(R.id.result)
        view.text = value
    }

    override fun showNewFormula(value: String, context: Context) {
        val view = findViewById<TextView>(R.id.formula)
        view.text = value
    }

    companion object {
        fun start(mContext: Context) {
            mContext.startActivity(Intent(mContext, CalculatorActivity::class.java))
        }
    }
}
