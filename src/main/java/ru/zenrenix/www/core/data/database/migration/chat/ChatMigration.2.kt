package ru.zenrenix.www.core.data.database.migration.chat

private const val OLD_FILE_NAME_PREFIX = "message_chains_"
private const val OLD_FILE_NAME_FORMAT = "$OLD_FILE_NAME_PREFIX%s$FILE_NAME_POSTFIX"

private const val FILE_NAME_PREFIX = "chats_"
private const val FILE_NAME_POSTFIX = ".dat"
private const val FILE_NAME_FORMAT = "$FILE_NAME_PREFIX%s$FILE_NAME_POSTFIX"
