package com.solvalor.privatearea.util

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object IOUtils {

    /**
     * Copies everything left in input to output and returns the number of bytes copied. Neither
     * stream is closed. A null output (a ContentResolver that gave no stream) is an error, so the
     * copy never silently writes nothing.
     */
    fun copy(input: InputStream, output: OutputStream?): Long {
        if (output == null) throw IOException("no output stream")
        return input.copyTo(output)
    }
}
