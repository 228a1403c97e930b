/*
 * Shared flags and codes: three content types, and a normal/deleted state for stored files.
 */
package com.solvalor.privatearea.util

class Constants {
    companion object {
        var isNeedUpdate = false
        const val TYPE_PIC = 1
        const val TYPE_VIDEO = 2
        const val TYPE_NOTE = 3
        const val FILE_NORMAL = 0 //正常类型
        const val FILE_DEL = 1    //已删除类型
    }
}
