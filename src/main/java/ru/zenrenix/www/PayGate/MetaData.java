package ru.zenrenix.www.PayGate;

import org.json.JSONException;
import org.json.JSONObject;

// Блок "meta" ответа PayGate о платеже
public class MetaData {
    public ConfirmationTypeEnum confirmation = ConfirmationTypeEnum.WebForm;

    public static MetaData parse(JSONObject meta) throws JSONException {
        MetaData metaData = new MetaData();
        if (!meta.isNull("confirmation"))
            metaData.confirmation = ConfirmationTypeEnum.parse(meta.getString("confirmation"));
        return metaData;
    }
}
