/*
 * Exercises the gallery tab end to end under Robolectric with native graphics, so the bitmaps
 * written, stored and decoded have real pixels. Helpers reach the folder RecyclerViews inside
 * GalleryFragment's child pages. They import files by feeding the picture picker's result listener
 * content uris backed by the shadow content resolver, and they register output streams that
 * capture what restores write to MediaStore. Most tests start MainActivity, import into a default
 * folder, then check database rows, private files in the documents directory and the visible
 * lists. The picker library keeps static state (selection config, listener, double-click timer),
 * so the order of calls inside each helper matters.
 */
package com.solvalor.privatearea

import android.content.ContentProvider
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore.Images
import android.provider.MediaStore.MediaColumns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureExternalPreviewActivity
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import com.solvalor.privatearea.Taps.dialog
import com.solvalor.privatearea.Screens.find
import com.solvalor.privatearea.Taps.row
import com.solvalor.privatearea.Taps.start
import com.solvalor.privatearea.Taps.tap
import com.solvalor.privatearea.Taps.texts
import com.solvalor.privatearea.Taps.waitFor
import com.solvalor.privatearea.activity.MainActivity
import com.solvalor.privatearea.activity.PicturesActivity
import com.solvalor.privatearea.adapter.GridImageAdapter
import com.solvalor.privatearea.dao.AppDatabase
import com.solvalor.privatearea.fragment.BasePicFragment
import com.solvalor.privatearea.fragment.GalleryFragment
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.random.Random

/** The gallery tab: folders, and importing, viewing, deleting and restoring pictures and videos. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels: covers and thumbnails are drawn
class GalleryTest {
    /**
     * These are getters, not stored values, so each read sees the current application context and
     * database instance.
     */
    private val ctx get() = MyApplication.getContext()
    private val db get() = AppDatabase.getInstance(ctx)
    /**
     * Private copies of imported files live here, and tests find each one by its doc's name.
     */
    private val docsDir get() = ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!
    private val resolver get() = shadowOf(ctx.contentResolver)

    /** The folder list of the image (0) or video (1) page. */
    private fun folders(main: MainActivity, page: Int): RecyclerView {
        val gallery = main.supportFragmentManager.fragments.filterIsInstance<GalleryFragment>().single()
        // The page index picks the child page in fragment order: 0 for images and 1 for videos.
        val f = gallery.childFragmentManager.fragments.filterIsInstance<BasePicFragment>()[page]
        return f.requireView().findViewById<RecyclerView>(R.id.recycler_folder).also { Taps.idle() }
    }

    private fun grid(pics: PicturesActivity) = pics.findViewById<RecyclerView>(R.id.recycler).also { Taps.idle() }

    /**
     * single() throws unless loadAllFolders(1) returns exactly one folder, so call it only while
     * one such folder exists.
     */
    private fun imageDocs() = db.docDao().loadAllDocsByFolderId(db.folderDao().loadAllFolders(1).single().id)

    /**
     * Writes a 40x30 PNG filled with one color, so checking the centre pixel tells a red picture
     * from a blue one.
     */
    private fun image(name: String, color: Int = Color.RED) = File(ctx.cacheDir, name).also { f ->
        f.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Waits for [view] to show a bitmap whose centre is [centre], and gives it. */
    private fun shown(view: ImageView, centre: Int): Bitmap {
        val bitmap = { (view.drawable as? BitmapDrawable)?.bitmap }
        // A drawable that is not a BitmapDrawable yields null, which keeps the wait going rather
        // than failing it.
        waitFor("a picture") { bitmap()?.run { getPixel(width / 2, height / 2) } == centre }
        return bitmap()!!
    }

    /** PictureSelector ignores a second open within 800 ms as a double tap. */
    private fun noDoubleClick() = DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)

    /**
     * Opens [folder], imports [files] through the add tile, the tips dialog and the picker (whose paths are
     * content uris on Android Q and later), and answers the "delete originals?" dialog with [originals].
     */
    private fun import(main: MainActivity, rv: RecyclerView, folder: String, files: List<File>, mime: String,
                       originals: String = "暂不删除"): ActivityController<PicturesActivity> {
        // The folder row starts PicturesActivity by intent, and the test builds that activity from
        // the started intent itself.
        row(rv, folder).performClick()
        val pics = Robolectric.buildActivity(PicturesActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        // Child 0 of the grid is the add tile.
        grid(pics.get()).getChildAt(0).findViewById<View>(R.id.fiv).performClick()
        noDoubleClick()
        // The tips dialog's next button must start the picker, whose chooseMode must match the
        // mime: video for video mimes, image otherwise.
        dialog().findViewById<View>(R.id.dialog_next_tv).performClick()
        assertEquals(PictureSelectorActivity::class.java.name, shadowOf(pics.get()).nextStartedActivity.component!!.className)
        val video = PictureMimeType.isHasVideo(mime)
        assertEquals(if (video) PictureMimeType.ofVideo() else PictureMimeType.ofImage(), PictureSelectionConfig.getInstance().chooseMode)
        // The picker UI is skipped: its static result listener gets the list directly. Each file's
        // name becomes the last segment of its content uri, and the resolver supplies that file's
        // bytes when the uri is opened.
        PictureSelectionConfig.listener.onResult(files.map { f ->
            val uri = Uri.parse("content://media/external/file/${f.name}")
            resolver.registerInputStreamSupplier(uri) { f.inputStream() }
            // Duration 3000 is set on every entry, images included.
            LocalMedia().apply { path = "$uri"; mimeType = mime; duration = 3000 }
        })
        // The dialog can open after the import's background work, so the helper waits for a view
        // with the answer text before tapping it.
        waitFor("the delete-originals dialog") { find(dialog().window!!.decorView, originals) != null }
        tap(originals)
        return pics
    }

    /** Registers where the public copies of the next [n] pictures that MediaStore takes are written. */
    private fun publicCopies(n: Int) = (1..n).map { i ->
        ByteArrayOutputStream().also { resolver.registerOutputStream(Uri.parse("${Images.Media.EXTERNAL_CONTENT_URI}/$i"), it) }
    }

    /** With a doc's private file gone, [restore] reports failure and closes its spinner. */
    private fun restoreFails(restore: () -> Unit) {
        // Deletes only the first image doc's private file while its database row stays, so the
        // restore meets a row with no file.
        File(docsDir, imageDocs()[0].name).delete()
        restore()
        // Taken right after restore(), so the later check is about the spinner the restore opened.
        val spinner = dialog()
        waitFor("the failed restore") { ShadowToast.getTextOfLatestToast() == "还原失败！" }
        assertFalse(spinner.isShowing)
    }

    @Test
    fun foldersAreCreatedAndAdded() {
        val ctl = start()
        val main = ctl.get()
        // Each folder row yields its name, then its count. A fresh install shows one default
        // folder per page with 0 items.
        assertEquals(listOf("默认图片相册", "0"), texts(folders(main, 0)))
        assertEquals(listOf("默认视频相册", "0"), texts(folders(main, 1)))
        // An empty name gets a generated one whose number equals the folders already on the page.
        // Here that is 2 for images (the default folder and the first new folder), 1 for videos,
        // and 3 after recreate.
        for (name in listOf("旅行", "")) {
            Screens.click(main.window.decorView, "新建相册")
            dialog().findViewById<EditText>(com.qmuiteam.qmui.R.id.qmui_dialog_edit_input).setText(name)
            tap("确定")
        }
        assertEquals(listOf("默认图片相册", "0", "旅行", "0", "新建图片相册2", "0"), texts(folders(main, 0)))
        // Switching the gallery's inner tab to video makes the new-folder button create a video
        // folder.
        tap("视频", main.window.decorView)
        Screens.click(main.window.decorView, "新建相册")
        tap("确定")
        assertEquals(listOf("默认视频相册", "0", "新建视频相册1", "0"), texts(folders(main, 1)))
        // A new, empty folder still gets a default cover drawable.
        val cover = row(folders(main, 0), "旅行").findViewById<ImageView>(R.id.img)
        waitFor("the default cover") { cover.drawable != null }

        tap("图片", main.window.decorView)
        // Creating one more folder afterwards shows the image page still counts its three folders
        // and names the next one 3.
        val again = ctl.recreate().get() // the pages come back from saved state
        Screens.click(again.window.decorView, "新建相册")
        tap("确定")
        assertEquals(listOf("新建图片相册3", "0"), texts(folders(again, 0)).takeLast(2))
    }

    @Test
    fun folderLongPressRenamesDeletesAndRestores() {
        val main = start().get()
        val files = listOf(image("a.png"), image("b.png", Color.BLUE))
        import(main, folders(main, 0), "默认图片相册", files, "image/png")
        val docs = imageDocs()

        row(folders(main, 0), "默认图片相册").performLongClick()
        tap("修改名称")
        tap("确定")
        // Confirming with the name field untouched shows the empty-name toast and keeps the dialog
        // open for the retry below.
        assertEquals("相册名字不能为空", ShadowToast.getTextOfLatestToast())
        dialog().findViewById<EditText>(com.qmuiteam.qmui.R.id.qmui_dialog_edit_input).setText("家庭")
        tap("确定")
        // The row shows the new name and the count of the two imported pictures.
        assertEquals(listOf("家庭", "2"), texts(folders(main, 0)))
        assertEquals("家庭", db.folderDao().loadAllFolders(1).single().name)

        // Registered before the restore so both public copies are captured.
        val outs = publicCopies(2)
        row(folders(main, 0), "家庭").performLongClick()
        tap("还原相册")
        tap("确定")
        waitFor("the restore") { ShadowToast.getTextOfLatestToast() == "还原成功！" }
        // Each restored copy is inserted with relative path Pictures/secret/, one insert per
        // picture.
        assertEquals(listOf("Pictures/secret/", "Pictures/secret/"), resolver.insertStatements.map { it.contentValues.getAsString(MediaColumns.RELATIVE_PATH) })
        // The restored bytes equal the original files, so restore gives back exactly what import
        // took in.
        files.forEachIndexed { i, f -> assertArrayEquals(f.readBytes(), outs[i].toByteArray()) }
        // Only the first doc's file is removed, yet the restore of the whole folder reports
        // failure.
        restoreFails { row(folders(main, 0), "家庭").performLongClick(); tap("还原相册"); tap("确定") }

        row(folders(main, 0), "家庭").performLongClick()
        tap("删除相册")
        tap("删除")
        // Deleting the folder removes every doc's private file, its doc rows and the folder row,
        // leaving the image page with no folder at all, not even a default one.
        docs.forEach { assertFalse(File(docsDir, it.name).exists()) }
        assertEquals(0, db.docDao().getCountByFolderId(docs[0].folderId))
        assertEquals(0, db.folderDao().getCount(1))
        assertEquals(emptyList<String>(), texts(folders(main, 0)))
    }

    @Test
    fun importStoresPicturesEncrypted() {
        val ctl = start()
        val main = ctl.get()
        val files = listOf(image("a.png"), image("b.png", Color.BLUE))
        // Registers a provider for the media authority whose delete throws SecurityException for
        // b.png only, so one original is deleted and the other fails.
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = if (uri.lastPathSegment == "b.png") throw SecurityException() else 1
            override fun onCreate() = true
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
            override fun getType(uri: Uri) = null
            override fun insert(uri: Uri, values: ContentValues?) = null
            override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        }) // b.png belongs to another app
        val pics = import(main, folders(main, 0), "默认图片相册", files, "image/png", "确定删除")
        // Both deletes are attempted in import order even though the second fails, and the partial
        // failure shows the manual-delete toast.
        assertEquals(listOf("a.png", "b.png"), resolver.deletedUris.map { it.lastPathSegment })
        assertEquals("部分原数据未能删除，请到相册中手动删除", ShadowToast.getTextOfLatestToast())
        // No stored private file equals its source bytes, so import does not copy files as they
        // are.
        imageDocs().forEachIndexed { i, doc ->
            assertFalse(File(docsDir, doc.name).readBytes().contentEquals(files[i].readBytes()))
        }
        // Grid child 2 is the second picture, after the add tile and the first picture, so it must
        // show blue.
        shown(grid(pics.get()).getChildAt(2).findViewById(R.id.fiv), Color.BLUE)
        // Tapping the add tile again and cancelling the tips dialog starts no activity.
        grid(pics.get()).getChildAt(0).findViewById<View>(R.id.fiv).performClick()
        tap("取消")
        assertFalse(dialog().isShowing)
        assertNull(shadowOf(pics.get()).nextStartedActivity)
        // This uri has no registered stream, so the import fails, and the spinner it opened must
        // still close.
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { path = "content://media/external/file/gone.png"; mimeType = "image/png" }))
        val spinner = dialog()
        waitFor("the failed import's spinner to close") { !spinner.isShowing }

        // Destroying PicturesActivity and resuming MainActivity brings the folder row's count up
        // to 2.
        pics.pause().stop().destroy()
        ctl.pause().resume()
        assertEquals(listOf("默认图片相册", "2"), texts(folders(main, 0)))
        // The cover shows the first, red, picture, and its top-left pixel is fully transparent, so
        // the cover is not the bitmap drawn as a plain rectangle.
        val cover = shown(row(folders(main, 0), "默认图片相册").findViewById(R.id.img), Color.RED)
        assertEquals(0, Color.alpha(cover.getPixel(0, 0)))
    }

    @Test
    fun viewShowsDecryptedPicturesAndVideos() {
        val main = start().get()
        val pics = import(main, folders(main, 0), "默认图片相册", listOf(image("a.png")), "image/png")
        noDoubleClick()
        // Child 1 is the imported picture. Tapping it opens the library's external preview, which
        // must show the original red pixels.
        grid(pics.get()).getChildAt(1).performClick()
        val preview = Robolectric.buildActivity(PictureExternalPreviewActivity::class.java, shadowOf(pics.get()).nextStartedActivity).setup()
        shown(preview.get().findViewById(com.luck.picture.lib.R.id.preview_image), Color.RED)

        // Uses 9000 random bytes with a video mime; only the byte-for-byte round trip is checked,
        // not playback.
        val input = File(ctx.cacheDir, "in.mp4").apply { writeBytes(Random.nextBytes(9000)) }
        val vids = import(main, folders(main, 1), "默认视频相册", listOf(input), "video/mp4")
        noDoubleClick()
        grid(vids.get()).getChildAt(1).performClick()
        // Opening a video passes the path of a readable copy, which must equal the input and is
        // removed when the grid activity is destroyed.
        val copy = File(shadowOf(vids.get()).nextStartedActivity.getStringExtra(PictureConfig.EXTRA_VIDEO_PATH)!!)
        assertArrayEquals(input.readBytes(), copy.readBytes())
        vids.pause().stop().destroy()
        assertFalse(copy.exists())
    }

    @Test
    fun selectedDocsAreDeletedAndRestored() {
        val main = start().get()
        val files = listOf(image("a.png"), image("b.png", Color.BLUE))
        val pics = import(main, folders(main, 0), "默认图片相册", files, "image/png").get()
        val docs = imageDocs()
        // A long press on the first picture starts selection mode: the ops bar shows and the other
        // tiles show their check views too.
        grid(pics).getChildAt(1).performLongClick()
        assertEquals(View.VISIBLE, pics.findViewById<View>(R.id.ops).visibility)
        assertEquals(View.VISIBLE, grid(pics).getChildAt(2).findViewById<View>(R.id.tvCheck).visibility)

        val out = publicCopies(1).single()
        // With one picture selected, the restore inserts exactly one public copy, equal to a.png.
        pics.findViewById<View>(R.id.rollback).performClick()
        tap("确定")
        waitFor("the restore") { ShadowToast.getTextOfLatestToast() == "还原成功！" }
        assertEquals(1, resolver.insertStatements.size)
        assertArrayEquals(files[0].readBytes(), out.toByteArray())
        restoreFails { pics.findViewById<View>(R.id.rollback).performClick(); tap("确定") }

        // Deletes only the selected first doc. Its file and row go, the second doc stays, and the
        // grid shrinks to the add tile plus one picture.
        pics.findViewById<View>(R.id.del).performClick()
        tap("删除")
        assertFalse(File(docsDir, docs[0].name).exists())
        assertTrue(File(docsDir, docs[1].name).exists())
        assertEquals(listOf(docs[1].id), imageDocs().map { it.id })
        assertEquals(2, grid(pics).childCount)

        // The first back press leaves selection mode, hiding the ops bar and checks, without
        // finishing. Only the second back press finishes the activity.
        pics.onBackPressed()
        assertEquals(View.GONE, pics.findViewById<View>(R.id.ops).visibility)
        assertEquals(View.GONE, grid(pics).getChildAt(1).findViewById<View>(R.id.tvCheck).visibility)
        assertFalse(pics.isFinishing)
        pics.onBackPressed()
        assertTrue(pics.isFinishing)
        var removedAt = -1
        val adapter = grid(pics).adapter as GridImageAdapter
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(start: Int, count: Int) { removedAt = start }
        })
        // delete takes a list index and reports the adapter position one higher, because the add
        // tile sits at position 0.
        adapter.delete(0)
        assertEquals(1, removedAt) // list index 0 is the tile after the add tile
    }
}
