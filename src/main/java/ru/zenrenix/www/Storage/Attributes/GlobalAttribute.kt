/*
 * Serializable attribute entry with id, visibility flag and boolean, numeric and string values,
 * all defaulted.
 */
package ru.zenrenix.www.Storage.Attributes

import java.io.Serializable

data class GlobalAttribute (
        var id: Int = 0,
        var isVisible: Boolean = false,
        var boolValue: Boolean = false,
        var numValue: Float = 0F,
        var strValue: String = ""
): Serializable
