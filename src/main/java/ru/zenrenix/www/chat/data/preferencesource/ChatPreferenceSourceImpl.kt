/*
 * Maps mute to the inverse of notification settings in Preferences: when the mute flag is true,
 * the notification setting it reads or writes is false.
 */
package ru.zenrenix.www.chat.data.preferencesource

import javax.inject.Inject
import ru.zenrenix.www.Preferences

class ChatPreferenceSourceImpl @Inject constructor() : ChatPreferenceSource {

    override fun isDriverIncomingMessageMute(): Boolean {
        return !Preferences.isNotificationNewMessage()
    }

    override fun setDriverIncomingMessageMute(isMute: Boolean) {
        Preferences.setNotifyDriverIncomingMessage(!isMute)
    }
}
