/*
 * Shows an editable list of serial-device settings and hands the edited values back to the caller.
 * The settings are a device path and a baud rate picked from a JSON list. onCreate builds
 * OptionItem entries and binds them to the list view. serializeSettings turns the entries into a
 * name-to-string Bundle, used both as the activity result and as the saved state. Option names are
 * also the extra keys, so input extras, saved state and result share keys.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import ru.obvonex.drivers10.fptr.R;

public class TTYSettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

   public final static String EXTRA_DEVICE_ADDRESS = "ComFile";
   public final static String EXTRA_DEVICE_BAUDRATE = "BaudRate";
   public final static String EXTRA_DEVICE_BAUDRATE_LIST = "BaudRateList";
   /**
    * Filled in onCreate and read by serializeSettings; holds one entry per key that ends up in the
    * result Bundle.
    */
   private List<OptionItem> options = null;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.fptr_tty_settings_activity);
      if (getActionBar() != null) getActionBar().setDisplayHomeAsUpEnabled(true);
      if (getSupportActionBar() != null) {
         getSupportActionBar().setHomeButtonEnabled(true);
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      }
      // Saved state wins over the launching intent, so values edited before recreation survive;
      // the baud-rate list is still read from the intent because serializeSettings never stores
      // it.
      Bundle settings = savedInstanceState;
      if (null == settings) settings = getIntent().getExtras();
      options = new ArrayList<>();
      OptionItemLineEdit ttyPath = new OptionItemLineEdit(EXTRA_DEVICE_ADDRESS, "Устройство", "");
      ttyPath.setValueAsString(settings.getString(EXTRA_DEVICE_ADDRESS));
      options.add(ttyPath);
      // If the list string is not valid JSON the baud-rate option is left out, and the result then
      // carries only the device path.
      try {
         JSONArray optionBaudRateList = new JSONArray(getIntent().getStringExtra(EXTRA_DEVICE_BAUDRATE_LIST));
         OptionItemSpinner optionBaudRate = new OptionItemSpinner(EXTRA_DEVICE_BAUDRATE, "Скорость", "", optionBaudRateList);
         optionBaudRate.setPrompt("Выберите скорость ККТ");
         optionBaudRate.setValueAsString(settings.getString(EXTRA_DEVICE_BAUDRATE));
         options.add(optionBaudRate);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      ((ListView)findViewById(R.id.param_list)).setAdapter(new OptionItemArrayAdapter(this, options));
      ((ListView)findViewById(R.id.param_list)).setOnItemClickListener(this);
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
   }

   /**
    * Back ends with RESULT_OK and the current values, e.g. extras ComFile and BaudRate as strings.
    */
   public void onBackPressed(){
      Intent data = new Intent();
      data.putExtras(serializeSettings());
      setResult(RESULT_OK, data);
      super.onBackPressed();
   }

   public void onSaveInstanceState(Bundle outState) {
      outState.putAll(serializeSettings());
      super.onSaveInstanceState(outState);
   }

   private Bundle serializeSettings() {
      Bundle data = new Bundle();
      for (int i = 0; i<options.size(); i++)
      {
         OptionItem item = options.get(i);
         data.putString(item.getName(), item.getValueAsString());
      }
      return data;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      // The home arrow goes through onBackPressed so it returns the same result as Back.
      if (id == android.R.id.home) {
         onBackPressed();
      }
      return super.onOptionsItemSelected(item);
   }

}
