/*
 * Empty open Fragment that serves as the shared base class.
 */
package com.solvalor.privatearea.fragment

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {
}
