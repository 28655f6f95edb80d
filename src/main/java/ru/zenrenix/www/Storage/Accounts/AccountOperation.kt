package ru.zenrenix.www.Storage.Accounts

import java.io.Serializable

/**
 * Serializable record of one account operation with its sum, resulting balance, order id, cash
 * flag and the ids of the operations it cancelled or was cancelled by; only name can be changed.
 */
data class AccountOperation(val id: Int, val startTime: Int, val operationType: Int, var name: String, val comment: String,
							val sum: Double, val balance: Double, val orderId: Int, val isCash: Boolean, val cancelledOperId: Int, val cancelledByOperId: Int): Serializable
