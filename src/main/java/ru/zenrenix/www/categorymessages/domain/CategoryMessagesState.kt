/*
 * Immutable screen state whose defaults assume an authorized user with loading in progress, until
 * the model's init replaces them.
 */
package ru.zenrenix.www.categorymessages.domain

data class CategoryMessagesState(
    val categoryMessages: List<CategoryMessage> = emptyList(),
    val isCategoryDriversEnabled: Boolean = false,
    val isAddCategoryEnabled: Boolean = false,
    val isAuthorized: Boolean = true,
    val isInProgress: Boolean = true
)
