package com.solvalor.privatearea.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Typed access to the app's SharedPreferences file (the same file MyUtils.getEditor() gives).
 * The type of the default (or of the value put) picks the typed getter (or putter): String, Int,
 * Boolean, Float or Long.
 */
object SPUtil {
    const val FILE_NAME = "share_data"

    @JvmStatic
    fun get(context: Context, key: String, default: Any): Any {
        val sp = prefs(context)
        return when (default) {
            is String -> sp.getString(key, default) ?: default
            is Int -> sp.getInt(key, default)
            is Boolean -> sp.getBoolean(key, default)
            is Float -> sp.getFloat(key, default)
            is Long -> sp.getLong(key, default)
            else -> throw IllegalArgumentException("unsupported type: " + default.javaClass.name)
        }
    }

    @JvmStatic
    fun put(context: Context, key: String, value: Any) {
        val editor = prefs(context).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> throw IllegalArgumentException("unsupported type: " + value.javaClass.name)
        }
        editor.apply()
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
}
