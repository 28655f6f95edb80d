/*
 * Answers the variable reads and writes made by a tariff-shift script while it runs in the script
 * VM. Reads are answered only for the empty section, and names are matched case-insensitively.
 * Each order value comes from TariffShifts.orderForSelectTariff when that is set, and otherwise
 * from the running taximeter order. Booleans are returned as ints through Utils.bool2Int, and
 * unknown names read as 0 or "". The only write that has an effect is TariffId, which is handed to
 * TariffStorage to switch the tariff.
 */
package ru.zenrenix.www;

import java.util.Calendar;

import ru.zenrenix.www.Storage.Tariff.TariffStorage;
import ru.zenrenix.www.interfaces.IExtReadWriterVM;
import ru.zenrenix.www.utils.Utils;

class TariffShiftExtReadWriter implements IExtReadWriterVM {

    @Override
    public int onReadI(String name, String section) {
        // Any non-empty section falls through to the final return of 0.
        if (section.equals("")) {
            if (name.equalsIgnoreCase("InCity")) {
                // With city ranges configured, a selected order always counts as in-city and the
                // live order uses the taximeter flag. Without city ranges, InCity is the inverse
                // of the live order's isCountry, even when a selected order is set.
                if (Core.getTMService().getCityRanges().hasCities()) {
                    if (TariffShifts.orderForSelectTariff == null)
                        return Utils.bool2Int(Core.getTaximeterData().getInCity());
                    else
                        return Utils.bool2Int(true);
                } else
                    return Utils.bool2Int(!Core.getTaximeterData().getOrderData().isCountry);
            } else if (name.equalsIgnoreCase("BackFree")) {
                if (TariffShifts.orderForSelectTariff == null)
                    return Utils.bool2Int(Core.getTaximeterData().getOrderData().backFree);
                else
                    return Utils.bool2Int(TariffShifts.orderForSelectTariff.backWay);
            } else if (name.equalsIgnoreCase("IsHourly")) {
                if (TariffShifts.orderForSelectTariff == null) return Utils.bool2Int(Core.getTaximeterData().getOrderData().isHourly);
                else return Utils.bool2Int(TariffShifts.orderForSelectTariff.isHourly);
            } else if (name.equalsIgnoreCase("IsCountry")) {
                if (TariffShifts.orderForSelectTariff == null) return Utils.bool2Int(Core.getTaximeterData().getOrderData().isCountry);
                else return Utils.bool2Int(TariffShifts.orderForSelectTariff.isCountry);
            } else if (name.equalsIgnoreCase("IsPrize")) {
                if (TariffShifts.orderForSelectTariff == null) return Utils.bool2Int(Core.getTaximeterData().getOrderData().isPrizeOrder);
                else return Utils.bool2Int(TariffShifts.orderForSelectTariff.isPrizeOrder);
            } else if (name.equalsIgnoreCase("IsBorder")) {
                if (TariffShifts.orderForSelectTariff == null) return Utils.bool2Int(Core.getTaximeterData().getOrderData().isBorderOrder);
                else return Utils.bool2Int(TariffShifts.orderForSelectTariff.isBorderOrder);
            } else if (name.equalsIgnoreCase("IsPrior")) {
                if (TariffShifts.orderForSelectTariff == null) return Utils.bool2Int(Core.getTaximeterData().getOrderData().isPrior);
                else return Utils.bool2Int(TariffShifts.orderForSelectTariff.isPrior);
            } else if (name.equalsIgnoreCase("IsPersonal")) {
                if (TariffShifts.orderForSelectTariff == null) return Utils.bool2Int(Core.getTaximeterData().getOrderData().isPersonalOrder);
                else return Utils.bool2Int(TariffShifts.orderForSelectTariff.isPersonalOrder);
            } else if (name.equalsIgnoreCase("WaitTime")) {
                // A selected order has not been driven yet, so its wait time reads as 0. The live
                // order reports waited seconds, cast from long to int.
                if (TariffShifts.orderForSelectTariff != null) return 0;
                else return (int) Core.getTaximeterData().getWaitTimeSec();
            } else if (name.equalsIgnoreCase("HasCities")) {
                return Utils.bool2Int(Core.getTMService().getCityRanges().hasCities());
            } else if (name.equalsIgnoreCase("ClientGroupId")) {
                if (TariffShifts.orderForSelectTariff == null) return Core.getTaximeterData().getOrderData().clientGroupId;
                else return TariffShifts.orderForSelectTariff.clientGroupId;
            } else if (name.equalsIgnoreCase("CreationWay")) {
                if (TariffShifts.orderForSelectTariff == null) return Core.getTaximeterData().getOrderData().creationWay.getNumber();
                else return TariffShifts.orderForSelectTariff.creationWay.getNumber();
            } else if (name.equalsIgnoreCase("Now") || name.equalsIgnoreCase("SourceTime")) {
                // A positive sourceTime on the selected order is added to the device clock as a
                // millisecond offset. A zero or negative value falls back to server time.
                if (TariffShifts.orderForSelectTariff != null && TariffShifts.orderForSelectTariff.sourceTime > 0) {
                    int offset = TariffShifts.orderForSelectTariff.sourceTime;
                    long now = System.currentTimeMillis() + offset;
                    return (int) (now / 1000L);
                } else {
                    // Server time plus the zone and DST offsets gives local wall-clock time. For
                    // example, 1,000,000,000 ms with a +10,800,000 ms zone and 0 DST yields
                    // 1,010,800 seconds.
                    int offsetZone = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
                    int offsetDst = Calendar.getInstance().get(Calendar.DST_OFFSET);
                    long now = Core.getServerCurrentTimeMillis() + offsetZone + offsetDst;
                    return (int) (now / 1000L);
                }
            }
        }
        return 0;
    }

    /**
     * The script receives no float variables, so every float read yields 0.
     */
    @Override
    public float onReadF(final String name, final String section) {
        return 0;
    }

    @Override
    public String onReadS(String name, String section) {
        if (section.equals("")) {
            if (name.equalsIgnoreCase("CityName")) {
                // A selected order has no city name here, so CityName reads as "" for it.
                if (TariffShifts.orderForSelectTariff == null) return Core.getTaximeterData().getCityName();
            } else if (name.equalsIgnoreCase("ClientGroupName")) {
                if (TariffShifts.orderForSelectTariff == null) return Core.getTaximeterData().getOrderData().clientGroupName;
                else return TariffShifts.orderForSelectTariff.clientGroupName;
            } else if (name.equalsIgnoreCase("Platform")) {
                return "Android";
            }
        }
        return "";
    }

    @Override
    public void onWriteI(String name, String section, int value) {
        if (section.equals("")) {
            // Writing TariffId is how the script's SelectTariff routine reports the tariff it
            // chose.
            if (name.equalsIgnoreCase("TariffId")) {
                TariffStorage.setTariffByShift(value);
            }
        }
    }

    /**
     * Float writes are ignored.
     */
    @Override
    public void onWriteF(final String name, final String section, final float value) {
    }

    /**
     * String writes are ignored.
     */
    @Override
    public void onWriteS(String name, String section, String value) {

    }
}
