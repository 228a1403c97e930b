/*
 * Hosts two tabs, images and videos, as pages of a ViewPager2 linked to a TabLayout, plus a button
 * that creates an album of the kind shown on the current tab. A page-change callback keeps
 * typeIndex equal to the selected page. That index picks the folder type, 0 mapping to 1 and
 * anything else to 2, for both the suggested name and the inserted row. After the insert through
 * Room on the main thread, the fragment asks the matching page to reload so the new album appears
 * at once.
 */
package com.solvalor.privatearea.fragment

import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.solvalor.privatearea.MyApplication
import com.solvalor.privatearea.R
import com.solvalor.privatearea.bean.Folder
import com.solvalor.privatearea.dao.AppDatabase
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

class GalleryFragment : BaseFragment() {

    private lateinit var mTablayout: TabLayout
    private lateinit var mViewPager2: ViewPager2
    private lateinit var mediator: TabLayoutMediator
    private lateinit var callback: ViewPager2.OnPageChangeCallback
    /**
     * mTitles and fragments share page positions, so position 0 is the image tab shown by
     * ImgsFragment. Both arrays must stay in the same order.
     */
    private val mTitles = arrayOf("图片", "视频")
    private val fragments =
        arrayOf<BasePicFragment>(ImgsFragment(), VideosFragment())
    /**
     * Tracks the selected page. It starts at 0 to match the pager's first page before any callback
     * fires.
     */
    private var typeIndex = 0
    private lateinit var newFolder: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val fragmentView = inflater.inflate(R.layout.fragment_gallery, container, false)
        Log.i("tabtest", "0")
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTablayout = view.findViewById(R.id.tabs)
        mViewPager2 = view.findViewById(R.id.view_pager2)
        newFolder = view.findViewById(R.id.new_folder)
        initView(view)
    }

    private fun initView(view: View) {
        // With only two pages, a limit of 2 keeps both pages created while either tab is showing.
        mViewPager2.offscreenPageLimit = 2
        mViewPager2.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun createFragment(position: Int): Fragment {
                // Returns the held instances rather than new ones. After a restore the pager keeps
                // the pages it restored instead, tagged "f" + position.
                return fragments[position]
            }

            override fun getItemCount(): Int {
                return fragments.size
            }
        }
        callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Each later use of typeIndex depends on this assignment: the default name, the
                // folder type and the page to refresh.
                typeIndex = position
            }
        }
        mViewPager2.registerOnPageChangeCallback(callback)
        mediator = TabLayoutMediator(
            mTablayout,
            mViewPager2,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = mTitles[position]
            })
        mediator.attach()
        newFolder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showEditTextDialog()
            }
        })
    }

    /**
     * Detaches the tab mediator and removes the page callback that initView registered.
     */
    override fun onDestroy() {
        mediator.detach()
        mViewPager2.unregisterOnPageChangeCallback(callback)
        super.onDestroy()
    }

    private fun showEditTextDialog() {
        // Builds the placeholder from the count of existing albums of the current kind. For
        // example, with three image albums it is the image prefix followed by 3.
        val defaultFolderName: String = if (typeIndex == 0)
            "新建图片相册" + AppDatabase.getInstance(MyApplication.getContext()).folderDao()
                .getCount(1)
        else
            "新建视频相册" + AppDatabase.getInstance(MyApplication.getContext()).folderDao()
                .getCount(2)

        val builder = QMUIDialog.EditTextDialogBuilder(activity)
        builder.setTitle("新建相册")
            .setSkinManager(QMUISkinManager.defaultInstance(context))
            .setPlaceholder(defaultFolderName)
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addAction(
                "取消"
            ) { dialog, index -> dialog.dismiss() }
            .addAction("确定") { dialog, index ->
                val text: CharSequence? = builder.editText.text
                // Empty input falls back to the placeholder name, so confirming always inserts an
                // album.
                if (text != null && text.isNotEmpty()) {
                    addFolder(text.toString())
                } else {
                    addFolder(defaultFolderName)
                }
                dialog.dismiss()
            }
            .create(R.style.QMUI_Dialog).show()

    }

    /**
     * Maps the tab to a folder type: page 0 gives 1 and page 1 gives 2.
     */
    private fun addFolder(folderName: String) {
        val folder =
            Folder(
                0,
                folderName,
                if (typeIndex == 0) 1 else 2,
                System.currentTimeMillis(), 0
            )
        // After the insert, refreshes the page found by its "f" + position tag, falling back to
        // the held instance when no such tag exists.
        AppDatabase.getInstance(MyApplication.getContext()).folderDao().insertFolder(folder)
        (childFragmentManager.findFragmentByTag("f$typeIndex") as? BasePicFragment
            ?: fragments[typeIndex]).updateData()
    }
}
