/*
 * Binds a list of bank cards to RecyclerView rows. Each row shows the card number and passes the
 * card to the given callback when its edit icon is tapped.
 */
package ru.zenrenix.www.Storage.Accounts

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.BankCard.BankCard

class BankCardAdapter(private val editCardClickListener: (BankCard) -> Unit) : RecyclerView.Adapter<BankCardAdapter.BankCardViewHolder>() {

    /**
     * Must be set before the RecyclerView asks for the item count. getItemCount and
     * onBindViewHolder dereference it with !! and throw on null.
     */
    var bankCardList: ArrayList<BankCard>? = null

    override fun getItemCount(): Int {
        return bankCardList!!.size
    }

    override fun onBindViewHolder(holder: BankCardViewHolder, position: Int) {
        val bankCard = bankCardList!![position]

        holder.bind(bankCard, editCardClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankCardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bank_card_row, parent, false)

        return BankCardViewHolder(view)
    }

    class BankCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(bankCard: BankCard, clickListener: (BankCard) -> Unit) {
            itemView.findViewById<TextView>(R.id.textCardNumber).apply {
                text = bankCard.cardNumber
            }
            // The edit click listener is not attached at once but posted to this thread's looper,
            // running about 1 ms after binding.
            Handler().postDelayed({
                itemView.findViewById<AppCompatImageView>(R.id.imageBankCardEdit).apply {
                    setOnClickListener { clickListener(bankCard) }
                }
            }, 1)
        }

    }

}
