/*
 * Room access to the folder table, where the type column separates kinds of album. The gallery
 * screens use 1 for images and 2 for videos. The vararg insert, delete and update calls each take
 * any number of folders.
 */
package com.solvalor.privatearea.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.solvalor.privatearea.bean.Folder

@Dao
interface FolderDao {

    @Insert
    fun insertFolder(vararg folder: Folder)

    @Delete
    fun deleteFolder(vararg folder: Folder)

    @Update
    fun updateFolder(vararg folder: Folder)

    @Query("select * from folder where type = :type order by id")
    fun loadAllFolders(type: Int): List<Folder>

    @Query("select count(*) from folder where type = :type")
    fun getCount(type: Int): Int
}
