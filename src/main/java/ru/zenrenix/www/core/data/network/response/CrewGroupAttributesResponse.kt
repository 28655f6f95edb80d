/*
 * Holds whether attributes are shown after going online, plus a list of attribute numbers.
 */
package ru.zenrenix.www.core.data.network.response

import java.util.ArrayList

data class CrewGroupAttributesResponse(
    val needShowAttributeAfterOnline: Boolean,
    val AttributesArray: ArrayList<Int> //индексы атрибутов
)
