/*
 * Displays the driver's accounts in a RecyclerView, with each row inflated from row_account. The
 * view holder shows the account name and its amount with the currency name. The amount is coloured
 * by its sign and hidden for the account whose id is -1. The click callback is attached through a
 * posted task shortly after binding.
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

/**
 * accList is public and mutable, so callers may replace it, but the adapter does not call any
 * notify method itself.
 */
class AccountsAdapter(
    var accList: ArrayList<DriverAccount>,
    private val accountClickListener: (account: DriverAccount) -> Unit
) : RecyclerView.Adapter<AccountsAdapter.AccountViewHolder>() {

    override fun getItemCount() = accList.size

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        holder.bind(accList[position], accountClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        return AccountViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_account, parent, false)
        )
    }

    class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            account: DriverAccount, clickListener: (account: DriverAccount) -> Unit
        ) {
            //Название счёта
            itemView.findViewById<TextView>(R.id.textAccountName).text = account.name
            //Видимость суммы счёта
            itemView.findViewById<TextView>(R.id.textAccountAmount).visibility =
                if (account.id != -1) View.VISIBLE else View.GONE
            //Сумма счёта
            itemView.findViewById<TextView>(R.id.textAccountAmount).text =
                Utils.amnt2Str(account.amount.toFloat()) + " " + ServerSettings.getCurrencyName()

            // An amount of exactly 0 counts as green, while -0.5 is red. The text and colour are
            // still set when the amount view is hidden for id -1.
            val green = ResourcesCompat.getColor(
                Core.getMainActivity().resources, R.color.green_button, null
            )
            val red = ResourcesCompat.getColor(
                Core.getMainActivity().resources, R.color.red, null
            )
            //Покраска суммы счёта
            itemView.findViewById<TextView>(R.id.textAccountAmount).setTextColor(
                if (account.amount >= 0) green else red
            )

            //Обработчик нажатия назначается с небольшой задержкой
            Handler().postDelayed(
                {
                    // As with operation rows, the listener is posted with a 1 ms delay and
                    // replaces the one from the view's earlier binding.
                    itemView.setOnClickListener {
                        clickListener(account)
                    }
                },
                1
            )
        }
    }
}
