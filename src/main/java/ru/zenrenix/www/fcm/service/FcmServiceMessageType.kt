/*
 * Categories of incoming messages, with UNKNOWN for anything else.
 */
package ru.zenrenix.www.fcm.service

enum class FcmServiceMessageType {
    NEWS, CHAT, UNKNOWN
}
