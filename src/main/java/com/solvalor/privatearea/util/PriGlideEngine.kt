package com.solvalor.privatearea.util

/**
 * PictureSelector's image loading for the stored docs: each path it gets is a doc's file name,
 * which Glide loads decrypted through IPictureImpl.
 */
class PriGlideEngine : GlideEngine() {

    override fun model(url: String): Any = IPictureImpl(url)

    companion object {
        fun createGlideEngine(): PriGlideEngine = PriGlideEngine()
    }
}
