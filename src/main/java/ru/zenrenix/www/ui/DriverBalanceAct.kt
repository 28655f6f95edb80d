/*
 * Shows the driver's balance screen. It has a list of the driver's accounts, built once from
 * AccountsStorage and the taximeter data, and a virtual-account section that is rebuilt on each
 * emission from VirtualAccountManager. onCreate lays out the views, starts the subscription and
 * fills the accounts adapter, and onDestroy disposes that subscription. Tapping an account opens
 * AccountOperationsAct and requests its operations, and tapping a virtual account opens
 * CardLiteInfo. The new-card button asks for a number in a dialog and then asks the manager to
 * create the account.
 */
package ru.zenrenix.www.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import ru.zenrenix.www.Core
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.Accounts.AccountsAdapter
import ru.zenrenix.www.Storage.Accounts.AccountsStorage
import ru.zenrenix.www.Storage.Accounts.DriverAccount
import ru.zenrenix.www.Storage.VirtualAccount.VirtualAccount
import ru.zenrenix.www.Storage.VirtualAccount.VirtualAccountManager
import ru.zenrenix.www.Storage.VirtualAccount.VirtualAccounts
import ru.zenrenix.www.Storage.VirtualAccount.VirtualAccountsAdapter
import ru.zenrenix.www.utils.DialogMsg
import ru.zenrenix.www.view.SimpleButton

class DriverBalanceAct : AppCompatActivity(), View.OnClickListener {
    /**
     * Holds the latest list from the subscription. It is null until the first emission, and
     * updateVirtualAccount treats null like an empty list.
     */
    var virtualAccounts : VirtualAccounts? = null
    /**
     * Kept so onDestroy can dispose it. It stays null when VirtualAccountManager has no instance.
     */
    var virtualAccountsSubscribe: Disposable? = null

    lateinit var adapter: AccountsAdapter
    lateinit var virtualAdapter: VirtualAccountsAdapter
    /**
     * Rows shown in recyclerViewAccounts, filled once in onCreate and handed to the adapter as
     * they are.
     */
    var accounts = ArrayList<DriverAccount>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(Preferences.getTheme())
        delegate.localNightMode = Preferences.getThemeMode()
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.hide()
        setContentView(R.layout.driver_balance)

        initViews()
        subscribe()

        val recyclerViewAccounts = findViewById<RecyclerView>(R.id.recyclerViewAccounts)
        recyclerViewAccounts.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        val recyclerViewVirtualAccounts = findViewById<RecyclerView>(R.id.recyclerViewVirtualAccounts)
        recyclerViewVirtualAccounts.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        val onAccountClicked: (DriverAccount) -> Unit = { accItem -> accountItemClicked(accItem) }

        // named driver accounts are inserted after the term account (if any) and before the main account
        var position = 1
        // position is where the next named account is inserted. With term accounts the list
        // becomes [term, main] and position is 2, so named accounts A and B end up as [term, main,
        // A, B]. Without term accounts the result is [main, A, B]. Either way, named accounts
        // follow the main account in storage order, and accounts with a null name are skipped.
        val termAccounts = Core.getTaximeterData().drvInfo?.termAccounts
        // The placeholder term row has id -1 and a NaN balance, and accountItemClicked recognises
        // it by that id.
        if ((termAccounts?.size ?: 0) > 0) {
            position++
            this.accounts.add(DriverAccount(-1, Core.getString(R.string.s_term_account), Double.NaN))
        }
        // The main account must already be set in storage before this screen opens, or this line
        // throws.
        this.accounts.add(AccountsStorage.mainAccount!!)
        if (AccountsStorage.accounts != null) {
            for (account: DriverAccount in AccountsStorage.accounts!!) {
                if (account.name != null) {
                    this.accounts.add(position, account)
                    position++
                }
            }
        }
        this.adapter = AccountsAdapter(this.accounts, onAccountClicked)
        recyclerViewAccounts.adapter = adapter
    }
    
    override fun onDestroy() {
        virtualAccountsSubscribe?.dispose()
        virtualAccountsSubscribe = null
        super.onDestroy()
    }

    private fun initViews() {
        findViewById<AppCompatImageView>(R.id.imageViewBack).setOnClickListener(this)
        findViewById<SimpleButton>(R.id.btnNewVirtualAccount).setOnClickListener(this)
        findViewById<TextView>(R.id.textTop).text = Core.getString(R.string.s_message_balance).replace(":", "")
    }

    private fun subscribe() {
        // Each ?. step yields null when the manager has no instance, and also then stores null.
        // Emissions are delivered on the main thread because the handler changes views.
        VirtualAccountManager.getInstance()
            ?.observeVirtualAccounts()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe {
                virtualAccounts = it
                updateVirtualAccount()
            }
            .also { virtualAccountsSubscribe = it }
    }

    private fun updateVirtualAccount() {
        // There are three outcomes. If the feature is hidden, both the button and the list are
        // hidden. If the list is non-empty, the list is shown and the button hidden. Otherwise
        // (null or empty), the button is shown and the list hidden.
        if (!VirtualAccountManager.getInstance()!!.isVisibleVirtualAccount()){
            findViewById<SimpleButton>(R.id.btnNewVirtualAccount).visibility = View.GONE
            findViewById<View>(R.id.includeVirtualAccount).visibility = View.GONE
        } else {
            virtualAccounts?.let {
                if (!it.isEmpty()) {
                    findViewById<SimpleButton>(R.id.btnNewVirtualAccount).visibility = View.GONE
                    findViewById<View>(R.id.includeVirtualAccount).visibility = View.VISIBLE
                    val onVirtualAccountClicked: (VirtualAccount) -> Unit = { accItem -> virtualAccountItemClicked(accItem.id) }
                    // A new adapter is built on every emission instead of updating the previous
                    // one.
                    virtualAdapter = VirtualAccountsAdapter(it, onVirtualAccountClicked)
                    findViewById<RecyclerView>(R.id.recyclerViewVirtualAccounts).adapter = virtualAdapter
                    // Returning here skips the fallback below, which would otherwise show the
                    // create button.
                    return
                }
            }

            findViewById<SimpleButton>(R.id.btnNewVirtualAccount).visibility = View.VISIBLE
            findViewById<View>(R.id.includeVirtualAccount).visibility = View.GONE
        }
    }

    private fun accountItemClicked(account: DriverAccount) {
        // id -1 is the placeholder term row. It opens operations with -1 without checking
        // allowedOperations.
        if (account.id == -1) {
            AccountOperationsAct.show(Core.getMainActivity(), -1)
        } else {
            if (!AccountsStorage.allowedOperations) {
                return
            }
            AccountsStorage.selectedAccountId = account.id
            // Records the request time in whole seconds since the epoch, truncated to Int.
            AccountsStorage.operDate = (System.currentTimeMillis() / 1000).toInt()
            AccountOperationsAct.show(Core.getMainActivity(), AccountsStorage.selectedAccountId)
            // The screen is opened first and the operations request follows, with 0 as the second
            // argument.
            Network.getInstance().sendGetOperations(account.id, 0)
        }
    }

    private fun virtualAccountItemClicked(id: String) {
        CardLiteInfo.show(this, id)
    }

    private fun newVirtualAccount() {
        // Prefills the dialog with the driver's phone when one is known, otherwise leaves the
        // field empty.
        var phone = ""
        Core.getTaximeterData().drvInfo?.let {
            if (!TextUtils.isEmpty(it.phone)) {
                phone = it.phone
            }
        }

        DialogMsg(this)
            .showEditNumDec(
            getString(R.string.virtual_account_add_card), getString(R.string.virtual_account_new_hint), phone,
            object : DialogMsg.IDialogEditListener {
                override fun onResult(pressed_ok: Boolean, text: String) {
                    // Cancel does nothing, and OK with blank text shows a toast instead of
                    // creating an account.
                    if (pressed_ok) {
                        if (checkFields(text)) {
                            VirtualAccountManager.getInstance()!!.create(text)
                        } else {
                            Core.showToast(R.string.set_field)
                        }
                    }
                }
            }
        )
    }

    // true if the field contains anything besides whitespace
    private fun checkFields(field: String): Boolean {
        // Trims characters whose code is at or below the space from both ends, then checks whether
        // anything is left. For "  12 ", startIndex ends at 2 and endIndex at 3, so "12" remains
        // and the result is true. For "   ", startIndex walks to 3, past endIndex 2, giving an
        // empty range and false. An empty string skips the loop and also gives false.
        var startIndex = 0
        var endIndex = field.length - 1
        var startFound = false

        while (startIndex <= endIndex) {
            val index = if (!startFound) startIndex else endIndex
            // Comparing one-character strings with <= " " matches the space and every control
            // character below it.
            val match = field[index].toString() <= " "

            if (!startFound) {
                if (!match) startFound = true else startIndex++
            } else {
                if (!match) break else endIndex--
            }
        }

        return field.subSequence(startIndex, endIndex + 1).toString().length > 0
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            ru.taxi.id2722.R.id.imageViewBack -> finish()
            ru.taxi.id2722.R.id.btnNewVirtualAccount -> newVirtualAccount()
        }
    }

    companion object {
        @JvmStatic
        fun show(context: Context): Boolean {
            // Returns false instead of throwing when no activity can handle the intent.
            try {
                context.startActivity(
                    Intent(context, DriverBalanceAct::class.java)
                )
            } catch (e: ActivityNotFoundException) {
                return false
            }
            return true
        }
    }
}
