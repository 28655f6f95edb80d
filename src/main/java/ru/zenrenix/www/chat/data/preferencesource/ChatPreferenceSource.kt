/*
 * Declares reading and writing of whether incoming driver messages are muted.
 */
package ru.zenrenix.www.chat.data.preferencesource

interface ChatPreferenceSource {
    fun isDriverIncomingMessageMute(): Boolean
    fun setDriverIncomingMessageMute(isMute: Boolean)
}
