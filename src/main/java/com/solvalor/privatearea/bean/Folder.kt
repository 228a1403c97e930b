package com.solvalor.privatearea.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A gallery folder; type 1 holds pictures and type 2 videos.
 */
@Entity(tableName = "folder")
class Folder(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var name: String,
    var type: Int,
    var time: Long,
    var status: Int
)
