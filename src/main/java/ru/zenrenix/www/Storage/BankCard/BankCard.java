/*
 * Holds one bank card, either as typed by the user or as returned by the payment gateway, and
 * converts between the two forms. The constructors take Editable input from entry screens and
 * normalize the phone and card number. getAuthorizationParam and getAuthorizationFinishCodeParam
 * build JSON request bodies, while parse and parseBankCards turn response objects back into cards.
 * The storage class matches cards by id through equals, merges fresh server data with copyData,
 * and reads the package-private authorized, authUrl and isDelete flags to drive listing, polling
 * and deletion.
 */
package ru.zenrenix.www.Storage.BankCard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zenrenix.www.PayGate.ConfirmationTypeEnum;
import ru.zenrenix.www.PayGate.PaymentSystem;
import ru.zenrenix.www.R;
import ru.zenrenix.www.utils.Logger;

public class BankCard implements Serializable {
    private static final String API_ID = "id";
    private static final String API_CARD_BRAND = "brand";
    private static final String API_AUTHORIZED = "authorized";

    public String id = "";
    public String phone = "";
    private String email = "";
    /**
     * Package-private so the storage can filter and poll on it; a card parsed from an
     * authorizations response is always false here.
     */
    boolean authorized = false;
    /**
     * Set only from an authorizations response's authorization_path; it is opened as a web page
     * when the confirmation type is WebForm.
     */
    String authUrl = "";
    /**
     * Marks a card whose deletion was requested; such cards are hidden from listings until
     * copyData clears the flag on the next server refresh.
     */
    boolean isDelete = false;
    public String cardNumber = "";

    //для ввода в EditText
    private String ownerName = "";
    public String date = "";
    private String cvv = "";

    private CardBrand cardBrand = CardBrand.None;
    private PaymentSystem paymentSystem = PaymentSystem.None;
    public String marketCrewId = "";

    /**
     * Defaults to WebForm, so an authorizations response without a confirmation field leads to the
     * web form path.
     */
    private ConfirmationTypeEnum registerCardType = ConfirmationTypeEnum.WebForm;

    /**
     * Used by parse and the test factory, which fill fields directly.
     */
    private BankCard() {

    }

    public BankCard(Editable phone, Editable email) {
        this.phone = convertPhone(phone.toString());
        this.email = email.toString();
    }

    public BankCard(Editable phone, Editable email,
                    Editable cardNumber, Editable ownerName, Editable date, Editable cvv) {
        this.phone = convertPhone(phone.toString());
        this.email = email.toString();
        // Strips dashes and spaces so the number is sent as plain digits, e.g. "4111-1111 1111
        // 1111" becomes "4111111111111111".
        this.cardNumber = cardNumber.toString().replaceAll("-", "").replaceAll(" ", "");
        this.ownerName = ownerName.toString();
        this.date = date.toString();
        this.cvv = cvv.toString();
    }

    public static BankCard createTestBankCard(boolean testCase1) {
        BankCard bankCard = new BankCard();
        if (testCase1) {
            bankCard.id = "42554525";
            bankCard.phone = "89991112233";
            bankCard.email = "test1@exemple.com";
            bankCard.cardNumber = "4255 **** **34 4525";
            bankCard.ownerName = "aaa bbb";
            bankCard.date = "02/20";
            bankCard.cvv = "123";
            bankCard.paymentSystem = PaymentSystem.Paymaster;
            bankCard.cardBrand = CardBrand.MasterCard;
            bankCard.authorized = true;
        } else {
            bankCard.id = "12345678";
            bankCard.phone = "89990002233";
            bankCard.email = "test2@exemple.com";
            bankCard.cardNumber = "1234 **** **56 7890";
            bankCard.ownerName = "ccc ddd";
            bankCard.date = "01/20";
            bankCard.cvv = "345";
            bankCard.paymentSystem = PaymentSystem.Paymaster;
            bankCard.cardBrand = CardBrand.Visa;
            bankCard.authorized = true;
        }
        return bankCard;
    }

    String getTitle(Context context) {
        // Unauthorized cards show a fixed resource string instead of the number, so they still
        // appear in the list.
        return authorized ? cardNumber : context.getString(R.string.s_not_authorized);
    }

    String getBrand(Context context) {
        return authorized ? cardBrand.getDescription(context) : "";
    }

    public String getInfo(Context context) {
        // Uses the enum's toString, which yields the constant name, or an empty string for None.
        return authorized ? cardBrand.toString() : context.getString(R.string.s_click_to_continue);
    }

    boolean isWebForm() {
        return registerCardType.equals(ConfirmationTypeEnum.WebForm);
    }

    public Drawable getDrawable(Context context) {
        return cardBrand.getDrawable(context);
    }

    @Override
    public String toString() {
        return (cardNumber != null && cardNumber.length() > 0) ? cardNumber : "";
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is the id alone, compared ignoring case; contains, indexOf and remove in the
        // storage rely on this. Objects that are not cards fall back to reference equality.
        if (obj instanceof BankCard) {
            BankCard bc = (BankCard) obj;
            return id.equalsIgnoreCase(bc.id);
        }
        return super.equals(obj);
    }

    /**
     * Builds the registration body {"data":{"type":"cards","attributes":{...}}} from the typed
     * fields; returns null if a put fails.
     */
    public JSONObject getAuthorizationParam() {
        try {
            JSONObject bankCardAttr = new JSONObject();
            bankCardAttr.put("owner_id", marketCrewId);
            bankCardAttr.put("owner_type", "driver");
            bankCardAttr.put("taxi_id", "");
            bankCardAttr.put("card_number", cardNumber);
            bankCardAttr.put("card_holder", ownerName);
            bankCardAttr.put("card_expiry", date);
            bankCardAttr.put("card_cvv", cvv);
            bankCardAttr.put("email", email);
            bankCardAttr.put("phone", phone);
            JSONObject bankCardData = new JSONObject();
            bankCardData.put("type", "cards");
            bankCardData.put("attributes", bankCardAttr);
            JSONObject bankCardParam = new JSONObject();
            bankCardParam.put("data", bankCardData);
            return bankCardParam;
        } catch (JSONException e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Builds the body that confirms an authorization by code, keyed by this card's id; the code is
     * the value entered in the confirmation dialog.
     */
    public JSONObject getAuthorizationFinishCodeParam(String code) {
        try {
            JSONObject bankCardAttr = new JSONObject();
            bankCardAttr.put("confirm_code", code);
            JSONObject bankCardData = new JSONObject();
            bankCardData.put("id", id);
            bankCardData.put("type", "authorizations");
            bankCardData.put("attributes", bankCardAttr);
            JSONObject bankCardParam = new JSONObject();
            bankCardParam.put("data", bankCardData);
            return bankCardParam;
        } catch (JSONException e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Reads one resource object. id, type and attributes are required, so a missing one is logged
     * and yields null. Each optional attribute is read only when present and not JSON null,
     * otherwise the default stays. Any type other than cards or authorizations yields a card with
     * just the id.
     */
    public static BankCard parse(JSONObject data) {
        try {
            BankCard bankCard = new BankCard();
            bankCard.id = data.getString(API_ID);
            String type = data.getString("type");
            JSONObject attrArr = data.getJSONObject("attributes");
            if (type.equalsIgnoreCase("cards")) {
                if (!attrArr.isNull("number"))
                    bankCard.cardNumber = attrArr.getString("number");
                if (!attrArr.isNull(API_CARD_BRAND))
                    bankCard.cardBrand = CardBrand.parseOf(attrArr.getString(API_CARD_BRAND));
                if (!attrArr.isNull(API_AUTHORIZED))
                    bankCard.authorized = attrArr.getBoolean(API_AUTHORIZED);
                if (!attrArr.isNull("payment_system"))
                    bankCard.paymentSystem = PaymentSystem.parse(attrArr.getString("payment_system"));
            } else if (type.equalsIgnoreCase("authorizations")) {
                if (!attrArr.isNull("confirmation"))
                    bankCard.registerCardType = ConfirmationTypeEnum.parse(attrArr.getString("confirmation"));
                if (!attrArr.isNull("authorization_path"))
                    bankCard.authUrl = attrArr.getString("authorization_path");
                // An authorizations response always means the card still needs confirmation.
                bankCard.authorized = false;
            }
            return bankCard;
        } catch (JSONException e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Parses every element of the data array, skipping those that fail to parse and tagging the
     * rest with the owner id used in later requests; a missing data array returns null.
     */
    public static ArrayList<BankCard> parseBankCards(JSONObject data, String marketCrewId) {
        try {
            ArrayList<BankCard> bankCardArrayList = new ArrayList<>();
            JSONArray jsonArray = data.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BankCard bankCard = BankCard.parse(jsonObject);
                if (bankCard != null) {
                    bankCard.marketCrewId = marketCrewId;
                    bankCardArrayList.add(bankCard);
                }

            }
            return bankCardArrayList;
        } catch (JSONException e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Refreshes only server-owned fields on the existing instance, so references held elsewhere
     * stay valid. The id and typed fields are kept, and clearing isDelete makes a card that
     * survived a refresh visible again.
     */
    void copyData(BankCard bankCard) {
        this.authorized = bankCard.authorized;
        this.authUrl = bankCard.authUrl;
        this.cardBrand = bankCard.cardBrand;
        this.cardNumber = bankCard.cardNumber;
        this.paymentSystem = bankCard.paymentSystem;
        this.isDelete = false;
    }

    /**
     * Normalizes to 11 digits starting with 7: "9001234567", "+79001234567" and "89001234567" all
     * become "79001234567". Any other length or prefix is returned unchanged.
     */
    private String convertPhone(String phoneNumber) {
        if (phoneNumber != null) {
            if (phoneNumber.length() == 10) {
                return "7" + phoneNumber;
            } else if (phoneNumber.length() == 12 && phoneNumber.charAt(0) == '+') {
                return phoneNumber.substring(1);
            } else if (phoneNumber.length() == 11 && phoneNumber.charAt(0) == '8') {
                return "7" + phoneNumber.substring(1);
            }
        }
        return phoneNumber;
    }
}
