/*
 * Keeps the tariff-shift list and its version in static state. The list is persisted to the
 * private file tariffShifts.dat, and the version is kept in Preferences. setShifts replaces the
 * list and saves it, and load restores both from storage. loadShiftAndRun finds a shift by id and
 * runs its script's SelectTariff routine with TariffShiftExtReadWriter, which reads
 * orderForSelectTariff.
 */
package ru.zenrenix.www;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.script.ScriptManager;
import ru.zenrenix.www.utils.Logger;

public class TariffShifts {

    private static int version;
    private static ArrayList<TMDriverClasses.TariffShift> shiftsList = new ArrayList<>();
    /**
     * When non-null, script reads answer from this order instead of the running taximeter order.
     */
    static public OrderListItem orderForSelectTariff;

    public static int getVersion() {
        return version;
    }

    public static void setShifts(ArrayList<TMDriverClasses.TariffShift> shifts, int version) {
        // The elements are copied into the existing list, so later changes to the caller's list do
        // not affect the stored shifts.
        TariffShifts.shiftsList.clear();
        for (TMDriverClasses.TariffShift shift1 : shifts) TariffShifts.shiftsList.add(shift1);
        TariffShifts.version = version;
        TariffShifts.save();
    }

    public static void clearShifts() {
        // -1 marks "no list". The saved file and the stored version are left untouched.
        version = -1;
        shiftsList.clear();
    }

    private static void save() {
        try {
            ObjectOutputStream oos = new ObjectOutputStream(Core.getApplication().openFileOutput("tariffShifts.dat", Context.MODE_PRIVATE));
            try {
                oos.writeObject(new TMDriverClasses.PreservingClassTariffShifts(shiftsList));
                oos.flush();
                // The version is stored only after the object has been written and flushed. If
                // serialization fails, the previously stored version remains.
                Preferences.setValue("versionShiftsList", version);
            } finally {
                oos.close();
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    //Загрузка сохранённого списка смен тарифов
    public static void load() {
        try {
            ObjectInputStream ois = new ObjectInputStream(Core.getApplication().openFileInput("tariffShifts.dat"));
            try {
                TMDriverClasses.PreservingClassTariffShifts list = (TMDriverClasses.PreservingClassTariffShifts) ois.readObject();
                // If the preference is absent, the version becomes 0.
                version = Preferences.getInt("versionShiftsList", 0);
                shiftsList = list.list;
            } finally {
                ois.close();
            }
        } catch (FileNotFoundException e) {
            Logger.warning("Not found storage: tariffShifts.dat");
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    static public void loadShiftAndRun(int id) {
        if (TariffShifts.shiftsList == null) return;
        TMDriverClasses.TariffShift shift = null;
        for (int i = 0; i < TariffShifts.shiftsList.size(); ++i) {
            if (shiftsList.get(i).id == id) {
                shift = TariffShifts.shiftsList.get(i);
                break;
            }
        }
        if (shift != null) {
            // A shift with no script bytes shows a warning toast and runs nothing.
            if (shift.exec == null || shift.exec.length == 0) {
                Core.showToast(R.string.warn_not_exec_smen_tariff);
                return;
            }
            ScriptManager sm = new ScriptManager();
            sm.clearInfo(true);
            sm.loadScript(shift.exec, ru.zenrenix.www.ServerSettings.getScriptCharsetName());
            sm.setExtReadWriter(new TariffShiftExtReadWriter());
            // The script reads order data through the ext reader. It can set the tariff by writing
            // TariffId.
            sm.runVM("SelectTariff");
        }
    }
}
