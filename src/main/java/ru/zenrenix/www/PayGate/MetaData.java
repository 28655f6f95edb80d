/*
 * parse fills a fresh MetaData from a JSON object and keeps the field defaults for anything
 * absent.
 */
package ru.zenrenix.www.PayGate;

import org.json.JSONException;
import org.json.JSONObject;

// Блок "meta" ответа PayGate о платеже
public class MetaData {
    public ConfirmationTypeEnum confirmation = ConfirmationTypeEnum.WebForm;
    public String confirmationPath;

    public static MetaData parse(JSONObject meta) throws JSONException {
        MetaData metaData = new MetaData();
        // isNull is true for a missing key and for JSON null, so {} gives WebForm and a null
        // confirmationPath. An unknown value also falls back to WebForm through
        // ConfirmationTypeEnum.parse.
        if (!meta.isNull("confirmation"))
            metaData.confirmation = ConfirmationTypeEnum.parse(meta.getString("confirmation"));
        if (!meta.isNull("confirmation_path"))
            metaData.confirmationPath = meta.getString("confirmation_path");
        return metaData;
    }
}
