/*
 * Shows the saved items of one folder in a four-column grid and lets the user import new pictures
 * or videos into it, delete them, or restore them to public storage. The folder id, name and type
 * arrive as intent extras and drive every database query, picker choice and preview mode. An
 * import goes through several steps: the add tile opens a confirmation dialog, then the gallery
 * picker, then a background save into the database. The grid is refreshed with the newly inserted
 * rows, and the user is offered the option to remove the originals. A long press shows the
 * operations bar; delete and restore act on the adapter's current selection; and back leaves
 * select mode before it closes the screen.
 */
package com.solvalor.privatearea.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ThreadUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnItemClickListener
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.luck.picture.lib.thread.PictureThreadUtils
import com.luck.picture.lib.tools.ScreenUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.solvalor.privatearea.MyApplication
import com.solvalor.privatearea.R
import com.solvalor.privatearea.adapter.GridImageAdapter
import com.solvalor.privatearea.bean.Doc
import com.solvalor.privatearea.dao.AppDatabase
import com.solvalor.privatearea.fragment.FullyGridLayoutManager
import com.solvalor.privatearea.util.FileUtil
import com.solvalor.privatearea.util.FileUtilK
import com.solvalor.privatearea.util.GlideEngine
import com.solvalor.privatearea.util.PriGlideEngine
import com.solvalor.privatearea.view.ServiceDialog
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import java.io.File

class PicturesActivity : BasePassActivity() {

    var folderId = 0
    /**
     * When this is 1, the picker offers images and saved durations are 0; when it is 2, a tap
     * plays a video; any other value opens the picture preview but still picks videos.
     */
    var folderType = 0
    private lateinit var mAdapter: GridImageAdapter
    private lateinit var mTopBar: QMUITopBarLayout
    /**
     * Highest doc id recorded just before the picker opens, so that after saving only rows with
     * larger ids in this folder are added to the grid.
     */
    var maxId = 0

    var folderName = ""
    /**
     * The grid's add tile goes through serviceDialog first, so the picker opens only after the
     * user confirms.
     */
    private val onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        override fun onAddPicClick() {
            serviceDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        folderId = intent.getIntExtra("folderId", 0)
        // The `!!` throws if the extra is missing; start always puts it.
        folderName = intent.getStringExtra("folderName")!!
        folderType = intent.getIntExtra("folderType", 0)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        FileUtil.clear()
    }

    /**
     * Back is routed through onBack so that the first press only leaves select mode.
     */
    override fun onBackPressed() {
        onBack()
    }

    private fun initView() {
        setContentView(R.layout.activity_pictures)
        mTopBar = findViewById(R.id.pictures_title)
        mTopBar.addLeftBackImageButton()?.setOnClickListener { onBack() }
        mTopBar.setTitle(folderName)
        val layoutManager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycler).addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(this, 5f),
                false
            )
        )
        mAdapter = GridImageAdapter(this, folderType, onAddPicClickListener)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        // The initial list is read from the database on the main thread, filtered by folderId.
        mAdapter.setList(
            AppDatabase.getInstance(MyApplication.getContext()).docDao()
                .loadAllDocsByFolderId(folderId)
        )
        setOnItemClick()
        // A long press only reveals the delete and restore bar; returning true consumes the event.
        mAdapter.setOnItemLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                findViewById<RelativeLayout>(R.id.ops).visibility = View.VISIBLE
                return true
            }
        })
        findViewById<TextView>(R.id.del).setOnClickListener { del() }
        findViewById<TextView>(R.id.rollback).setOnClickListener { rollback() }
    }

    /**
     * Deletes each selected item's file by name from the app's external Documents directory, then
     * deletes its database rows, then reloads the folder from the database. With an empty
     * selection it shows a toast and returns before any dialog.
     */
    private fun del() {
        if (mAdapter.selected.isEmpty()) {
            Toast.makeText(this, "请选择 ！！", Toast.LENGTH_SHORT).show()
            return
        }
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("删除")
            .setMessage("删除不可恢复，确定要删除吗？")
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction("删除") { dialog, _ ->
                val dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                val selected = mAdapter.selected
                selected.forEach {
                    File(dir, it.name).delete()
                }
                val docDao =
                    AppDatabase.getInstance(MyApplication.getContext()).docDao()
                // The rows are removed after the files, and the grid is reloaded from the database
                // rather than trimmed in place, so it shows only rows that still exist.
                docDao.deleteDocs(selected)
                mAdapter.setList(
                    AppDatabase.getInstance(MyApplication.getContext()).docDao()
                        .loadAllDocsByFolderId(folderId)
                )
                Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }.create().show()
    }

    /**
     * Uses the same empty-selection check as del; restoring only happens after the user confirms.
     */
    private fun rollback() {
        if (mAdapter.selected.isEmpty()) {
            Toast.makeText(this, "请选择 ！！", Toast.LENGTH_SHORT).show()
            return
        }
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("还原")
            .setMessage("确定还原到相册吗")
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction("确定") { dialog, _ ->
                rollBackList()
                dialog.dismiss()
            }.create().show()
    }

    /**
     * Copies every selected item, by its stored name and mime type, to public storage on an IO
     * thread. The private copy and its database row are left untouched. The loading dialog is
     * dismissed on both the success path and the failure path.
     */
    private fun rollBackList() {
        val mLoadingDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在还原，请稍等")
            .create()
        mLoadingDialog.show()

        PictureThreadUtils.executeByIo(object : PictureThreadUtils.SimpleTask<Boolean>() {
            override fun doInBackground(): Boolean {
                val selected = mAdapter.selected
                for (doc: Doc in selected) {
                    FileUtilK.copyToPublic(this@PicturesActivity, doc.name, doc.mimeType)
                }
                return true
            }

            override fun onSuccess(result: Boolean?) {
                mLoadingDialog.dismiss()
                Toast.makeText(this@PicturesActivity, "还原成功！", Toast.LENGTH_SHORT).show()
            }

            override fun onFail(t: Throwable?) {
                mLoadingDialog.dismiss()
                Toast.makeText(this@PicturesActivity, "还原失败！", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * The first back press clears select mode and hides the operations bar; only a back press
     * outside select mode finishes the activity.
     */
    private fun onBack() {
        if (mAdapter.isSelectMode) {
            mAdapter.isSelectMode = false
            findViewById<RelativeLayout>(R.id.ops).visibility = View.GONE
        } else {
            finish()
        }
    }

    private fun setOnItemClick() {
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                // The adapter's list is both indexed here and passed whole to the preview, so
                // position maps to the same item in each.
                val docs = mAdapter.data
                val doc = docs?.get(position)
                // type 2 holds videos, everything else is previewed as pictures
                if (folderType != 2) {
                    val animationStyle = PictureWindowAnimationStyle()
                    animationStyle.activityPreviewEnterAnimation = R.anim.picture_anim_up_in
                    animationStyle.activityPreviewExitAnimation = R.anim.picture_anim_down_out
                    PictureSelector.create(this@PicturesActivity)
                        .themeStyle(R.style.picture_default_style)
                        .setPictureWindowAnimationStyle(animationStyle)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .isNotPreviewDownload(false)
                        .imageEngine(PriGlideEngine.createGlideEngine())
                        .openExternalPreview(position, doc2LocalMedia(mAdapter.data))
                } else {
                    // Videos are played from the file that FileUtil.loadOrigin returns for the
                    // stored path, not from the path itself.
                    val file = FileUtil.loadOrigin(doc?.path)
                    PictureSelector.create(this@PicturesActivity)
                        .themeStyle(R.style.picture_default_style)
                        .externalPictureVideo(file.absolutePath)
                }
            }
        })
    }

    /**
     * A null list gives an empty result. Only path and mime type are copied, and order is kept so
     * preview indexes match the adapter.
     */
    private fun doc2LocalMedia(docs: List<Doc>?): List<LocalMedia> {
        val list: MutableList<LocalMedia> = ArrayList()
        if (docs != null) {
            for (doc: Doc in docs) {
                val localMedia = LocalMedia()
                localMedia.path = doc.path
                localMedia.mimeType = doc.mimeType
                list.add(localMedia)
            }
        }
        return list
    }

    private fun choosePic() {
        val docDao = AppDatabase.getInstance(MyApplication.getContext()).docDao()
        // This snapshot must be taken before anything is inserted; save's onSuccess relies on it
        // to find the new rows.
        maxId = docDao.loadMaxId()
        Log.e("PicturesFragment", "maxId:$maxId")
        PictureSelector.create(this)
            .openGallery(
                if (folderType == 1) PictureMimeType.ofImage() else PictureMimeType.ofVideo()
            )
            .isCamera(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    Log.e("pics", "onResult")
                    save(result)
                }

                override fun onCancel() {
                    Log.e("pics", "onCancel")
                }
            })
    }

    /**
     * Encrypts and stores the picked media on a cached thread, inserts one Doc per stored name,
     * and then updates the grid on success. It returns null when FileUtil.save gives null or an
     * empty list, and in that case nothing is inserted.
     */
    private fun save(result: List<LocalMedia>) {
        val loadingDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在加密，请稍等")
            .create()
        loadingDialog.show()
        ThreadUtils.executeByCached(object : ThreadUtils.SimpleTask<List<Doc>?>() {
            override fun doInBackground(): List<Doc>? {
                val list = FileUtil.save(result)
                if (list != null && list.isNotEmpty()) {
                    val docs: MutableList<Doc> = ArrayList()
                    // Each stored name is matched to result[i] by its index, so FileUtil.save must
                    // return names in picker order and no more names than were picked. For
                    // example, the second name takes the second pick's mime type and duration.
                    for ((i, name) in list.withIndex()) {
                        val duration =
                            if (folderType == 1) 0L else result[i].duration
                        // The stored name fills both name fields, the timestamp is the save time,
                        // and duration is 0 for picture folders.
                        val doc = Doc(
                            0, folderId, name, name, result[i].mimeType,
                            System.currentTimeMillis(), 0, duration
                        )
                        docs.add(doc)
                    }
                    // All new rows go in with one insert call, after the whole loop has finished.
                    AppDatabase.getInstance(MyApplication.getContext()).docDao().insertDocs(docs)
                    return docs
                }
                return null
            }

            override fun onSuccess(images: List<Doc>?) {
                // A null or empty list means nothing was saved, so no delete prompt is shown.
                loadingDialog.dismiss()
                if (images != null && images.isNotEmpty()) {
                    // Rows are re-read from the database with ids above maxId in this folder, so
                    // the adapter receives the stored records rather than the objects built in
                    // doInBackground.
                    val docs = AppDatabase.getInstance(MyApplication.getContext()).docDao()
                        .loadNewerThanMaxId(maxId, folderId)
                    mAdapter.addList(docs)
                    delOrigin(images, result)
                }
            }
        })
    }

    /**
     * Originals are deleted only if the number of saved docs equals the number of picks, meaning
     * every pick was imported; otherwise the confirm button just closes the dialog. Each original
     * is tried separately, so one failure does not stop the rest.
     */
    private fun delOrigin(images: List<Doc>, result: List<LocalMedia>) {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("导入成功，删除原数据？")
            .setMessage("为了您的数据安全，请确认已经导入成功后再删除原数据。确定删除原数据吗？")
            .addAction("确定删除") { dialog, _ ->
                if (images.size == result.size) {
                    var failed = false
                    for (localMedia in result) {
                        try {
                            // from Android Q on, media paths are content URIs
                            if (SdkVersionUtils.checkedAndroid_Q()) {
                                contentResolver.delete(Uri.parse(localMedia.path), null, null)
                            } else {
                                File(localMedia.path).delete()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Only a thrown exception sets this flag; a false return from
                            // File.delete or a zero row count from the resolver does not. One long
                            // toast covers all failures.
                            failed = true
                        }
                    }
                    if (failed) {
                        Toast.makeText(this, "部分原数据未能删除，请到相册中手动删除", Toast.LENGTH_LONG).show()
                    }
                }
                dialog.dismiss()
            }
            .addAction("暂不删除") { dialog, _ ->
                dialog.dismiss()
            }
            .create().show()
    }

    /**
     * Shows the tips dialog, with its two clickable views given by id. Next runs choosePic and
     * then dismisses the dialog; cancel only dismisses it.
     */
    fun serviceDialog() {
        val dialog = ServiceDialog(
            this, R.layout.tips_dialog_layout,
            intArrayOf(R.id.dialog_next_tv, R.id.dialog_cancel_tv), false
        )
        dialog.setOnCenterItemClickListener(object : ServiceDialog.OnCenterItemClickListener {
            override fun OnCenterItemClick(dialog: ServiceDialog, view: View) {
                when (view.id) {
                    R.id.dialog_next_tv -> {
                        choosePic()
                        dialog.dismiss()
                    }
                    R.id.dialog_cancel_tv -> dialog.dismiss()
                }
            }
        })
        dialog.show()
    }

    companion object {
        /**
         * Puts the three extras under the same keys that onCreate reads. No new-task flag is
         * added, so mContext is expected to be an Activity.
         */
        fun start(mContext: Context, folderId: Int, folderName: String, folderType: Int) {
            val intent = Intent(mContext, PicturesActivity::class.java)
            intent.putExtra("folderId", folderId)
            intent.putExtra("folderName", folderName)
            intent.putExtra("folderType", folderType)
            mContext.startActivity(intent)
        }
    }
}
