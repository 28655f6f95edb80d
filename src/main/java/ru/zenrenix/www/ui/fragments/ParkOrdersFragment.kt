/*
 * Shows the orders of the park held in selectedParkingId. onResume copies that id into parkId,
 * makes an adapter for the park and starts Orders' order requests with the handler. onPause stops
 * the requests, removes the handler and drops the adapter.
 */
package ru.zenrenix.www.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import ru.zenrenix.www.Orders
import ru.zenrenix.www.R
import ru.zenrenix.www.misc.OrderListAdapter

/**
 * Список заказов выбранной стоянки
 */
class ParkOrdersFragment : CommonFragment() {

    companion object {
        /**
         * Read only in onResume, so a change made while the fragment is shown takes effect on the
         * next resume.
         */
        var selectedParkingId: Int = 0
    }

    private var parkId = 0
    private var orderListAdapter: OrderListAdapter? = null
    private var noData: TextView? = null
    private var listView: ListView? = null

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // A message whose what equals the park id redraws the list, and any other what
            // requests again. For example, with parkId 12, what 12 redraws and what 0 calls
            // startRequestOrder for park 12.
            if (msg.what == parkId) {
                update()
            } else {
                Orders.startRequestOrder(parkId, this)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        noData = view.findViewById(R.id.tv_no_data)
        listView = view.findViewById(R.id.lv_orders)
    }

    override fun onResume() {
        super.onResume()
        parkId = selectedParkingId
        orderListAdapter = OrderListAdapter(parkId, activity).also { listView?.adapter = it }
        update()
        Orders.startRequestOrder(parkId, handler)
    }

    override fun onPause() {
        super.onPause()
        Orders.stopRequestOrder(parkId)
        Orders.deletParkOrdersHandler(parkId)
        orderListAdapter = null
    }

    override fun update() {
        // The adapter is null between onPause and onResume, so late handler messages do nothing.
        val adapter = orderListAdapter ?: return
        adapter.notifyDataSetChanged()
        // The no-data text is shown only when the adapter has no rows.
        noData?.visibility = if (adapter.count == 0) View.VISIBLE else View.GONE
        noData?.setText(R.string.s_no_orders)
    }
}
