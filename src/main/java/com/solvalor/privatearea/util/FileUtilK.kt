/*
 * Decrypts a file the app keeps in its external Documents directory and writes a plain copy into
 * shared media storage under Movies/secret or Pictures/secret. copyToPublic picks the method by
 * API level. On API 29 and above, a MediaStore row is inserted first and the decrypted bytes are
 * streamed into its content URI. Below 29, the bytes are written to a real file on external
 * storage, which is then registered by absolute path, followed by a scanner broadcast. Both
 * methods rebuild the same AES256-GCM master key, so the private file must have been encrypted
 * with that key and file scheme.
 */
package com.solvalor.privatearea.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKey

import com.luck.picture.lib.config.PictureMimeType
import com.solvalor.privatearea.MyApplication

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

open class FileUtilK {

    companion object {

        /**
         * Only the video/image split of mimeType is kept: any type isHasVideo accepts is declared
         * video/mp4, anything else image/jpeg, while the bytes are copied unchanged.
         */
        fun copyToPublic(context: Context, fileName: String?, mimeType: String) {
            var mediaType = if (PictureMimeType.isHasVideo(mimeType))
                "video/mp4"
            else
                "image/jpeg"
            // API 29 brought scoped storage and RELATIVE_PATH, so direct file paths are used only
            // below it.
            if (Build.VERSION.SDK_INT >= 29) {
                copyPrivateToPublicQ(context, fileName, mediaType)
            } else {
                copyPrivateToPublic(context, fileName, mediaType)
            }
        }

        fun copyPrivateToPublicQ(context: Context, fileName: String?, mimeType: String) {
            val values = ContentValues()
            val suffix = PictureMimeType.getLastImgSuffix(mimeType)
            // The public name is the current time in milliseconds plus the suffix for the MIME
            // type, e.g. 123456789 followed by that suffix.
            val recordName = System.currentTimeMillis().toString() + suffix
            val isVideo: Boolean = PictureMimeType.isHasVideo(mimeType)
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, recordName)
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            values.put(MediaStore.MediaColumns.TITLE, recordName)

            if (isVideo) {
                // 指定文件存放相对路径，存储根路径Movies内
                values.put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_MOVIES + "/secret/"
                )
            } else {
                // 指定文件存放相对路径，存储根路径Pictures内
                values.put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/secret/"
                )
            }

            val uri = if (isVideo)
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI

            // 使用contentResolver保存public.
            val contentResolver = context.contentResolver
            // The row is created before any data exists; a null result is handled after the
            // encrypted input is opened.
            val ins: Uri? = contentResolver.insert(uri, values)

            // 使用SecurityCrypto读取private.
            val dir: File? = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)

            // Reading works only if this key matches the one used to encrypt the file.
            val mainKey: MasterKey = MasterKey.Builder(MyApplication.getContext())
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            val encryptedFile: EncryptedFile = EncryptedFile.Builder(
                    MyApplication.getContext(),
                    File(dir, fileName),
                    mainKey,
                    EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
                ).build()

            var inputStream: InputStream
            var out: OutputStream? = null

            // The input is opened before the null check, so the early return closes it.
            inputStream = encryptedFile.openFileInput()
            if (ins == null) {
                CloseableUtils.closeQuietly(inputStream)
                return
            }

            out = contentResolver.openOutputStream(ins)
            // The finally block closes both streams even if the copy throws.
            try {
                IOUtils.copy(inputStream, out)
                out?.flush()
                out?.close()
            } finally {
                CloseableUtils.closeQuietly(out)
                CloseableUtils.closeQuietly(inputStream)
            }
        }

        /**
         * Below API 29, the file is written straight to the external storage root, then indexed.
         */
        fun copyPrivateToPublic(context: Context, fileName: String?, mimeType: String) {
            val isVideo: Boolean = PictureMimeType.isHasVideo(mimeType)

            //创建external目录
            var dst = File(Environment.getExternalStorageDirectory(), if (isVideo)
                Environment.DIRECTORY_MOVIES
            else
                Environment.DIRECTORY_PICTURES)
            dst = File(dst, "secret")
            // mkdirs also creates the Movies or Pictures parent if needed; its result is not
            // checked.
            if (!dst.exists()) {
                dst.mkdirs()
            }

            //创建public.
            val suffix = PictureMimeType.getLastImgSuffix(mimeType)
            var publicFile = File(dst, System.currentTimeMillis().toString() + suffix)

            //创建private.
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)

            val mainKey = MasterKey.Builder(MyApplication.getContext())
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            val encryptedFile = EncryptedFile.Builder(
                    MyApplication.getContext(),
                    File(dir, fileName),
                    mainKey,
                    EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB)
                .build()

            // copy.
            var inputStream = encryptedFile.openFileInput()
            // FileOutputStream creates publicFile or truncates an existing one.
            var out: OutputStream = FileOutputStream(publicFile)
            try {
                IOUtils.copy(inputStream, out);
                out.flush();
                out.close();
            } finally {
                CloseableUtils.closeQuietly(inputStream);
                CloseableUtils.closeQuietly(out);
            }

            //更新.
            var uri: Uri? = null
            val contentValues = ContentValues()
            // Both branches store the same values; only the target collection differs.
            if (!isVideo) {
                // The DATA column carries the absolute path that pre-29 MediaStore uses to locate
                // the file.
                contentValues.put(MediaStore.MediaColumns.DATA, publicFile.absolutePath);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                uri = context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                );
            } else {
                contentValues.put(MediaStore.MediaColumns.DATA, publicFile.absolutePath);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                uri = context.contentResolver.insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                );
            }

            val intent: Intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            // The broadcast carries the inserted row's URI, which is null if the insert failed.
            intent.setData(uri)
            context.sendBroadcast(intent)

        }
    }
}
