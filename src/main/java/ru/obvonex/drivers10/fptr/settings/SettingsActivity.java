/*
 * Edits the connection settings of the ККТ driver as a JSON object and hands that JSON back to the
 * caller as a string extra. onCreate loads the JSON from saved state or the launching intent.
 * createOptionsAdapter fills a missing object from the driver's own settings, asks the driver for
 * choice lists and builds the option rows. Tapping the device row opens the Bluetooth, TCP or
 * serial sub-screen chosen by the current port value, and onActivityResult folds that screen's
 * reply into the device row. serializeSettings writes every row back into the shared settings
 * object for both back and state saving.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.obvonex.drivers10.fptr.Fptr;
import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.fptr.R;

/**
 * Activity для конфигурации параметров связи с ККТ
 */
public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
	/**
	 * One request code serves all three sub-screens, because the reply is read according to the
	 * current port.
	 */
	private static final int REQUEST_DEVICE_SETTINGS = 1;
    
    /**
     * Key for the settings JSON string in the incoming intent, the outgoing result and the saved
     * instance state.
     */
    public final static String DEVICE_SETTINGS = "DEVICE_SETTINGS";

    /**
     * Name of the device row; serializeSettings does not store this row under its name but splits
     * it into port-specific keys.
     */
    private static final String LIBFPTR_SETTING_DEVICE = "Device";

    /**
     * Shared object that serializeSettings writes into, so keys without a row, such as the
     * Bluetooth flags, keep their values.
     */
    private JSONObject settings;
    private OptionItemDevice optionDevice;
    private OptionItemSpinner optionPort;
    private List<OptionItem> options = null;
    /**
     * Baud rate choices from the driver, passed as JSON text to the serial sub-screen.
     */
    private JSONArray baudRateList = null;  
    private OptionItemArrayAdapter optionsAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fptr_settings_activity);

        if (getActionBar()!= null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getSupportActionBar() != null){
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Fresh start reads the launching intent; recreation reads the state written by
        // onSaveInstanceState under the same key.
        Bundle savedSettings = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        
        try {
            // A missing bundle or string surfaces as NullPointerException and bad JSON as
            // JSONException; either leaves settings null, and createOptionsAdapter then loads the
            // driver's settings.
            settings = new JSONObject(savedSettings.getString(DEVICE_SETTINGS));
        } catch (JSONException | NullPointerException e) {

        }
        // Must run before the adapter is created, since it fills options.
        createOptionsAdapter();

        optionsAdapter = new OptionItemArrayAdapter(this, options);
        ((ListView) findViewById(R.id.param_list)).setAdapter(optionsAdapter);
        ((ListView) findViewById(R.id.param_list)).setOnItemClickListener(this);
    }

    private void createOptionsAdapter() {
        options = new ArrayList<>();
        // Driver instance used only to read defaults and choice lists; it is destroyed at the end
        // of this method.
        IFptr fptr = new Fptr(getApplication());
        
        if (settings == null) {
            try {
                settings = new JSONObject(fptr.getSettings());
            } catch (JSONException e) {
                e.printStackTrace();
            } 
        }

        try { //скорости обмена
            // Each list is read in the same three steps: put a setting name into parameter 65652,
            // call utilMapping, then parse the JSON array from parameter 65653.
            fptr.setParam(65652, "BaudRate");
            fptr.utilMapping();

            baudRateList = new JSONArray(fptr.getParamString(65653));
        } catch (JSONException e) { e.printStackTrace(); }

        try { //модель ККТ
            fptr.setParam(65652, "Model");
            fptr.utilMapping();

            OptionItemSpinner optionModel = new OptionItemSpinner("Model",
                    "Модель ККТ", "", new JSONArray(fptr.getParamString(65653)));
            optionModel.setPrompt("Выберите модель ККТ");
            // optString yields an empty string when Model is absent.
            optionModel.setValueAsString(settings.optString("Model"));

            options.add(optionModel);
        } catch (JSONException e) { e.printStackTrace(); }

        OptionItemLineEdit optionLineEdit = new OptionItemLineEdit("AccessPassword", "Пароль доступа",
                "Пароль доступа к ККТ");
        // The defaults apply only when the key is absent from settings.
        optionLineEdit.setValueAsString(settings.optString("AccessPassword", "0"));
        options.add(optionLineEdit);

        optionLineEdit = new OptionItemLineEdit("UserPassword", "Пароль пользователя",
                "Пароль пользователя по умолчанию");
        optionLineEdit.setValueAsString(settings.optString("UserPassword", "30"));
        options.add(optionLineEdit);

        //настройки связи
        try {
            fptr.setParam(65652, "Port");
            fptr.utilMapping();

            optionPort = new OptionItemSpinner("Port", "Порт", "Способ связи с ККТ", new JSONArray(fptr.getParamString(65653)));
            optionPort.setPrompt("Выберите порт");
            optionPort.setValueAsString(settings.optString("Port", String.valueOf(1)));

            options.add(optionPort);
        } catch (JSONException e) { e.printStackTrace(); }

        // The device row's initial text depends on the stored port; COM and TCP compose
        // "first:second" so that serializeSettings can split it on ':' later. A port outside 0–3
        // leaves the address unset.
        int port = Integer.parseInt(settings.optString("Port", String.valueOf(1)));
        optionDevice = new OptionItemDevice(LIBFPTR_SETTING_DEVICE, "Устройство", "");

        if (port == 3) { //Bluetooth
            optionDevice.setDeviceAddr(settings.optString("MACAddress"));
        } else if (port == 2) { //TCP
            optionDevice.setDeviceAddr(settings.optString("IPAddress", "192.168.1.1") + ":" +
                    settings.optString("IPPort", "5555"));
        } else if (port == 1) { //USB
            optionDevice.setDeviceAddr("");
        } else if (port == 0) { //COM
            optionDevice.setDeviceAddr(settings.optString("ComFile", "/dev/ttyMT1") + ":" + settings.optString("BaudRate", String.valueOf(115200)));
        }

        options.add(optionDevice);

        try { //канал до ОФД
            fptr.setParam(65652, "OfdChannel");
            fptr.utilMapping();

            OptionItemSpinner optionOfdChannel = new OptionItemSpinner("OfdChannel",
                    "Канал до ОФД", "", new JSONArray(fptr.getParamString(65653)));
            optionOfdChannel.setPrompt("Выберите канал до ОФД");
            optionOfdChannel.setValueAsString(settings.optString("OfdChannel", String.valueOf(0)));

            options.add(optionOfdChannel);
        } catch (JSONException e) { e.printStackTrace(); }

        // Released only after every choice list has been read.
        fptr.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only an OK reply is applied; a cancelled sub-screen leaves the device row unchanged.
    	if (requestCode == REQUEST_DEVICE_SETTINGS) {
    		if (resultCode == RESULT_OK) {
    			Bundle b = data.getExtras();
                // Uses the spinner's current value, the same one onItemClick used to pick the
                // sub-screen.
                Integer port = Integer.parseInt(optionPort.getValueAsString());
               
                if (port == 3) { //Bluetooth
                    // A Bluetooth reply from back has no address extra, so the current address is
                    // kept; the two flags go straight into settings because they have no row here.
                    optionDevice.setDeviceAddr(b.getString(BluetoothSettingsActivity.EXTRA_DEVICE_ADDRESS, optionDevice.getDeviceAddr()));
                    try {
                        settings.put("AutoEnableBluetooth", b.getBoolean("AutoEnableBluetooth"));
                        settings.put("AutoDisableBluetooth", b.getBoolean("AutoDisableBluetooth"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } 
                else if (port == 2) { //TCP
                	// Rebuilt as "address:port" from the two string extras that
                	// TCPSettingsActivity returns.
                	optionDevice.setDeviceAddr(b.getString("IPAddress") + ":" + b.getString("IPPort"));
                }
                else if (port == 0) { //COM
                	optionDevice.setDeviceAddr(b.getString("ComFile") + ":" + b.getString("BaudRate"));
                }
                // Refreshes the list so the device row shows its new text.
                optionsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Back always reports RESULT_OK with the full settings JSON.
        intent.putExtra(DEVICE_SETTINGS, serializeSettings());
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(DEVICE_SETTINGS, serializeSettings());
        super.onSaveInstanceState(outState);
    }

    /**
     * Rows other than the device row are stored as strings under their names. For COM and TCP the
     * device text must split into exactly two parts on ':'; otherwise, as with an address that has
     * extra colons, the previous keys stay as they were. For port 1 nothing is taken from the
     * device row.
     */
    private String serializeSettings() {
        for (int i=0; i<options.size(); i++) {
            OptionItem itemCurrent = options.get(i);
            try {
                if (itemCurrent.getType() != OptionItem.itemType.itDevice) {
                    settings.put(itemCurrent.getName(), itemCurrent.getValueAsString());
                } else {
                    OptionItemDevice currentItem = (OptionItemDevice) itemCurrent;
                    Integer port = Integer.parseInt(optionPort.getValueAsString());
                    String info = currentItem.getDeviceAddr();

                    if (port == 0) { //COM
	                	String []comInfo = info.split(":");
	                	if (comInfo.length == 2) {
	                		settings.put("ComFile", comInfo[0]);
	                		settings.put("BaudRate", comInfo[1]);
	                	}
	                }  else if (port == 2) { //TCP
	                	String []ipInfo = info.split(":");
	                	if (ipInfo.length == 2) {
	                		settings.put("IPAddress", ipInfo[0]);
	                		settings.put("IPPort", ipInfo[1]);
	                	}
	                }  else if (port == 3) { //Bluetooth
	                	// The whole device text is the Bluetooth address.
	                	settings.put("MACAddress", info);
	                }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return settings.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      if (id == android.R.id.home) {
         this.onBackPressed();
      }
      return super.onOptionsItemSelected(item);
    }

    /**
     * Here the activity itself is the list's click listener, set in onCreate.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int idx, long id) {
        switch (options.get(idx).getType()) {
        case itCheckBox:
            OptionItemCheckbox currentItem = (OptionItemCheckbox)options.get(idx);
            CompoundButton checkBox = (CompoundButton)view.findViewById(R.id.checkBox);
            if (checkBox!=null)
                checkBox.setChecked(!currentItem.isChecked());
            break;
            case itDevice:
                Intent intent = null;
                // Port 1 has no sub-screen, so intent stays null and nothing opens.
                Integer port = Integer.parseInt(optionPort.getValueAsString());
                if (port == 3) { //Bluetooth
                    intent = new Intent(this, BluetoothSettingsActivity.class);
                    // Current flags are passed so that BluetoothSettingsActivity starts with its
                    // checkboxes set.
                    intent.putExtra("AutoEnableBluetooth",  settings.optBoolean("AutoEnableBluetooth"));
                    intent.putExtra("AutoDisableBluetooth", settings.optBoolean("AutoDisableBluetooth"));
                } else if (port == 2) { //TCP
                    intent = new Intent(this, TCPSettingsActivity.class);
                    intent.putExtra("IPAddress",  settings.optString("IPAddress"));
                    intent.putExtra("IPPort", settings.optString("IPPort"));
                } else if (port == 0) { //TTY
                    intent = new Intent(this, TTYSettingsActivity.class);
                    intent.putExtra("ComFile", settings.optString("ComFile"));
                    intent.putExtra("BaudRate", settings.optString("BaudRate"));
                    // The serial screen receives the driver's baud choices as JSON text.
                    intent.putExtra("BaudRateList", baudRateList.toString());
                }
                if (intent != null) startActivityForResult(intent, REQUEST_DEVICE_SETTINGS);
            break;
        default:
            break;
        }
    }
}
