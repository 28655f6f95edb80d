/*
 * Shows a payment-system page in a WebView so the user can work with a bank card. show() starts
 * the activity with the URL in the "bankCardUrl" extra. onCreate applies the saved theme, lays a
 * waiting message over the WebView, attaches BankCardWebViewClient and loads the URL. If the URL
 * is empty it shows an error toast and closes instead. The client can set successAddedCard and
 * finish this activity once a card is linked.
 */
package ru.zenrenix.www.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ru.zenrenix.www.Core
import ru.zenrenix.www.PayGate.PayGateAPI
import ru.zenrenix.www.PayGate.PayGateSettings
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R
import ru.zenrenix.www.utils.Logger

/** Класс окна браузера для осуществления операций с банковскими картами  */
class BankCardWebAct : AppCompatActivity(), View.OnClickListener {
    var settings: PayGateSettings? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(Preferences.getTheme())
        delegate.localNightMode = Preferences.getThemeMode()

        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.hide()
        setContentView(R.layout.activity_bank_card_web_view)
        settings = PayGateAPI.getSettings()
        // Cleared on every launch, so a true value means a card was added during the current visit
        // to this screen.
        successAddedCard = false
        // With no extras the URL is empty, which leads to the error branch below.
        val bankCardUrl = if (intent?.extras == null) "" else intent.extras!!.getString("bankCardUrl")!!
        if (bankCardUrl.isNotEmpty()) {
            Logger.info("onPageStarted isNotEmpty")
            (findViewById<View>(R.id.bankCardView) as WebView).addView(View.inflate(this, R.layout.simple_list_1row, null))
            (findViewById<View>(R.id.bankCardView) as WebView).findViewById<View>(R.id.text).apply { (this as TextView).text = getString(R.string.waitMessage) }
            findViewById<View>(R.id.imageViewBack).apply { setOnClickListener(this@BankCardWebAct) }
            (findViewById<View>(R.id.bankCardView) as WebView).apply {
                // The client keeps each navigation inside this WebView and shows or hides the
                // waiting message around page loads.
                webViewClient = BankCardWebViewClient(webActivity = this@BankCardWebAct)
                // Inside apply the WebView is the innermost receiver, so this is WebView.settings
                // and not the activity's settings field.
                settings?.javaScriptEnabled = true
            }
            (findViewById<View>(R.id.bankCardView) as WebView).loadUrl(bankCardUrl)
        } else {
            Core.showToast(R.string.s_pay_system_error)
            finish()
        }
    }

    override fun onClick(v: View) {
        when (v.id){
            R.id.imageViewBack -> {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    companion object {
        /**
         * Set to true by BankCardWebViewClient when a Paymaster authorization succeeds. It lives
         * in the companion, so the value outlasts the finished activity.
         */
        var successAddedCard: Boolean= false
        /**
         * Статический метод для отображения окна в другом активити
         * @param context контекст активити, где отображается функция
         * @param bankUrl ссылка для перехода в платежную систему
         * @return успешность открытия окна
         */
        @JvmStatic
        fun show(context: Context, bankUrl: String): Boolean {
            // Returns true once the start is requested. Returns false instead of throwing when no
            // activity resolves the intent.
            return try {
                val intent = Intent(context, BankCardWebAct::class.java)
                intent.putExtra("bankCardUrl", bankUrl)
                context.startActivity(intent)
                true
            } catch (e: ActivityNotFoundException) {
                false
            }
        }
    }
}
