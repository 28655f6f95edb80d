/*
 * Turns a price into an ordered list of SoundTask clips that speak it, in English or Russian
 * depending on the Currency. getSoundTasks runs parcePrice, which picks playPriceEn or
 * playPriceRus; these split the amount into three-digit groups and cents and pass each group to
 * playSectionSoundFilesEn or playSectionSoundFilesRus. Those methods add hundreds, tens, teens and
 * units clips, then the ending that Section.getSectionFinish asks the Currency for. addToRes
 * appends every clip to the shared soundTasks list, skipping ids that are not positive.
 */
package ru.zenrenix.www.media;

import java.util.ArrayList;

import ru.zenrenix.www.R;

public class PricePlayRule {
    /**
     * Never negative: the constructor stores the absolute value, so no sign is ever spoken.
     */
    private double amount;
    private Currency currency;
    /**
     * Output list that every builder method appends to; nothing here clears it.
     */
    private ArrayList<SoundTask> soundTasks;

    public PricePlayRule(double amount, Currency currency) {

        // A price of -12.5 is spoken exactly as 12.5.
        this.amount = Math.abs(amount);
        this.currency = currency;

        soundTasks = new ArrayList<>();
    }

    public ArrayList<SoundTask> getSoundTasks() {
        // Each call appends the full spoken sequence to the same list again, so a second call
        // returns it twice.
        parcePrice();
        return soundTasks;
    }

    private void parcePrice() {
        // isEn selects the English clips; every other currency takes the Russian path.
        if (currency.isEn()) {
            playPriceEn();
        } else {
            playPriceRus();
        }
    }

    private void playPriceEn() {
        // The number is framed by en_topay at the start and en_thank at the end.
        addToRes(R.raw.en_topay);
        // Thousands group; the int cast binds before %, so 12345.67 gives (12345 % 1000000) / 1000
        // = 12, read as en_n12 plus the thousands ending.
        int amount_000000 = ((int) amount % 1000000) / 1000;
        if (amount_000000 != 0) {
            playSectionSoundFilesEn(amount_000000, Section.n1000);
        }
        // Units group: 12345 % 1000 = 345.
        int amount_000 = ((int) amount) % 1000;
        // Units are spoken when non-zero or when no thousands were spoken, so 0.5 still reads zero
        // plus the whole ending. For 5000 only the whole-currency clip for 5000 is added after
        // five thousand.
        if (amount_000 != 0 || amount_000000 == 0) {
            playSectionSoundFilesEn(amount_000, Section.whole);
        } else {
            addToRes(currency.getWholeRaw((int) amount));
        }
        // Cents come from the rounded fractional part: 12345.67 gives 67 and 12.5 gives round(0.5
        // * 100) = 50; a zero result adds nothing.
        int cents = (int) Math.round((amount - Math.floor(amount)) * 100);
        if (cents != 0) {
            playSectionSoundFilesEn(cents, Section.fraction);
        }
        addToRes(R.raw.en_thank);
    }

    private void playPriceRus() {
        // Russian framing clips are topay and thank; the flag passed to each group chooses between
        // n1/n2 and the _fem clips.
        addToRes(R.raw.topay);
        //добавим миллионы
        int amount_000000000 = ((int) amount % 1000000000) / 1000000;
        if (amount_000000000 != 0) {
            playSectionSoundFilesRus(amount_000000000, true, Section.n1000000);
        }

        // Thousands are read with false, so 2000 gives n2_fem followed by the thousands ending for
        // 2.
        int amount_000000 = ((int) amount % 1000000) / 1000;
        if (amount_000000 != 0) {
            playSectionSoundFilesRus(amount_000000, false, Section.n1000);
        }
        int amount_000 = ((int) amount) % 1000;
        // Units are skipped only after a higher group was spoken; then just the whole-currency
        // clip for the full amount is added, as for 3000.
        if (amount_000 != 0 || (amount_000000 == 0 && amount_000000000 == 0)) {
            // Grivna passes false so its 1 and 2 use the _fem clips; every other currency passes
            // true.
            playSectionSoundFilesRus(amount_000, !currency.equals(Currency.grivna), Section.whole);
        } else {
            addToRes(currency.getWholeRaw((int) amount));
        }
        // Cents always use false: 0.21 reads n0 with the whole ending, then n20, n1_fem and the
        // fraction ending.
        int cents = (int) Math.round((amount - Math.floor(amount)) * 100);
        if (cents != 0) {
            playSectionSoundFilesRus(cents, false, Section.fraction);
        }
        addToRes(R.raw.thank);
    }

    private void playSectionSoundFilesEn(int section, Section number) {
        // A zero group reads the zero clip and the section ending for 0; the callers only send 0
        // for the units group.
        if (section == 0) {
            addToRes(R.raw.en_n0);
            addToRes(number.getSectionFinish(currency, section));
            return;
        }

        // Splits the group into hundreds, tens and units digits: 345 gives 3, 4 and 5.
        int digit1 = (section % 1000) / 100;
        int digit2 = (section % 100) / 10;
        int digit3 = (section % 10);

        if (digit1 != 0) {
            // Hundreds map to one clip each, en_n100 through en_n900.
            switch (digit1 * 100) {
                case 100:
                    addToRes(R.raw.en_n100);
                    break;
                case 200:
                    addToRes(R.raw.en_n200);
                    break;
                case 300:
                    addToRes(R.raw.en_n300);
                    break;
                case 400:
                    addToRes(R.raw.en_n400);
                    break;
                case 500:
                    addToRes(R.raw.en_n500);
                    break;
                case 600:
                    addToRes(R.raw.en_n600);
                    break;
                case 700:
                    addToRes(R.raw.en_n700);
                    break;
                case 800:
                    addToRes(R.raw.en_n800);
                    break;
                case 900:
                    addToRes(R.raw.en_n900);
                    break;
            }
        }
        // Tens 2 to 9: the tens clip, then the units clip unless units are 0, so 45 reads en_n40
        // then en_n5.
        if ((digit2 != 0 && digit2 != 1)) {
            switch (digit2 * 10) {
                case 10:
                    addToRes(R.raw.en_n10);
                    break;
                case 20:
                    addToRes(R.raw.en_n20);
                    break;
                case 30:
                    addToRes(R.raw.en_n30);
                    break;
                case 40:
                    addToRes(R.raw.en_n40);
                    break;
                case 50:
                    addToRes(R.raw.en_n50);
                    break;
                case 60:
                    addToRes(R.raw.en_n60);
                    break;
                case 70:
                    addToRes(R.raw.en_n70);
                    break;
                case 80:
                    addToRes(R.raw.en_n80);
                    break;
                case 90:
                    addToRes(R.raw.en_n90);
                    break;
            }
            if (digit3 != 0) {
                switch (digit3) {
                    case 1:
                        addToRes(R.raw.en_n1);
                        break;
                    case 2:
                        addToRes(R.raw.en_n2);
                        break;
                    case 3:
                        addToRes(R.raw.en_n3);
                        break;
                    case 4:
                        addToRes(R.raw.en_n4);
                        break;
                    case 5:
                        addToRes(R.raw.en_n5);
                        break;
                    case 6:
                        addToRes(R.raw.en_n6);
                        break;
                    case 7:
                        addToRes(R.raw.en_n7);
                        break;
                    case 8:
                        addToRes(R.raw.en_n8);
                        break;
                    case 9:
                        addToRes(R.raw.en_n9);
                        break;
                }
            }
        } else if ((digit2 == 0) && digit3 != 0) {
            // No tens digit: only the units clip, so 305 reads en_n300 then en_n5.
            switch (digit3) {
                case 1:
                    addToRes(R.raw.en_n1);
                    break;
                case 2:
                    addToRes(R.raw.en_n2);
                    break;
                case 3:
                    addToRes(R.raw.en_n3);
                    break;
                case 4:
                    addToRes(R.raw.en_n4);
                    break;
                case 5:
                    addToRes(R.raw.en_n5);
                    break;
                case 6:
                    addToRes(R.raw.en_n6);
                    break;
                case 7:
                    addToRes(R.raw.en_n7);
                    break;
                case 8:
                    addToRes(R.raw.en_n8);
                    break;
                case 9:
                    addToRes(R.raw.en_n9);
                    break;
            }
        } else if (digit2 == 1) {
            // Tens digit 1: each of 11 to 19 has its own clip, so 112 reads en_n100 then en_n12;
            // 10 falls to the default.
            int digit23 = digit2 * 10 + digit3;
            switch (digit23) {
                case 11:
                    addToRes(R.raw.en_n11);
                    break;
                case 12:
                    addToRes(R.raw.en_n12);
                    break;
                case 13:
                    addToRes(R.raw.en_n13);
                    break;
                case 14:
                    addToRes(R.raw.en_n14);
                    break;
                case 15:
                    addToRes(R.raw.en_n15);
                    break;
                case 16:
                    addToRes(R.raw.en_n16);
                    break;
                case 17:
                    addToRes(R.raw.en_n17);
                    break;
                case 18:
                    addToRes(R.raw.en_n18);
                    break;
                case 19:
                    addToRes(R.raw.en_n19);
                    break;
                default:
                    addToRes(R.raw.en_n10);
                    break;
            }
        }

        // The group value, not the whole price, is passed to the Currency lookup for the ending.
        addToRes(number.getSectionFinish(currency, section));
    }

    /**
     * Same digit walk as the English version with Russian clips; sex true keeps n1/n2, while false
     * swaps units 1 and 2 for n1_fem/n2_fem.
     */
    private void playSectionSoundFilesRus(int section, boolean sex, Section number) {
        // A zero group reads n0 and the section ending for 0.
        if (section == 0) {
            addToRes(R.raw.n0);
            addToRes(number.getSectionFinish(currency, section));
            return;
        }

        int digit1 = (section % 1000) / 100;
        int digit2 = (section % 100) / 10;
        int digit3 = (section % 10);

        if (digit1 != 0) {
            // Hundreds map to one clip each, n100 through n900, regardless of the flag.
            switch (digit1 * 100) {
                case 100:
                    addToRes(R.raw.n100);
                    break;
                case 200:
                    addToRes(R.raw.n200);
                    break;
                case 300:
                    addToRes(R.raw.n300);
                    break;
                case 400:
                    addToRes(R.raw.n400);
                    break;
                case 500:
                    addToRes(R.raw.n500);
                    break;
                case 600:
                    addToRes(R.raw.n600);
                    break;
                case 700:
                    addToRes(R.raw.n700);
                    break;
                case 800:
                    addToRes(R.raw.n800);
                    break;
                case 900:
                    addToRes(R.raw.n900);
                    break;
            }
        }
        if ((digit2 != 0 && digit2 != 1)) {
            switch (digit2 * 10) {
                case 10:
                    addToRes(R.raw.n10);
                    break;
                case 20:
                    addToRes(R.raw.n20);
                    break;
                case 30:
                    addToRes(R.raw.n30);
                    break;
                case 40:
                    addToRes(R.raw.n40);
                    break;
                case 50:
                    addToRes(R.raw.n50);
                    break;
                case 60:
                    addToRes(R.raw.n60);
                    break;
                case 70:
                    addToRes(R.raw.n70);
                    break;
                case 80:
                    addToRes(R.raw.n80);
                    break;
                case 90:
                    addToRes(R.raw.n90);
                    break;
            }
            if (digit3 != 0) {
                // With tens 2 to 9 and the flag false, 21 reads n20 then n1_fem, while 23 still
                // reads n20 then n3.
                if (sex || (digit3 != 1 && digit3 != 2)) {
                    switch (digit3) {
                        case 1:
                            addToRes(R.raw.n1);
                            break;
                        case 2:
                            addToRes(R.raw.n2);
                            break;
                        case 3:
                            addToRes(R.raw.n3);
                            break;
                        case 4:
                            addToRes(R.raw.n4);
                            break;
                        case 5:
                            addToRes(R.raw.n5);
                            break;
                        case 6:
                            addToRes(R.raw.n6);
                            break;
                        case 7:
                            addToRes(R.raw.n7);
                            break;
                        case 8:
                            addToRes(R.raw.n8);
                            break;
                        case 9:
                            addToRes(R.raw.n9);
                            break;
                    }
                } else
                    switch (digit3) {
                        // Only units 1 and 2 can reach this switch, so these two cases cover it.
                        case 1:
                            addToRes(R.raw.n1_fem);
                            break;
                        case 2:
                            addToRes(R.raw.n2_fem);
                            break;
                    }
            }
        } else if ((digit2 == 0) && digit3 != 0) {
            // No tens digit: units only, with the same choice, so 1 with the flag false reads
            // n1_fem.
            if (sex || (digit3 != 1 && digit3 != 2)) {
                switch (digit3) {
                    case 1:
                        addToRes(R.raw.n1);
                        break;
                    case 2:
                        addToRes(R.raw.n2);
                        break;
                    case 3:
                        addToRes(R.raw.n3);
                        break;
                    case 4:
                        addToRes(R.raw.n4);
                        break;
                    case 5:
                        addToRes(R.raw.n5);
                        break;
                    case 6:
                        addToRes(R.raw.n6);
                        break;
                    case 7:
                        addToRes(R.raw.n7);
                        break;
                    case 8:
                        addToRes(R.raw.n8);
                        break;
                    case 9:
                        addToRes(R.raw.n9);
                        break;
                }
            } else
                switch (digit3) {
                    case 1:
                        addToRes(R.raw.n1_fem);
                        break;
                    case 2:
                        addToRes(R.raw.n2_fem);
                        break;
                }
        } else if (digit2 == 1) {
            // Teens ignore the flag; 10 falls to the default n10.
            int digit23 = digit2 * 10 + digit3;
            switch (digit23) {
                case 11:
                    addToRes(R.raw.n11);
                    break;
                case 12:
                    addToRes(R.raw.n12);
                    break;
                case 13:
                    addToRes(R.raw.n13);
                    break;
                case 14:
                    addToRes(R.raw.n14);
                    break;
                case 15:
                    addToRes(R.raw.n15);
                    break;
                case 16:
                    addToRes(R.raw.n16);
                    break;
                case 17:
                    addToRes(R.raw.n17);
                    break;
                case 18:
                    addToRes(R.raw.n18);
                    break;
                case 19:
                    addToRes(R.raw.n19);
                    break;
                default:
                    addToRes(R.raw.n10);
                    break;
            }
        }
        // Every group, zero or not, ends with its section clip for the group value.
        addToRes(number.getSectionFinish(currency, section));
    }

    private void addToRes(int resId) {
        // Ids of 0 or below, such as a missing Section ending, add nothing; every kept id becomes
        // a SoundTask with an empty second argument.
        if (resId > 0)
            soundTasks.add(new SoundTask(resId, ""));
    }

    /**
     * Tags which group a number belongs to so getSectionFinish can ask the Currency for the
     * matching ending.
     */
    enum Section {
        n1000000, n1000, whole, fraction;

        /**
         * number is the three-digit group or cent count, not the whole price.
         */
        private int getSectionFinish(Currency currency, int number) {
            switch (this) {
                case n1000000:
                    return currency.getN1000000Raw(number);
                case n1000:
                    return currency.getN1000Raw(number);
                case fraction:
                    return currency.getFractionRaw(number);
                case whole:
                    return currency.getWholeRaw(number);
            }
            // Reached by none of the four constants; Java still needs it because a switch
            // statement over an enum does not count as exhaustive.
            return 0;
        }
    }
}
