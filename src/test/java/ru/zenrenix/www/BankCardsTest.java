/*
 * Runs a full card round trip for driver 1001. The app asks for a phone number and opens the bank
 * page in a WebView. The test posts that page's form itself through submit, then hands the final
 * URL to the WebView's client as if the page had loaded, which closes the bank screen. The card
 * list then shows the masked card, and deleting it from the list empties the server's cards.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import ru.zenrenix.www.PayGate.PayGateAPI;
import ru.zenrenix.www.Storage.BankCard.BankCardStorage;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.view.BankCardAct;
import ru.zenrenix.www.view.BankCardWebAct;

/** Job 10: bank cards through PayGate: the list, adding a card through the bank's web page, deleting it. */
@RunWith(RobolectricTestRunner.class)
public class BankCardsTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The browser's part: sends the bank page's form, returns the page it ends on. */
    static String submit(String page, String form) throws Exception {
        // Robolectric's WebView loads no pages, so the form is posted directly with
        // HttpURLConnection.
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request and follows redirects, which
        // HttpURLConnection does by default. getURL then gives the page the redirects end on, not
        // the one posted to.
        c.getResponseCode();
        return c.getURL().toString();
    }

    @Test
    public void addCardOnBankPageThenDeleteIt() throws Exception {
        host.logIn("1001", "1234");
        // Fails early with a clear message if login left PayGate unusable, rather than later in
        // the card flow.
        assertTrue("TM gave the PayGate crew id, settings loaded", PayGateAPI.isCanUse() && Core.isCanPutBalanceOnline());

        MainActivity main = host.last(MainActivity.class);
        main.addCard();
        host.run(300);
        ((EditText) main.findViewById(R.id.et_phone)).setText("+79990001122");
        main.findViewById(R.id.btn_add_new_card).performClick();
        host.runUntil(() -> host.last(BankCardWebAct.class) != null, 10000);
        BankCardWebAct web = host.last(BankCardWebAct.class);
        WebView view = web.findViewById(R.id.bankCardView);
        // The last URL the app loaded into the WebView is the bank page. The form is URL-encoded,
        // so 12%2F30 is the expiry 12/30.
        String done = submit(shadowOf(view).getLastLoadedUrl(),
                "card_number=4111111111111111&card_holder=IVAN+IVANOV&card_expiry=12%2F30&card_cvv=123");
        // Robolectric never calls the WebViewClient itself. Calling onPageFinished with the end
        // URL lets the activity react to the finished page.
        shadowOf(view).getWebViewClient().onPageFinished(view, done);
        assertTrue("bank page closed", web.isFinishing());

        BankCardAct cards = host.launch(BankCardAct.class);
        host.runUntil(() -> BankCardStorage.getInstance().getAuthBankCardList().size() == 1, 10000);
        RecyclerView list = cards.findViewById(R.id.recyclerViewBankCards);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        host.run(100);                                                     // rows take their click listeners
        // The card shows as its first and last four digits, with the middle masked.
        assertEquals("[4111 **** **** 1111]", AppHost.texts(list, new ArrayList<>()).toString());

        list.getChildAt(0).findViewById(R.id.imageBankCardEdit).performClick();
        // The edit icon opens a confirm dialog, and its positive button starts the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String deleted = cards.getString(R.string.s_bank_card_success_delete);
        host.runUntil(() -> deleted.equals(AppHost.lastToast()), 10000);
        assertEquals(deleted, AppHost.lastToast());
        assertTrue("deleted at PayGate", host.http.cards.isEmpty());
    }
}
