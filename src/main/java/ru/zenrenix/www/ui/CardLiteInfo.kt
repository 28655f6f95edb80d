/*
 * Shows the state of one virtual account, chosen by the "id" extra that show() puts into the
 * launch intent, and lets the user toggle it, delete it or leave. onCreate reads the id and
 * subscribes to VirtualAccountManager's observable for that account, working on the io scheduler
 * and delivering on the main thread. Each emission stores the account and calls update(), which
 * repaints every view from two flags. setEnabled() sends the request, then shows a spinner that
 * stays until the next update() hides it. onDestroy disposes the subscription.
 */
package ru.zenrenix.www.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import ru.zenrenix.www.Core
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.VirtualAccount.VirtualAccount
import ru.zenrenix.www.Storage.VirtualAccount.VirtualAccountManager
import ru.zenrenix.www.utils.DialogMsg
import ru.zenrenix.www.utils.Utils

class CardLiteInfo : AppCompatActivity(), View.OnClickListener {
    /**
     * Stays null until the first emission; delete and toggle both read it.
     */
    var account: VirtualAccount? = null

    /**
     * Kept so onDestroy can dispose it; null when the manager instance is null.
     */
    var virtualAccountSubscribe: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(Preferences.getTheme())
        delegate.localNightMode = Preferences.getThemeMode()
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.hide()
        setContentView(R.layout.card_lite_info)
        initViews()
        // A null or empty id closes the screen without subscribing.
        val id = intent.extras!!.getString("id")
        if (!id.isNullOrEmpty()) {
            subscribe(id)
        } else {
            finish()
        }
    }

    private fun initViews() {
        findViewById<AppCompatImageView>(R.id.imageViewBack).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.imageViewDelete).setOnClickListener(this)

        findViewById<SwitchCompat>(R.id.switchEnabledValue).setOnClickListener(this)

        findViewById<Button>(R.id.buttonGo).setOnClickListener(this)
        // Starting state before any emission: spinner hidden, switch shown.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<SwitchCompat>(R.id.switchEnabledValue).visibility = View.VISIBLE
        findViewById<TextView>(R.id.textTop).text = Core.getString(R.string.virtual_account_card_lite)
    }

    /**
     * If getInstance() returns null, the safe-call chain yields null, nothing is subscribed, and
     * the screen keeps its starting state.
     */
    private fun subscribe(accountId: String) {
        val res = VirtualAccountManager.getInstance()
                ?.observeVirtualAccount(accountId)
        virtualAccountSubscribe = res
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { account ->
                    this.account = account
                    update()
                }
    }

    /**
     * cardCubLiteEnabled sets the status text, its colour and whether the switch is visible;
     * enabled sets the switch label, colour and checked state. For example, cardCubLiteEnabled
     * false with enabled true gives a red "unsuccess" status and a checked but invisible switch.
     */
    fun update() {
        findViewById<TextView>(R.id.textVirtualAccountStatusValue).text = getString(if (account!!.cardCubLiteEnabled)
            R.string.virtual_account_connect_success else R.string.virtual_account_connect_unsuccess)
        findViewById<SwitchCompat>(R.id.switchEnabledValue).text = getString(if (account!!.enabled)
            R.string.virtual_account_enable else R.string.virtual_account_not_enable)
        val green = ResourcesCompat.getColor(resources, R.color.green_button, null)
        val red = ResourcesCompat.getColor(resources, R.color.red, null)
        findViewById<TextView>(R.id.textVirtualAccountStatusValue)
                .setTextColor(if (account!!.cardCubLiteEnabled) green else red)
        findViewById<SwitchCompat>(R.id.switchEnabledValue)
                .setTextColor(if (account!!.enabled) green else red)
        findViewById<SwitchCompat>(R.id.switchEnabledValue).isChecked = account!!.enabled
        findViewById<SwitchCompat>(R.id.switchEnabledValue).visibility = if (account!!.cardCubLiteEnabled) View.VISIBLE else View.INVISIBLE
        // Ends the wait that setEnabled started, so any new emission clears the spinner.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * Deletes and closes only when the callback reports true; cancelling keeps the screen open.
     */
    fun showDeleteDialog() {
        DialogMsg(this).showMessageWithOkAndCancel(R.string.s_confirm_operation, getString(R.string.question_virtual_account_delete)) { button ->
            if (button) {
                VirtualAccountManager.getInstance()!!.delete(account!!.id)
                finish()
            }
        }
    }

    fun setEnabled(enabled: Boolean) {
        // Before the first emission the request is skipped, but the switch has already flipped on
        // screen.
        val account = account ?: return
        VirtualAccountManager.getInstance()?.path(account.id, enabled)
        // Hides the switch and shows the spinner until update() runs again.
        findViewById<SwitchCompat>(R.id.switchEnabledValue).visibility = View.INVISIBLE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    fun openCK() {
        // Passes a fixed package name to Utils.openAppOrMarket.
        Utils.openAppOrMarket(this, "ru.pay.bisys.centralkass")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageViewBack -> finish()
            R.id.imageViewDelete -> showDeleteDialog()
            // By the time onClick runs, the switch has already toggled, so isChecked is the
            // requested new value.
            R.id.switchEnabledValue -> setEnabled(findViewById<SwitchCompat>(R.id.switchEnabledValue).isChecked)
            R.id.buttonGo -> openCK()
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops emissions from reaching views after the activity is destroyed.
        virtualAccountSubscribe?.dispose()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, id: String): Boolean {
            return try {
                val intent = Intent(context, CardLiteInfo::class.java)
                intent.putExtra("id", id)
                context.startActivity(intent)
                true
            } catch (e: ActivityNotFoundException) {
                false
            }
        }
    }
}
