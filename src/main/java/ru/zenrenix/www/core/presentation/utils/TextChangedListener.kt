/*
 * Gives each TextWatcher callback an empty body, and since the class is abstract it is used
 * through a subclass, such as an object expression that overrides only the callback it reacts to.
 */
package ru.zenrenix.www.core.presentation.utils

import android.text.Editable
import android.text.TextWatcher

// TextWatcher whose callbacks are all optional to override
abstract class TextChangedListener : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {}
}
