/*
 * Builds a styled Spannable from text pieces appended in order. Plain text only accumulates in a
 * StringBuilder. Highlighted pieces also record their character range, bold flag and color in a
 * Selection. getSpannable applies one small base style to the whole text, then adds each
 * selection's day or night style, bold and color over its range. Appending methods return this so
 * calls can be chained.
 */
package ru.zenrenix.www;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import java.util.ArrayList;

public class TextEditor {
    private StringBuilder sb = new StringBuilder();
    private ArrayList<Selection> sels = new ArrayList<Selection>();
    private Context context;

    public TextEditor(Context context) {
        this.context = context;
    }

    /**
     * The theme is read from Preferences when getSpannable runs, not when the text is appended.
     */
    private int getStyleSeletionText() {
        if (isDay())
            return R.style.text_editor_day;
        else
            return R.style.text_editor_night;
    }

    private boolean isDay() {
        return Preferences.isDayTheme();
    }

    private int getStyleText() {
        return R.style.text_editor_small;
    }

    public TextEditor br() {
        sb.append("\n");
        return this;
    }

    public TextEditor appendSmall(int text) {
        String s = context.getString(text);
        sb.append(s);
        return this;
    }

    public TextEditor appendSmall(String text) {
        sb.append(text);
        return this;
    }

    public TextEditor append(String text) {
        append(text, 0);
        return this;
    }

    public TextEditor append(int text) {
        append(context.getString(text), 0);
        return this;
    }

    /**
     * The range is taken before and after the append, so the span covers exactly this text. For
     * example, after "Fare: " (6 chars), appending "120" records 6..9. A color of 0 means no color
     * span.
     */
    public TextEditor append(String text, int color) {
        Selection sel = new Selection();
        sel.begin = sb.length();
        sb.append(text);
        sel.end = sb.length();
        sel.color = color;
        sels.add(sel);
        return this;
    }

    public TextEditor appendBold(String text) {
        Selection sel = new Selection();
        sel.begin = sb.length();
        sb.append(text);
        sel.end = sb.length();
        sel.bold = true;
        sels.add(sel);
        return this;
    }

    public Spannable getSpannable() {
        Spannable spanText = new SpannableString(sb.toString());
        // Without a context, the unstyled text is returned.
        if (context != null && sels != null) {
            // The base style spans the whole text, and each selection's spans are added afterwards
            // over its own range.
            spanText.setSpan(new TextAppearanceSpan(context, getStyleText()), 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            for (Selection sel : sels) {
                spanText.setSpan(new TextAppearanceSpan(context, getStyleSeletionText()), sel.begin, sel.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (sel.bold) spanText.setSpan(new StyleSpan(Typeface.BOLD), sel.begin, sel.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (sel.color != 0)
                    spanText.setSpan(new ForegroundColorSpan(sel.color), sel.begin, sel.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spanText;
    }

    /**
     * Selection is a half-open range [begin, end) into the builder, with optional bold and color.
     */
    private class Selection {
        int begin;
        int end;
        int color = 0;
        boolean bold = false;
    }
}
