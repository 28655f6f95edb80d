/*
 * Boolean setting kept in a field and exchanged as the text "true" or "false". The checkbox cannot
 * be clicked or focused itself. Its listener copies any change made to the view back into the
 * field.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import ru.obvonex.drivers10.fptr.R;

/**
 * Параметр-флажок; флажок переключается нажатием на строку списка
 */
public class OptionItemCheckbox extends OptionItem {
    private boolean checked;

    public OptionItemCheckbox(String name, String caption, String description) {
        super(name, caption, description);
    }

    @Override
    public itemType getType() {
        return itemType.itCheckBox;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String getValueAsString() {
        return String.valueOf(checked);
    }

    @Override
    public void setValueAsString(String value) {
        // Boolean.parseBoolean returns true only for "true", ignoring case. Null, empty or any
        // other text gives false.
        checked = Boolean.parseBoolean(value);
    }

    @Override
    View createControl(Context context) {
        CheckBox checkBox = new CheckBox(context);
        // Turning off focus and clicks lets taps reach the list row instead of the checkbox. Every
        // checkbox row uses the same fixed id.
        checkBox.setId(R.id.checkBox);
        checkBox.setFocusable(false);
        checkBox.setClickable(false);
        // The state is set before the listener is attached, so this first setChecked does not
        // trigger it.
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any later change to this view's checked state, from whatever caller, is written
                // back into the field.
                checked = isChecked;
            }
        });
        return checkBox;
    }
}
