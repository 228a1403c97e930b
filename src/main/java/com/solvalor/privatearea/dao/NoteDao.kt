/*
 * Room access to the note table, with vararg insert, delete and update.
 */
package com.solvalor.privatearea.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.solvalor.privatearea.bean.Note

@Dao
interface NoteDao {
    @Insert
    fun insertNote(vararg note: Note)
    @Delete
    fun deleteNote(vararg note: Note)
    @Update
    fun updateNote(vararg note: Note)
    /**
     * Puts notes with the higher is_top value first, then the newest create_date within each
     * group.
     */
    @Query("select * from note order by is_top desc,create_date desc")
    fun loadAllNotes(): List<Note>
    /**
     * Returns null when no note has that id.
     */
    @Query("select * from note where id = :id")
    fun loadNote(id:Int): Note?
}
