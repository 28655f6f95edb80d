/*
 * Lets the user pick a paired Bluetooth device and set two on/off options, then returns them to
 * the caller as result extras. onCreate builds a sectioned list of paired devices and a list of
 * checkbox options; the options start from saved state or from the launching intent. onStart
 * either asks the system to turn Bluetooth on or fills the device list, and onActivityResult
 * resumes after that request. The waitingForBluetoothEnabling flag blocks both device listing and
 * device clicks while the request is pending. Tapping a device returns its address plus the
 * options; back returns only the options; a missing adapter or a refused request finishes with the
 * default cancelled result.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ru.obvonex.drivers10.fptr.R;

public class BluetoothSettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
	/**
	 * Request code that onActivityResult matches to recognise the reply to the enable-Bluetooth
	 * prompt.
	 */
	private static final int REQUEST_ENABLE_BLUETOOTH = 1;

    /**
     * Result extra key for the chosen device's hardware address; SettingsActivity reads the
     * address back under this key.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "MACAddress";
    /**
     * Also used as the option's name, so serializeSettings writes the result under the same key
     * that onCreate reads from the incoming extras.
     */
    public static final String EXTRA_BLUETOOTH_AUTOENABLE = "AutoEnableBluetooth";
    public static final String EXTRA_BLUETOOTH_AUTODISABLE = "AutoDisableBluetooth";

    private BluetoothAdapter btAdapter;
    private ArrayAdapter<String> pairedDevicesArrayAdapter;
    private SeparatedListAdapter dataAdapter;
    /**
     * Set when the enable prompt is launched and cleared when its result arrives.
     */
    private boolean waitingForBluetoothEnabling = false;
	/**
	 * Option rows in display order; optionClickListener indexes this list by list position, so the
	 * order must match the adapter built from it.
	 */
	private List<OptionItem> options = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fptr_bluetooth_settings_activity);

        if (getActionBar()!= null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Default result, so any finish() without an explicit result reports cancellation to the
        // caller.
        setResult(Activity.RESULT_CANCELED);

        // Get the local Bluetooth adapter
        btAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if (btAdapter == null) {
            // Shows the message as a toast and finishes; the return skips the rest of setup, which
            // needs the adapter.
            closeActivity("Bluetooth адаптер не найден");
            return;
        }

    	pairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.fptr_device_name);
    	dataAdapter = new SeparatedListAdapter(this);
    	// The device adapter sits under one heading inside the sectioned adapter; startDiscovery
    	// refreshes through dataAdapter.
    	dataAdapter.addSection("Подключенные устройства", pairedDevicesArrayAdapter);

    	final ListView devicesList = (ListView) findViewById(R.id.list_devices);
    	devicesList.setAdapter(dataAdapter);

    	devicesList.setOnItemClickListener(deviceClickListener);

    	// On a fresh start the option values come from the launching intent; after recreation they
    	// come from onSaveInstanceState, which writes the same keys.
    	if (savedInstanceState == null) savedInstanceState = getIntent().getExtras();

    	options = new ArrayList<>();
		OptionItemCheckbox option;
		option = new OptionItemCheckbox(EXTRA_BLUETOOTH_AUTOENABLE, "Включать Bluetooth", "Включать при надобности модуль Bluetooth");
		option.setChecked(savedInstanceState.getBoolean(EXTRA_BLUETOOTH_AUTOENABLE));
		options.add(option);
		
		option = new OptionItemCheckbox(EXTRA_BLUETOOTH_AUTODISABLE, "Выключать Bluetooth", "Выключать модуль Bluetooth при завершении работы");
		option.setChecked(savedInstanceState.getBoolean(EXTRA_BLUETOOTH_AUTODISABLE));
		options.add(option);
		

	    ((ListView) findViewById(R.id.list)).setAdapter(new OptionItemArrayAdapter(this, options));
	    ((ListView) findViewById(R.id.list)).setOnItemClickListener(optionClickListener);

    }

    private  void showError(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
    }

    private void closeActivity(String errorMsg) {
        showError(errorMsg);
        finish();
    }

    /**
     * Returns the device address together with the current option values as RESULT_OK; a null
     * device is ignored and the activity stays open.
     */
    private void closeActivity(BluetoothDevice device) {
    	if (null == device) return;
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
        intent.putExtras(serializeSettings());
        
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Back returns only the options, with no address extra, so SettingsActivity keeps its previous
     * address through its getString fallback.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtras(serializeSettings());
        setResult(Activity.RESULT_OK, intent);
        finish();

        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the list is rebuilt whenever the activity becomes visible; when
        // Bluetooth is off, listing waits for onActivityResult.
        if (!btAdapter.isEnabled()) {
        	waitingForBluetoothEnabling = true;
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);
            
        } else {
            startSearchDevices();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    	if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            // Cleared before branching so that startSearchDevices is not stopped by its own guard.
            waitingForBluetoothEnabling = false;
            if (resultCode != Activity.RESULT_OK) {
            	closeActivity("Не удалось включить модуль Bluetooth");
            } else {
                startSearchDevices();
            }
        }
    }

    /**
     * Lists devices only when no enable request is pending and the adapter reports Bluetooth as
     * on.
     */
    private void startSearchDevices() {
    	if (waitingForBluetoothEnabling) return;

    	boolean bluetoothIsEnabled = btAdapter.isEnabled(); 
		if (!bluetoothIsEnabled)
            return;
        startDiscovery();
    }

    /**
     * Lists only bonded devices and starts no scan; the list is cleared first so repeated calls
     * don't duplicate rows.
     */
    private void startDiscovery() {
    	pairedDevicesArrayAdapter.clear();
    	
        @SuppressLint("MissingPermission")
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                // The row text ends with the address so the click handler can cut it from the end
                // of the text.
                pairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        }
        dataAdapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener deviceClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        	if (waitingForBluetoothEnabling) return;

            btAdapter.cancelDiscovery();
            String info = ((TextView) view).getText().toString();
            // A hardware address is six two-digit hex groups joined by five colons: 6 × 2 + 5 = 17
            // characters.
            String address = info.substring(info.length() - 17);

            BluetoothDevice device = null;
            try {
            	// getRemoteDevice rejects addresses that are invalid or not upper case with
            	// IllegalArgumentException; such a click is ignored.
            	device = btAdapter.getRemoteDevice(address.toUpperCase(Locale.getDefault()));
            } catch (IllegalArgumentException e) {
            	device = null;
            }
            
            if (device != null) closeActivity(device);
            
        }
    };

	/**
	 * Not attached to either list; clicks go to deviceClickListener and optionClickListener.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the current option values under their names so onCreate can restore them after
		// recreation.
		outState.putAll(serializeSettings());
		super.onSaveInstanceState(outState);
	}

    /**
     * Checkbox options are written as booleans and any other type as strings, each under its
     * option name.
     */
    private Bundle serializeSettings() {
		Bundle result = new Bundle();
		for (int i=0; i<options.size(); i++) {
			OptionItem itemCurrent = options.get(i);
			if(itemCurrent.getType() == OptionItem.itemType.itCheckBox)
				result.putBoolean(itemCurrent.getName(), ((OptionItemCheckbox)itemCurrent).isChecked());
			else 
				result.putString(itemCurrent.getName(), itemCurrent.getValueAsString());
		}
    	return result;
    }

	private AdapterView.OnItemClickListener optionClickListener = 
    		new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int idx, long id) {
    		// The list position maps directly into options because the adapter was built from the
    		// same list.
    		switch (options.get(idx).getType()) {
    		case itCheckBox:
    			OptionItemCheckbox currentItem = (OptionItemCheckbox)options.get(idx);
    			CompoundButton checkBox = (CompoundButton)view.findViewById(R.id.checkBox);
    			// Sets the row's CompoundButton to the opposite of the option's stored state; a
    			// row without that view is left unchanged.
    			if (checkBox!=null) 
    				checkBox.setChecked(!currentItem.isChecked());
    			break;
    		}
			}
	};
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  int id = item.getItemId();
	  // The Up button takes the same path as back, so the result is set the same way.
	  if (id == android.R.id.home) {
	     this.onBackPressed();
	  }
	  return super.onOptionsItemSelected(item);
	}

}
