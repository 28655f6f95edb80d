/*
 * Shows the current order in an OrderInfoView: update re-reads Orders.getCurrentOrder() and passes
 * it to the view, and onViewCreated calls it once.
 */
package ru.zenrenix.www.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ru.zenrenix.www.OrderListItem
import ru.zenrenix.www.Orders
import ru.zenrenix.www.R
import ru.zenrenix.www.misc.Enums
import ru.zenrenix.www.service.TaximeterData
import ru.zenrenix.www.view.OrderInfoView

class OrderInfoFragment: CommonFragment() {
    private var order: OrderListItem? = null
    var taximeter: TaximeterData? = null
    override fun update() {
        // Does nothing when the fragment has no view, before creation or after destruction.
        if (view != null) {
            order = Orders.getCurrentOrder()
            view!!.findViewById<OrderInfoView>(R.id.order_info).apply {
                setActivity(this@OrderInfoFragment.activity)
                // Info type 2 for an order with a positive orderBundleId, otherwise 0; a null
                // order or bundle id counts as 0.
                setTypeInfo(if ((this@OrderInfoFragment.order?.orderBundleId ?: 0) > 0) {
                    2
                } else {
                    0
                }, false)
                setOrder(this@OrderInfoFragment.order, Enums.OrderState.Inside, false)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.taximeter_order, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        update()
    }
}
