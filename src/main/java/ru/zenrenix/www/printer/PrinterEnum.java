/*
 * Each printer has a setting number, a display name and a fiscal flag. getIPrinter builds a new
 * printer object on every call. getEntries and getEntryValues produce matching name and number
 * arrays for a list setting.
 */
package ru.zenrenix.www.printer;

import android.content.Context;

import ru.zenrenix.www.R;

//Принтеры на выбор в настройках (значение настройки printerNameForType - number)
public enum PrinterEnum {
    /**
     * NONE has no name, so getName shows a resource string instead, and it has no printer object.
     */
    NONE(0, null, false),
    FMP_350(1, "Datecs FMP-350", true),
    P200(2, "P200", false),
    P25iM(3, "P25iM", false),
    OCPPM03(4, "OCPP-M03", false),
    ATOL(5, "АТОЛ", true);

    private final int number;
    private final String name;
    private final boolean fiscal;

    PrinterEnum(int number, String name, boolean fiscal) {
        this.number = number;
        this.name = name;
        this.fiscal = fiscal;
    }

    /**
     * An unknown number falls back to NONE; for example, 9 parses to NONE.
     */
    public static PrinterEnum parseOf(int number) {
        for (PrinterEnum pe : values())
            if (pe.number == number) return pe;
        return NONE;
    }

    public String getName(Context context) {
        return name == null ? context.getString(R.string.printer_none) : name;
    }

    public String getPrinterSummary(Context context) {
        return this == NONE ? context.getString(R.string.s_choose_printer) : getName(context);
    }

    public boolean isFiscal() {
        return fiscal;
    }

    /**
     * Each call returns a new object, so any connection it opens belongs only to that object; NONE
     * gives null.
     */
    IPrinter getIPrinter() {
        switch (this) {
            case FMP_350: return new PrinterFMP350(this);
            case P200: return new PrinterP200(this);
            case P25iM: return new PrinterP25iM(this);
            case OCPPM03: return new PrinterOCPPM03(this);
            case ATOL: return new PrinterAtol(this);
            default: return null;
        }
    }

    public static CharSequence[] getEntries(Context context) {
        CharSequence[] entries = new CharSequence[values().length];
        // Both arrays are filled by ordinal, so names and numbers line up position for position;
        // index 5, for example, holds АТОЛ and "5".
        for (PrinterEnum pe : values()) entries[pe.ordinal()] = pe.getName(context);
        return entries;
    }

    public static CharSequence[] getEntryValues() {
        CharSequence[] values = new CharSequence[values().length];
        for (PrinterEnum pe : values()) values[pe.ordinal()] = String.valueOf(pe.number);
        return values;
    }
}
