// Stand-in for the ATOL Drivers10 fiscal printer driver (ru.atol.drivers10.fptr.Fptr, renamed here): no device
// behind it. Keeps the connection settings (JSON) in the app's preferences and reads them back, and answers
// utilMapping() with the value lists of a setting (BaudRate, Model, Port, OfdChannel) as [{"key","value"}...].
// With no device, open() fails ("no connection") and so every receipt operation.
package ru.obvonex.drivers10.fptr;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Fptr implements IFptr {
    private static final String DEFAULTS = "{\"Model\":\"500\",\"Port\":\"3\",\"BaudRate\":\"115200\","
            + "\"AccessPassword\":\"0\",\"UserPassword\":\"30\",\"OfdChannel\":\"1\",\"MACAddress\":\"\","
            + "\"IPAddress\":\"192.168.1.1\",\"IPPort\":\"5555\",\"ComFile\":\"/dev/ttyMT1\"}";
    private static final String[][] MAPPINGS = {
            {"BaudRate", "1200", "1200", "2400", "2400", "4800", "4800", "9600", "9600", "19200", "19200",
                    "38400", "38400", "57600", "57600", "115200", "115200"},
            {"Model", "500", "АТОЛ (автоопределение)", "57", "АТОЛ 25Ф", "61", "АТОЛ 30Ф", "62", "АТОЛ 55Ф",
                    "63", "АТОЛ 22Ф", "64", "АТОЛ 52Ф", "67", "АТОЛ 11Ф", "72", "АТОЛ 90Ф", "82", "АТОЛ 91Ф",
                    "84", "АТОЛ 92Ф"},
            {"Port", "0", "COM", "1", "USB", "2", "TCP/IP", "3", "Bluetooth"},
            {"OfdChannel", "0", "Нет", "1", "USB (EoU)", "2", "Через ККТ"}};

    private final SharedPreferences prefs;
    private final Map<Integer, String> params = new HashMap<>();

    public Fptr(Context context) {
        prefs = context.getSharedPreferences("fptr10", Context.MODE_PRIVATE);
    }

    @Override
    public String getSettings() {
        // Settings are kept in the app's private preferences file fptr10, not in the ATOL driver.
        // Until setSettings is called, the fixed DEFAULTS come back.
        return prefs.getString("settings", DEFAULTS);
    }

    @Override
    public int setSettings(String settings) {
        try {
            JSONObject merged = new JSONObject(getSettings());
            JSONObject given = new JSONObject(settings);
            for (java.util.Iterator<String> it = given.keys(); it.hasNext(); ) {
                String key = it.next();
                merged.put(key, given.get(key));
            }
            prefs.edit().putString("settings", merged.toString()).apply();
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    @Override
    public void setParam(int paramId, String value) {
        params.put(paramId, value);
    }

    @Override
    public void setParam(int paramId, double value) {
        params.put(paramId, String.valueOf(value));
    }

    @Override
    public int open() {
        return -1;
    }

    @Override
    public boolean isOpened() {
        return false;
    }

    @Override
    public int close() {
        return 0;
    }

    @Override
    public String errorDescription() {
        // This text is fixed whatever failed, where the ATOL driver describes its last error. A
        // JSON failure in setSettings also reads as this.
        return "Нет связи";
    }

    @Override
    public int operatorLogin() {
        return -1;
    }

    @Override
    public int openReceipt() {
        return -1;
    }

    @Override
    public int registration() {
        return -1;
    }

    @Override
    public int payment() {
        return -1;
    }

    @Override
    public int closeReceipt() {
        return -1;
    }

    @Override
    public int cancelReceipt() {
        return -1;
    }

    @Override
    public String getParamString(int paramId) {
        String value = params.get(paramId);
        return value == null ? "" : value;
    }

    @Override
    public int utilMapping() {
        String key = params.get(LIBFPTR_PARAM_MAPPING_KEY);
        for (String[] mapping : MAPPINGS) {
            if (!mapping[0].equals(key)) continue;
            JSONArray list = new JSONArray();
            try {
                for (int i = 1; i + 1 < mapping.length; i += 2)
                    list.put(new JSONObject().put("key", mapping[i]).put("value", mapping[i + 1]));
            } catch (JSONException e) {
                return -1;
            }
            params.put(LIBFPTR_PARAM_MAPPING_VALUE, list.toString());
            return 0;
        }
        params.put(LIBFPTR_PARAM_MAPPING_VALUE, "[]");
        return -1;
    }

    @Override
    public void destroy() {
        params.clear();
    }
}
