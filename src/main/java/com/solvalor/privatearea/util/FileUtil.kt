package com.solvalor.privatearea.util

import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKey
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.solvalor.privatearea.MyApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID

/**
 * Stores picked pictures and videos, and the texts of notes, encrypted under the app's external
 * Documents folder, with the same key and file scheme FileUtilK reads them back with.
 */
object FileUtil {

    private const val TAG = "FileUtil"

    /**
     * Encrypts each picked file into the Documents folder under a new name. The names come back
     * one per input, in the same order; if any file fails, the ones already written are removed
     * and null is returned, so no name can pair with the wrong input. Does file IO: call it off
     * the main thread.
     */
    fun save(result: List<LocalMedia>): List<String>? {
        val dir = docsDir() ?: return null
        val names: MutableList<String> = ArrayList()
        try {
            for (media in result) {
                val name = UUID.randomUUID().toString().replace("-", "")
                // Added before writing, so a half-written file is removed too if this one fails.
                names.add(name)
                openSource(media).use { input ->
                    encryptedFile(File(dir, name)).openFileOutput().use { out ->
                        IOUtils.copy(input, out)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "save failed", e)
            for (name in names) {
                File(dir, name).delete()
            }
            return null
        }
        return names
    }

    /**
     * Returns a decrypted copy of the stored doc, for players that need a plain file. The copies
     * stay in the cache folder until clear(). When the doc cannot be read, the copy is missing
     * and the player reports that it cannot play it.
     */
    fun loadOrigin(path: String?): File {
        val name = requireNotNull(path) { "doc path is null" }
        val dir = originDir()
        dir.mkdirs()
        val copy = File(dir, name)
        try {
            encryptedFile(docFile(name)).openFileInput().use { input ->
                FileOutputStream(copy).use { out ->
                    IOUtils.copy(input, out)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "loadOrigin failed: $name", e)
            copy.delete()
        }
        return copy
    }

    /**
     * Deletes the decrypted copies made by loadOrigin.
     */
    fun clear() {
        originDir().listFiles()?.forEach { it.delete() }
    }

    /**
     * Writes the text, encrypted, to Documents/notes/name, replacing an earlier text of that name.
     */
    fun saveNote(text: String, name: String?): Boolean {
        if (name.isNullOrEmpty()) return false
        val dir = notesDir()
        if (!dir.isDirectory && !dir.mkdirs()) return false
        val file = File(dir, name)
        // EncryptedFile will not write over an existing file, so an edit moves the old text aside
        // and puts it back if the new one cannot be written. The file keeps its own name, which
        // the encryption is bound to.
        val old = File(dir, "$name.old")
        if (file.exists() && !file.renameTo(old)) return false
        return try {
            encryptedFile(file).openFileOutput().use { out ->
                out.write(text.toByteArray(Charsets.UTF_8))
            }
            old.delete()
            true
        } catch (e: Exception) {
            Log.e(TAG, "saveNote failed: $name", e)
            file.delete()
            if (old.exists()) old.renameTo(file)
            false
        }
    }

    /**
     * The text saved under name, or null when there is none or it cannot be read.
     */
    fun readNote(name: String?): String? {
        if (name.isNullOrEmpty()) return null
        val file = File(notesDir(), name)
        if (!file.exists()) return null
        return try {
            encryptedFile(file).openFileInput().use { input ->
                String(input.readBytes(), Charsets.UTF_8)
            }
        } catch (e: Exception) {
            Log.e(TAG, "readNote failed: $name", e)
            null
        }
    }

    /**
     * The stored doc of that name in the Documents folder.
     */
    internal fun docFile(name: String): File = File(docsDir(), name)

    /**
     * The key and file scheme every stored file is written and read with.
     */
    internal fun encryptedFile(file: File): EncryptedFile {
        val mainKey = MasterKey.Builder(MyApplication.getContext())
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        return EncryptedFile.Builder(
            MyApplication.getContext(),
            file,
            mainKey,
            EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
        ).build()
    }

    private fun docsDir(): File? =
        MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)

    private fun notesDir(): File = File(docsDir(), "notes")

    private fun originDir(): File = File(MyApplication.getContext().cacheDir, "origin")

    /**
     * Opens the picked file: from Android Q on its path is a content uri, before that a file
     * path. A media without a path falls back to the copy or real path PictureSelector gives.
     */
    private fun openSource(media: LocalMedia): InputStream {
        val source = listOf(media.path, media.androidQToPath, media.realPath)
            .firstOrNull { !it.isNullOrEmpty() }
            ?: throw FileNotFoundException("picked media has no path")
        if (PictureMimeType.isContent(source)) {
            return MyApplication.getContext().contentResolver.openInputStream(Uri.parse(source))
                ?: throw FileNotFoundException(source)
        }
        return FileInputStream(source)
    }
}
