/*
 * Edits the IP address and port of a network connection and returns both as string extras. The
 * values come from the launching intent or saved state under the same keys the result uses, appear
 * as two editable rows, and are copied out on back or on save.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import ru.obvonex.drivers10.fptr.R;

public class TCPSettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * These keys are also the option names, so serializeSettings writes the result under them;
     * SettingsActivity reads the reply through these keys.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "IPAddress";
    public static final String EXTRA_DEVICE_PORT = "IPPort";

	private List<OptionItem> options = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fptr_tcp_settings_activity);

        if (getActionBar()!= null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getSupportActionBar() != null){
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    	// Fresh start reads the launching intent; after recreation the saved state holds the same
    	// keys.
    	if (savedInstanceState == null) savedInstanceState = getIntent().getExtras();
    	OptionItemLineEdit optionIP;
    	OptionItemNumericEdit optionPort;

    	options = new ArrayList<>();
    	optionIP = new OptionItemLineEdit(EXTRA_DEVICE_ADDRESS, "IP-адрес", "");
    	optionIP.setValueAsString(savedInstanceState.getString(EXTRA_DEVICE_ADDRESS));
		options.add(optionIP);
		
		// The port row has a numeric editor, but its value is stored and returned as a string.
		optionPort = new OptionItemNumericEdit(EXTRA_DEVICE_PORT, "IP-порт", "");
		optionPort.setValueAsString(savedInstanceState.getString(EXTRA_DEVICE_PORT));
		options.add(optionPort);
		
		
	    ((ListView) findViewById(R.id.param_list)).setAdapter(new OptionItemArrayAdapter(this, options));
	    ((ListView) findViewById(R.id.param_list)).setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtras(serializeSettings());
        // Back always reports RESULT_OK; SettingsActivity joins the two values with ':' into its
        // device row.
        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
		outState.putAll(serializeSettings());
        super.onSaveInstanceState(outState);
    }

    /**
     * Each row is written as a string under its own name, for both the result and the saved state.
     */
    private Bundle serializeSettings() {
		Bundle result = new Bundle();
		for (int i=0; i<options.size(); i++) {
			OptionItem itemCurrent = options.get(i);
			result.putString(itemCurrent.getName(), itemCurrent.getValueAsString());
		}
    	return result;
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
	 * Row clicks do nothing here.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
	}

}
