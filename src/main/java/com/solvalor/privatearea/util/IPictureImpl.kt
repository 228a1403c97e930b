package com.solvalor.privatearea.util

/**
 * Glide model of a stored doc: path is the doc's file name in the app's external Documents
 * folder. IPictureLoader decrypts it; equality on path keeps Glide's memory cache keys stable.
 */
data class IPictureImpl(val path: String)
