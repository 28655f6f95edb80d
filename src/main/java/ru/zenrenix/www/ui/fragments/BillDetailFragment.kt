/*
 * Shows the order's bill number and bill rows on a fragment page. When the view is created, it
 * reads the current taximeter data from Core, keeps it in a field and fills the view; update()
 * fills it again from the stored data. Filling stops early when there is no view, when server
 * settings turn bills off, or when Core has no data.
 */
package ru.zenrenix.www.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import ru.zenrenix.www.Core
import ru.zenrenix.www.R
import ru.zenrenix.www.ServerSettings
import ru.zenrenix.www.misc.Bill
import ru.zenrenix.www.service.TaximeterData

class BillDetailFragment : CommonFragment() {
    var taximeter: TaximeterData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bill_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val data = Core.getTaximeterData()

        if (data != null) {
            taximeter = data
            updateOrderBill(taximeter!!.bill)
        }
    }

    private fun updateOrderBill(bill: Bill) {
        val view = view ?: return

        if (!ServerSettings.isShowBill()) {
            return
        }

        // Data is read again from Core, so the bill number comes from fresh data while the rows
        // come from the bill passed in.
        val data = Core.getTaximeterData() ?: return
        taximeter = data

        val billNumberTextView = view.findViewById<TextView>(R.id.billNumberText)
        billNumberTextView.text = taximeter?.orderData?.getBillNumber(activity)

        val linearLayout = view.findViewById<LinearLayout>(R.id.detailsLayout)
        bill.configureView(activity, linearLayout)
    }

    override fun update() {
        if (taximeter != null) {
            updateOrderBill(taximeter!!.bill)
        }
    }
}
