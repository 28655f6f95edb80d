/*
 * Holds one immutable snapshot of a bill's payment sums, display strings and flags, which
 * BillPresenter passes to BillSumContract.updatePrices.
 */
package ru.zenrenix.www.Bill

import ru.zenrenix.www.misc.Enums

data class BillItems(
    val cashSum: Float,
    val bankCardSum: Float,
    val cashlessSum: Float,
    val bonusSum: Float,
    val cashlessSumForBill: String,
    val sumStr: String,
    val isVisibleBonusRow: Boolean,
    val isVisibleBankCardRow: Boolean,
    val autoPaymentStatus: Enums.AutoPayStatusEnum,
    val showingPrint: Boolean,
    val isUseAutoPayment: Boolean,
    val printCheckManually: Boolean,
    val needShowCloseDialog: Boolean,
    val tpOrderWasPaid: Boolean
)
