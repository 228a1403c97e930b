/*
 * Builds the whole code-entry UI in code at construction: a row of CODE_LENGTH dot views, then
 * four rows of three keypad cells. Each key click goes through onKey, which edits the code buffer
 * within 0..CODE_LENGTH characters, repaints every dot from the buffer's length and then passes
 * the new string to the listener. reset clears the buffer and repaints without calling the
 * listener, so a caller that resets gets no empty-string callback. The dots list and the code
 * buffer are the shared state, and dots are indexed in the order they were added to the row.
 */
package com.solvalor.privatearea.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

/**
 * A 4-digit code entry: a row of dots (filled for each digit entered) over its own keypad
 * (1-9, 0 and a delete key). The listener hears the digits entered so far after each key that
 * changes them.
 */
class PassCodeView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface TextChangeListener {
        fun onTextChanged(s: String?)
    }

    /**
     * Digits entered so far. Its length drives both the dot fill and the key checks, and it never
     * holds more than CODE_LENGTH characters.
     */
    private val code = StringBuilder()
    private val dots = ArrayList<View>()
    private var listener: TextChangeListener? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        val dotRow = LinearLayout(context)
        dotRow.orientation = HORIZONTAL
        dotRow.gravity = Gravity.CENTER
        // Sizes are in dp and converted to pixels by dp(). For example, at density 2.0 a dot is 28
        // px with 24 px margins.
        val dotSize = dp(14)
        val dotMargin = dp(12)
        for (i in 0 until CODE_LENGTH) {
            val dot = View(context)
            val params = LayoutParams(dotSize, dotSize)
            params.setMargins(dotMargin, dotMargin, dotMargin, dotMargin)
            dotRow.addView(dot, params)
            dots.add(dot)
        }
        addView(dotRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // 4 rows of 3: the last row is an empty cell, 0 and the delete key.
        val keys = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE)
        // The cell index is row * 3 + col, so row 3 reads keys 9, 10 and 11: the empty cell, 0 and
        // the delete key.
        for (row in 0 until 4) {
            val line = LinearLayout(context)
            line.orientation = HORIZONTAL
            for (col in 0 until 3) {
                val key = keys[row * 3 + col]
                // The empty key gets a plain View rather than a Button, so it keeps its grid slot
                // but has no click handler.
                val cell = if (key.isEmpty()) {
                    View(context)
                } else {
                    Button(context).apply {
                        text = key
                        setOnClickListener { onKey(key) }
                    }
                }
                // Width 0 with weight 1 shares each row equally among its three cells.
                line.addView(cell, LayoutParams(0, dp(64), 1f))
            }
            addView(line, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        // Paints the dots once so they show their outline before any key is pressed.
        updateDots()
    }

    fun setOnTextChangeListener(listener: TextChangeListener) {
        this.listener = listener
    }

    /**
     * Clears the digits entered; the listener is not told.
     */
    fun reset() {
        code.setLength(0)
        updateDots()
    }

    private fun onKey(key: String) {
        if (key == DELETE) {
            // Delete on an empty code returns early, so neither the dots nor the listener are
            // touched.
            if (code.isEmpty()) return
            code.deleteCharAt(code.length - 1)
        } else {
            // A fifth digit is ignored the same way. With "1234" entered, pressing 5 leaves the
            // code as it is and calls no listener.
            if (code.length >= CODE_LENGTH) return
            code.append(key)
        }
        updateDots()
        listener?.onTextChanged(code.toString())
    }

    private fun updateDots() {
        for ((i, dot) in dots.withIndex()) {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.OVAL
            drawable.setStroke(dp(1), Color.DKGRAY)
            // Dot i is filled when i < code length. With "12" entered, dots 0 and 1 are filled and
            // dots 2 and 3 stay as outlines.
            drawable.setColor(if (i < code.length) Color.DKGRAY else Color.TRANSPARENT)
            dot.background = drawable
        }
    }

    /**
     * Truncates rather than rounds: 14 dp at density 1.5 gives 21 px, and 1 dp at density 0.75
     * gives 0 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    companion object {
        private const val CODE_LENGTH = 4
        // onKey tells this key from a digit by string equality, so no digit label may equal this
        // value.
        private const val DELETE = "删除"
    }
}
