package ru.zenrenix.www.chat.presentation

private const val LOCATION = "point"

private const val CHAT_MAP_EXCEPTION = "CHAT_MAP_REQUEST_EXCEPTION"

private const val CHAT_TEMPLATE_EXCEPTION = "CHAT_TEMPLATE_REQUEST_EXCEPTION"
