/*
 * Feeds a list of OptionItem objects to a list view and lets each item build its own row through
 * createView.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Список параметров настроек: каждый параметр рисует свой вид
 */
public class OptionItemArrayAdapter extends ArrayAdapter<OptionItem> {

    public OptionItemArrayAdapter(Context context, List<OptionItem> options) {
        // The layout resource is 0 because getView never inflates a layout.
        super(context, 0, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call builds a new row from the item's current value.
        return getItem(position).createView(getContext());
    }
}
