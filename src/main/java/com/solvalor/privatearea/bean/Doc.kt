package com.solvalor.privatearea.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A picture or video kept in a folder. name and path both hold the file name under the app's
 * external Documents folder, where FileUtil stores the file encrypted.
 */
@Entity(tableName = "doc")
class Doc(
    @PrimaryKey(autoGenerate = true) var id: Int,
    @ColumnInfo(name = "folder_id") var folderId: Int,
    var name: String,
    var path: String,
    var mimeType: String,
    var time: Long,
    var status: Int,
    var duration: Long
) {
    /**
     * Selection in the grid's select mode; not stored.
     */
    @Ignore
    var isChecked: Boolean = false
}
