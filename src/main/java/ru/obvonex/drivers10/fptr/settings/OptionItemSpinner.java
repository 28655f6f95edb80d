/*
 * Choice setting built from an array of objects with "key" and "value". The spinner shows the
 * values, while the setting stores the chosen key. createControl preselects the entry whose key
 * matches the stored value, and the selection listener writes the chosen entry's key back.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import org.json.JSONArray;

/**
 * Параметр с выбором из списка [{"key":..,"value":..}] драйвера; значение параметра - key
 */
public class OptionItemSpinner extends OptionItem {
    /**
     * Entries are read by index, and each index matches the spinner position the entry was added
     * at.
     */
    private final JSONArray list;
    private String prompt;
    private String value = "";

    public OptionItemSpinner(String name, String caption, String description, JSONArray list) {
        super(name, caption, description);
        this.list = list;
    }

    @Override
    public itemType getType() {
        return itemType.itSpinner;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    @Override
    public String getValueAsString() {
        return value;
    }

    @Override
    public void setValueAsString(String value) {
        this.value = value == null ? "" : value;
    }

    @Override
    View createControl(Context context) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Falls back to the first entry when no key matches, for example when the stored value is
        // empty.
        int selected = 0;
        for (int i = 0; i < list.length(); i++) {
            adapter.add(list.optJSONObject(i).optString("value"));
            // If several entries share the matching key, the last one is selected because the loop
            // keeps overwriting selected.
            if (list.optJSONObject(i).optString("key").equals(value)) selected = i;
        }

        Spinner spinner = new Spinner(context);
        spinner.setPrompt(prompt);
        spinner.setAdapter(adapter);
        spinner.setSelection(selected);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position can index the array directly because the adapter items were added
                // in the same order.
                value = list.optJSONObject(position).optString("key");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        return spinner;
    }
}
