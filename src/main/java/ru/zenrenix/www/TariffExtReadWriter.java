/*
 * Maps script variable reads and writes, each addressed by a name and a section, onto the shared
 * TaximeterData and the order data it holds. Every callback lowercases the section with
 * Locale.ROOT and branches on it, then on the name; the temp, const and extra sections hand the
 * name on in its original case as a lookup key. Unknown sections or names read as 0, 0f or an
 * empty string, and writes to them do nothing, so a misspelled variable in a script yields a
 * default instead of an error.
 */
package ru.zenrenix.www;

import java.util.Locale;

import ru.zenrenix.www.interfaces.IExtReadWriterVM;
import ru.zenrenix.www.misc.OrderData;
import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.utils.Utils;

// Host variables of the tariff and sound rule scripts (ScriptManager "ext" variables): name + section -> TaximeterData
public class TariffExtReadWriter implements IExtReadWriterVM {

    /**
     * Every read and write goes straight to this object; nothing is cached in this class, so
     * scripts see the values it currently holds.
     */
    private final TaximeterData data;

    public TariffExtReadWriter(TaximeterData data) {
        this.data = data;
    }

    @Override
    public int onReadI(String name, String section) {
        // Fetched on every integer read, even for sections that never use it.
        OrderData order = data.getOrderData();
        // Lowercased copy for fixed-name matching; the unmodified name is still used for the temp,
        // const and extra keys.
        String n = name.toLowerCase(Locale.ROOT);
        switch (section.toLowerCase(Locale.ROOT)) {
            case "":
                switch (n) {
                    // With city ranges configured, the tracked city flag decides; without them the
                    // order's country flag is inverted, e.g. no ranges and isCountry true gives 0.
                    case "incity": return Utils.bool2Int(Core.getTMService().getCityRanges().hasCities() ? data.getInCity() : !order.isCountry);
                    case "hascities": return Utils.bool2Int(Core.getTMService().getCityRanges().hasCities());
                    case "cityrangesexists": return Utils.bool2Int(data.getCityRangesExists());
                    case "cityid": return data.getCityId();
                    case "zoneid": return data.getZoneId();
                    case "orderid": return data.getOrderId();
                    case "tariffid": return data.getTariffId();
                    case "waittime": return (int) data.getWaitTimeSec();
                    case "triptime": return data.getTripTimeSec();
                    case "movingtime": return data.getMovingTimeSec();
                    case "satellites": return data.getSatellitesCount();
                    case "speedsource": return data.getSpeedDataSource();
                    case "stoppingmode": return Utils.bool2Int(data.getStoppingMode());
                    case "iswaiting": return Utils.bool2Int(data.isWaiting());
                    case "ispaidwait": return Utils.bool2Int(data.isPaidWait());
                    case "backfree": return Utils.bool2Int(order.backFree);
                    case "ishourly": return Utils.bool2Int(order.isHourly);
                    case "iscountry": return Utils.bool2Int(order.isCountry);
                    case "isprize": return Utils.bool2Int(order.isPrizeOrder);
                    case "isborder": return Utils.bool2Int(order.isBorderOrder);
                    case "isprior": return Utils.bool2Int(order.isPrior);
                    case "ispersonal": return Utils.bool2Int(order.isPersonalOrder);
                    case "clientgroupid": return order.clientGroupId;
                    case "creationway": return order.creationWay.getNumber();
                    // Divided by 1000 with integer truncation before the int cast, e.g. 5999
                    // becomes 5.
                    case "now": return (int) (Core.getServerCurrentTimeForScript() / 1000L);
                    case "pausingbtn": return Utils.bool2Int(data.getVisibilityPausingBtn());
                    case "stopingbtn": return Utils.bool2Int(data.getVisibilityStopingBtn());
                    case "buttonclientabsentenabled": return Utils.bool2Int(data.isButtonClientAbsentEnabled());
                    case "buttonclientabsentvisible": return Utils.bool2Int(data.buttonClientAbsentVisible());
                    case "cashlessbutton": return Utils.bool2Int(data.isVisibleCashlessButton());
                    case "autopaymentpaysystem": return data.getAutoPaymentPaySystem();
                    case "fastautopayment": return Utils.bool2Int(data.getFastAutoPaymentEnabled());
                }
                // An unmatched name leaves the switch here and ends at the shared default below.
                break;
            // These three pass name unlowered, so the key keeps the case the script wrote it in.
            case "temp": return data.getTempInteger(name);
            case "const": return data.getExtConstInteger(name);
            case "extra": return data.getTaxmExtraInt(name);
            case "route":
                switch (n) {
                    case "use": return Utils.bool2Int(data.getUseCalcTMRoute());
                    // Negates IsNotLastRouteCalculated so 1 means calculated; onWriteI sets the
                    // same flag through route.calculated.
                    case "calculated": return Utils.bool2Int(!data.IsNotLastRouteCalculated());
                    case "finishtimeout": return data.getCalcTMRouteFinishTimeout();
                    // Same truncating division as now, so the last three digits are dropped, e.g.
                    // 12345 gives 12.
                    case "sendtime": return (int) (data.getRouteSendTime() / 1000L);
                    case "receivetime": return (int) (data.getRouteReceiveTime() / 1000L);
                }
                break;
            case "check":
                switch (n) {
                    case "fiscal": return Utils.bool2Int(data.isFiscal());
                    case "fiscalsuccess": return Utils.bool2Int(data.isFiscalOperationSuccessful());
                }
                break;
        }
        // Default for any unmatched section or name, which a script cannot tell apart from a real
        // zero.
        return 0;
    }

    @Override
    public float onReadF(String name, String section) {
        // Same section-then-name dispatch as onReadI, for float values.
        switch (section.toLowerCase(Locale.ROOT)) {
            case "":
                switch (name.toLowerCase(Locale.ROOT)) {
                    case "sum": return data.getSum();
                    case "totalsum": return data.getTotalSum();
                    case "bankcardsum": return data.getBankCardSum();
                    case "handsum": return data.getCurHandSum();
                    case "tripdistance": return (float) data.getTripDistance();
                    case "movingdistance": return (float) data.getMovingDistance();
                    case "distdelta": return data.getDistDelta();
                    case "speed": return (float) data.getSpeed();
                    // Coordinates and the other double sources are cast to float, keeping about
                    // seven significant digits, e.g. 12.3456789 becomes roughly 12.345679.
                    case "lat": return (float) data.getLat();
                    case "lon": return (float) data.getLon();
                }
                break;
            case "temp": return data.getTempFloat(name);
            case "const": return data.getExtConstFloat(name);
            case "extra": return data.getTaxmExtraFloat(name);
            case "route":
                switch (name.toLowerCase(Locale.ROOT)) {
                    case "distance": return data.getTMRouteDistance();
                    case "citydistance": return data.getTMRouteCityDistance();
                    case "countrydistance": return data.getTMRouteCountryDistance();
                }
                break;
        }
        return 0;
    }

    @Override
    public String onReadS(String name, String section) {
        switch (section.toLowerCase(Locale.ROOT)) {
            case "":
                switch (name.toLowerCase(Locale.ROOT)) {
                    case "caption": return data.getCaption();
                    case "sumstr": return data.getSumStr();
                    case "cityname": return data.getCityName();
                    case "zonename": return data.getZoneName();
                    // A null tariff yields an empty name instead of a NullPointerException.
                    case "tariffname": return data.getTariff() != null ? data.getTariff().name : "";
                    case "clientgroupname": return data.getOrderData().clientGroupName;
                    case "platform": return "Android";
                }
                break;
            case "temp": return data.getTempString(name);
            case "const": return data.getExtConstString(name);
            case "extra": return data.getTaxmExtraString(name);
            // The name is converted into the slot index by Utils.str2Int with 0 as the fallback
            // argument; onWriteS uses the same conversion.
            case "more": return data.getMoreString(Utils.str2Int(name, 0));
            case "button":
                // Only Code, compared ignoring case, is readable here: the code of the last
                // clicked button.
                if (name.equalsIgnoreCase("Code")) return data.getCodeLastClickButton();
                break;
        }
        // The default for unmatched string reads is empty, not null.
        return "";
    }

    @Override
    public void onWriteI(String name, String section, int value) {
        // Integer writes double as flags: any nonzero value means on, e.g. both 2 and -1 switch a
        // flag on.
        boolean on = value != 0;
        String n = name.toLowerCase(Locale.ROOT);
        switch (section.toLowerCase(Locale.ROOT)) {
            case "":
                switch (n) {
                    case "pausingbtn": data.setVisibilityPausingBtn(on); break;
                    case "stopingbtn": data.setVisibilityStopingBtn(on); break;
                    case "buttonclientabsentenabled": data.setButtonClientAbsentEnabled(on); break;
                    case "buttonclientabsentvisible": data.setButtonClientAbsentVisible(on); break;
                    case "handsumlessrestrict": data.setHandSumLessRestrict(on); break;
                    case "orderterminatebydriver": data.setOrderTerminateByDriver(on); break;
                    // Stores the raw value rather than a flag.
                    case "freewaitingtime": data.setFreeWaingTime(value); break;
                    case "zonespathgroupid": data.setZonesPathGroupId(value); break;
                    // Writing here triggers a sound instead of storing anything; the written value
                    // is the sound id.
                    case "playsound": data.playSoundById(value); break;
                }
                break;
            // No setter in this class has a const or extra branch, so those sections are read-only
            // to scripts.
            case "temp": data.setTempInteger(name, value); break;
            case "route":
                switch (n) {
                    case "use": data.setUseCalcTMRoute(on); break;
                    case "periodsec": data.setCalcTMRoutePeriodSec(value); break;
                    case "finishtimeout": data.setCalcTMRouteFinishTimeout(value); break;
                    case "calculated": data.setIsLastRouteCalculated(on); break;
                    case "waiting": data.setIsLastRouteWaiting(on); break;
                }
                break;
            // These apply to the button last chosen through the string write button.select, so
            // that write must come first.
            case "button":
                switch (n) {
                    case "enabled": data.setEnableLastSelectButton(on); break;
                    case "visible": data.setVisibleLastSelectButton(on); break;
                    case "longclick": data.setLongClickLastSelectButton(on); break;
                }
                break;
            case "check":
                // Any value written to check.breakline adds a line break; the value itself is
                // ignored.
                if (n.equals("breakline")) data.getCheck().breakLine();
                break;
        }
    }

    @Override
    public void onWriteF(String name, String section, float value) {
        // Float writes reach only sum, totalsum, handsum and temp; other targets, such as
        // route.distance, are ignored.
        switch (section.toLowerCase(Locale.ROOT)) {
            case "":
                switch (name.toLowerCase(Locale.ROOT)) {
                    case "sum": data.setSum(value); break;
                    case "totalsum": data.setTotalSum(value); break;
                    case "handsum": data.setCurHandSum(value); break;
                }
                break;
            case "temp": data.setTempFloat(name, value); break;
        }
    }

    @Override
    public void onWriteS(String name, String section, String value) {
        String n = name.toLowerCase(Locale.ROOT);
        switch (section.toLowerCase(Locale.ROOT)) {
            case "":
                switch (n) {
                    case "caption": data.setCaption(value); break;
                    case "sumstr": data.setSumStr(value); break;
                    // Not a stored variable: each write passes the text to addLog with true as its
                    // second argument.
                    case "log": data.addLog(value, true); break;
                }
                break;
            case "temp": data.setTempString(name, value); break;
            // Parses the slot index from the name exactly as onReadS does, so a read and a write
            // with the same name target the same index.
            case "more": data.setMoreString(Utils.str2Int(name, 0), value); break;
            case "bill":
                switch (n) {
                    case "code": data.addBillCode(value); break;
                    case "text": data.addBillText(value); break;
                    case "value": data.addBillValue(value); break;
                    case "sum": data.addBillSum(value); break;
                }
                break;
            case "button":
                switch (n) {
                    // new hands the value to newButton; select names the button that later
                    // enabled, visible, longclick, text and icon writes act on.
                    case "new": data.newButton(value); break;
                    case "select": data.setLastSelectButton(value); break;
                    case "text": data.setTextLastSelectButton(value); break;
                    case "icon": data.setIconLastSelectButton(value); break;
                }
                break;
            // getCheck is called on each write, and each name maps to one call on the returned
            // object.
            case "check":
                switch (n) {
                    case "text": data.getCheck().addText(value); break;
                    case "value": data.getCheck().addValue(value); break;
                    case "data": data.getCheck().addData(value); break;
                    case "separator": data.getCheck().addSeparatorLine(value); break;
                    case "align": data.getCheck().setAlign(value); break;
                    case "fontsize": data.getCheck().setFontSize(value); break;
                    case "vat": data.getCheck().setVAT(value); break;
                    case "qrtext": data.getCheck().setQrText(value); break;
                    case "charset": data.getCheck().setCharsetName(value); break;
                }
                break;
        }
    }
}
