package com.solvalor.privatearea.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window

/**
 * A dialog showing layoutRes; a click on any view of clickIds goes to the
 * OnCenterItemClickListener, which decides whether to dismiss. cancelOnTouchOutside tells whether
 * a touch outside the dialog closes it.
 */
class ServiceDialog(
    context: Context,
    private val layoutRes: Int,
    private val clickIds: IntArray,
    private val cancelOnTouchOutside: Boolean
) : Dialog(context) {

    interface OnCenterItemClickListener {
        fun OnCenterItemClick(dialog: ServiceDialog, view: View)
    }

    private var listener: OnCenterItemClickListener? = null

    fun setOnCenterItemClickListener(listener: OnCenterItemClickListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutRes)
        setCanceledOnTouchOutside(cancelOnTouchOutside)
        for (id in clickIds) {
            findViewById<View>(id)?.setOnClickListener { listener?.OnCenterItemClick(this, it) }
        }
    }
}
