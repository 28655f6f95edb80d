package ru.zenrenix.www.activepoll.domain

/**
 * Whole screen state; ActivePollModel replaces it with copies instead of mutating it.
 */
data class ActivePollState(
    val activePoll: ActivePoll = ActivePoll(),
    val answer: PollAnswer = PollAnswer(),
    val poll: PollState = PollState(),
    val forceClosePoll: Boolean = false //признак, того что опрос надо принудительно закрыть
)
