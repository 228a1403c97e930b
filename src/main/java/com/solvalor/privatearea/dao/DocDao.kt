/*
 * Room access to the doc table. Each doc belongs to a folder through folder_id, and most queries
 * are scoped to one folder. Single and list variants are given for insert and delete.
 */
package com.solvalor.privatearea.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.solvalor.privatearea.bean.Doc

@Dao
interface DocDao {

    @Insert
    fun insertDoc(doc: Doc)

    @Delete
    fun deleteDoc(doc: Doc)

    @Update
    fun updateDoc(doc: Doc)

    /**
     * Ordering by id returns docs in insertion order of their keys.
     */
    @Query("select * from doc where folder_id = :folderId order by id")
    fun loadAllDocsByFolderId(folderId: Int): List<Doc>

    @Insert
    fun insertDocs(docs: List<Doc>)

    @Delete
    fun deleteDocs(docs: List<Doc>)

    /**
     * Takes whichever row SQLite returns first for the folder, since no ORDER BY is given. Returns
     * null when the folder has no docs.
     */
    @Query("select * from doc where folder_id = :folderId limit 1 offset 0")
    fun loadLatestDocByFolderId(folderId: Int): Doc?

    @Query("select * from doc where folder_id = :folderId and id > :maxId order by id")
    fun loadNewerThanMaxId(maxId: Int, folderId: Int): List<Doc>

    /**
     * Spans every folder, not just one.
     */
    @Query("select max(id) from doc")
    fun loadMaxId(): Int

    @Query("select count(*) from doc where folder_id = :folderId")
    fun getCountByFolderId(folderId: Int): Int

    /**
     * Returns the number of rows Room reports as deleted, which is 0 for an empty folder.
     */
    @Query("delete from doc where folder_id = :folderId")
    fun delByFolder(folderId: Int): Int
}
