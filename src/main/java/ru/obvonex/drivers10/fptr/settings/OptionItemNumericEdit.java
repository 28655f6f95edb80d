/*
 * Line-edit option for whole numbers: it reports itNumericEdit as its item type and a numeric
 * keyboard class as its input type.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.text.InputType;

/**
 * Параметр, вводимый числом
 */
public class OptionItemNumericEdit extends OptionItemLineEdit {

    public OptionItemNumericEdit(String name, String caption, String description) {
        super(name, caption, description);
    }

    @Override
    public itemType getType() {
        return itemType.itNumericEdit;
    }

    @Override
    int getInputType() {
        // Without the signed or decimal flags, this input type lets the user type digits only.
        return InputType.TYPE_CLASS_NUMBER;
    }
}
