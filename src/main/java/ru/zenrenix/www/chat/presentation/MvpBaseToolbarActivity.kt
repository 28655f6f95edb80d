/*
 * Fixes BaseActivity to the chat state and its parcelable form, and leaves the presenter open to
 * any BasePresenter over ChatState.
 */
package ru.zenrenix.www.chat.presentation

import ru.zenrenix.www.chat.domain.ChatState
import ru.zenrenix.www.core.presentation.BaseActivity
import ru.zenrenix.www.core.presentation.BasePresenter

abstract class MvpBaseToolbarActivity<P : BasePresenter<ChatState, *, *>> :
    BaseActivity<ChatState, ChatParcelableState, P>()
