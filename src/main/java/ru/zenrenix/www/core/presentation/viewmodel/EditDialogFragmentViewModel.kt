/*
 * Relays an edit dialog's result, a pair of the entered string and an optional id, from
 * setDialogResult to observers of the read-only dialogResult LiveData.
 */
package ru.zenrenix.www.core.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import ru.zenrenix.www.core.presentation.listener.SingleLiveEvent

class EditDialogFragmentViewModel : ViewModel() {

    private val _dialogResult = SingleLiveEvent<Pair<String, Long?>>()
    val dialogResult: LiveData<Pair<String, Long?>> = _dialogResult

    fun setDialogResult(result: Pair<String, Long?>) {
        _dialogResult.value = result
    }
}
