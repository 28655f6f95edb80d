package ru.zenrenix.www.PayGate

/**
 * Reports whether a card deletion succeeded and whether the failure was internal.
 */
data class DeleteCardResult(val success: Boolean, val isInternalError: Boolean)
