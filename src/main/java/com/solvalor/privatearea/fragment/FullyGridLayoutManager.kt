/*
 * Passes its four arguments straight to GridLayoutManager and adds no behaviour of its own.
 */
package com.solvalor.privatearea.fragment

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class FullyGridLayoutManager(
    context: Context,
    spanCount: Int,
    orientation: Int,
    reverseLayout: Boolean
) : GridLayoutManager(context, spanCount, orientation, reverseLayout)
