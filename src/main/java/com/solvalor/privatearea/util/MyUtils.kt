package com.solvalor.privatearea.util

import android.content.Context
import android.content.SharedPreferences
import com.solvalor.privatearea.MyApplication

object MyUtils {
    private const val KEY_FIRST_IN_NOTE = "isFirstInNote"

    /**
     * The app's SharedPreferences (file SPUtil.FILE_NAME), which holds "p4", "isCal",
     * "sp_first_open" and the first-in-note flag.
     */
    fun getEditor(): SharedPreferences =
        MyApplication.getContext().getSharedPreferences(SPUtil.FILE_NAME, Context.MODE_PRIVATE)

    /**
     * True until setFirstInNoteFalse() runs, so the notes page seeds its notes once.
     */
    val isFirstInNote: Boolean
        get() = getEditor().getBoolean(KEY_FIRST_IN_NOTE, true)

    fun setFirstInNoteFalse() {
        getEditor().edit().putBoolean(KEY_FIRST_IN_NOTE, false).apply()
    }
}
