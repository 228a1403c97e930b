/*
 * Plugs the stored docs into Glide. The Factory gives Glide an IPictureLoader, and buildLoadData
 * pairs a cache key made from the doc's path with a Fetcher. The Fetcher hands Glide a decrypting
 * stream, which cleanup closes once Glide is done with it.
 */
package com.solvalor.privatearea.util

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

/**
 * Gives Glide the decrypted bytes of a stored doc. Registered by PriGlideModule.
 */
class IPictureLoader : ModelLoader<IPictureImpl, InputStream> {

    override fun buildLoadData(
        model: IPictureImpl,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        // The cache key is the path alone, so any IPictureImpl equal to this one finds the same
        // cached data.
        return ModelLoader.LoadData(ObjectKey(model.path), Fetcher(model))
    }

    /**
     * Every IPictureImpl is accepted; whether its file can be opened only shows when loadData
     * runs.
     */
    override fun handles(model: IPictureImpl): Boolean = true

    class Factory : ModelLoaderFactory<IPictureImpl, InputStream> {
        /**
         * A new loader is made for each build call; it holds no state, so teardown has nothing to
         * release.
         */
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<IPictureImpl, InputStream> {
            return IPictureLoader()
        }

        override fun teardown() {
        }
    }

    /**
     * Opens the doc through EncryptedFile on Glide's worker thread; the stream decrypts as Glide
     * reads it.
     */
    private class Fetcher(private val model: IPictureImpl) : DataFetcher<InputStream> {

        /**
         * Kept so cleanup can close the stream Glide was given; it is null before loadData and
         * after cleanup.
         */
        private var stream: InputStream? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            val input: InputStream
            try {
                input = FileUtil.encryptedFile(FileUtil.docFile(model.path)).openFileInput()
            } catch (e: Exception) {
                callback.onLoadFailed(e)
                return
            }
            stream = input
            callback.onDataReady(input)
        }

        override fun cleanup() {
            CloseableUtils.closeQuietly(stream)
            stream = null
        }

        override fun cancel() {
            // Opening the stream is quick; there is nothing in flight to stop.
        }

        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        override fun getDataSource(): DataSource = DataSource.LOCAL
    }
}
