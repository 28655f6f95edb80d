/*
 * Function object that returns the given activity's ViewModelStore, so view models can be kept in
 * that activity's store.
 */
package ru.zenrenix.www.chat.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ChatActivityViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
