/*
 * Room database over the Folder, Doc and Note tables at schema version 1, exposing one DAO per
 * table. Callers reach it through getInstance, which builds the database on first use and returns
 * the stored instance afterwards.
 */
package com.solvalor.privatearea.dao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.solvalor.privatearea.bean.Doc
import com.solvalor.privatearea.bean.Folder
import com.solvalor.privatearea.bean.Note

@Database(entities = [Folder::class, Doc::class, Note::class], version = 1, exportSchema = true)
abstract class AppDatabase : RoomDatabase() {

    abstract fun folderDao(): FolderDao
    abstract fun docDao(): DocDao
    abstract fun noteDao(): NoteDao

    companion object{
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            if (instance == null) {
                synchronized(AppDatabase::class.java) {
                    // Builds from the application context so no activity is held.
                    // allowMainThreadQueries lets the fragments call the DAOs directly inside
                    // lifecycle methods.
                    instance = Room.databaseBuilder(context.applicationContext,
                        AppDatabase::class.java, "app_db")
                        .allowMainThreadQueries()
                        .build()
                }
            }
            return instance!!
        }
    }


}
