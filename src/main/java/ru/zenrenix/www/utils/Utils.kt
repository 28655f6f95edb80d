/*
 * Top-level list helpers: a null check that throws, and loop-based map and filter that build new
 * lists in input order, returned either as List or as ArrayList.
 */
package ru.zenrenix.www.utils

// Throws IllegalArgumentException when the value is null
fun <T> requireNotNull(t: T?): T = kotlin.requireNotNull(t)

fun <E, R> map(list: List<E>, transform: (E) -> R): List<R> {
    // Presized to the input size, so adding every mapped item never grows the backing array.
    val destination = ArrayList<R>(
        list.size
    )
    for (item in list) {
        destination.add(transform(item))
    }
    return destination
}

fun <E, R> mapToArrayList(list: List<E>, transform: (E) -> R): ArrayList<R> {
    val destination = arrayListOf<R>()
    for (item in list) {
        destination.add(transform(item))
    }
    return destination
}

/**
 * An empty input or a predicate matching nothing yields an empty list.
 */
fun <E> filter(list: List<E>, predicate: (E) -> Boolean): List<E> {
    val destination = ArrayList<E>()
    for (element in list) if (predicate(element)) destination.add(element)
    return destination
}

fun <E> filterToArrayList(list: List<E>, predicate: (E) -> Boolean): ArrayList<E> {
    val destination = arrayListOf<E>()
    for (element in list) if (predicate(element)) destination.add(element)
    return destination
}
