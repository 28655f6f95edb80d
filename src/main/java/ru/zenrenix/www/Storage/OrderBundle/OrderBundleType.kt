/*
 * A serializable pair of id and name for one bundle type.
 */
package ru.zenrenix.www.Storage.OrderBundle

import java.io.Serializable

data class OrderBundleType(var id:Int = 0, var name: String?):  Serializable
