/*
 * Holds one payment's state and turns it into user-facing text. It is filled in one of two ways:
 * the static parse reads a JSON API response and needs a Context for localized reason strings,
 * while the instance parse reads query parameters from a redirect Uri. The status and reason enums
 * map server codes to behaviour and string resources, and getResponseText combines status,
 * description, amount and reasonText into a message. metaData is set only by the JSON parse, and
 * only when "meta" is present; the confirmation accessors read it.
 */
package ru.zenrenix.www.misc;

import android.content.Context;
import android.net.Uri;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import ru.zenrenix.www.PayGate.ConfirmationTypeEnum;
import ru.zenrenix.www.PayGate.MetaData;
import ru.zenrenix.www.R;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class PaymentInfo implements Serializable {
    /**
     * Constant names must match the server's status strings exactly, because parsing calls valueOf
     * on the raw value; renaming one makes that status fall back to pending.
     */
    private enum StatusEnum {
        created,
        pending,
        waiting_confirm,
        success,
        failed,
        cancelled
    }

    /**
     * Constant names must match the server's failed_reason codes, for the same valueOf reason. The
     * last three all show the same generic system error text.
     */
    private enum ReasonEnum {
        insufficient_funds(R.string.s_reason_insufficient_funds),
        payment_cancelled(R.string.s_reason_payment_cancelled),
        invalid_token(R.string.s_reason_invalid_token),
        internal_error(R.string.s_reason_internal_error),
        day_limit_exceeded(R.string.s_reason_day_limit_exceeded),
        invalid_amount(R.string.s_reason_invalid_amount),
        bisys_error(R.string.s_reason_system_error),
        unknown_paymaster_error(R.string.s_reason_system_error),
        unexpected_stripe_error(R.string.s_reason_system_error);

        int resStringId;

        ReasonEnum(int resId) {
            resStringId = resId;
        }
    }

    /**
     * Keys read from the "attributes" object inside the response's "data" object; the id is read
     * from "data" itself.
     */
    private static final String API_ID = "id";
    private static final String API_AMOUNT = "amount";
    private static final String API_DESCRIPTION = "description";
    private static final String API_STATUS = "status";
    private static final String API_REASON = "failed_reason";

    private static final int PAY_SYSTEM_TYPE_LIFE_PAY = 1;

    private MetaData metaData;

    public StatusEnum status = StatusEnum.created;
    private String reasonText = "";

    public float amount = 0;
    public String phone = "";

    public String approval = "";
    public String payment = "";
    public String pan = "";
    public int cardType = 100;
    public String description = "";
    public int date = 0;
    /**
     * Set to 1 for a debt payment and 0 otherwise by the boolean constructor.
     */
    public byte kind = 0;
    public int currency = 643;
    public int paySystemType = PAY_SYSTEM_TYPE_LIFE_PAY;

    public PaymentInfo() {
    }

    public PaymentInfo(boolean isDebt) {
        this();
        kind = (byte) (isDebt ? 1 : 0);
    }

    /**
     * The boolean result of parse is ignored here, so a Uri without a pan still produces an object
     * with default fields, apart from approval.
     */
    public PaymentInfo(Uri result, boolean isDebt) {
        this(isDebt);
        parse(result);
    }

    @Override
    public boolean equals(Object o) {
        // Two payments are equal when their ids match ignoring case; any other object is compared
        // by Object identity, which gives false.
        if (o instanceof PaymentInfo) {
            PaymentInfo dest = (PaymentInfo) o;
            return payment.equalsIgnoreCase(dest.payment);
        }

        return super.equals(o);
    }

    /**
     * Expects {"data":{"id":...,"attributes":{...}},"meta":{...}}. A missing data, id or
     * attributes object raises JSONException, and then null is returned instead of a partly filled
     * payment.
     */
    public static PaymentInfo parse(Context context, JSONObject result) {
        PaymentInfo payment = null;
        try {
            payment = new PaymentInfo();

            JSONObject jBaseData = result.getJSONObject("data");
            payment.payment = jBaseData.getString(API_ID);

            JSONObject jData = jBaseData.getJSONObject("attributes");

            if (!jData.isNull(API_AMOUNT)) {
                payment.amount = (float) jData.getDouble(API_AMOUNT);
            }

            if (!jData.isNull(API_DESCRIPTION)) {
                payment.description = jData.getString(API_DESCRIPTION);
            }

            // A missing or null status stays created, and an unrecognised status becomes pending,
            // so isPending stays true and the payment is still treated as in progress.
            payment.status = StatusEnum.created;
            try {
                if (!jData.isNull(API_STATUS)) {
                    payment.status = StatusEnum.valueOf(jData.getString(API_STATUS));
                }
            } catch (IllegalArgumentException e) {
                payment.status = StatusEnum.pending;
            }

            // The reason defaults to the internal-error text even for payments that did not fail.
            // A known code such as insufficient_funds is replaced by its localized string, while
            // an unknown code such as card_blocked is shown verbatim.
            payment.reasonText = context.getString(ReasonEnum.internal_error.resStringId);
            if (!jData.isNull(API_REASON)) {
                String reason = jData.getString(API_REASON);
                try {
                    payment.reasonText = context.getString(ReasonEnum.valueOf(reason).resStringId);
                } catch (IllegalArgumentException e) {
                    payment.reasonText = reason;
                }
            }

            if (!result.isNull("meta")) {
                payment.metaData = MetaData.parse(result.getJSONObject("meta"));
            }
        } catch (JSONException e) {
            Logger.error(e);
            payment = null;
        }
        return payment;
    }

    /**
     * Returns false when pan is missing or empty, or when any later read or number conversion
     * throws. Fields assigned before the failure keep their new values: for example, a non-numeric
     * "created" leaves pan set but date unchanged. approval sits in its own try so that it is kept
     * even then.
     */
    public boolean parse(Uri data) {
        try {
            Logger.debug("parseLifePayResponse data = " + data.getQuery());

            try {
                approval = data.getQueryParameter("approval");
            } catch (Exception e) {
                Logger.error(e);
            }

            if (data.getQueryParameter("pan") == null || data.getQueryParameter("pan").equals("")) {
                return false;
            }

            pan = data.getQueryParameter("pan");

            date = Integer.parseInt(data.getQueryParameter("created"));

            payment = data.getQueryParameter("number");
            description = data.getQueryParameter("description");
            amount = Float.parseFloat(data.getQueryParameter("amount"));

            // Passes the field's own initial value as the fallback for an absent or unparsable
            // currency.
            currency = Utils.str2Int(data.getQueryParameter("currency"), 643);

            paySystemType = PAY_SYSTEM_TYPE_LIFE_PAY;
        } catch (Exception ex) {
            Logger.error(ex);
            return false;
        }
        return true;
    }

    /**
     * created gives a fixed text; success, cancelled and failed are formatted with description and
     * amount, and failed also appends reasonText. pending and waiting_confirm return null, so
     * callers must handle null.
     */
    public String getResponseText(Context context) {
        switch (status) {
            case created:
                return context.getString(R.string.s_payment_success_create);
            case success:
                return formatDescription(context.getString(R.string.s_payment_success));
            case cancelled:
                return formatDescription(context.getString(R.string.s_payment_canceled));
            case failed:
                return formatDescription(context.getString(R.string.s_payment_failed)) + reasonText;
            default:
                return null;
        }
    }

    public boolean isPending() {
        // A freshly created payment counts as pending as well.
        return status.equals(StatusEnum.pending) || status.equals(StatusEnum.created);
    }

    public boolean isWaitingConfirm() {
        return status.equals(StatusEnum.waiting_confirm);
    }

    public boolean isUseWebFormConfirm() {
        // The && short-circuit means metaData is read only in the waiting_confirm state.
        return status.equals(StatusEnum.waiting_confirm) && metaData.confirmation.equals(ConfirmationTypeEnum.WebForm);
    }

    public String getConfirmationPath() {
        return metaData.confirmationPath;
    }

    /**
     * Resource format strings take two arguments: description first, then the amount as text from
     * Utils.amnt2Str.
     */
    private String formatDescription(String format) {
        return String.format(format, description, Utils.amnt2Str(amount));
    }

    /**
     * Stores description and amount first so that the failure message from getResponseText shows
     * them.
     */
    public void setError(Context context, String description, float amount, boolean isLocalError) {
        this.description = description;
        this.amount = amount;
        setError(context, isLocalError);
    }

    public void setError(Context context, boolean isLocalError) {
        status = StatusEnum.failed;
        // A local error shows the invalid-amount text; any other error shows the internal-error
        // text.
        reasonText = context.getString((isLocalError ? ReasonEnum.invalid_amount : ReasonEnum.internal_error).resStringId);
    }
}
