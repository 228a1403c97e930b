package com.solvalor.privatearea.util

import java.io.Closeable
import java.io.IOException

object CloseableUtils {

    /**
     * Closes the stream if there is one and ignores a failure to close it.
     */
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            // Nothing to do: the stream is being given up anyway.
        }
    }
}
