package com.solvalor.privatearea.calculator

import android.content.Context
import com.solvalor.privatearea.R
import java.math.BigDecimal
import java.math.MathContext

/**
 * Works like a pocket calculator: operations are worked out in the order they are entered, so
 * 1 + 2 × 3 = gives 9.
 */
class CalculatorImpl(private val calculator: Calculator, private val context: Context) {

    // The number shown in result, as typed or as the last worked-out value; empty after a reset.
    private var shown = ""
    // True while digits go into shown; the next digit after a result or an operation starts anew.
    private var typing = false
    // True when shown holds a number not yet taken as an operand by a binary operation.
    private var numberEntered = false
    private var leftOperand = 0.0
    private var pendingOperation: String? = null

    fun numpadClicked(viewId: Int) {
        val key = when (viewId) {
            R.id.btn_0 -> "0"
            R.id.btn_1 -> "1"
            R.id.btn_2 -> "2"
            R.id.btn_3 -> "3"
            R.id.btn_4 -> "4"
            R.id.btn_5 -> "5"
            R.id.btn_6 -> "6"
            R.id.btn_7 -> "7"
            R.id.btn_8 -> "8"
            R.id.btn_9 -> "9"
            R.id.btn_decimal -> "."
            else -> return
        }
        if (!typing) {
            shown = ""
            typing = true
        }
        if (key == ".") {
            if (shown.contains(".")) return
            shown = if (shown.isEmpty()) "0." else "$shown."
        } else {
            // A leading zero is replaced rather than kept, so "0" then "7" reads "7".
            shown = if (shown == "0") key else shown + key
        }
        numberEntered = true
        calculator.showNewResult(shown, context)
    }

    fun handleOperation(operation: String) {
        when (operation) {
            "root" -> {
                val value = shownValue()
                if (value < 0) {
                    showError("√" + format(value))
                } else {
                    showWorked("√" + format(value), Math.sqrt(value))
                }
            }
            "percent" -> {
                val value = shownValue()
                showWorked(format(value) + "%", value / 100)
            }
            "plus", "minus", "multiply", "divide", "power" -> {
                val pending = pendingOperation
                if (pending == null) {
                    leftOperand = shownValue()
                } else if (numberEntered) {
                    // The pending operation is worked out first, and its value is the new left
                    // operand.
                    if (!workOut(pending)) return
                    leftOperand = shownValue()
                }
                // With no new number since the last operation, the new one just replaces it.
                pendingOperation = operation
                numberEntered = false
                typing = false
            }
        }
    }

    fun handleEquals() {
        val pending = pendingOperation ?: return
        pendingOperation = null
        workOut(pending)
    }

    fun handleReset() {
        shown = ""
        typing = false
        numberEntered = false
        leftOperand = 0.0
        pendingOperation = null
        calculator.showNewResult("", context)
        calculator.showNewFormula("", context)
    }

    /**
     * Works out leftOperand [operation] shown number and shows it; false when it gave an error.
     */
    private fun workOut(operation: String): Boolean {
        val right = shownValue()
        val formula = format(leftOperand) + symbol(operation) + format(right)
        val value = when (operation) {
            "plus" -> leftOperand + right
            "minus" -> leftOperand - right
            "multiply" -> leftOperand * right
            "divide" -> if (right == 0.0) Double.NaN else leftOperand / right
            else -> Math.pow(leftOperand, right)
        }
        return showWorked(formula, value)
    }

    private fun showWorked(formula: String, value: Double): Boolean {
        if (value.isNaN() || value.isInfinite()) {
            showError(formula)
            return false
        }
        shown = format(value)
        typing = false
        numberEntered = true
        calculator.showNewResult(shown, context)
        calculator.showNewFormula(formula, context)
        return true
    }

    private fun showError(formula: String) {
        shown = ""
        typing = false
        numberEntered = false
        leftOperand = 0.0
        pendingOperation = null
        calculator.showNewResult(ERROR, context)
        calculator.showNewFormula(formula, context)
    }

    private fun shownValue(): Double = shown.toDoubleOrNull() ?: 0.0

    private fun symbol(operation: String): String = when (operation) {
        "plus" -> "+"
        "minus" -> "-"
        "multiply" -> "×"
        "divide" -> "÷"
        else -> "^"
    }

    /**
     * Rounds away binary noise (0.1 + 0.2 shows 0.3) and drops a zero fraction (1024, not 1024.0).
     */
    private fun format(value: Double): String {
        if (value == 0.0) return "0"
        return BigDecimal.valueOf(value).round(MathContext(15)).stripTrailingZeros().toPlainString()
    }

    companion object {
        private const val ERROR = "错误"
    }
}
