/*
 * Lists the user's bank cards from the shared BankCardStorage and lets the user delete one or ask
 * to add one. onCreate fills the adapter, asks the storage for cards and subscribes to its
 * deleted-cards subject. While resumed, the activity is also the storage's update listener. Both
 * paths end in update, which rereads the list and shows either the cards or a waiting text chosen
 * by the storage's last error code. Adding a card only sets a storage flag and closes this screen.
 */
package ru.zenrenix.www.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import ru.zenrenix.www.Core
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.Accounts.BankCardAdapter
import ru.zenrenix.www.Storage.BankCard.BankCard
import ru.zenrenix.www.Storage.BankCard.BankCardStorage
import ru.zenrenix.www.interfaces.UpdateListener
import ru.zenrenix.www.utils.DialogMsg

class BankCardAct : AppCompatActivity(), View.OnClickListener, UpdateListener {

    lateinit var bankCardsAdapter: BankCardAdapter
    private var bankCardsObserver: Disposable? = null
    /**
     * Makes the first update show the waiting text even if cards are cached; update clears it
     * after one such pass.
     */
    private var needGetBankCards = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme and night mode are set before setContentView so the layout inflates with them.
        setTheme(Preferences.getTheme())
        delegate.localNightMode = Preferences.getThemeMode()
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.hide()

        setContentView(R.layout.bank_card)
        bankCardsAdapter = BankCardAdapter{cardItem -> bankCardDeleteClicked(cardItem)}
        bankCardsAdapter.bankCardList = BankCardStorage.getInstance().getAuthBankCardList()

        findViewById<AppCompatButton>(R.id.addBankCardButton).setOnClickListener {
            // The card is not added here; the request is left in BankCardStorage and the screen
            // closes.
            BankCardStorage.needAddCard = true
            finish()
        }

        // Deletions are delivered on the main thread because update touches views; the
        // subscription is disposed in onDestroy.
        bankCardsObserver = BankCardStorage.deletedBankCardsSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{ update() }

        findViewById<RecyclerView>(R.id.recyclerViewBankCards).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerViewBankCards).adapter = bankCardsAdapter
        // The add button shows only when all three conditions hold; otherwise it is GONE and takes
        // no space.
        findViewById<AppCompatButton>(R.id.addBankCardButton).visibility = if(Core.isCanPutBalanceOnline() && Core.getSuccessAuth() && BankCardStorage.getInstance().isCanAddCard()) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(R.id.imageViewBack).setOnClickListener(this)
        needGetBankCards = true
        BankCardStorage.getInstance().resetLastError()
        // The last error is reset before the request, so update reports this request's outcome
        // rather than an older one.
        BankCardStorage.getInstance().requestBankCards()
        update()
    }

    override fun onResume() {
        super.onResume()
        // Storage callbacks reach this activity only between onResume and onPause; passing null in
        // onPause detaches it.
        BankCardStorage.getInstance().setBankCardListener(this)
    }

    override fun onPause() {
        super.onPause()
        BankCardStorage.getInstance().setBankCardListener(null)
    }

    override fun onDestroy() {
        bankCardsObserver?.dispose()
        bankCardsObserver = null
        super.onDestroy()
    }

    private fun bankCardDeleteClicked(bankCard: BankCard) {
        val dial = DialogMsg(this)
        // Deletion is requested only when the dialog returns true; cancel does nothing.
        dial.showMessageWithOkAndCancel(R.string.s_delete_my_bank_card, "", R.string.btn_del, R.string.s_cancel, DialogMsg.IDialogQuestionListener { result ->
            if (result) BankCardStorage.getInstance().deleteBankCards(bankCard)
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageViewBack -> finish()
        }
    }

    override fun update() {
        bankCardsAdapter.bankCardList = BankCardStorage.getInstance().getAuthBankCardList()
        // Throws if the adapter list is null. Example: with 3 cached cards, the call from onCreate
        // shows the waiting text; the next update shows the list.
        if(bankCardsAdapter.bankCardList!!.size == 0 || needGetBankCards) {
            findViewById<TextView>(R.id.textWaiting).visibility = View.VISIBLE
            // Error code 0 shows the payment system error, 1 the empty-list text, and any other
            // value the wait message.
            findViewById<TextView>(R.id.textWaiting).text = when(BankCardStorage.getInstance().getLastError()){
                0 -> Core.getString(R.string.s_pay_system_error)
                1 -> Core.getString(R.string.s_bank_cards_list_empty)
                else -> Core.getString(R.string.waitMessage)
            }
            findViewById<RecyclerView>(R.id.recyclerViewBankCards).visibility = View.GONE
            needGetBankCards = false
        } else{
            findViewById<TextView>(R.id.textWaiting).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerViewBankCards).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerViewBankCards).adapter?.notifyDataSetChanged()
        }
    }

    companion object {

        @JvmStatic
        fun show(context: Context): Boolean {
            val intent = Intent(context, BankCardAct::class.java)
            try {
                context.startActivity(intent)
                return true
            } catch (unused: ActivityNotFoundException) {
                return false
            }
        }
    }
}
