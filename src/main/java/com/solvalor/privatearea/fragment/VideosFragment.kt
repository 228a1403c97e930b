/*
 * Specializes BasePicFragment by setting galleryType to 2 in setType.
 */
package com.solvalor.privatearea.fragment

class VideosFragment : BasePicFragment() {
    override fun setType() {
        galleryType = 2
    }
}
