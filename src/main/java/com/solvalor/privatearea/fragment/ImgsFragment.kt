/*
 * Image tab of the gallery pager. setType fixes its folder type at 1.
 */
package com.solvalor.privatearea.fragment

class ImgsFragment: BasePicFragment() {
    override fun setType() {
        galleryType = 1
    }
}
