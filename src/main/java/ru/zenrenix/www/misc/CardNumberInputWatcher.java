/*
 * Rebuilds the field from its digits alone after each edit, so text pasted with dashes or other
 * separators is regrouped.
 */
package ru.zenrenix.www.misc;

import android.text.Editable;
import android.text.TextWatcher;

// Formats a bank card number as it is typed: groups of 4 digits separated by spaces
public class CardNumberInputWatcher implements TextWatcher {
    private boolean isFormatting = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The replace below re-enters this method, and this flag makes that nested call return at
        // once.
        if (isFormatting) return;
        isFormatting = true;

        String digits = s.toString().replaceAll("[^0-9]", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before every fourth digit after the first, so 1234567890 becomes 1234
            // 5678 90.
            if (i > 0 && i % 4 == 0) formatted.append(' ');
            formatted.append(digits.charAt(i));
        }
        // Text already in grouped form is left untouched, which also ends the nested call without
        // another change.
        if (!formatted.toString().equals(s.toString())) {
            s.replace(0, s.length(), formatted);
        }

        isFormatting = false;
    }
}
