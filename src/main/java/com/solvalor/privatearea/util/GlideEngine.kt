/*
 * Turns each PictureSelector load request into a Glide request, and every request is built on
 * model(url). A subclass can change what is loaded by overriding that one method, while the
 * sizing, placeholders and long-picture handling stay shared. The full-size load decodes to a
 * bitmap itself, picks between the plain ImageView and the tiled long-picture view, and reports
 * loading progress to PictureSelector's callback.
 */
package com.solvalor.privatearea.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.solvalor.privatearea.R

/**
 * PictureSelector's image loading through Glide, for the phone's media in the picker: the paths
 * it gets are file paths or, from Android Q on, content uris, which Glide loads as they are.
 */
open class GlideEngine : ImageEngine {

    /**
     * What Glide loads for a path PictureSelector hands over.
     */
    protected open fun model(url: String): Any = url

    /**
     * A plain load with Glide's defaults: no fixed size, no placeholder and no loading callback.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
            .load(model(url))
            .into(imageView)
    }

    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        // Decoded as a bitmap so that its width and height can be checked before it is shown.
        Glide.with(context)
            .asBitmap()
            .load(model(url))
            .into(object : BitmapImageViewTarget(imageView) {
                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                    // Tells PictureSelector to show its loading state until setResource or
                    // onLoadFailed hides it.
                    callback?.onShowLoading()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    callback?.onHideLoading()
                }

                override fun setResource(resource: Bitmap?) {
                    // A null bitmap is passed straight to the ImageView, and no choice between the
                    // two views is made.
                    if (resource == null) {
                        super.setResource(null)
                        return
                    }
                    callback?.onHideLoading()
                    // Each branch sets both views' visibility, so whichever view an earlier load
                    // showed is hidden again.
                    if (longImageView != null && MediaUtils.isLongImg(resource.width, resource.height)) {
                        // A long picture goes to the tiled view, filling its width from the top.
                        imageView.visibility = View.GONE
                        longImageView.visibility = View.VISIBLE
                        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                        longImageView.setImage(
                            ImageSource.cachedBitmap(resource),
                            ImageViewState(0f, PointF(0f, 0f), 0)
                        )
                    } else {
                        longImageView?.visibility = View.GONE
                        imageView.visibility = View.VISIBLE
                        super.setResource(resource)
                    }
                }
            })
    }

    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?
    ) {
        // Same as the full load but with no callback, so the loading-state calls are skipped.
        loadImage(context, url, imageView, longImageView, null)
    }

    /**
     * Folder covers are decoded at 180×180 and centre-cropped, smaller than the 200×200 grid
     * cells, with the picker's placeholder shown until they load.
     */
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
            .asBitmap()
            .load(model(url))
            .override(180, 180)
            .centerCrop()
            .placeholder(R.drawable.picture_image_placeholder)
            .into(imageView)
    }

    /**
     * asGif makes Glide decode an animated drawable, which then plays in the ImageView.
     */
    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
            .asGif()
            .load(model(url))
            .into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
            .load(model(url))
            .override(200, 200)
            .centerCrop()
            .placeholder(R.drawable.picture_image_placeholder)
            .into(imageView)
    }

    companion object {
        /**
         * Returns a new engine on each call; PriGlideEngine has its own factory that returns its
         * subclass.
         */
        fun createGlideEngine(): GlideEngine = GlideEngine()
    }
}
