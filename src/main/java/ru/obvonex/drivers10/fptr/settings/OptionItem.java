/*
 * Base for one row on a settings screen: it holds the setting key, caption and description, while
 * each subclass keeps the value and builds its own input control. createView stacks the caption,
 * an optional description and the subclass's control in a vertical layout. getValueAsString and
 * setValueAsString move the value to and from its stored text form.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Параметр на экране настроек связи с ККТ: имя (ключ настройки), заголовок, описание и элемент для значения
 */
public abstract class OptionItem {
    /**
     * getType returns one of these for each subclass; createView checks for itDevice to decide
     * whether to show the description.
     */
    public enum itemType { itLineEdit, itNumericEdit, itSpinner, itCheckBox, itDevice }

    private final String name;
    protected final String caption;
    protected final String description;

    OptionItem(String name, String caption, String description) {
        this.name = name;
        this.caption = caption;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public abstract itemType getType();

    public abstract String getValueAsString();

    public abstract void setValueAsString(String value);

    abstract View createControl(Context context);

    View createView(Context context) {
        // The padding is 12 density-independent pixels converted to pixels, and the cast
        // truncates. For example, a density of 2.0 gives 24 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(caption);
        title.setTextSize(18);
        layout.addView(title);

        // Device rows skip the description here because OptionItemDevice shows it inside its own
        // control while no address is set.
        if (description != null && !description.isEmpty() && getType() != itemType.itDevice) {
            TextView hint = new TextView(context);
            hint.setText(description);
            layout.addView(hint);
        }
        // createControl runs on every createView call, so each row gets a new control that starts
        // from the value stored at that moment.
        layout.addView(createControl(context));
        return layout;
    }
}
