/*
 * A versioned, serializable list of bundle types. The second constructor creates an empty list
 * presized to count.
 */
package ru.zenrenix.www.Storage.OrderBundle

import java.io.Serializable

data class OrderBundleTypes(
        var version: Int = 0,
        val list: ArrayList<OrderBundleType>) : Serializable{

    constructor(version: Int, count: Int): this(version, ArrayList<OrderBundleType>(count)){

    }

    fun add(value: OrderBundleType){
        list.add(value)
    }

    fun clear() {
        list.clear()
        // -1 marks the list as stale, so any real server version will differ from it.
        version = -1
    }
}
