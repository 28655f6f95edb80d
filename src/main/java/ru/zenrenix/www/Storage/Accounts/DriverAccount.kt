/*
 * Serializable account record with a fixed id, nullable name and changeable amount.
 */
package ru.zenrenix.www.Storage.Accounts

import java.io.Serializable

data class DriverAccount(val id: Int, var name: String?, var amount: Double) : Serializable {}
