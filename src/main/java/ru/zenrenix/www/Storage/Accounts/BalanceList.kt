/*
 * Serializable wrapper for the balance list written to the balances file.
 */
package ru.zenrenix.www.Storage.Accounts

import java.io.Serializable

class BalanceList(var list: ArrayList<Balance>? = null) : Serializable
