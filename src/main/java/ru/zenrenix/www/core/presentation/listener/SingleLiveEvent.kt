/*
 * LiveData that hands each set value to one observer callback once. setValue raises a pending
 * flag, and the first wrapped observer to receive the value clears it, so later observers and
 * redeliveries skip it.
 */
package ru.zenrenix.www.core.presentation.listener

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class SingleLiveEvent<T> : MutableLiveData<T>() {

    private var pending = false

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            removeObservers(owner)
        }

        super.observe(owner, Observer<T> { t ->
            if (pending) {
                pending = false
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(value: T?) {
        pending = true
        super.setValue(value)
    }
}
