/*
 * Shows one kind of album as a vertical list backed by FolderAdapter. Each subclass fixes the kind
 * through setType before anything reads galleryType. When the view is created, the fragment loads
 * that kind's folders from Room on the main thread and creates a default album if none exist. A
 * click on any item raises a flag so the next onResume reloads the list. A parent can also call
 * updateData to reload after it adds a folder.
 */
package com.solvalor.privatearea.fragment

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvalor.privatearea.MyApplication
import com.solvalor.privatearea.R
import com.solvalor.privatearea.adapter.FolderAdapter
import com.solvalor.privatearea.bean.Folder
import com.solvalor.privatearea.dao.AppDatabase

abstract class BasePicFragment : BaseFragment() {

    protected var mAdapter: FolderAdapter? = null
    /**
     * Stays -1 until setType runs. It is used as the folder type column value, so ImgsFragment
     * sets it to 1.
     */
    protected var galleryType = -1
    /**
     * Set by an item click and cleared in onResume once the list has been reloaded.
     */
    private var isNeedUpdate = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_folder_img, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.i("BasePicFragment", "onViewCreated")
        //子类初始化自己的galleryType
        setType()

        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_folder).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_folder).addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Adds a bottom gap of folder_divider_height under every item and leaves the
                    // other sides at zero.
                    outRect.set(
                        0,
                        0,
                        0,
                        resources.getDimensionPixelOffset(R.dimen.folder_divider_height)
                    )
                }
            }
        )

        mAdapter = FolderAdapter(context, galleryType)
        mAdapter?.setOnItemClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only marks the list stale. The reload waits until this fragment resumes again.
                isNeedUpdate = true
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycler_folder).adapter = mAdapter

        var folderList = AppDatabase.getInstance(
            MyApplication.getContext()
        ).folderDao().loadAllFolders(this.galleryType)

        // On the first visit for this type, inserts one default album named for images when the
        // type is 1 and for videos otherwise. It then queries again so the adapter gets the rows
        // as stored.
        if (folderList.isNullOrEmpty()) {
            //创建一个默认相册
            val folder = Folder(
                0,
                if (galleryType == 1) "默认图片相册" else "默认视频相册",
                galleryType,
                System.currentTimeMillis(),
                0
            )
            AppDatabase.getInstance(MyApplication.getContext()).folderDao().insertFolder(folder)
            folderList = AppDatabase.getInstance(MyApplication.getContext()).folderDao().loadAllFolders(this.galleryType)
        }

        mAdapter?.setList(folderList)
    }

    override fun onResume() {
        super.onResume()
        Log.i("BasePicFragment", "onResume")
        // Clears the flag after reloading, so later resumes without a click skip the query.
        if (isNeedUpdate) {
            updateData()
            isNeedUpdate = false
        }
    }

    abstract fun setType()

    /**
     * Rereads this type's folders and replaces the adapter's list. GalleryFragment calls it after
     * inserting a folder.
     */
    fun updateData() {
        val folderList = AppDatabase.getInstance(MyApplication.getContext()).folderDao().loadAllFolders(this.galleryType)
        mAdapter?.setList(folderList)
    }
}
