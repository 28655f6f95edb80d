/*
 * View contract for the message screen, receiving only its singleton state.
 */
package ru.zenrenix.www.fcmmessage.presentation

import ru.zenrenix.www.core.presentation.BaseView
import ru.zenrenix.www.fcmmessage.domain.FcmMessageState

interface FcmMessageView : BaseView<FcmMessageState>
