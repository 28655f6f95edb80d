/*
 * Names the two recipient categories a new message can target.
 */
package ru.zenrenix.www.addcategorymessage.domain

enum class AddCategoryMessageKind {
    Operators,
    Drivers
}
