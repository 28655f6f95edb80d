/*
 * Android screen that edits the fiscal printer driver settings held as one JSON object. onCreate
 * takes the JSON string from saved state or the intent extra; if it is missing or unparsable,
 * createOptionsAdapter falls back to the driver defaults from Fptr.getSettings. That method builds
 * a list of four text options and one device option from the JSON, and tapping any row starts a
 * Bluetooth search whose chosen device address fills the device option. serializeSettings writes
 * the option values back into the same JSON along with fixed fields; it runs on back press, which
 * saves through PrinterAtol.setSettings, and in onSaveInstanceState so a recreated screen keeps
 * the edits.
 */
package ru.zenrenix.www.printer;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.obvonex.drivers10.fptr.Fptr;
import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.fptr.settings.OptionItem;
import ru.obvonex.drivers10.fptr.settings.OptionItemArrayAdapter;
import ru.obvonex.drivers10.fptr.settings.OptionItemDevice;
import ru.obvonex.drivers10.fptr.settings.OptionItemLineEdit;
import ru.zenrenix.www.R;
import ru.zenrenix.www.bluetooth.BluetoothManager;
import ru.zenrenix.www.interfaces.ResultListener;
import ru.zenrenix.www.ui.CommonAct;
import ru.zenrenix.www.utils.Logger;

public class AtolSettingsActivity extends CommonAct implements AdapterView.OnItemClickListener
{
	/**
	 * Key for the settings JSON string in both the launching intent and the saved-state bundle.
	 */
	public static final String DEVICE_SETTINGS = "DEVICE_SETTINGS";
	/**
	 * Rows in display order; serializeSettings walks the same list to write values back.
	 */
	private List<OptionItem> options = null;
	private OptionItemArrayAdapter optionsAdapter;

	/**
	 * Edited in place; keys that no option covers are kept as loaded and written back unchanged.
	 */
	private JSONObject settings;

	/**
	 * Kept as a field so onItemClick can set the address on this row directly.
	 */
	private OptionItemDevice optionDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.printer_settings_layout);

		// Saved state wins over the intent, so edits saved in onSaveInstanceState survive
		// recreation instead of being replaced by the original extra.
		Bundle extras = (savedInstanceState != null) ? savedInstanceState : getIntent().getExtras();

		try
		{
			// A missing extra (null string) or malformed JSON leaves settings null, which
			// createOptionsAdapter replaces with the driver defaults.
			settings = new JSONObject(extras != null ? extras.getString(DEVICE_SETTINGS) : null);
		}
		catch(JSONException e)
		{
			Logger.error(e);
		}
		catch(NullPointerException e)
		{
			Logger.error(e);
		}

		createOptionsAdapter();
	}

	private void createOptionsAdapter()
	{
		options = new ArrayList<>();

		// The driver object is only used to read default settings and is destroyed before the list
		// is bound.
		IFptr fptr = new Fptr(getApplication());

		try
		{
			if(settings == null)
			{
				settings = new JSONObject(fptr.getSettings());
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		// здесь формируем параметры, которые будем настраивать
		OptionItemLineEdit olleOperatorLogin = new OptionItemLineEdit("OperatorLogin", getString(R.string.operator_login), getString(R.string.operator_login_hint));

		// Each option name equals the JSON key it is read from and saved under; missing keys
		// default to an empty login and INN, "0" for the access password and "30" for the user
		// password.
		olleOperatorLogin.setValueAsString(settings.optString("OperatorLogin", ""));
		options.add(olleOperatorLogin);
		OptionItemLineEdit olleInn = new OptionItemLineEdit("OperatorINN", getString(R.string.operator_inn), getString(R.string.operator_inn_hint));

		olleInn.setValueAsString(settings.optString("OperatorINN", ""));
		options.add(olleInn);
		OptionItemLineEdit olleAccessPassword = new OptionItemLineEdit("AccessPassword", getString(R.string.password_access), getString(R.string.password_access_in_kkt));

		olleAccessPassword.setValueAsString(settings.optString("AccessPassword", "0"));
		options.add(olleAccessPassword);
		OptionItemLineEdit olleUserPassword = new OptionItemLineEdit("UserPassword", getString(R.string.password_user), getString(R.string.password_by_default));

		olleUserPassword.setValueAsString(settings.optString("UserPassword", "30"));
		options.add(olleUserPassword);

		optionDevice = new OptionItemDevice("Device", getString(R.string.device), getString(R.string.pref_enable_printer));
		// optString without a default yields an empty string when MACAddress is absent.
		optionDevice.setDeviceAddr(settings.optString("MACAddress"));

		options.add(optionDevice);

		fptr.destroy();

		optionsAdapter = new OptionItemArrayAdapter(this, options);
		ListView list = (ListView)findViewById(R.id.param_list);
		list.setAdapter(optionsAdapter);
		// One handler serves the whole list, and onItemClick ignores which row was tapped.
		list.setOnItemClickListener(this);
	}

	@Override
	public void onBackPressed()
	{
		// Settings are saved before the screen closes; the toolbar home button is routed here as
		// well.
		PrinterAtol.setSettings(this, serializeSettings());

		super.onBackPressed();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putString(DEVICE_SETTINGS, serializeSettings());

		super.onSaveInstanceState(outState);
	}

	/**
	 * Writes each option under its name, except the device option, which goes under MACAddress; a
	 * failed put is only printed and the remaining keys are still written. Returns the string form
	 * of the updated settings field.
	 */
	private String serializeSettings()
	{
		for(int i = 0; i < options.size(); i++)
		{
			OptionItem item = options.get(i);
			try
			{
				if(item.getType() != OptionItem.itemType.itDevice)
				{
					settings.put(item.getName(), item.getValueAsString());
				}
				else
				{
					OptionItemDevice optionDevice = (OptionItemDevice)item;
					settings.put("MACAddress", optionDevice.getDeviceAddr());
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}


		try
		{
			// These fixed values overwrite whatever was loaded on every save.
			settings.put("Port", 3);
			settings.put("Model", "67"); // не меняется
			settings.put("OfdChannel", "1");
			settings.put("AutoEnableBluetooth", true);
			settings.put("AutoDisableBluetooth", false);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		return settings.toString();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == android.R.id.home)
		{
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int idx, long id)
	{
		// Whatever row was tapped, a Bluetooth search starts; only result code 0 carrying a
		// BluetoothDevice updates the address, and the list is redrawn to show it. Other results
		// are ignored.
		BluetoothManager.getInstance().search(this, new ResultListener()
		{
			@Override
			public void onResult(int code, Object data)
			{
				if(code == 0)
				{
					if(data instanceof BluetoothDevice)
					{
						BluetoothDevice device = (BluetoothDevice)data;
						optionDevice.setDeviceAddr(device.getAddress());
						optionsAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Starts the settings screen with the given JSON string as its extra.
	 */
	public static void show(Activity activity, String settings)
	{
		Intent intent = new Intent(activity, AtolSettingsActivity.class);
		intent.putExtra(DEVICE_SETTINGS, settings);
		activity.startActivity(intent);
	}
}
