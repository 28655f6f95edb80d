/*
 * Serializable definition of one attribute: its value type, numeric bounds and step, string limit,
 * numeric list and enum choices, and a packed color, with helpers that derive display colors and a
 * default number.
 */
package ru.zenrenix.www.Storage.Attributes;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;

public class Attribute implements Serializable {
    public int id;
    public String name;
    public String curValue;
    public String shortName;
    public int rgbColor;
    public float sum;
    public float percent;
    public int valueType;
    public float typeNumMinValue;
    public float typeNumMaxValue;
    public int typeNumFracLen;
    public float typeNumIncrement;
    public int typeStrMaxLen;
    public boolean isGlobal;
    public boolean isHidden;

    public ArrayList<Float> typeNumListValues = new ArrayList<>();
    public ArrayList<AttributeField> typeEnumValues = new ArrayList<>();

    public boolean isExistShortName() {
        return shortName != null && !"".equals(shortName);
    }

    /**
     * Red is the low byte, green the next and blue the third. The weighted sum is compared with
     * 130000: white gives 255 × (290 + 587 + 123) = 255000, so black text; 0 gives white text.
     */
    public int getTextColor() {
        return (int) ((int) (rgbColor & 0xff) * 290 +
                (int) ((rgbColor >> 8) & 0xff) * 587 +
                (int) ((rgbColor >> 16) & 0xff) * 123) >= 130000 ? Color.BLACK : Color.WHITE;
    }

    /**
     * Unpacks the stored byte order into an Android color, so rgbColor 0x0000FF becomes
     * Color.rgb(255, 0, 0).
     */
    public int getBackgroundColor() {
        int red = rgbColor & 0xFF;
        int green = (rgbColor >> 8) & 0xFF;
        int blue = (rgbColor >> 16) & 0xFF;
        return Color.rgb(red, green, blue);
    }

    /**
     * Picks the bound nearest zero when both share a sign, else 0: min 2 and max 8 give 2, -8 and
     * -2 give -2, and -5 and 10 give 0.
     */
    public float getDefNumValue() {
        if (typeNumMinValue >= 0 && typeNumMaxValue >= 0)
            return Math.min(typeNumMinValue, typeNumMaxValue);
        else if (typeNumMinValue < 0 && typeNumMaxValue < 0)
            return Math.max(typeNumMinValue, typeNumMaxValue);
        return 0;
    }

    /**
     * Linear search by enum index. Returns "" when no field matches.
     */
    public String getEnumValue(int attributeIndex) {
        for (AttributeField attributeField : typeEnumValues) {
            if (attributeField.getAttrIndex() == attributeIndex)
                return attributeField.getStrValue();
        }
        return "";
    }
}
