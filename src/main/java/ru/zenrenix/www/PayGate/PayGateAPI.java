/*
 * Static client for a JSON:API payment gateway over HTTP. Every call goes through send, which
 * builds the URL from the "paygate_url" preference and a path, queues the request on one shared
 * OkHttpClient, and parses any response body as JSON. send then posts the HTTP code and parsed
 * object to the main thread, with code 0 for a network failure. Owner-scoped calls carry the crew
 * id set by setMarketCrewId. Results go either to the caller's listener or to the two public
 * PublishSubjects for card lists and deletions. loadSettings fills the shared settings, which,
 * together with a non-empty crew id, decide isCanUse.
 */
package ru.zenrenix.www.PayGate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import io.reactivex.subjects.PublishSubject;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.Storage.BankCard.BankCard;
import ru.zenrenix.www.Storage.VirtualAccount.VirtualAccount;
import ru.zenrenix.www.Storage.VirtualAccount.VirtualAccounts;
import ru.zenrenix.www.SubjectWrapper;
import ru.zenrenix.www.misc.PaymentInfo;
import ru.zenrenix.www.utils.Logger;

// HTTP JSON:API клиент платёжного шлюза PayGate (карты, платежи, виртуальные счета); адрес - настройка "paygate_url"
public class PayGateAPI {
    public static final String PREF_PAYGATE_URL = "paygate_url";
    private static final String DEFAULT_PAYGATE_URL = "http://127.0.0.1:8089/paygate/";
    /**
     * Used both as the Accept header and as the body type for every request.
     */
    private static final MediaType JSON_API = MediaType.parse("application/vnd.api+json");

    /**
     * Carries card lists from getBankCards and failure markers from authorization. Emissions
     * happen on the main thread, and a PublishSubject delivers only to current subscribers.
     */
    public static final PublishSubject<SubjectWrapper> bankCardsCreateSubject = PublishSubject.create();
    /**
     * Gets one result per deleteBankCard call, including network failures.
     */
    public static final PublishSubject<DeleteCardResult> bankCardsDeleteSubject = PublishSubject.create();

    /**
     * One client is reused for every call, so connections and worker threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp callbacks run on its own threads; this handler moves every result onto the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until loadSettings gets a 2xx answer with a "data" object. It is written only on the
     * main thread.
     */
    private static PayGateSettings settings = null;
    /**
     * Never null. It stays empty until setMarketCrewId is called, which keeps isCanUse false.
     */
    private static String marketCrewId = "";

    public interface IBankCardListener {
        void onResult(boolean success, BankCard bankCard);
    }

    public interface IOfferListener {
        void onResult(String cardAgreement, String purseAgreement);
    }

    public interface IPaymentListener {
        void onResult(boolean success, PaymentInfo paymentInfo);
    }

    public interface IVirtualAccountListener {
        void onResult(boolean success, VirtualAccount virtualAccount);
    }

    public interface IVirtualAccountsListener {
        void onResult(boolean success, VirtualAccounts virtualAccounts);
    }

    // code - HTTP код ответа, 0 - нет связи; json - тело ответа или null
    private interface IResponse {
        void onResponse(int code, JSONObject json);
    }

    public static void setMarketCrewId(String crewId) {
        // A null id is stored as empty, so ownerQuery never carries the text "null".
        marketCrewId = crewId == null ? "" : crewId;
    }

    public static PayGateSettings getSettings() {
        return settings;
    }

    public static boolean isCanUse() {
        // Needs settings loaded, a payment system other than None, and a non-empty crew id.
        return settings != null && settings.getPaymentSystem() != PaymentSystem.None && !marketCrewId.isEmpty();
    }

    public static void loadSettings(Context context) {
        // On a network failure or non-2xx code the previous settings stay. A missing "data" object
        // throws JSONException, which is logged and also leaves them unchanged.
        send("GET", "settings" + ownerQuery(), null, (code, json) -> {
            try {
                if (isOk(code) && json != null)
                    settings = PayGateSettings.parse(json.getJSONObject("data"));
            } catch (JSONException e) {
                Logger.error(e);
            }
        });
    }

    public static void getAgreementText(Context context, IOfferListener listener) {
        send("GET", "agreements" + ownerQuery(), null, (code, json) -> {
            // The listener is called only when the answer has data.attributes; on any failure it
            // is never called.
            JSONObject attributes = isOk(code) && json != null ? json.optJSONObject("data") : null;
            if (attributes != null) attributes = attributes.optJSONObject("attributes");
            if (attributes != null)
                listener.onResult(attributes.optString("card_agreement_text"), attributes.optString("purse_agreement_text"));
        });
    }

    public static void getBankCards(Context context) {
        // The crew id is captured at call time, so the cards are parsed against the id the request
        // was made for, even if the id changes before the answer.
        String crewId = marketCrewId;
        // Every outcome emits exactly one SubjectWrapper: parsed cards with true for a 2xx answer
        // with a body, otherwise null and false.
        send("GET", "cards" + ownerQuery(), null, (code, json) ->
                bankCardsCreateSubject.onNext(isOk(code) && json != null
                        ? new SubjectWrapper(BankCard.parseBankCards(json, crewId), true)
                        : new SubjectWrapper(null, false)));
    }

    public static void authorization(Context context, BankCard bankCard, IBankCardListener listener) {
        // The card is tagged with the current crew id before its authorization parameters are
        // built.
        bankCard.marketCrewId = marketCrewId;
        send("POST", "authorizations", bankCard.getAuthorizationParam(), (code, json) -> {
            BankCard result = parseBankCard(code, json);
            // A failed authorization is also pushed to the card-list subject as a failure, in
            // addition to the listener call.
            if (result == null)
                bankCardsCreateSubject.onNext(new SubjectWrapper(null, false));
            listener.onResult(result != null, result);
        });
    }

    public static void authorizationFinishCode(Context context, BankCard bankCard, String code, IBankCardListener listener) {
        // The lambda parameter is named httpCode because code already names the confirmation code.
        send("PATCH", "authorizations/" + bankCard.id, bankCard.getAuthorizationFinishCodeParam(code), (httpCode, json) -> {
            BankCard result = parseBankCard(httpCode, json);
            listener.onResult(result != null, result);
        });
    }

    public static void deleteBankCard(Context context, String id) {
        // The second flag is true only for 5xx answers. A network failure gives code 0, so both
        // flags are false.
        send("DELETE", "cards/" + id, null, (code, json) ->
                bankCardsDeleteSubject.onNext(new DeleteCardResult(isOk(code), code >= 500)));
    }

    public static void getPayment(Context context, String paymentId, IPaymentListener listener) {
        // The success flag is code > 0, so any HTTP answer counts, even 4xx; only a lost
        // connection reports false. Payment info is parsed only for a 2xx answer with a body.
        send("GET", "payments/" + paymentId, null, (code, json) ->
                listener.onResult(code > 0, isOk(code) && json != null ? PaymentInfo.parse(context, json) : null));
    }

    public static void createPayment(Context context, String cardId, float amount, String description, IPaymentListener listener) {
        JSONObject attributes = new JSONObject();
        try {
            attributes.put("card_id", cardId);
            // The float widens to double, so the JSON number carries the float's exact binary
            // value; for example, 0.1f is written as 0.10000000149011612.
            attributes.put("amount", amount);
            attributes.put("description", description);
            attributes.put("owner_id", marketCrewId);
            attributes.put("owner_type", "driver");
        } catch (JSONException e) {
            Logger.error(e);
        }
        // No id is sent, because data puts one in only when it is non-null.
        send("POST", "payments", data(null, "payments", attributes), (code, json) ->
                listener.onResult(isOk(code), isOk(code) && json != null ? PaymentInfo.parse(context, json) : null));
    }

    public static void confirmPayment(Context context, String paymentId, String code) {
        JSONObject attributes = new JSONObject();
        try {
            attributes.put("confirm_code", code);
        } catch (JSONException e) {
            Logger.error(e);
        }
        // No listener is given, so the result is only logged on a network failure and otherwise
        // discarded.
        send("PATCH", "payments/" + paymentId, data(paymentId, "payments", attributes), null);
    }

    public static void deletePayment(Context context, String paymentId) {
        send("DELETE", "payments/" + paymentId, null, null);
    }

    public static void getVirtualAccounts(Context context, IVirtualAccountsListener listener) {
        String crewId = marketCrewId;
        send("GET", "virtual_accounts" + ownerQuery(), null, (code, json) -> {
            // Unlike createVirtualAccount, a 2xx answer is parsed without checking for a body.
            // Success means VirtualAccounts.parse returned non-null.
            VirtualAccounts accounts = isOk(code) ? VirtualAccounts.parse(json, crewId) : null;
            listener.onResult(accounts != null, accounts);
        });
    }

    public static void createVirtualAccount(Context context, String phone, IVirtualAccountListener listener) {
        JSONObject attributes = new JSONObject();
        try {
            attributes.put("owner_id", marketCrewId);
            attributes.put("owner_type", "driver");
            attributes.put("phone", phone);
        } catch (JSONException e) {
            Logger.error(e);
        }
        send("POST", "virtual_accounts", data(null, "virtual_accounts", attributes), (code, json) -> {
            // The account comes from the "data" object of a 2xx answer with a body. Success means
            // VirtualAccount.parse returned non-null.
            VirtualAccount account = isOk(code) && json != null ? VirtualAccount.parse(json.optJSONObject("data")) : null;
            listener.onResult(account != null, account);
        });
    }

    public static void deleteVirtualAccount(Context context, String id, IVirtualAccountListener listener) {
        // The listener always gets a null account; only the flag reports the outcome.
        send("DELETE", "virtual_accounts/" + id, null, (code, json) -> listener.onResult(isOk(code), null));
    }

    public static void pathVirtualAccount(Context context, String id, boolean enabled, IVirtualAccountListener listener) {
        JSONObject attributes = new JSONObject();
        try {
            attributes.put("enabled", enabled);
        } catch (JSONException e) {
            Logger.error(e);
        }
        // The account is parsed whenever a body came back, even for a non-2xx answer, while the
        // flag still follows the status code.
        send("PATCH", "virtual_accounts/" + id, data(id, "virtual_accounts", attributes), (code, json) ->
                listener.onResult(isOk(code), json != null ? VirtualAccount.parse(json.optJSONObject("data")) : null));
    }

    /**
     * Returns null unless the answer is 2xx with a "data" object that BankCard.parse turns into a
     * card. The card is tagged with the crew id current when the answer arrives.
     */
    private static BankCard parseBankCard(int code, JSONObject json) {
        JSONObject data = isOk(code) && json != null ? json.optJSONObject("data") : null;
        BankCard bankCard = data != null ? BankCard.parse(data) : null;
        if (bankCard != null) bankCard.marketCrewId = marketCrewId;
        return bankCard;
    }

    /**
     * Builds {"data":{"id":..,"type":..,"attributes":..}}, leaving out "id" when it is null.
     */
    private static JSONObject data(String id, String type, JSONObject attributes) {
        JSONObject result = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            if (id != null) data.put("id", id);
            data.put("type", type);
            data.put("attributes", attributes);
            result.put("data", data);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return result;
    }

    private static String ownerQuery() {
        // For example, crew id "42" gives "?owner_id=42&owner_type=driver".
        return "?owner_id=" + marketCrewId + "&owner_type=driver";
    }

    private static boolean isOk(int code) {
        // Only 2xx counts: 204 passes, while 0 (no connection) and 404 do not.
        return code >= 200 && code < 300;
    }

    private static String baseUrl() {
        String url = Preferences.getString(PREF_PAYGATE_URL, DEFAULT_PAYGATE_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    private static void send(String method, String path, JSONObject body, IResponse response) {
        // The preference is read on every request, so a changed URL applies to the next call.
        // OkHttp throws IllegalArgumentException to the caller right away if the URL cannot be
        // parsed.
        Request request = new Request.Builder()
                .url(baseUrl() + path)
                .header("Accept", JSON_API.toString())
                .method(method, body == null ? null : RequestBody.create(JSON_API, body.toString()))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("PayGate " + method + " " + path + ": " + e.getMessage());
                // A failure is delivered on the main thread like a success, as code 0 and null
                // JSON; callers with no listener get only the log entry.
                if (response != null) mainHandler.post(() -> response.onResponse(0, null));
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                int code = httpResponse.code();
                // string() reads the whole body into memory on OkHttp's callback thread.
                String text = httpResponse.body() != null ? httpResponse.body().string() : "";
                httpResponse.close();
                JSONObject json = null;
                try {
                    // An empty body leaves json null. Invalid JSON is logged and also gives null
                    // while the code still passes through, so a listener can see a 2xx code with
                    // null JSON.
                    if (!text.isEmpty()) json = new JSONObject(text);
                } catch (JSONException e) {
                    Logger.error("PayGate " + method + " " + path + ": " + e.getMessage());
                }
                // json is reassigned above, so the lambda needs this copy that is never
                // reassigned.
                JSONObject result = json;
                if (response != null) mainHandler.post(() -> response.onResponse(code, result));
            }
        });
    }
}
