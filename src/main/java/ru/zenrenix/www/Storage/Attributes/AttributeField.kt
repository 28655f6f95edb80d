/*
 * Serializable pair of an attribute index and an optional string value.
 */
package ru.zenrenix.www.Storage.Attributes

import java.io.Serializable

data class AttributeField (
        var attrIndex: Int = 0,
        var strValue: String? = null

) : Serializable
