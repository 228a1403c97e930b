@file:Suppress("DEPRECATION")

package com.solvalor.privatearea.util

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.module.GlideModule
import java.io.InputStream

/**
 * Teaches Glide to load IPictureImpl. The app has no annotation-generated Glide module, so Glide
 * finds this one through its GlideModule meta-data in AndroidManifest.xml.
 */
class PriGlideModule : GlideModule {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.prepend(IPictureImpl::class.java, InputStream::class.java, IPictureLoader.Factory())
    }
}
