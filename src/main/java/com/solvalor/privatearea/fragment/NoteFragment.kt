/*
 * Shows the saved notes in a vertical list, loads them from the app database's note DAO, and opens
 * NoteEditActivity to create or edit a note. When the view is created, it wires up the list and
 * the add button, seeds two starter notes on the first visit, and then loads every note into the
 * inner Adapter. onResume reloads the list only while the shared Constants.isNeedUpdate flag is
 * set, and then clears it. A long press on a row opens a bottom sheet, and its one action leads to
 * a confirmation dialog that removes the note's file, its database row and its list entry, in that
 * order.
 */
package com.solvalor.privatearea.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Environment
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.State
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.solvalor.privatearea.MyApplication
import com.solvalor.privatearea.R
import com.solvalor.privatearea.activity.NoteEditActivity
import com.solvalor.privatearea.bean.Note
import com.solvalor.privatearea.dao.AppDatabase
import com.solvalor.privatearea.util.Constants
import com.solvalor.privatearea.util.FileUtil
import com.solvalor.privatearea.util.MyUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import java.io.File

class NoteFragment : BaseFragment() {

    private lateinit var mRecyclerView: RecyclerView
    /**
     * initData replaces the instance created in initView, so the adapter attached to the
     * RecyclerView is the one built there.
     */
    private lateinit var mAdapter: Adapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_note, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        Log.i("tabtest", "1")
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag after the reload means later resumes skip the query until something
        // sets the flag again.
        if (Constants.isNeedUpdate) {
            setData()
            Constants.isNeedUpdate = false
        }
    }

    private fun initView(view: View) {
        // getView() is non-null here because this runs from onViewCreated, after onCreateView
        // returned the inflated layout.
        mRecyclerView = getView()!!.findViewById(R.id.note_list)
        // Passing a null note opens the editor for a new note instead of an existing one.
        getView()!!.findViewById<ImageButton>(R.id.note_list_add).setOnClickListener { NoteEditActivity.start(activity!!, null) }
        mAdapter = Adapter(context)
    }

    private fun initData() {
        val layoutManager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Kotlin indexed assignment calls Rect.set(left, top, right, bottom), so each item
                // gets only a bottom gap equal to the divider dimension.
                outRect[0, 0, 0] = resources.getDimensionPixelOffset(R.dimen.folder_divider_height)
            }
        })
        mAdapter = Adapter(context)
        mRecyclerView.adapter = mAdapter

        // On first launch, seed the list with the help and notice notes
        if (MyUtils.isFirstInNote) {
            // The timestamp string is used both as the name given to FileUtil.saveNote and as a
            // field of the Note row, and delNote later resolves a note's file from its content
            // under Documents/notes.
            val helpTime = System.currentTimeMillis()
            FileUtil.saveNote(getString(R.string.welcome_help), helpTime.toString())
            val note1 = Note( 0,
                "帮助",
                helpTime.toString(),
                helpTime,
                0
            )
            AppDatabase.getInstance(MyApplication.getContext()).noteDao().insertNote(note1)

            val noticeTime = System.currentTimeMillis()
            FileUtil.saveNote(getString(R.string.welcome_str), noticeTime.toString())
            val note2 = Note(
                0,
                "注意事项",
                    noticeTime.toString(),
                    noticeTime,
                0
            )
            AppDatabase.getInstance(MyApplication.getContext()).noteDao().insertNote(note2)

            // The flag is cleared only after both inserts, so an exception before this point
            // leaves it set and the seeding runs again on the next visit.
            MyUtils.setFirstInNoteFalse()
        }

        setData()
    }

    private fun setData() {
        // The DAO query runs on the calling thread, and Adapter.set ignores a null or empty
        // result, which leaves the rows currently shown in place.
        val notes = AppDatabase.getInstance(MyApplication.getContext()).noteDao().loadAllNotes()
        mAdapter.set(notes)
    }

    inner class Adapter(context: Context?) : RecyclerView.Adapter<MyViewHolder>() {
        val mData: MutableList<Note> = ArrayList()
        var mContext = context
        /**
         * Unlike set, this always clears the list, so passing null or an empty list empties the
         * view.
         */
        fun setData(list: List<Note>?) {
            mData.clear()
            if (list != null) {
                mData.addAll(list)
            }
            notifyDataSetChanged()
        }

        fun remove(pos: Int) {
            // A full refresh makes every row rebind, so click listeners that captured the old
            // positions pick up the shifted indices.
            mData.removeAt(pos)
            notifyDataSetChanged()
        }

        fun add(pos: Int, item: Note) {
            mData.add(pos, item)
            // Only this method uses an item-level notify, and pos must lie in 0..size or ArrayList
            // throws.
            notifyItemInserted(pos)
        }

        fun prepend(items: List<Note>) {
            mData.addAll(0, items)
            notifyDataSetChanged()
        }

        fun set(items: List<Note>?) {
            if (items == null || items.isEmpty()) return
            mData.clear()
            mData.addAll(items)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.note_item, parent, false)
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.name.text = mData[position].name
            // updateTime is epoch milliseconds, formatted as year, month and day in the device's
            // default time zone.
            holder.time.text = DateFormat.format("yyyy年MM月dd日", mData[position].updateTime)
            // These listeners capture position at bind time, so they stay correct only while every
            // data change is followed by a rebind.
            holder.itemView.setOnClickListener { toEdit(mData[position]) }
            holder.itemView.setOnLongClickListener {
                showOpts(
                    mData[position],
                    position
                )
                true
            }
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        fun toEdit(note: Note?) {
            NoteEditActivity.start(activity!!, note)
        }

        fun showOpts(note: Note?, itemIndex: Int) {
            val builder = QMUIBottomSheet.BottomListSheetBuilder(mContext)
            builder.setGravityCenter(true)
                .setAddCancelBtn(false)
                .setTitle(note?.name)
                .setAllowDrag(false)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                    dialog.dismiss()
                    // Only one sheet item is added, so position 0 is the delete entry and any
                    // other position does nothing.
                    when (position) {
                        0 -> delNote(note, itemIndex)
                        else -> {}
                    }
                }
            builder.addItem("删除")
            builder.build().show()
        }

        fun delNote(note: Note?, itemIndex: Int) {
            QMUIDialog.MessageDialogBuilder(mContext)
                .setTitle("删除")
                .setMessage("删除后不可恢复，确定要删除吗？")
                .addAction(
                    "取消"
                ) { dialog, index -> dialog.dismiss() }
                .addAction(
                    "删除"
                ) { dialog, index ->
                    val path = File(
                        context?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                        "notes"
                    )
                    // The file name comes from note.content, resolved inside the app-specific
                    // external Documents folder under notes.
                    val file = File(path, note!!.content)
                    if (file.exists()) file.delete()
                    AppDatabase.getInstance(MyApplication.getContext()).noteDao()
                        .deleteNote(note)
                    // This runs after the file and the row are gone, and itemIndex must still
                    // match the note's position, which the full refresh in remove keeps true for
                    // later binds.
                    remove(itemIndex)
                    Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                }
                .create().show()
        }
    }

    inner class MyViewHolder(view: View) : ViewHolder(view) {
        var name: TextView = view.findViewById(R.id.note_name)
        var time: TextView = view.findViewById(R.id.update_time)
    }
}
