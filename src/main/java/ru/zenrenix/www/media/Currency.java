/*
 * Each constant holds three whole-unit sound resources, indexed by a grammatical form computed
 * from the number. The fraction, thousand and million lookups reuse the same form to choose their
 * sounds. English currencies use only a singular and a plural form.
 */
package ru.zenrenix.www.media;

import java.util.Locale;

import ru.zenrenix.www.R;

//Валюта озвучки суммы (название валюты приходит с сервера): звуки названий целой и дробной части, тысяч и миллионов
//в нужной форме для числа (1 рубль, 2 рубля, 5 рублей)
public enum Currency {
    rub(false, R.raw.rub1, R.raw.rub2, R.raw.rub5),
    grivna(false, R.raw.grn1, R.raw.grn2, R.raw.grn5),
    /**
     * The plural sound is listed twice because form never returns 1 for an English currency, so
     * index 1 is never read.
     */
    usd(true, R.raw.en_dollar, R.raw.en_dollars, R.raw.en_dollars);

    private final boolean en;
    private final int[] whole;

    Currency(boolean en, int... whole) {
        this.en = en;
        this.whole = whole;
    }

    /**
     * Matching is by substring on the lowercased name, with hryvnia checked before dollar; null or
     * anything unmatched gives rub, and "USD" gives usd.
     */
    public static Currency parse(String name) {
        String s = name == null ? "" : name.toLowerCase(Locale.ROOT);
        if (s.contains("грн") || s.contains("грив") || s.contains("uah"))
            return grivna;
        if (s.contains("$") || s.contains("usd") || s.contains("dol") || s.contains("дол"))
            return usd;
        return rub;
    }

    public boolean isEn() {
        return en;
    }

    //форма для числа: 0 - один, 1 - два-четыре, 2 - пять и больше
    private int form(int number) {
        // Negative amounts take the same form as positive ones, so -21 behaves like 21.
        number = Math.abs(number);
        if (en)
            return number == 1 ? 0 : 2;
        // Eleven to fourteen take the plural form whatever their last digit: 112 gives 2, while
        // 102 gives 1 and 121 gives 0.
        if (number % 100 >= 11 && number % 100 <= 14)
            return 2;
        switch (number % 10) {
            case 1: return 0;
            case 2: case 3: case 4: return 1;
            default: return 2;
        }
    }

    public int getWholeRaw(int number) {
        return whole[form(number)];
    }

    public int getFractionRaw(int number) {
        if (en)
            return form(number) == 0 ? R.raw.en_cent : R.raw.en_cents;
        // Both non-English currencies share the kopeck sounds, indexed by the same form.
        return new int[]{R.raw.kop1, R.raw.kop2, R.raw.kop5}[form(number)];
    }

    public int getN1000Raw(int number) {
        // An English thousand or million uses one sound whatever the count.
        if (en)
            return R.raw.en_thousand;
        return new int[]{R.raw.thousand1, R.raw.thousand2, R.raw.thousand5}[form(number)];
    }

    public int getN1000000Raw(int number) {
        if (en)
            return R.raw.en_million;
        return new int[]{R.raw.million1, R.raw.million2, R.raw.million5}[form(number)];
    }
}
