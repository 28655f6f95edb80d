/*
 * A TextView that shortens its own text to fit maxLines (2 unless set) and marks the cut with an
 * ellipsis, measuring candidate strings with a StaticLayout at the view's current width. fullText
 * keeps the text as given. Any text or maxLines change marks the view stale, and the next onDraw
 * rebuilds the shortened text from fullText before drawing. The built-in ellipsize is switched off
 * and setEllipsize ignores callers, so only this truncation applies.
 */
package ru.zenrenix.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class EclipsingTextView extends TextView {

    private static final String ELLIPSIS = "…";
    private static final String LINE_BREAK = "\n";
    private String fullText;
    private int maxLines;
    private float lineSpacingMultiplier;
    private float lineAdditionalVerticalPadding;
    private boolean maxLinesSet;
    private boolean lineSpacingSet;
    private boolean programmaticChange;
    private boolean isStale;

    public EclipsingTextView(Context context) {
        super(context);
        initDefaults();
    }

    public EclipsingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public EclipsingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
    }

    /**
     * Runs after the superclass constructor. If that constructor calls the overridden setters, the
     * Set flags keep these defaults from overwriting the values those setters stored.
     */
    private void initDefaults() {
        if (!maxLinesSet) {
            maxLines = 2;
        }
        if (!lineSpacingSet) {
            lineSpacingMultiplier = 1.0f;
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
        maxLinesSet = true;
        isStale = true;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineAdditionalVerticalPadding = add;
        this.lineSpacingMultiplier = mult;
        lineSpacingSet = true;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);

        // Text set by resetText is the shortened copy and must not replace fullText.
        if (!programmaticChange) {
            fullText = text.toString();
            isStale = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isStale) {
            super.setEllipsize(null);
            resetText();
        }
        super.onDraw(canvas);
    }

    private void resetText() {
        String text = formatText(fullText);
        // Skipping unchanged text avoids a setText that would request another layout and draw, and
        // so another pass through here.
        if (!text.equals(getText())) {
            programmaticChange = true;
            try {
                setText(text);
            } finally {
                // Cleared in finally so a failing setText cannot leave later user text ignored.
                programmaticChange = false;
            }
        }
        isStale = false;
    }

    private String formatText(String text) {
        if (getLineCount(text) <= maxLines) {
            return text;
        }

        String[] lines = text.split(LINE_BREAK);
        // A single paragraph may use all maxLines; with several, each gets one line and only the
        // first maxLines paragraphs are kept. For maxLines 2 and three paragraphs A, B, C that do
        // not fit, the result is A and B, each cut to one line and each followed by a line break.
        int line_limit = lines.length <= 1 ? maxLines : 1;

        text = "";
        for (int i = 0; i < lines.length && i < maxLines; i++) {
            text += formatLine(lines[i], line_limit) + LINE_BREAK;
        }

        return text;
    }

    private String formatLine(String text, int line_limit) {
        if (getLineCount(text) <= line_limit) {
            return text;
        }

        // Words are dropped from the end until the text plus the ellipsis fits. A single over-long
        // word stops the loop, and the ellipsis is appended even though the result may still wrap.
        while (getLineCount(text + ELLIPSIS) > line_limit && isCanDeleteWord(text)) {
            text = deleteLastWord(text);
        }

        return text + ELLIPSIS;
    }

    private boolean isCanDeleteWord(String text) {
        return text.contains(" ");
    }

    private String deleteLastWord(String text) {
        int last_space = text.lastIndexOf(" ");
        return last_space != -1 ? text.substring(0, last_space) : text;
    }

    private int getLineCount(final String text) {
        return createWorkingLayout(text).getLineCount();
    }

    /**
     * Measures with the same paint, inner width and line spacing as the view, so the counts match
     * what onDraw will show.
     */
    private Layout createWorkingLayout(final String workingText) {
        return new StaticLayout(workingText, getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineAdditionalVerticalPadding, false);
    }

    /**
     * Does nothing, so ellipsize settings from callers never reach TextView; onDraw calls the
     * superclass directly to clear it.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt ellipsis) {
    }
}
