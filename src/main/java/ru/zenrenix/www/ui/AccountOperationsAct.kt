/*
 * Shows one account's operations for a single day and lets the user move a day back or forward, or
 * pick a date, within the number of days AccountsStorage allows. The intent's accountId extra
 * drives everything: update() reads it, fills the list from AccountsStorage.operations and shows
 * its date, and initViews() then fills the header from the matching account. Each date change
 * sends a network request and updates the date label and arrows. The activity registers itself as
 * the storage's UpdateListener only between onResume and onPause, so update() refreshes the screen
 * only while it is visible.
 */
package ru.zenrenix.www.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import ru.zenrenix.www.Core
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.Accounts.AccountOperation
import ru.zenrenix.www.Storage.Accounts.AccountOperationsAdapter
import ru.zenrenix.www.Storage.Accounts.AccountsStorage
import ru.zenrenix.www.interfaces.UpdateListener
import ru.zenrenix.www.utils.DialogMsg
import ru.zenrenix.www.utils.Utils

class AccountOperationsAct : AppCompatActivity(), View.OnClickListener, UpdateListener  {

    /**
     * Holds the list handed to the adapter in update(); getOperations clears it before each new
     * request.
     */
    var operations = ArrayList<AccountOperation>()
    /**
     * Start of the day being shown, in Unix seconds; prev and next step it by 86400.
     */
    var currentUnixTime = 0
    private var accountId = 0

    /**
     * Both colours come from the main activity's resources when this object is built, so that
     * activity must already exist.
     */
    val colorGreen = ResourcesCompat.getColor(Core.getMainActivity().resources, R.color.green_button, null)
    val colorRed = ResourcesCompat.getColor(Core.getMainActivity().resources, R.color.red, null)
    companion object {
        @JvmStatic
        fun show(context: Context, accountId: Int): Boolean {
            var result = false
            try {
                val intent = Intent(context, AccountOperationsAct::class.java)
                intent.putExtra("accountId", accountId)
                context.startActivity(intent)
                result = true
            } catch (ignored: ActivityNotFoundException) {}

            return result
        }
    }

    lateinit var adapter: AccountOperationsAdapter

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        setTheme(Preferences.getTheme())
        delegate.localNightMode = Preferences.getThemeMode()

        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.hide()

        setContentView(R.layout.account_operations)
        adapter = AccountOperationsAdapter { operation -> operationItemClicked(operation) }

        findViewById<RecyclerView>(R.id.recyclerViewOperations).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerViewOperations).adapter = adapter

        // update() must run before initViews(), because it sets accountId from the intent and
        // initViews() uses accountId to find the account for the header.
        update()
        initViews()

        // With nothing loaded, the date label and arrows keep what update() and initViews() set.
        if (AccountsStorage.operations == null) return

        currentUnixTime = AccountsStorage.operDate
        findViewById<TextView>(R.id.textDate).text = Utils.unixDate2Text(this, currentUnixTime)

        val curTime = Utils.date2UnixTime(Date(Core.getServerCurrentTimeMillis()))

        // The number of days shown, counting today as 1: a date one day before now gives 86400 /
        // 86400 + 1 = 2, today gives 1, and a date not before now keeps -1.
        var daysDiff = -1
        if (curTime > currentUnixTime)
        {
            daysDiff = (curTime - currentUnixTime) / (24 * 60 * 60) + 1
        }
        updateNavigateViews(daysDiff)
    }

    private fun initViews() {
        findViewById<AppCompatImageView>(R.id.imageViewBack).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.imageCalendarPrev).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.imageCalendarNext).setOnClickListener(this)
        findViewById<TextView>(R.id.textDate).setOnClickListener(this)

        findViewById<AppCompatImageView>(R.id.imageCalendarNext).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.textTop).text = ""

        // An accountId of -1 selects the term-accounts view, which hides the operations group and
        // shows the term-accounts text.
        if (intent?.extras?.getInt("accountId", 0) == -1) {
            findViewById<Group?>(R.id.groupOperations)?.visibility = View.GONE
            findViewById<TextView>(R.id.textAccounTerm).text = Core.getTaximeterData().drvInfo.termAccountsDecorated
            findViewById<TextView>(R.id.textBalanceTop).visibility = View.GONE
            findViewById<TextView>(R.id.textTop).text = getString(R.string.s_term_account)
        }
        else {
            findViewById<TextView>(R.id.textAccounTerm).visibility = View.GONE
            findViewById<Group?>(R.id.groupOperations)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.textBalanceTop).visibility = View.VISIBLE
        }

        // When the main account matches, its name and balance fill the header (green for zero or
        // more, red below zero) and the search of the other accounts is skipped.
        AccountsStorage.mainAccount!!.let { mainAcc ->
            if (mainAcc.id == accountId) {
                findViewById<TextView>(R.id.textTop).text = mainAcc.name
                findViewById<TextView>(R.id.textBalanceTop).text = Utils.amnt2Str(mainAcc.amount.toFloat())
                findViewById<TextView>(R.id.textBalanceTop).setTextColor(if (mainAcc.amount >= 0) colorGreen else colorRed)
                return
            }
        }

        // If no account has this id, the header keeps the text set above.
        AccountsStorage.accounts?.let { accounts ->
            accounts.firstOrNull { it.id == accountId }?.let { acc ->
                findViewById<TextView>(R.id.textTop).text = acc.name
                findViewById<TextView>(R.id.textBalanceTop).text = Utils.amnt2Str(acc.amount.toFloat())
                findViewById<TextView>(R.id.textBalanceTop).setTextColor(if (acc.amount >= 0) colorGreen else colorRed)
            }
        }
    }

    private fun operationItemClicked(operation: AccountOperation) {
        // Passes the operation's position in AccountsStorage.operations; indexOf gives -1 if the
        // operation is not in that list.
        OperationInfoAct.show(Core.getMainActivity(), AccountsStorage.operations!!.indexOf(operation))
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageViewBack -> finish()
            R.id.imageCalendarPrev -> prev()
            R.id.imageCalendarNext -> next()
            R.id.textDate -> selectDate()
        }
    }

    private fun next() {
        getOperations(currentUnixTime+(24*60*60))
    }

    private fun selectDate() {
        DialogMsg(this).showDatePicker(R.string.s_select_date, object: DialogMsg.IDialogDatePickerListener
        {
            override fun onResult(isPositive: Boolean, value: Int) {
                if (isPositive) {
                    getOperations(value)
                }
            }
        })
    }

    private fun prev() {
        getOperations(currentUnixTime-(24*60*60))
    }

    /**
     * Next is shown only when the date is at least two days back. Prev is hidden once the limit is
     * reached, and a limit of 0 means no limit: with a limit of 7, daysDiff 7 hides prev.
     */
    private fun updateNavigateViews(daysDiff: Int) {
        findViewById<AppCompatImageView>(R.id.imageCalendarNext)
            .visibility =if (daysDiff > 1) View.VISIBLE else View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.imageCalendarPrev).visibility =
            if (daysDiff >= AccountsStorage.allowedOperationsDays &&
                AccountsStorage.allowedOperationsDays != 0) View.INVISIBLE else View.VISIBLE
    }

    private fun getOperations(unixTimestamp: Int) {
        operations.clear()
        val curTime = Utils.date2UnixTime(Date(Core.getServerCurrentTimeMillis()))
        var unixTs = unixTimestamp
        var daysDiff = -1

        // A date later than now leaves daysDiff at -1, so the request is moved to today with
        // daysDiff 1.
        if (curTime > unixTs) daysDiff = (curTime-unixTs)/(24*60*60)+1
        if (daysDiff < 0) {
            daysDiff = 1
            unixTs = curTime
        }

        // A limit of 0 means any date may be requested.
        if (AccountsStorage.allowedOperationsDays == 0) {
            Network.getInstance().sendGetOperations(accountId, unixTs)
        }
        else {
            // A date further back than allowed is clamped to the oldest allowed day: with a limit
            // of 7 and a request 10 days back, daysDiff becomes 7 and unixTs becomes curTime minus
            // 6 days.
            if (daysDiff > AccountsStorage.allowedOperationsDays) {
                daysDiff = AccountsStorage.allowedOperationsDays
                unixTs = curTime-((daysDiff-1)*(24*60*60))
            }
            if (daysDiff <= AccountsStorage.allowedOperationsDays) {
                Network.getInstance().sendGetOperations(accountId, unixTs)
            }
        }
        // The label and arrows change as soon as the request is sent; the list is refilled later
        // when update() runs.
        currentUnixTime = unixTs
        updateNavigateViews(daysDiff)
        findViewById<TextView>(R.id.textDate).text = Utils.unixDate2Text(this, currentUnixTime)
        adapter.notifyDataSetChanged()
    }

    override fun update() {
        val hasOperations = AccountsStorage.operations != null
        findViewById<RecyclerView>(R.id.recyclerViewOperations).visibility =
            if (hasOperations) View.VISIBLE else View.GONE

        // Without an intent there is no account to show, so the screen closes.
        if (intent == null) {
            finish()
            return
        }

        intent.extras?.let {
            accountId = it.getInt("accountId", 0)

            // The term-accounts view has no dated operation list, so nothing more is loaded.
            if (accountId == -1) return
            currentUnixTime = AccountsStorage.operDate
            findViewById<TextView>(R.id.textDate).text =
                Utils.unixDate2Text(this, AccountsStorage.operDate)

            if (!hasOperations) return

            // If operations exist, the list and the adapter's data are set to the storage's
            // operations list.
            operations = AccountsStorage.operations!!

            adapter.operationList = operations
            adapter.notifyDataSetChanged()
        } ?: finish()
    }

    override fun onResume() {
        super.onResume()
        // Registers this screen for storage updates only while it is in the foreground; onPause
        // removes it.
        AccountsStorage.updateListener = this
    }

    override fun onPause() {
        super.onPause()
        AccountsStorage.updateListener = null
    }

}
