/*
 * Builds a Spannable from two kinds of text. "First" text is appended to a StringBuilder and gets
 * only a small base style. "Second" text also records its range, color and a small-size flag in a
 * Selection. getSpannable applies the base style to the whole string and then each selection's
 * style and color. The selection style depends on the size flag, the large-selection option, the
 * font preference and the theme. Helpers add line breaks, colons and preset colors around the
 * text.
 */
package ru.zenrenix.www;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import java.util.ArrayList;

public class TwoTypesText {
    private StringBuilder sb = new StringBuilder();
    private ArrayList<Selection> sels = new ArrayList<Selection>();
    private Context context = null;
    /**
     * When false, all second text uses the medium style instead of the large one.
     */
    private boolean useLargeSeletionText = true;
    /**
     * When true, day styles are used even if the night theme is selected.
     */
    private boolean useOnlyDayTheme = false;


    public TwoTypesText(Context context) {
        this.context = context;
    }

    public TwoTypesText(Context context, boolean useLargeSeletionText) {
        this.context = context;
        setSecondType(useLargeSeletionText);
    }


    /**
     * Resolution order: minText gives medium, then a disabled large option gives medium, and
     * otherwise the large style follows the font preference. For example, day theme, big font,
     * large enabled and minText false give LargeTextAppBig_secDay.
     */
    private int getStyleSeletionText(boolean minText) {

        if (minText) {
            if (!isUseDayThene())
                return R.style.MediumTextAppNorm_secNight;
            else
                return R.style.MediumTextAppNorm_secDay;
        }

        if (!useLargeSeletionText) {
            if (!isUseDayThene())
                return R.style.MediumTextAppNorm_secNight;
            else
                return R.style.MediumTextAppNorm_secDay;
        }

        if (Preferences.isNormFontTheme()) {
            if (isUseDayThene()) {
                return R.style.LargeTextAppNorm_secDay;
            } else {
                return R.style.LargeTextAppNorm_secNight;
            }
        } else {
            if (isUseDayThene()) {
                return R.style.LargeTextAppBig_secDay;
            } else {
                return R.style.LargeTextAppBig_secNight;
            }
        }
    }

    /**
     * The base style depends only on the font preference and the theme.
     */
    private int getStyleText() {
        if (Preferences.isNormFontTheme()) {
            if (isUseDayThene())
                return R.style.SmallTextAppNorm_secDay;
            else
                return R.style.SmallTextAppNorm_secNight;
        } else {
            if (isUseDayThene())
                return R.style.SmallTextAppBig_secDay;
            else
                return R.style.SmallTextAppBig_secNight;
        }
    }

    /**
     * Day styles apply if either the preference or the forced flag says day.
     */
    private boolean isUseDayThene() {
        return Preferences.isDayTheme() || useOnlyDayTheme;
    }

    public void setSecondType(boolean useLargeSeletionText) {
        this.useLargeSeletionText = useLargeSeletionText;
    }

    public void setUseOnlyDayTheme(boolean value) {
        useOnlyDayTheme = value;
    }

    public void br() {
        sb.append("\n");
    }

    public void addFirst(int text) {
        String s = context.getString(text);
        sb.append(s);
    }

    public void addFirst(String text) {
        sb.append(text);
    }

    public void addFirstWithOneCarryInStart(int text) {
        addFirstWithOneCarryInStart(context.getString(text));
    }

    public void addFirstWithColon(String text) {
        sb.append(text).append(":");
    }

    /**
     * The line break goes before the text only.
     */
    public void addFirstWithOneCarryInStart(String text) {
        sb.append("\n").append(text);
    }

    /**
     * The resource text is put on its own line, with a line break on both sides.
     */
    public void addFirstWithOneCarry(int text) {
        sb.append("\n").append(context.getString(text)).append("\n");
    }

    /**
     * This leaves a blank line, then the text with a colon and a line break. For example, a string
     * "Total" gives "\n\nTotal:\n".
     */
    void addFirstWithCarryСolon(int text) {
        sb.append("\n\n").append(context.getString(text)).append(":\n");
    }

    /**
     * This records a selection with smallText set, so the text gets the medium second-type style
     * plus the color, not only the base style.
     */
    public void addFirst(String text, int color) {
        Selection sel = new Selection();
        sel.begin = sb.length();
        sb.append(text);
        sel.end = sb.length();
        sel.color = color;
        sel.smallText = true;
        sels.add(sel);
    }

    public TwoTypesText addSecond(String text) {
        addSecond(text, 0);
        return this;
    }

    public TwoTypesText addSecond(int text) {
        addSecond(context.getString(text), 0);
        return this;
    }

    TwoTypesText addSecond(String text, int color) {
        addSecond(text, color, false);
        return this;
    }

    public TwoTypesText addSecond(String text, boolean minText) {
        addSecond(text, 0, minText);
        return this;
    }

    /**
     * Every addSecond overload ends here. The range is captured around the append so the span fits
     * the text exactly.
     */
    private TwoTypesText addSecond(String text, int color, boolean minText) {
        Selection sel = new Selection();
        sel.begin = sb.length();
        sb.append(text);
        sel.end = sb.length();
        sel.color = color;
        sel.smallText = minText;
        sels.add(sel);
        return this;
    }

    void addWarning(String message) {
        // The message is red and full-size. The two line breaks are added after the range is
        // closed, so they are not part of the colored span.
        addSecond(message, context.getResources().getColor(R.color.red), false);
        sb.append("\n").append("\n");
    }

    public void addSecondOnBlue(String text) {
        // The colored helpers all use the medium (minText) selection style.
        addSecond(text, context.getResources().getColor(R.color.test_blue), true);
    }

    public void addSecondOnGreen(String text) {
        addSecond(text, context.getResources().getColor(R.color.c_green_price), true);
    }

    public void addSecondOnRed(String text) {
        addSecond(text, context.getResources().getColor(R.color.red), true);
    }

    public Spannable getSpannable(){
        Spannable spanColored = new SpannableString(sb.toString());
        if (context != null && sels != null) {
            // The base style is set before the selection spans, which are layered over their own
            // ranges afterwards.
            spanColored.setSpan(new TextAppearanceSpan(context, getStyleText()), 0, spanColored.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            for (int i = 0; i < sels.size(); i++){
                spanColored.setSpan(new TextAppearanceSpan(context, getStyleSeletionText(sels.get(i).smallText)), sels.get(i).begin, sels.get(i).end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A color of 0 means the selection keeps its style color.
                if (sels.get(i).color != 0) {
                    spanColored.setSpan(new ForegroundColorSpan(sels.get(i).color), sels.get(i).begin, sels.get(i).end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spanColored;
    }

    /**
     * Selection is a half-open range [begin, end) into the builder, with its color and size flag.
     */
    private class Selection {

        int begin;
        public int end;
        public int color = 0;
        boolean smallText = false;
    }
}
