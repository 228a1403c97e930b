/*
 * These tests drive MainActivity's note list and NoteEditActivity through their real views. They
 * then check both the database rows and the files in the app's external Documents/notes folder.
 * start builds MainActivity and list reads its RecyclerView, while editor builds the editor from
 * the intent MainActivity last started. save types the text, saves, and takes the editor down
 * before resuming main. A note's content field holds its file name under notesDir, as the file
 * checks in the edit and delete tests show.
 */
package com.solvalor.privatearea

import android.os.Environment
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.solvalor.privatearea.Taps.idle
import com.solvalor.privatearea.Taps.row
import com.solvalor.privatearea.Taps.start
import com.solvalor.privatearea.Taps.tap
import com.solvalor.privatearea.Taps.texts
import com.solvalor.privatearea.activity.MainActivity
import com.solvalor.privatearea.activity.NoteEditActivity
import com.solvalor.privatearea.dao.AppDatabase
import com.solvalor.privatearea.util.FileUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** The notes tab: seeded notes, and writing, editing and deleting notes. */
@RunWith(RobolectricTestRunner::class)
class NoteTest {
    private val ctx get() = MyApplication.getContext()
    private val notesDir get() = File(ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "notes")
    private val today get() = SimpleDateFormat("yyyy年MM月dd日").format(Date())

    /**
     * Idling first lets the RecyclerView lay out its rows, since row and texts only see laid-out
     * children.
     */
    private fun list(main: MainActivity) = main.findViewById<RecyclerView>(R.id.note_list).also { idle() }

    /** Starts the editor that [main] asked for. */
    private fun editor(main: MainActivity): ActivityController<NoteEditActivity> =
        Robolectric.buildActivity(NoteEditActivity::class.java, shadowOf(main).nextStartedActivity).setup()

    private fun text(edit: NoteEditActivity) = edit.findViewById<EditText>(R.id.et_edit_note_content)

    /** Types [text] in the editor, saves, and comes back to the list. */
    private fun save(main: ActivityController<MainActivity>, edit: ActivityController<NoteEditActivity>, text: String) {
        text(edit.get()).setText(text)
        edit.get().findViewById<View>(R.id.topbar_right_change_button).performClick()
        // Finishing shows the save was accepted; an empty text keeps the editor open instead.
        assertTrue(edit.get().isFinishing)
        edit.pause().stop().destroy()
        // The pause and resume give main the return it would get from the editor before the list
        // is read again.
        main.pause().resume()
    }

    /** Opens the note of the list row showing [name] and gives its text in the editor. */
    private fun open(main: MainActivity, name: String): String {
        row(list(main), name).performClick()
        // nextStartedActivity is used up when read, so each open needs its own row click.
        return text(editor(main).get()).text.toString()
    }

    @Test
    fun seededNotesShowOnce() {
        val first = start()
        // Sorting by length fixes the order whatever the list's order: "帮助" has 2 chars, "注意事项" 4,
        // and each date 11 (yyyy年MM月dd日).
        assertEquals(listOf("帮助", "注意事项", today, today), texts(list(first.get())).sortedBy { it.length })
        assertEquals(ctx.getString(R.string.welcome_help), open(first.get(), "帮助"))
        assertEquals(ctx.getString(R.string.welcome_str), open(first.get(), "注意事项"))
        first.pause().stop().destroy()
        // A second start still shows four texts and two stored notes, so seeding does not repeat.
        assertEquals(4, texts(list(start().get())).size)
        assertEquals(2, AppDatabase.getInstance(ctx).noteDao().loadAllNotes().size)
    }

    @Test
    fun typedNoteIsSavedAndListedFirst() {
        val main = start()
        main.get().findViewById<View>(R.id.note_list_add).performClick()
        val edit = editor(main.get())
        edit.get().findViewById<View>(R.id.topbar_right_change_button).performClick()
        // An empty note is refused with this toast before any text is typed.
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.get().isFinishing)
        save(main, edit, "今天去了海边，很开心")
        // The row's name is the first five characters of the text, and the new note comes first,
        // followed by its date.
        assertEquals(listOf("今天去了海", today), texts(list(main.get())).take(2))
        // The count is two seeded files plus the new one.
        assertEquals(3, notesDir.list()!!.size)
        assertEquals("今天去了海边，很开心", open(main.get(), "今天去了海"))
    }

    @Test
    fun editKeepsTheFileAndShowsTheNewText() {
        val main = start()
        val before = AppDatabase.getInstance(ctx).noteDao().loadAllNotes().first { it.name == "帮助" }
        row(list(main.get()), "帮助").performClick()
        save(main, editor(main.get()), "改过的帮助")
        val after = AppDatabase.getInstance(ctx).noteDao().loadNote(before.id)!!
        // Editing leaves the file name unchanged and only rewrites that file; the name stays "帮助"
        // and the note moves to the top.
        assertEquals(before.content, after.content)
        assertTrue(after.updateTime > before.updateTime)
        assertEquals(listOf(before.content), notesDir.list()!!.filter { FileUtil.readNote(it) == "改过的帮助" })
        assertEquals(2, notesDir.list()!!.size)
        assertEquals("帮助", texts(list(main.get())).first())
        assertEquals("改过的帮助", open(main.get(), "帮助"))
    }

    @Test
    fun deleteRemovesFileAndRow() {
        val main = start().get()
        val note = AppDatabase.getInstance(ctx).noteDao().loadAllNotes().first { it.name == "帮助" }
        row(list(main), "帮助").performLongClick()
        tap("删除")
        // Each tap searches the latest dialog, so the second "删除" is found in whatever dialog the
        // first tap opened.
        tap("删除")
        assertFalse(File(notesDir, note.content).exists())
        assertNull(AppDatabase.getInstance(ctx).noteDao().loadNote(note.id))
        // Only the other seeded note's name and date remain.
        assertEquals(listOf("注意事项", today), texts(list(main)))
    }
}
