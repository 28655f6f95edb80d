/*
 * Serializable list of GlobalAttribute with lookups by id and by position.
 */
package ru.zenrenix.www.Storage.Attributes

import java.io.Serializable

class GlobalAttributes: ArrayList<GlobalAttribute>(), Serializable {

    /**
     * With duplicate ids the first match wins; returns null if none match.
     */
    fun getById(id: Int): GlobalAttribute? {
        return this.firstOrNull { it.id == id }
    }

    /**
     * An index past the end, or any index on an empty list, gives 0; a negative index throws.
     */
    fun getIdByIndex(ind: Int): Int {
        return if (ind <= count() - 1)
            this[ind].id
        else 0
    }

}
