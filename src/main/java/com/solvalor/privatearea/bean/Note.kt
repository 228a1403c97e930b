package com.solvalor.privatearea.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A note: name is the title shown in the list, content the name of the file holding its text
 * (FileUtil.saveNote / readNote), updateTime the last save in epoch millis.
 */
@Entity(tableName = "note")
class Note(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var name: String,
    var content: String,
    @ColumnInfo(name = "create_date") var updateTime: Long,
    // Room reads it through the getter isTop() (same name as the field) and writes it through
    // the constructor.
    @ColumnInfo(name = "is_top") var isTop: Int
)
