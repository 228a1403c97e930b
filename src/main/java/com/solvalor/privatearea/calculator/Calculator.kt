package com.solvalor.privatearea.calculator

import android.content.Context

/**
 * The screen that CalculatorImpl writes to: result holds the number shown (or an error text),
 * formula the calculation that was last worked out.
 */
interface Calculator {
    fun showNewResult(value: String, context: Context)

    fun showNewFormula(value: String, context: Context)
}
