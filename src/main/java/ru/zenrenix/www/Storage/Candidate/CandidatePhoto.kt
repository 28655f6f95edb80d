/*
 * Pairs a photo's sequence number with its sending state for subscribers.
 */
package ru.zenrenix.www.Storage.Candidate

data class CandidatePhoto(val number: Int, val state: SendingPhotoState)
