/*
 * Converts integer chat message status codes into enum constants, and falls back to cmsNew for
 * unknown codes.
 */
package ru.zenrenix.www.Storage.DriverMessage

enum class ChatMessageState(val code: Int) {
    cmsError(-1),
    cmsNew(0),
    cmsWorking(1),

    cmsSent(2),//отправлено на сервер
    cmsDeliv(3),//доставлено на устройство
    cmdRead(4);//просмотрено

    companion object {
        /**
         * This scans every constant in order. For example, 3 yields cmsDeliv, while an unmatched
         * code such as 7 yields cmsNew, not cmsError.
         */
        fun valueOf(number: Int): ChatMessageState {
            for (i in ChatMessageState.values()) {
                if (i.code == number) {
                    return i
                }
            }
            return cmsNew
        }
    }
}
