/*
 * Screen state; the add action starts disabled until a non-blank name arrives.
 */
package ru.zenrenix.www.addcategorymessage.domain

data class AddCategoryMessageState constructor(
    val isAddCategoryEnabled: Boolean = false
)
