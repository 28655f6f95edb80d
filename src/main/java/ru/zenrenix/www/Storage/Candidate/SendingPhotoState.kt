/*
 * Enumerates photo upload outcomes, each carrying a lowercase string code.
 */
package ru.zenrenix.www.Storage.Candidate

enum class SendingPhotoState(val state: String) {
    Sended("sended"), AllPhotoSended("all"), FailSended("fail");
}
