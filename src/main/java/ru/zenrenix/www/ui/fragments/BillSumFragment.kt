/*
 * Shows the bill totals page: cash, cashless, bonus and bank-card amounts, the total, and a manual
 * print-check box. On view creation it builds a BillPresenter with itself as the contract, hides
 * the optional rows, then asks the presenter to load data, which comes back through updatePrices.
 * updatePrices writes the amounts and colours the price texts. It then either runs an animated
 * gradient over the price and cash rows while payment is pending, or shows only the rows whose
 * sums are above zero.
 */
package ru.zenrenix.www.ui.fragments

import android.animation.LayoutTransition
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import ru.zenrenix.www.Bill.BillItems
import ru.zenrenix.www.Bill.BillPresenter
import ru.zenrenix.www.Bill.BillSumContract
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R
import ru.zenrenix.www.ServerSettings
import ru.zenrenix.www.utils.Utils

class BillSumFragment: CommonFragment(), BillSumContract {
    private var presenter: BillPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bill_sum, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = BillPresenter(this)
        // Rows are hidden before loading so that optional rows stay hidden until updatePrices
        // decides which ones to show.
        setInvisibleViews()
        presenter?.loadDataAndUpdate()
    }

    override fun onDetach() {
        super.onDetach()
        presenter?.detach()
    }

    private fun setInvisibleViews() {
        val view = view ?: return
        view.findViewById<TextView>(R.id.cashlessText).visibility = View.INVISIBLE
        view.findViewById<TextView>(R.id.cashlessAmntText).visibility = View.INVISIBLE
        view.findViewById<TextView>(R.id.cashAmntText).visibility = View.INVISIBLE
        view.findViewById<TextView>(R.id.bonusText).visibility = View.INVISIBLE
        view.findViewById<TextView>(R.id.bonusAmntText).visibility = View.INVISIBLE
        view.findViewById<TextView>(R.id.bankcardText).visibility = View.INVISIBLE
        view.findViewById<TextView>(R.id.bankCardAmntText).visibility = View.INVISIBLE
    }

    override fun updatePrices(items: BillItems) {
        // Prices can arrive when there is no view; nothing is written then.
        if (view == null) return

        setTextInTextView(R.id.cashAmntText, Utils.amnt2Str(items.cashSum))
        // The cashless amount arrives already formatted, while the other sums go through amnt2Str.
        setTextInTextView(R.id.cashlessAmntText, items.cashlessSumForBill)
        setTextInTextView(R.id.bonusAmntText, Utils.amnt2Str(items.bonusSum))
        setTextInTextView(R.id.bankCardAmntText, Utils.amnt2Str(items.bankCardSum))
        setTextInTextView(R.id.totalAmntText, items.sumStr)

        context?.let { context ->
            view?.let {
                // The colour resource from preferences is applied to the total, its label, the
                // cash amount and the info text.
                @ColorInt val priceColor = ContextCompat.getColor(context, Preferences.getPriceColor())
                view!!.findViewById<TextView>(R.id.totalAmntText).setTextColor(priceColor)
                view!!.findViewById<TextView>(R.id.totalText).setTextColor(priceColor)
                view!!.findViewById<TextView>(R.id.cashAmntText).setTextColor(priceColor)
                view!!.findViewById<TextView>(R.id.infoText).setTextColor(priceColor)
            }
        }

        // In printing mode the whole pay-row block below is skipped, and handled is false, so the
        // amount rows are shown.
        val printingMode = items.showingPrint

        // true while the pay rows are animated and the amount rows stay hidden
        val handled = !printingMode && run {
            // enableTransitionType needs API 16, which is why it sits behind the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view!!.findViewById<ConstraintLayout>(R.id.constraintLayoutPrice)?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
                view!!.findViewById<ConstraintLayout>(R.id.constraintLayoutCash)?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
            }
            setViewVisibility(R.id.need_print_check, ServerSettings.usePrintCheckManually())
            setCheckBoxChecked(R.id.need_print_check, items.printCheckManually)

            if (items.isUseAutoPayment) {
                val status = items.autoPaymentStatus

                // && binds tighter than ||, so success, error, or a none status with zero cash
                // stops the animation; for example, a none status with cashSum 150 keeps it
                // running and the rows hidden.
                if (status.isSuccess || status.isError || status.isNone && items.cashSum == 0f) {
                    setAnimStateForPayRow(false)
                    false
                } else {
                    setAnimStateForPayRow(true)
                    true
                }
            } else if (items.needShowCloseDialog) {
                // A pending close dialog also keeps the pay rows animated and the amount rows
                // hidden.
                setAnimStateForPayRow(true)
                true
            } else {
                // A paid order stops any running animation; otherwise the animation state is left
                // as it is, and the rows are shown.
                if (items.tpOrderWasPaid) {
                    setAnimStateForPayRow(false)
                }
                false
            }
        }

        if (!handled) {
            // A row shows only when its sum is above zero, and the bonus and bank-card rows also
            // need their visibility flags; cash always shows.
            setViewVisibility(R.id.cashlessText, items.cashlessSum > 0f)
            setViewVisibility(R.id.cashlessAmntText, items.cashlessSum > 0f)
            setViewVisibility(R.id.cashAmntText, true)
            setViewVisibility(R.id.bonusText, items.isVisibleBonusRow && items.bonusSum > 0f)
            setViewVisibility(R.id.bonusAmntText, items.isVisibleBonusRow && items.bonusSum > 0f)
            setViewVisibility(R.id.bankcardText, items.isVisibleBankCardRow && items.bankCardSum > 0f)
            setViewVisibility(R.id.bankCardAmntText, items.isVisibleBankCardRow && items.bankCardSum > 0f)

            // The divider shows when at least one row besides cash is visible, using the same
            // conditions as the rows above.
            setViewVisibility(R.id.viewLineTop, items.cashlessSum > 0f || items.isVisibleBonusRow && items.bonusSum > 0f || items.isVisibleBankCardRow && items.bankCardSum > 0f)
        }
    }

    /**
     * Applies the same start or stop to both the price block and the cash block.
     */
    private fun setAnimStateForPayRow(isStart: Boolean) {
        val view = view ?: return
        val constraintLayoutPrice = view.findViewById<ConstraintLayout>(R.id.constraintLayoutPrice)
        val constraintLayoutCash = view.findViewById<ConstraintLayout>(R.id.constraintLayoutCash)
        startOrStopAnimForConstraintLayout(isStart, constraintLayoutPrice)
        startOrStopAnimForConstraintLayout(isStart, constraintLayoutCash)
    }

    private fun startOrStopAnimForConstraintLayout(isStart: Boolean, constraintLayout: ConstraintLayout) {
        // Starting hides every child so that only the animated background stays visible.
        if (isStart) {
            (0..constraintLayout.childCount)
                    .map { constraintLayout.getChildAt(it) }
                    .forEach { it?.visibility = View.INVISIBLE }
        }

        val background = constraintLayout.background

        // An existing AnimationDrawable is started with 500 ms fades or, when stopping, stopped
        // and removed as the background.
        if (background is AnimationDrawable) {
            if (isStart) {
                background.setEnterFadeDuration(500)
                background.setExitFadeDuration(500)
                background.start()
            } else {
                background.stop()
                constraintLayout.setBackgroundResource(0)
            }
        } else {
            if (isStart) {
                // The gradient is installed and the method calls itself once more to start it;
                // this ends only when the new background is an AnimationDrawable.
                constraintLayout.setBackgroundResource(R.drawable.anim_rect_gradient)
                startOrStopAnimForConstraintLayout(isStart, constraintLayout)
            } else {
                // Stopping with a background that is not animated just clears it.
                constraintLayout.setBackgroundResource(0)
            }
        }
    }

    /**
     * Left empty, so a general update() call does not refresh this page; values change through
     * updatePrices.
     */
    override fun update() {}
}
