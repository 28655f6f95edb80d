/*
 * Shows the shifts the user can pick from and starts the one they choose. On view creation it
 * builds a ShiftListPresenter, which requests the list over the network, and it opens a progress
 * dialog held in the companion object. The presenter later calls showList, which closes that
 * dialog and fills the RecyclerView. Tapping a row asks for confirmation, then starts the shift,
 * or buys and starts it, through ShiftManager and shows the dialog again. onDetach closes the
 * dialog and disposes of the presenter's subscription.
 */
package ru.zenrenix.www.Storage.Shift

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.zenrenix.www.Core
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.Accounts.AccountsStorage
import ru.zenrenix.www.ui.MainActivity
import ru.zenrenix.www.ui.fragments.CommonFragment
import ru.zenrenix.www.utils.DialogMsg
import ru.zenrenix.www.utils.Utils

class ShiftListFragment : CommonFragment(), View.OnClickListener, ShiftListContract {
    var adapter: ShiftListAdapter? = null
    /**
     * Both colors are read once from the application context, when the fragment is constructed,
     * and are used only for the balance text.
     */
    private val colorGreen = ContextCompat.getColor(Core.getApplication(), R.color.green_button)
    private val colorRed = ContextCompat.getColor(Core.getApplication(), R.color.red)
    var presenter: ShiftListPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_shift_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = ShiftListPresenter()
        // The presenter subscribed to the shift list in its init block, so the request that
        // attachView sends cannot be answered before a listener exists.
        presenter!!.attachView(this)

        requireView().findViewById<AppCompatImageView>(R.id.imageViewBack).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textTop).text = Core.getString(R.string.s_selected_shift)
        // A balance of zero or more is shown in green and a negative one in red; with no main
        // account the balance view is hidden.
        if (AccountsStorage.mainAccount != null) {
            requireView().findViewById<TextView>(R.id.textTopInfo).text = Utils.amnt2Str(AccountsStorage.mainAccount!!.amount.toFloat())
            requireView().findViewById<TextView>(R.id.textTopInfo).setTextColor(if (AccountsStorage.mainAccount!!.amount >= 0) colorGreen else colorRed)
        } else {
            requireView().findViewById<TextView>(R.id.textTopInfo).visibility = View.GONE
        }

        // The dialog stays open until showList or update cancels it.
        showWaiting()
    }

    override fun showList(list: ShiftList?) {
        waitingStartShiftDialog?.cancel()

        // A null or empty list only shows a message and leaves the RecyclerView as it was.
        if (list == null || list.size() == 0) {
            Core.showMessage(R.string.s_not_shift)
        } else {
            // If the reply arrives after the view is gone, the list is dropped.
            if (view != null) {
                val recyclerViewShifts = requireView().findViewById<RecyclerView>(R.id.recyclerViewShifts)
                recyclerViewShifts.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
                adapter = ShiftListAdapter(list.shifts) { shift: Shift -> shiftItemClicked(shift) }
                recyclerViewShifts.adapter = adapter
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            ru.taxi.id2722.R.id.imageViewBack -> (activity as MainActivity?)!!.home()
        }
    }

    private fun shiftItemClicked(shift: Shift) {
        // Rows with shift ID 0 do nothing when tapped.
        if (shift.shiftID == 0) return
        // With isNeedBuy true and cost 5, the buy-and-select text is shown; with isNeedBuy true
        // and cost 0, the plain text is shown, yet buyAndStartShift still runs below.
        val message = if (shift.isNeedBuy && shift.cost != 0F) Core.getString(R.string.s_confirm_buy_and_selected_shift, "\"" + shift.name + "\"") else Core.getString(R.string.s_confirm_selected_shift, "\"" + shift.name + "\"")
        val dialogMsg = DialogMsg(context)
        dialogMsg.showMessageWithOkAndCancel(R.string.s_confirm_selected, message, object : DialogMsg.IDialogQuestionListener {
            override fun onResult(result: Boolean) {
                if (result) {
                    if (shift.isNeedBuy) {
                        ShiftManager.buyAndStartShift(shift.shiftID)
                    } else {
                        ShiftManager.startShift(shift.shiftID)
                    }

                    // While the start request is pending, a new waiting dialog is shown and the
                    // adapter's rows are cleared.
                    showWaiting()
                    if (view != null) {
                        val shiftList = (requireView().findViewById<RecyclerView>(R.id.recyclerViewShifts).adapter as? ShiftListAdapter)
                        shiftList?.clear()


                    }
                } else {
                    // If the user cancels, CommonFragment's backKeyDown runs.
                    super@ShiftListFragment.backKeyDown()
                }
            }
        })
    }

    override fun update() {
        waitingStartShiftDialog?.cancel()
    }

    private fun showWaiting() {
        if (context != null) {
            waitingStartShiftDialog = ProgressDialog(context)
            waitingStartShiftDialog?.setMessage(Core.getString(R.string.waitMessage))
            waitingStartShiftDialog?.show()
        }
    }

    /**
     * The dialog lives in the companion object, so it outlives the fragment unless it is cancelled
     * and cleared here.
     */
    override fun onDetach() {
        super.onDetach()
        waitingStartShiftDialog?.cancel()
        waitingStartShiftDialog = null
        presenter?.detach()
    }

    companion object {
        // null when no waiting dialog exists
        val onWaiting: Boolean?
            get() = waitingStartShiftDialog?.isShowing
        /**
         * One dialog is shared by every instance through the companion object, and onWaiting reads
         * its state.
         */
        var waitingStartShiftDialog: ProgressDialog? = null
        const val TAG_SELECT_SHIFT = "TAG_SELECT_SHIFT"
    }
}
