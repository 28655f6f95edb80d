/*
 * Keeps a bill view in step with taximeter bill data. On construction it first pushes the current
 * billItems from Core, then subscribes to TaximeterData.updateBillSubject, delivering each update
 * on the main thread to the view and caching it. loadDataAndUpdate re-sends the cached snapshot.
 * After detach the cache is null, so loadDataAndUpdate does nothing.
 */
package ru.zenrenix.www.Bill

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ru.zenrenix.www.Core
import ru.zenrenix.www.service.TaximeterData

class BillPresenter(view: BillSumContract) {

    private var viewBillSum: BillSumContract? = view
    private var billItems: BillItems? = null
    private var billDisposable: Disposable? = null

    init {
        val taximeterData = Core.getTaximeterData()

        //сразу отобразим как попало. потом подпишемся на обновление
        viewBillSum?.updatePrices(taximeterData.billItems)

        billItems = taximeterData.billItems

        if (billDisposable == null) {
            billDisposable = TaximeterData.updateBillSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { billItems ->
                    viewBillSum?.updatePrices(billItems)
                    this.billItems = billItems
                }
        }
    }

    fun loadDataAndUpdate() {
        billItems?.let {
            viewBillSum?.updatePrices(it)
        }
    }

    fun detach() {
        billItems = null
        // Disposing ends the subject subscription, so no further updatePrices calls arrive from
        // it.
        billDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                billDisposable = null
            }
        }
    }
}
