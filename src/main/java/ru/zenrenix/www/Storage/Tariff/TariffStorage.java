/*
 * Keeps the driver's tariff list, its version and the selected crew and shift tariff ids in static
 * state shared by the whole process, persisted by Java serialization to a private app file. The
 * server list flows in through setTariffs, addTariffInList and checkTariffVersion, and each of
 * these writes the file when it changes the list. getTariffName and prepareTariff resolve which
 * tariff applies to an order by walking a fixed priority of sources. Both can reach the shift
 * tariff, which reloads the driver's shift through TariffShifts each time.
 */
package ru.zenrenix.www.Storage.Tariff;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.Market.MarketTariff;
import ru.zenrenix.www.Storage.Market.MarketTariffsList;
import ru.zenrenix.www.Storage.Market.MarketsStorage;
import ru.zenrenix.www.TariffShifts;
import ru.zenrenix.www.misc.OrderData;
import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.utils.Logger;

public class TariffStorage {
    private static final String FILE_NAME_TARIFF = "Tariffs.dat";

    // Тарификаторы водителя
    private static int version = -1;
    /**
     * Replaced wholesale by load, while setTariffs and clearTariffs change the same list object in
     * place.
     */
    private static ArrayList<Tariff> tariffs = new ArrayList<>();

    // Тариф экипажа (по умолчанию)
    private static int myTariffId = -1;

    // Смена выбранная водителем
    private static int sTariffShiftId = -1;
    /**
     * Written during getTariffShiftsId's call to TariffShifts; -1 there means the shift gave no
     * tariff.
     */
    private static int tariffByShift;

    public static int getVersion() {return version;}

    /**
     * Copies the elements into the existing list instead of keeping the caller's list, then writes
     * the file.
     */
    public static void setTariffs(ArrayList<Tariff> tariffs, int version) {
        TariffStorage.tariffs.clear();
        TariffStorage.tariffs.addAll(tariffs);
        TariffStorage.version = version;

        save();
    }

    /**
     * Linear scan that returns the first entry with a matching id, or null when none matches.
     */
    private static Tariff getTariffById(int tariffId) {
        for (int i = 0; i < tariffs.size(); i++) {
            if (tariffs.get(i).id == tariffId)
                return tariffs.get(i);
        }

        return null;
    }

    private static Tariff getMyTariff() {
        // Ids of 0 or below, including the initial -1, mean no crew tariff, so no lookup is done.
        return myTariffId > 0 ? getTariffById(myTariffId): null;
    }

    public static void setMyTariffId(int tariffId) {
        myTariffId = tariffId;
    }

    public static void setMyTariffShiftId(int shiftId) {
        sTariffShiftId = shiftId;
    }

    private static int getMyTariffShiftId() {
        return sTariffShiftId;
    }

    public static void setTariffByShift(int tariffId) {
        tariffByShift = tariffId;
    }

    /**
     * Clears the pending order used for tariff selection and resets tariffByShift before reloading
     * the shift. Only a value stored into tariffByShift during loadShiftAndRun (setTariffByShift
     * is its setter) counts. If it is still -1 afterwards, the crew tariff id is returned instead.
     */
    private static int getTariffShiftsId() {
        TariffShifts.orderForSelectTariff = null;
        // Сбрасываем предыдушее значение
        tariffByShift = -1;

        // Загружаем тариф выбранной водителем смены
        TariffShifts.loadShiftAndRun(sTariffShiftId);

        // Если не удалось загрузить тариф смены, то пытаемся получить тариф назначенный водителю
        return tariffByShift == -1 ? myTariffId : tariffByShift;
    }

    /**
     * An existing entry with the same id keeps its other fields and gets only version, exec and
     * name from the argument. A new id is appended. The file is written in both cases.
     */
    public static void addTariffInList(Tariff tariff) {
        boolean notFound = true;
        for (Tariff t : TariffStorage.tariffs) {
            if (t.id == tariff.id) {
                t.version = tariff.version;
                t.exec = tariff.exec;
                t.name = tariff.name;

                notFound = false;
                break;
            }
        }

        if (notFound)
            TariffStorage.tariffs.add(tariff);

        save();
    }

    /**
     * Tries, in order, the order's own tariff id, the taximeter's tariff when the driver is inside
     * or at the place of this same order, the shift tariff, and the crew tariff. Only when none of
     * these is in the local list does it return orderTariffName unchanged.
     */
    public static String getTariffName(int orderId, int orderTariffId, String orderTariffName) {
        Tariff tariff = null;
        TaximeterData taximeterData = Core.getTaximeterData();

        if (orderTariffId > 0)
            tariff = getTariffById(orderTariffId);

        // Если поездка поступила без тарифа, но находимся в ней
        if (tariff == null && taximeterData.getOrderData() != null) {
            OrderData orderData = taximeterData.getOrderData();
            if (orderData.getId() == orderId && taximeterData.getOrderState().isInsideOrAtPlace())
                tariff = getTariffById(taximeterData.getTariffId());
        }

        // Если тариф еще не нашли, но находимся в смене, берем тариф из смены
        if (tariff == null && getMyTariffShiftId() > 0)
            tariff = getTariffById(getTariffShiftsId());

        // Если тариф еще не нашли, то используем тариф экипажа
        if (tariff == null)
            tariff = getMyTariff();

        return tariff != null ? tariff.name : orderTariffName;
    }

    /**
     * Syncs against the server's list of ids and versions. Local entries missing from newTariffs
     * are dropped first.
     */
    public static void checkTariffVersion(ArrayList<Tariff> newTariffs) {
        // Удаляем из списка тарифы, которых нет на сервере
        boolean fl = false;
        // The index only advances when nothing is removed, so the element shifted into slot i is
        // checked next.
        for (int i = 0; i < tariffs.size(); ) {
            boolean notFound = true;
            for (Tariff newTariff : newTariffs) {
                if (newTariff.id != tariffs.get(i).id) continue;
                notFound = false;
                break;
            }

            if (notFound) {
                fl = true;
                tariffs.remove(i);
            } else
                i++;
        }

        // A download request is sent for each server tariff with no local entry, or whose version
        // differs from the local one.
        for (Tariff newTariff : newTariffs) {
            boolean downloadTariff = true;
            for (Tariff tariff : tariffs) {
                if (tariff.id != newTariff.id) continue;
                if (tariff.version == newTariff.version)
                    downloadTariff = false;
                break;
            }

            // Если тариф отсутсвует, либо версия не совпадает, то загружаем тариф
            if (downloadTariff)
                Network.getInstance().sendGetTariffInfoReq(newTariff.id);
        }

        // Если удвлияли тариф, то пересохраняем список тарифов в файле
        if (fl)
            save();
    }

    // Загружаем список тарифов
    public static void load() {
        // A missing file is only logged as a warning, and any other failure is logged as an error;
        // in both cases the current version and list stay as they were.
        try {
            //открываем файл
            ObjectInputStream input = new ObjectInputStream(Core.getApplication().openFileInput(FILE_NAME_TARIFF));
            try {
                // читаем из файла версию списка тарифов и сам список тарифов
                PreservingClassTariffs storedTariffs = (PreservingClassTariffs)input.readObject();

                version = storedTariffs.version;
                tariffs = storedTariffs.tariffsList;
            } finally {
                input.close();
            }
        }
        catch (FileNotFoundException e) {
            Logger.warning("Not found storage: " + FILE_NAME_TARIFF);
        }
        catch (Exception e) {
            Logger.error(e);
        }
    }
    // Сбрасываем список тарифов
    public static void clearTariffs() {
        version = -1;
        tariffs.clear();
    }
    // Сохраняем список тарифов
    public static void save() {
        try {
            // MODE_PRIVATE overwrites any previous file with the full current version and list.
            ObjectOutputStream output = new ObjectOutputStream(Core.getApplication().openFileOutput(FILE_NAME_TARIFF, Context.MODE_PRIVATE));
            try {
                // Записываем в файл текущую версиию списка тарифов и сам список тарифов
                output.writeObject(new PreservingClassTariffs(version, tariffs));
                output.flush();
            } finally {
                output.close();
            }
        }
        catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Picks the source in this order: a market tariff (both the market id and the market tariff id
     * above 0), the order's tariffID, then the shift tariff. The crew tariff is used when neither
     * a tariff id nor a market was chosen. Example: tariffID 0 with shift 5 selected uses
     * getTariffShiftsId. An order with creatorTaxiMarketId 7 but marketTariffId 0 falls through to
     * tariffID.
     */
    public static Tariff prepareTariff(OrderData orderData) {
        int tariffId = -1;
        int creatorTaxiMarketId = -1;
        int marketTariffId = -1;

        if (orderData.creatorTaxiMarketId > 0 && orderData.marketTariffId > 0) {
            creatorTaxiMarketId = orderData.creatorTaxiMarketId;
            marketTariffId = orderData.marketTariffId;
        } else if (orderData.tariffID > 0) {
            tariffId = orderData.tariffID;
        } else if (sTariffShiftId > 0) {
            tariffId = getTariffShiftsId();
        }

        // A market order keeps tariffId at -1 here, so a market tariff is returned with id -1.
        if (tariffId <= 0 && creatorTaxiMarketId <= 0)
            tariffId = myTariffId;

        return loadTariff(tariffId, creatorTaxiMarketId, marketTariffId);
    }

    /**
     * Returns null after showing a toast when the market list or market tariff is missing, or when
     * the result has no exec data.
     */
    private static Tariff loadTariff(int tariffId, int creatorTaxiMarketId, int marketTariffId) {
        // A fresh object is only filled in the market case; otherwise it is replaced by the local
        // list entry, which is shared with the list.
        Tariff tariff = new Tariff();
        tariff.id = tariffId;

        if (creatorTaxiMarketId > 0 && marketTariffId > 0) {
            MarketTariffsList marketTariffs = MarketsStorage.getMarketTariffs();
            if (marketTariffs == null) {
                Core.showToast(R.string.warn_missing_market_tariff);
                return null;
            }

            MarketTariff marketTariff = marketTariffs.findTariffById(creatorTaxiMarketId, marketTariffId);
            if (marketTariff == null) {
                Core.showToast(R.string.warn_not_find_market_tariff);
                return null;
            }

            tariff.name = marketTariff.name;
            tariff.exec = marketTariff.exec;
        } else
            tariff = getTariffById(tariffId);

        if (tariff == null || tariff.exec == null || tariff.exec.length == 0) {
            Core.showToast(R.string.warn_not_exec_tariff);
            return null;
        }

        return tariff;
    }
}
