/*
 * Unlike PollState, its variant list is mutable, and copy() hands the same list instance to the
 * new object.
 */
package ru.zenrenix.www.activepoll.domain

data class PollType(
        val id: Int = 0,
        val name: String = "",
        val message: String = "",
        val variantList: MutableList<PollVariant> = mutableListOf(),
        val timeOut: Int = 0

)
