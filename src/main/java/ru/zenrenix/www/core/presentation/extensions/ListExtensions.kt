/*
 * Returns a new list in which each element matching predicate is replaced by mapper's result.
 */
package ru.zenrenix.www.core.presentation.extensions

fun <T> List<T>.replace(predicate: (T) -> Boolean, mapper: (T) -> T): List<T> {
    return map {
        if (predicate(it)) {
            mapper(it)
        } else {
            it
        }
    }
}
