/*
 * Candidate states with their server strings; Unknown carries an empty string.
 */
package ru.zenrenix.www.Storage.Candidate

enum class CandidateState(val state: String){
    Unknown(""),
    NEW("new"),
    CONFIRMED("confirmed"),
    REJECTED("rejected"),
    STOPPED("stopped"),
    ERROR("error"),
    FAIL("fail")
}
