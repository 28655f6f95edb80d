/*
 * Displays a list of account operations in a RecyclerView. The caller fills operationList, each
 * row is inflated from row_operation, and the view holder binds one AccountOperation to it. A row
 * shows the operation's name and comment, a signed amount coloured by its sign, and the balance
 * with the currency name. The click callback is attached through a posted task shortly after
 * binding.
 */
package ru.zenrenix.www.Storage.Accounts

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import ru.zenrenix.www.Core
import ru.zenrenix.www.R
import ru.zenrenix.www.ServerSettings
import ru.zenrenix.www.utils.Utils
import kotlin.math.abs

class AccountOperationsAdapter(
    private val operationClickListener: (accOper: AccountOperation) -> Unit
) :
    RecyclerView.Adapter<AccountOperationsAdapter.AccountOperationViewHolder>() {
    /**
     * Must be assigned before the RecyclerView asks for the item count, because getItemCount and
     * onBindViewHolder dereference it with !! and throw NullPointerException while it is null.
     */
    var operationList: ArrayList<AccountOperation>? = null

    override fun getItemCount() = operationList!!.size

    override fun onBindViewHolder(holder: AccountOperationViewHolder, position: Int) {
        holder.bind(operationList!![position], operationClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountOperationViewHolder {
        val holder = AccountOperationViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_operation, parent, false)
        )
        return holder
    }

    class AccountOperationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The amount is printed as its absolute value with the sign from Utils.getSignStr in
         * front, so the sign is not shown twice. For a sum of -150, the digits come from 150 and
         * the sign string carries the direction. The balance is printed with its own sign as is.
         */
        fun bind(
            operation: AccountOperation, clickListener: (accOper: AccountOperation) -> Unit
        ) {
            //Имя операции
            itemView.findViewById<TextView>(R.id.textName).text = operation.name
            //Описание операции
            itemView.findViewById<TextView>(R.id.textNameCaption).text = operation.comment
            //Знак операции
            val signStr = Utils.getSignStr(
                operation.operationType,
                operation.sum
            )
            //Сумма операции
            itemView.findViewById<TextView>(R.id.textValue).text =
                signStr + Utils.amnt2Str(abs(operation.sum.toFloat()))

            // The colour depends only on whether the sign string equals "+"; any other result from
            // getSignStr gives red.
            val green = ResourcesCompat.getColor(
                Core.getMainActivity().resources, R.color.green_button, null
            )
            val red = ResourcesCompat.getColor(
                Core.getMainActivity().resources, R.color.red, null
            )
            //Покраска суммы операции
            itemView.findViewById<TextView>(R.id.textValue).setTextColor(
                if (signStr == "+") green else red
            )
            //Сумма счёта
            itemView.findViewById<TextView>(R.id.textValueCaption).text =
                Utils.amnt2Str(operation.balance.toFloat()) + " " + ServerSettings.getCurrencyName()

            //Обработчик нажатия назначается с небольшой задержкой
            Handler().postDelayed(
                {
                    // The listener is set inside a runnable posted 1 ms after bind, through a
                    // Handler on the calling thread's looper. On a recycled view it replaces the
                    // listener from the earlier binding.
                    itemView.setOnClickListener {
                        clickListener(operation)
                    }
                },
                1
            )
        }
    }
}
