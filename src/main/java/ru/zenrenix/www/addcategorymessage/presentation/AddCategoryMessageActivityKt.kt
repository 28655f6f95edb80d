/*
 * Declares a class with no members, state or behavior.
 */
package ru.zenrenix.www.addcategorymessage.presentation

class AddCategoryMessageActivityKt {
}
