/*
 * Edits one note: an id in the intent, or its absence, decides between loading an existing
 * database record and creating a new one. The note text lives in a file read and written through
 * FileUtil, keyed by the note's content field, while the row keeps a short preview and timestamps.
 * onCreate loads the note before initViews so the editor can be filled. save writes the file
 * first, and only on success inserts or updates the row and sets Constants.isNeedUpdate.
 */
package com.solvalor.privatearea.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import com.solvalor.privatearea.MyApplication
import com.solvalor.privatearea.R
import com.solvalor.privatearea.bean.Note
import com.solvalor.privatearea.dao.AppDatabase
import com.solvalor.privatearea.util.Constants
import com.solvalor.privatearea.util.FileUtil
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class NoteEditActivity : BasePassActivity() {
    companion object {
        val NOTE_ID = "note_id"

        /**
         * A null note opens an empty editor; otherwise only the id is passed and the record is
         * reloaded in onCreate.
         */
        fun start(mContext: Context, note: Note?) {
            val intent = Intent(mContext, NoteEditActivity::class.java)
            note?.let {
                intent.putExtra(NOTE_ID, it.id)
            }
            mContext.startActivity(intent)
        }
    }


    private lateinit var mTopBar: QMUITopBarLayout

    private lateinit var editText: EditText

    private var note: Note? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note_edit)
        // -1 is the default when no id was passed and marks a new note.
        var noteId = intent.getIntExtra(NOTE_ID, -1)
        if (noteId != -1) {
            note = AppDatabase.getInstance(MyApplication.getContext()).noteDao().loadNote(noteId)
        }
        initViews()

    }

    private fun initViews() {
        mTopBar = findViewById(R.id.note_edit_title)
        mTopBar.addLeftBackImageButton()?.setOnClickListener {
            onBack()
        }
        mTopBar.addRightImageButton(
            R.mipmap.done,
            R.id.topbar_right_change_button
        ).setOnClickListener {
            save()
        }
        mTopBar.setTitle("编辑笔记")
        editText = findViewById(R.id.et_edit_note_content)
        // Text is shown only when the note has a non-blank file key and the file yields non-blank
        // text; otherwise the editor stays empty.
        if (note?.content?.isNotBlank() == true) {
            FileUtil.readNote(note?.content)?.let {
                if (it.isNotBlank()) editText.setText(it)
            }

        }

    }

    private fun onBack() {
        finish()
    }


    private fun save() {
        var content = editText.editableText.toString()
        if (content.isBlank()) {
            Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        val now = System.currentTimeMillis()

        // An existing note rewrites the file named by its content field; a new note uses the
        // current time in milliseconds as the file key, which is also stored in the new row.
        if (FileUtil.saveNote(content, if (note != null) note?.content else now.toString())) {
            if (note == null) {
                // The row keeps only the first five characters, e.g. "Hello world" becomes
                // "Hello"; the full text stays in the file.
                if (content.length > 5) {
                    content = content.substring(0, 5)
                }
                note = Note(
                    0,
                    content,
                    now.toString(),
                    now,
                    0
                )
                AppDatabase.getInstance(MyApplication.getContext()).noteDao().insertNote(note!!)
            } else {
                // Only the update time changes for an existing note; its stored preview is not
                // refreshed from the new text.
                note?.updateTime = now
                AppDatabase.getInstance(MyApplication.getContext()).noteDao().updateNote(note!!)
            }
            // Raised only after a successful save.
            Constants.isNeedUpdate = true
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
        }
    }
}
