/*
 * Interactor contract for the message screen, typed by its state object.
 */
package ru.zenrenix.www.fcmmessage.domain

import ru.zenrenix.www.core.domain.Interactor

interface FcmMessageInteractor : Interactor<FcmMessageState>
