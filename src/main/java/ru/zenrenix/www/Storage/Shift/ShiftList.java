/*
 * An ordered, serializable list of Shift objects, with an optional day value in unix seconds used
 * for the plan date label and for stepping one day forward or back. Positional lookups return null
 * out of range, and id lookups scan in order and return the first match. addOrReplace keeps an id
 * in place by overwriting the first matching entry, or appends when the id is new.
 */
package ru.zenrenix.www.Storage.Shift;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ru.zenrenix.www.R;
import ru.zenrenix.www.utils.Utils;

public class ShiftList implements Serializable {
    private ArrayList<Shift> shifts;
    /**
     * Stays 0 for lists built with the constructors that take no time.
     */
    private int dateUnix = 0;
    /**
     * Steps are a fixed 86400 seconds, so a dateUnix of 1700000000 gives 1700086400 as the next
     * day.
     */
    private static final int DAY = 86400;

    ShiftList() {
        shifts = new ArrayList<>(0);
    }

    public ShiftList(int capacity) {
        shifts = new ArrayList<>(capacity);
    }

    public ShiftList(int time, int capacity) {
        this.dateUnix = time;
        shifts = new ArrayList<>(capacity);
    }


    public String getPlanDateText(Context context) {
        return context.getString(R.string.at) + " " + Utils.unixDate2Text(context, dateUnix) + " ";
    }

    public int getNextDay() {
        return dateUnix + DAY;
    }

    public int getPrevDay() {
        return dateUnix - DAY;
    }

    public int size() {
        return shifts.size();
    }

    /**
     * Returns the internal list itself, so a caller's changes alter this ShiftList.
     */
    public ArrayList<Shift> getShifts() {
        return shifts;
    }

    public Shift get(int position) {
        return position >= 0 && position < shifts.size() ? shifts.get(position) : null;
    }

    public Shift getById(int id) {
        for (Shift shift : shifts) {
            if (shift.shiftID == id)
                return shift;
        }
        return null;
    }

    /**
     * Sorts in place by ascending status. Collections.sort is stable, so shifts with equal status
     * keep their relative order; statuses [3,0,2] become [0,2,3]. It returns this so calls can be
     * chained.
     */
    public ShiftList sort() {
        Comparator<Shift> comparator = new Comparator<Shift>() {
            @Override
            public int compare(Shift s1, Shift s2) {
                return Integer.valueOf(s1.status).compareTo(s2.status);
            }
        };
        Collections.sort(shifts, comparator);
        return this;
    }

    public void add(Shift shift) {
        shifts.add(shift);
    }

    /**
     * The loop index stays below size(), so get(i) is never null here. A match is overwritten at
     * the same position, keeping the order; otherwise the shift is appended at the end.
     */
    public void addOrReplace(Shift shiftReq) {
        for (int i = 0; i < size(); i++) {
            Shift shift = get(i);
            if (shift.shiftID == shiftReq.shiftID) {
                shifts.set(i, shiftReq);
                return;
            }
        }
        add(shiftReq);
    }
}
