/*
 * Maps the gateway's brand strings to card brands and supplies each brand's icon, localized name
 * and display text.
 */
package ru.zenrenix.www.Storage.BankCard;

import android.content.Context;
import android.graphics.drawable.Drawable;

import ru.zenrenix.www.R;

enum CardBrand {
    None(""),
    Visa("visa"),
    MasterCard("master_card"),
    AmericanExpress("amex"),
    Discover("discover"),
    DinersClub("diners_club"),
    Maestro("maestro");

    private String value;

    CardBrand(String val) {
        value = val;
    }

    /**
     * Matches the gateway value ignoring case; null or unmatched input, including any unknown
     * brand, returns None.
     */
    public static CardBrand parseOf(String val) {
        for (CardBrand cardBrand : CardBrand.values()) {
            if (cardBrand.value.equalsIgnoreCase(val))
                return  cardBrand;
        }
        return CardBrand.None;
    }

    /**
     * Only Visa and MasterCard have their own icons; every other brand, None included, gets the
     * generic card icon.
     */
    public Drawable getDrawable(Context context) {
        switch (this) {
            case Visa:
                return context.getResources().getDrawable(R.drawable.visa);
            case MasterCard:
                return context.getResources().getDrawable(R.drawable.master_card);
            default:
                return context.getResources().getDrawable(R.drawable.credit_card);
        }
    }

    public String getDescription(Context context) {
        switch (this) {
            case Visa:
                return context.getString(R.string.visa);
            case MasterCard:
                return context.getString(R.string.master_card);
            case AmericanExpress:
                return context.getString(R.string.american_express);
            case Discover:
                return context.getString(R.string.discover);
            case DinersClub:
                return context.getString(R.string.diners_club);
            case Maestro:
                return context.getString(R.string.maestro);
            default:
                return "";
        }

    }

    /**
     * Returns the constant name, e.g. "MasterCard", but an empty string for None, so nothing is
     * shown for unknown brands.
     */
    @Override
    public String toString() {
        if (this != None) {
            return super.toString();
        }
        return "";
    }
}
