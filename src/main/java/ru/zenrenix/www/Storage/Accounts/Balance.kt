/*
 * Serializable balance of one account, matched to accounts by id.
 */
package ru.zenrenix.www.Storage.Accounts

import java.io.Serializable

data class Balance(val id: Int, var sum: Double) : Serializable
