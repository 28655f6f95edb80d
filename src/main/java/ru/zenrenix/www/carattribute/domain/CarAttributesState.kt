/*
 * Holds the simplified attribute list, which is empty by default.
 */
package ru.zenrenix.www.carattribute.domain

data class CarAttributesState(
    val attributes:List<SimpleAttribute> = emptyList()
)
