/*
 * Fragment forms of the Context toasts; requireContext throws unless the fragment is attached.
 */
package ru.zenrenix.www.core.presentation.extensions

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

fun Fragment.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    requireContext().showToast(message, duration)
}

fun Fragment.showToast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    requireContext().showToast(resId, duration)
}
