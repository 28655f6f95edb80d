package ru.zenrenix.www.core.data.database.migration.chat

private const val OPERATOR_DEFAULT_NAME = "Operator"
