/*
 * Toast and drawable helpers for any Context; both toasts are short by default.
 */
package ru.zenrenix.www.core.presentation.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources

fun Context.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

fun Context.showToast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, resId, duration).show()
}

fun Context.getDrawableFromVector(@DrawableRes resId: Int): Drawable? {
    // Bounds are set to the intrinsic size so the drawable can be drawn without further sizing;
    // the result is null when the resource can't be loaded.
    return AppCompatResources.getDrawable(this, resId)?.apply {
        setBounds(
            0,
            0,
            intrinsicWidth,
            intrinsicHeight
        )
    }
}
