/*
 * RecyclerView adapter that shows one row per account in accList and hands the tapped account to
 * the supplied listener. Each bind sets every text, colour and visibility from the account, so a
 * recycled row shows no state from a previous account.
 */
package ru.zenrenix.www.Storage.VirtualAccount

import android.annotation.SuppressLint
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import ru.zenrenix.www.R

class VirtualAccountsAdapter(
  var accList: VirtualAccounts,
  private val accountClickListener: (VirtualAccount) -> Unit)
  : RecyclerView.Adapter<VirtualAccountsAdapter.VirtualAccountViewHolder>() {

  override fun getItemCount(): Int = accList.size

  override fun onBindViewHolder(holder: VirtualAccountViewHolder, position: Int) {
    holder.bind(accList[position], accountClickListener)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VirtualAccountViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.row_virtual_account, parent, false)
    return VirtualAccountViewHolder(view)
  }

  class VirtualAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @SuppressLint("SetTextI18n")
    fun bind(account: VirtualAccount, clickListener: (VirtualAccount) -> Unit) {
      val textVirtualAccountStatusValue = itemView.findViewById<TextView>(R.id.textVirtualAccountStatusValue)
      // The status label reuses the connect success and failure strings, chosen by
      // cardCubLiteEnabled.
      textVirtualAccountStatusValue.text = itemView.context.getString(if (account.cardCubLiteEnabled) R.string.virtual_account_connect_success else R.string.virtual_account_connect_unsuccess)
      val textVirtualAccountEnabledValue = itemView.findViewById<TextView>(R.id.textVirtualAccountEnabledValue)
      textVirtualAccountEnabledValue.text = itemView.context.getString(if (account.enabled) R.string.virtual_account_enable else R.string.virtual_account_not_enable)

      val colorDone = ResourcesCompat.getColor(itemView.context.resources, R.color.green_button, null)
      val colorCancel = ResourcesCompat.getColor(itemView.context.resources, R.color.red, null)
      // Green marks a true flag and red a false one, for each label independently.
      itemView.findViewById<TextView>(R.id.textVirtualAccountStatusValue).setTextColor(if (account.cardCubLiteEnabled) colorDone else colorCancel)
      itemView.findViewById<TextView>(R.id.textVirtualAccountEnabledValue).setTextColor(if (account.enabled) colorDone else colorCancel)

      // The enabled label is shown only when cardCubLiteEnabled is true; INVISIBLE keeps its space
      // in the layout.
      itemView.findViewById<TextView>(R.id.textVirtualAccountEnabledValue).visibility = if (account.cardCubLiteEnabled) View.VISIBLE else View.INVISIBLE

      // The click listener is set from a Handler post on the binding thread's looper, so it is
      // attached only after the current bind pass finishes. It captures this account, so a rebind
      // replaces it.
      Handler().postDelayed({
        itemView.setOnClickListener { clickListener(account) }
      }, 1)
    }
  }
}
