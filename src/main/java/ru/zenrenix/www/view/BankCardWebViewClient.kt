/*
 * Handles page loading for BankCardWebAct and reacts to the payment system's result pages. Every
 * navigation is loaded back into the same WebView. The waiting text is shown when a page starts
 * and hidden when it finishes. Each finished URL is matched against the active payment system to
 * refresh the stored card list.
 */
package ru.zenrenix.www.view

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import ru.zenrenix.www.Core
import ru.zenrenix.www.PayGate.PayGateAPI
import ru.zenrenix.www.PayGate.PaymentSystem
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.BankCard.BankCardStorage

internal class BankCardWebViewClient(private val webActivity: Activity?) : WebViewClient() {
    /**
     * Returning true after loadUrl keeps the navigation inside this WebView instead of passing it
     * to another app.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        view.loadUrl(request.url.toString())
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (view != null)
            // R.id.text is the waiting row that BankCardWebAct added as a child of the WebView.
            view.findViewById<View>(R.id.text).apply { (this as TextView).visibility = View.GONE }
        if (!url.isNullOrEmpty()) {
            val settings = PayGateAPI.getSettings()
            when{
                (settings.paymentSystem == PaymentSystem.Bisys && url.contains("card?sid=") && url.contains("&trans=")) -> {
                    BankCardStorage.getInstance().apply {
                        requestBankCards()
                    }
                }
                (PayGateAPI.getSettings().paymentSystem == PaymentSystem.Paymaster && url.contains("success_authorization")) -> {
                    Core.showToastLong(R.string.s_bank_card_success_create, 0)
                    BankCardWebAct.successAddedCard = true
                    BankCardStorage.getInstance().apply { requestBankCards() }
                    webActivity?.finish()
                }
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (view != null)
            view.findViewById<View>(R.id.text).apply { (this as TextView).visibility = View.VISIBLE}
    }
}
