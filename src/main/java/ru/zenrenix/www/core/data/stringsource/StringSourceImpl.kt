/*
 * Resolves string resource ids through the Hilt-injected application Context.
 */
package ru.zenrenix.www.core.data.stringsource

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

internal class StringSourceImpl @Inject constructor(
    @ApplicationContext private val context: Context
) : StringSource {

    override fun getString(id: Int): String {
        // Throws Resources.NotFoundException when the id names no string resource.
        return context.getString(id)
    }
}
