/*
 * Rebuilds the field after each edit from its digits alone, keeps at most four of them and puts a
 * slash after the first two.
 */
package ru.zenrenix.www.misc;

import android.text.Editable;
import android.text.TextWatcher;

// Formats a bank card expiry date as it is typed: MM/YY
public class CardDateInputWatcher implements TextWatcher {
    private boolean isFormatting = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Replacing the Editable fires afterTextChanged again, and this flag makes that nested
        // call return at once.
        if (isFormatting) return;
        isFormatting = true;

        String digits = s.toString().replaceAll("[^0-9]", "");
        if (digits.length() > 4) digits = digits.substring(0, 4);
        // For example, 1225 becomes 12/25 and 123 becomes 12/3. Two or fewer digits get no slash,
        // so deleting the third digit also removes the slash.
        String formatted = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
        // Equal text is left alone, which avoids a needless replace and its nested callback.
        if (!formatted.equals(s.toString())) {
            s.replace(0, s.length(), formatted);
        }

        isFormatting = false;
    }
}
