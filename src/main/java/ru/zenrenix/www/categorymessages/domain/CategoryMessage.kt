package ru.zenrenix.www.categorymessages.domain

import java.time.LocalDateTime

sealed class CategoryMessage {
  abstract val notReadIncomingMessagesCount: Int
  abstract val lastMessageText: String?
  abstract val lastMessageDate: LocalDateTime?

  data class CategoryNews(override val notReadIncomingMessagesCount: Int = 0,
                          override val lastMessageText: String? = null,
                          override val lastMessageDate: LocalDateTime? = null): CategoryMessage()

  data class CategorySystem(override val notReadIncomingMessagesCount: Int = 0,
                            override val lastMessageText: String? = null,
                            override val lastMessageDate: LocalDateTime? = null): CategoryMessage()

  data class CategoryOperators(override val notReadIncomingMessagesCount: Int = 0,
                               override val lastMessageText: String? = null,
                               override val lastMessageDate: LocalDateTime? = null): CategoryMessage()

  data class CategoryDrivers(override val notReadIncomingMessagesCount: Int = 0,
                            override val lastMessageText: String? = null,
                            override val lastMessageDate: LocalDateTime? = null): CategoryMessage()

  data class CategoryDriver(override val notReadIncomingMessagesCount: Int = 0,
                            override val lastMessageText: String,
                            override val lastMessageDate: LocalDateTime,
                            val driverId: Long,
                            val driverName: String): CategoryMessage()

}
