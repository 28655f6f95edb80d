/*
 * Holds payment gateway settings read from the "attributes" member of a JSON object, and any field
 * whose key is missing or null keeps its default. The card and purse agreement texts are not part
 * of that JSON: they are fetched on first request through PayGateAPI.getAgreementText, which
 * returns both texts at once, and both are cached. Every text reaches the caller as a Handler
 * message with what 0 and the text under bundle key "val1".
 */
package ru.zenrenix.www.PayGate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import ru.zenrenix.www.utils.Utils;

public class PayGateSettings {
    String currency = "RUB";
    private PaymentSystem paymentSystem = PaymentSystem.None;
    private double paymentComissionPercent = 0;
    private ConfirmationTypeEnum registerCardType = ConfirmationTypeEnum.WebForm;
    private int cardLimit = 0;
    private boolean useAgreement = false;
    private String agreementName = "";

    private String cardAgreementText = "";
    private String accountRegistrationText = "";
    private String purseAgreementText = "";

    private PayGateSettings() {
    }

    public boolean isUseAgreement() {
        return useAgreement;
    }

    public int getCardLimit() {
        return cardLimit;
    }

    public PaymentSystem getPaymentSystem() {
        return paymentSystem;
    }

    public double getPaymentComissionPercent() {
        return paymentComissionPercent;
    }

    public boolean isWebForm() {
        return registerCardType.equals(ConfirmationTypeEnum.WebForm);
    }

    public String getAgreementName() {
        return agreementName;
    }

    public String getAccountRegistrationText() {
        return accountRegistrationText;
    }

    /**
     * Sends the cached card text at once, or fetches when Utils.isEmpty reports the cache empty;
     * the same reply also fills the purse cache, so a later purse request skips the network.
     */
    public void updateCardAgreementText(final Context context, final Handler handler) {
        if (Utils.isEmpty(cardAgreementText))
            requestCardAndPurseAgreementText(context, handler, true);
        else
            sendMessage(handler, cardAgreementText);
    }

    public void updatePurseAgreementText(final Context context, final Handler handler) {
        if (Utils.isEmpty(purseAgreementText))
            requestCardAndPurseAgreementText(context, handler, false);
        else
            sendMessage(handler, purseAgreementText);
    }

    private void requestCardAndPurseAgreementText(final Context context, final Handler handler, final boolean isCardAgreement) {
        PayGateAPI.getAgreementText(context, new PayGateAPI.IOfferListener() {
            @Override
            public void onResult(String cardAgreementResponse, String purseAgreementResponse) {
                // The flag only picks which text goes to the handler. Both replies are then
                // cached, and the message is sent before the cache is updated.
                String text = isCardAgreement ? cardAgreementResponse : purseAgreementResponse;
                sendMessage(handler, text);
                cardAgreementText = cardAgreementResponse;
                purseAgreementText = purseAgreementResponse;
            }
        });
    }

    /**
     * Returns null for null input and throws JSONException when "attributes" is absent or a value
     * can't be coerced. isNull is true for both missing keys and JSON null, so
     * {"attributes":{"card_limit":3}} gives cardLimit 3, currency "RUB" and paymentSystem None.
     */
    static PayGateSettings parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;
        PayGateSettings payGateSettings = new PayGateSettings();

        JSONObject settings = jsonObject.getJSONObject("attributes");

        if (!settings.isNull("payment_currency"))
            payGateSettings.currency = settings.getString("payment_currency");

        if (!settings.isNull("payment_system"))
            payGateSettings.paymentSystem = PaymentSystem.parse(settings.getString("payment_system"));

        if (!settings.isNull("payment_use_agreement"))
            payGateSettings.useAgreement = settings.getBoolean("payment_use_agreement");

        if (!settings.isNull("payment_agreement_name"))
            payGateSettings.agreementName = settings.getString("payment_agreement_name");

        if (!settings.isNull("payment_comission_percent"))
            payGateSettings.paymentComissionPercent = settings.getDouble("payment_comission_percent");

        if (!settings.isNull("register_card_type"))
            payGateSettings.registerCardType = ConfirmationTypeEnum.parse(settings.getString("register_card_type"));

        if (!settings.isNull("card_limit"))
            payGateSettings.cardLimit = settings.getInt("card_limit");

        if (!settings.isNull("account_registration_text"))
            payGateSettings.accountRegistrationText = settings.getString("account_registration_text");

        return payGateSettings;
    }

    /**
     * Does nothing with a null handler. Message.obtain(handler, 0) sets the target, so sendMessage
     * queues it on that handler's thread.
     */
    private void sendMessage(Handler handler, String text) {
        if (handler != null) {
            Message message = Message.obtain(handler, 0);
            Bundle bundle = new Bundle();
            bundle.putString("val1", text);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }
}
