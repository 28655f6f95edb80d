/*
 * Holds the format for outgoing message ids: two values joined by an underscore.
 */
package ru.zenrenix.www.core.presentation.controller.chatcontroller

private const val OUT_COMING_MESSAGE_UUID_DIVIDER = "_"

private const val OUT_COMING_MESSAGE_UUID_FORMAT = "%s$OUT_COMING_MESSAGE_UUID_DIVIDER%s"
