/*
 * Checks two PayGate card rules for driver 1001. First, two cards are put at PayGate before login,
 * which fills the limit. The card screen then hides its add button, and an add from the main
 * screen is refused with an error toast while the server still holds two cards. Second, a card is
 * removed on the server without the app knowing, and deleting a card from the app's list then
 * shows the failed-delete toast.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.zenrenix.www.Storage.BankCard.BankCardStorage;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.view.BankCardAct;

/** Rules job 10 rests on: PayGate's card limit (add hidden in the app, refused at PayGate), a delete PayGate refuses. */
@RunWith(RobolectricTestRunner.class)
public class BankCardRulesTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** A card the driver added earlier (on another phone): authorization, then the bank page. */
    private String addAtPayGate(String number) throws Exception {
        // Step one is an authorization for crew-1001 with a phone number, which makes the server
        // add an entry to host.http.cards.
        BankCardsTest.submit(host.http.payGateUrl() + "authorizations",
                "{\"data\":{\"type\":\"cards\",\"attributes\":{\"owner_id\":\"crew-1001\",\"phone\":\"79990001122\"}}}");
        // Keeps the last key of host.http.cards in iteration order. The greedy ".*," strips
        // everything up to the last comma, so the joined "a,b" leaves "b"; a single key has no
        // comma and stays whole. The new authorization must come last in that order.
        String id = String.join(",", host.http.cards.keySet()).replaceAll(".*,", "");
        // Step two posts the bank page's form with number and CVV, as a browser would.
        BankCardsTest.submit(host.http.payGateUrl() + "authorizations/" + id + "/form", "card_number=" + number + "&card_cvv=123");
        return id;
    }

    @Test
    public void cardLimitAndRefusedDelete() throws Exception {
        // The server starts before login so both cards already exist when the app first asks for
        // them.
        host.startServer();
        String first = addAtPayGate("4111111111111111");
        addAtPayGate("5555555555554444");                     // paygate.card_limit=2
        host.logIn("1001", "1234");
        // The login loads the card list asynchronously; a size of two means both cards were seen.
        host.runUntil(() -> BankCardStorage.getInstance().getAuthBankCardList().size() == 2, 10000);
        BankCardAct cards = host.launch(BankCardAct.class);
        assertEquals("no adding past the limit", View.GONE, cards.findViewById(R.id.addBankCardButton).getVisibility());

        MainActivity main = host.last(MainActivity.class);                // "+" of the cards menu item
        main.addCard();
        host.run(300);
        ((EditText) main.findViewById(R.id.et_phone)).setText("+79990001122");
        main.findViewById(R.id.btn_add_new_card).performClick();
        String refused = main.getString(R.string.s_bank_card_error_create);
        host.runUntil(() -> refused.equals(AppHost.lastToast()), 10000);
        assertEquals(refused, AppHost.lastToast());
        // The refused add left no third card on the server.
        assertEquals(2, host.http.cards.size());

        host.http.cards.remove(first);                                          // removed at PayGate meanwhile
        // Only the server changed; the app's list still has rows to click.
        host.run(300);
        RecyclerView list = cards.findViewById(R.id.recyclerViewBankCards);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        host.run(100);                                                     // rows take their click listeners
        list.getChildAt(0).findViewById(R.id.imageBankCardEdit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The message takes one format argument, here an empty string, so the expected text is the
        // message with nothing filled in.
        String failed = String.format(main.getString(R.string.warn_failed_delete_bank_card), "");
        host.runUntil(() -> failed.equals(AppHost.lastToast()), 10000);
        assertEquals(failed, AppHost.lastToast());
        assertFalse(host.http.cards.containsKey(first));
    }
}
