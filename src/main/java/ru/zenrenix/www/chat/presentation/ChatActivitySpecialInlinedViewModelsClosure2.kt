package ru.zenrenix.www.chat.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ChatActivitySpecialInlinedViewModelsClosure2(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
