/*
 * Receives shift lists from Core.shiftListSubject on the main thread, through a subscription made
 * at construction, and passes them to the attached view. attachView sets Core's try-get-and-start
 * flag and sends the network request. detach disposes of the subscription, and after that this
 * presenter delivers no more lists.
 */
package ru.zenrenix.www.Storage.Shift

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import ru.zenrenix.www.Core
import ru.zenrenix.www.Network.Network

class ShiftListPresenter {
    private var shiftView: ShiftListContract? = null
    private val compositeDisposable = CompositeDisposable()

    fun attachView(view: ShiftListContract) {
        shiftView = view
        Core.setTryGetAndStartShift(true)
        Network.getInstance().sendShiftForSelect()
    }

    private fun showList(list: ShiftList) {
        // a single working or default shift is started without asking
        if (list.size() == 1 && (list[0].isWork || list[0].shiftID == -1)) {
            ShiftManager.startShift(list[0].shiftID)
        } else {
            shiftView?.showList(list)
        }
    }

    /**
     * The subscription runs on the io scheduler, and results are delivered on the main thread so
     * the view can change its widgets.
     */
    init {
        val shiftListObservable: Observable<ShiftList> = Core.shiftListSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(shiftListObservable.subscribe { list: ShiftList -> showList(list) })
    }

    fun detach() {
        compositeDisposable.dispose()
    }
}
