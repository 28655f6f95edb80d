/*
 * Relays a message dialog's result, a pair of a boolean answer and an optional id, from
 * setDialogResult to observers of the read-only dialogResult LiveData.
 */
package ru.zenrenix.www.core.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import ru.zenrenix.www.core.presentation.listener.SingleLiveEvent

class MessageDialogFragmentViewModel : ViewModel() {

    private val _dialogResult = SingleLiveEvent<Pair<Boolean, Long?>>()
    val dialogResult: LiveData<Pair<Boolean, Long?>> = _dialogResult

    fun setDialogResult(result: Pair<Boolean, Long?>) {
        _dialogResult.value = result
    }
}
