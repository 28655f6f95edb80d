package ru.zenrenix.www.Storage.Accounts

import java.io.Serializable

/**
 * Serializable holder for a nullable list of driver accounts, with a version number.
 */
class AccList(var list: ArrayList<DriverAccount>? = null, var version: Int = 0) : Serializable
