/*
 * Drives CalculatorActivity under Robolectric by clicking its buttons by view id and reading the
 * result and formula views. press prefixes every sequence with the clear key, so each check starts
 * empty within the same activity. The second test long-presses equals twice. With no saved p4
 * value it expects the passcode screen in set mode, and with one saved it expects the route to the
 * main screen; the calculator finishes both times. It ends by reading the launcher alias's target
 * activity from the package info.
 */
package com.solvalor.privatearea

import android.content.ComponentName
import android.content.pm.PackageManager
import android.widget.TextView
import com.solvalor.privatearea.activity.CalculatorActivity
import com.solvalor.privatearea.activity.ImgPActivity
import com.solvalor.privatearea.util.MyUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 4: the calculator's arithmetic and the hidden way in. */
@RunWith(RobolectricTestRunner::class)
class CalculatorTest {
    private fun calc() = Robolectric.buildActivity(CalculatorActivity::class.java).setup().get()

    @Test
    fun theKeysWorkOutTheArithmetic() {
        val c = calc()
        val ids = mapOf('0' to R.id.btn_0, '1' to R.id.btn_1, '2' to R.id.btn_2, '3' to R.id.btn_3,
                '5' to R.id.btn_5, '7' to R.id.btn_7, '9' to R.id.btn_9, '.' to R.id.btn_decimal,
                '+' to R.id.btn_plus, '-' to R.id.btn_minus, '*' to R.id.btn_multiply, '/' to R.id.btn_divide,
                '^' to R.id.btn_power, 'r' to R.id.btn_root, '%' to R.id.btn_percent,
                '=' to R.id.btn_equals, 'C' to R.id.btn_clear)
        fun press(keys: String): String {
            // 'C' is prepended so one call's state never leaks into the next. An unmapped
            // character makes getValue throw, which catches typos in key strings.
            for (k in "C$keys") c.findViewById<TextView>(ids.getValue(k)).performClick()
            return c.findViewById<TextView>(R.id.result).text.toString()
        }
        assertEquals("15", press("12+3="))
        assertEquals("12+3", c.findViewById<TextView>(R.id.formula).text.toString())
        assertEquals("1024", press("2^10="))
        // 'r' is the root key and acts without '=': the root of 9 gives 3. '%' likewise divides 50
        // by 100 at once.
        assertEquals("3", press("9r"))
        assertEquals("0.5", press("50%"))
        // Expects 9, not 7: the keys are applied left to right as (1+2)*3, so multiplication gets
        // no precedence.
        assertEquals("9", press("1+2*3="))
        // A repeated decimal point is ignored, so 1..5 reads as 1.5.
        assertEquals("2.5", press("1..5+1="))
        // Division by zero, and the root of -7 below, must not show a plain number. Only the
        // absence of a digits-only result is checked, not the exact text.
        assertFalse(press("7/0=").matches(Regex("[-0-9.]*")))
        assertFalse(press("2+0-9=r").matches(Regex("[-0-9.]*")))
        assertEquals("", press(""))
        assertEquals("", c.findViewById<TextView>(R.id.formula).text.toString())
    }

    @Test
    fun longPressOnEqualsOpensThePasscodeScreen() {
        val first = calc()
        first.findViewById<TextView>(R.id.btn_equals).performLongClick()
        var asked = shadowOf(first).nextStartedActivity
        assertEquals(ImgPActivity::class.java.name, asked.component!!.className)
        assertTrue(asked.getBooleanExtra("isSet", false) && first.isFinishing)

        // Saving a p4 value makes the next calculator take the unlock route instead of set mode.
        MyUtils.getEditor().edit().putString("p4", "1234").apply()
        val later = calc()
        later.findViewById<TextView>(R.id.btn_equals).performLongClick()
        asked = shadowOf(later).nextStartedActivity
        assertEquals(ImgPActivity::class.java.name, asked.component!!.className)
        assertTrue(asked.getBooleanExtra("is2main", false) && !asked.getBooleanExtra("isSet", false))
        assertTrue(later.isFinishing)

        // The calculator mode's launcher entry opens the calculator.
        val alias = ComponentName(later, "com.solvalor.privatearea.activity.SplashActivity2")
        val info = later.packageManager.getActivityInfo(alias, PackageManager.MATCH_DISABLED_COMPONENTS)
        assertEquals(CalculatorActivity::class.java.name, info.targetActivity)
    }
}
