/*
 * Free-text setting kept as a non-null string. Its single-line EditText starts with the stored
 * value and writes every edit back through a TextWatcher, so getValueAsString returns what is on
 * screen. getInputType is the hook for a different keyboard class.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Параметр, вводимый строкой
 */
public class OptionItemLineEdit extends OptionItem {
    private String value = "";

    public OptionItemLineEdit(String name, String caption, String description) {
        super(name, caption, description);
    }

    @Override
    public itemType getType() {
        return itemType.itLineEdit;
    }

    @Override
    public String getValueAsString() {
        return value;
    }

    @Override
    public void setValueAsString(String value) {
        this.value = value == null ? "" : value;
    }

    /**
     * Package-private so a subclass in this package can ask for another input class; this class
     * uses plain text.
     */
    int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    View createControl(Context context) {
        EditText edit = new EditText(context);
        edit.setInputType(getInputType());
        edit.setSingleLine(true);
        // The text is loaded before the watcher is added, so loading it does not trigger
        // afterTextChanged.
        edit.setText(value);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, so the field always holds the full current text.
                value = s.toString();
            }
        });
        return edit;
    }
}
