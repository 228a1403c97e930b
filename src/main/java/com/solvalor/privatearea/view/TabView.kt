/*
 * Lays out a tab label in code as a centered vertical stack: a 24 dp square icon above 12 sp title
 * text. The constructor and later callers both go through setImg, which swaps the icon and the
 * title color together. The three-argument constructor passes a fixed gray color resource.
 */
package com.solvalor.privatearea.view

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solvalor.privatearea.R

/**
 * A tab's custom view: the icon over the title.
 */
class TabView(context: Context, title: String, imgRes: Int, colorRes: Int) : LinearLayout(context) {

    private val imageView = ImageView(context)
    private val titleView = TextView(context)

    constructor(context: Context, title: String, imgRes: Int) :
            this(context, title, imgRes, R.color.qmui_config_color_gray_6)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Converts 24 dp to pixels with truncation. At density 3.0 the icon is 72 px square.
        val iconSize = (24 * resources.displayMetrics.density).toInt()
        addView(imageView, LayoutParams(iconSize, iconSize))
        titleView.text = title
        titleView.textSize = 12f
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setImg(imgRes, colorRes)
    }

    /**
     * Shows the icon imgRes and colors the title with the color colorRes.
     */
    fun setImg(imgRes: Int, colorRes: Int) {
        imageView.setImageResource(imgRes)
        // The colorRes argument is a color resource id, resolved through the view's context, not a
        // color value.
        titleView.setTextColor(ContextCompat.getColor(context, colorRes))
    }
}
