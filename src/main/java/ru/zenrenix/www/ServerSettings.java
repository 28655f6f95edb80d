/*
 * Keeps the settings sent by the server as static fields with defaults, shared by every caller in
 * the process. Setters overwrite the stored values, and getters either return them or derive a
 * boolean from them. The derived checks come in four kinds. Access enums are asked through
 * isHaveAccess with the order state, a delay flag and a take-order flag. Protocol features compare
 * extraProtoVersion with fixed thresholds. Byte codes for client contact and fiscalization map to
 * predicates. A few setters also update other state: TaximeterData, the banned app list and the
 * home route point.
 */
package ru.zenrenix.www;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import ru.zenrenix.www.Storage.Attributes.Attribute;
import ru.zenrenix.www.Storage.Candidate.Candidate;
import ru.zenrenix.www.misc.AvgSpeedSettings;
import ru.zenrenix.www.misc.BannedAppList;
import ru.zenrenix.www.misc.ClientGroupsAccess;
import ru.zenrenix.www.misc.DistDetermination;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.printer.PrinterManager;
import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

// настройки с сервера
public class ServerSettings {
    /**
     * Stored and returned without any other logic; the parks screen reads it through
     * isDontShowParks.
     */
    private static boolean dontShowParks = false; // не показывать парки

    private static boolean useFastGetOrderButton = false; // использовать кнопку "Возьми заказ"
    /**
     * Kept as a byte, so only minutes from -128 to 127 fit; the default of -1 is stored until the
     * server sends a value.
     */
    private static byte fastGetOrderButtonMinute = -1; // время до подачи в минутах, при котором показывать кнопку

    private static String templateNormalOrder = ""; // шаблон для обычного заказа
    private static String templatePriorOrder = ""; // шаблон для предварительного
    private static String googleGeocodingKey = ""; // ключ для геокодинга от Google

    /**
     * Each access field below is read only through its isVisible method, which passes the order
     * state, the delay flag and, for some fields, the take-order flag to isHaveAccess. The
     * defaults differ between fields: comment, bonus, bank card, customer, order type, creator
     * name and client rating start as Always, and the others start as Never.
     */
    private static Enums.CommonAccessEnum commentAccess = Enums.CommonAccessEnum.Always;

    /**
     * With the default All, both isNotUseClientInside and isNotUseDriverAtPlace return false, so
     * both driver states stay in use.
     */
    private static Enums.DriverStates driverStates = Enums.DriverStates.All;
    private static Enums.CommonAccessEnum destAdrAccess = Enums.CommonAccessEnum.Never;
    private static Enums.CommonAccessEnum amountAccess = Enums.CommonAccessEnum.Never;
    private static Enums.CommonAccessEnum phoneAccess = Enums.CommonAccessEnum.Never;
    private static Enums.CommonAccessEnum clientNameAccess = Enums.CommonAccessEnum.Never;
    private static Enums.CommonAccessEnum tariffAccess = Enums.CommonAccessEnum.Never;
    private static Enums.CommonAccessEnum paymentTypeAccess = Enums.CommonAccessEnum.Never;
    private static Enums.CommonAccessEnum udsNameAccess = Enums.CommonAccessEnum.Never;
    private static Enums.CommonAccessEnum prizeAccess = Enums.CommonAccessEnum.Never;
    private static Enums.CommonAccessEnum taxophoneOrderAccess = Enums.CommonAccessEnum.Never;
    private static Enums.CommonAccessEnum bonusAccess = Enums.CommonAccessEnum.Always;
    private static Enums.CommonAccessEnum bankCardAccess = Enums.CommonAccessEnum.Always;
    private static Enums.CommonAccessEnum customerAccess = Enums.CommonAccessEnum.Always;
    private static Enums.CommonAccessEnum orderTypeAccess = Enums.CommonAccessEnum.Always;
    private static Enums.CommonAccessEnum clientSmsStatusAccess = Enums.CommonAccessEnum.Never;
    private static Enums.CommonAccessEnum clientCallBackStateAccess = Enums.CommonAccessEnum.Never;

    /**
     * The default pair (disabled, -1) matches neither isAutoCloseBill, which needs a time of 0,
     * nor isAutoCloseBillTimerEnabled, which needs a time above 0.
     */
    private static int autoCloseBillTime = -1; // время автоматического закрытия счета. 0 - закрывать сразу
    private static boolean autoCloseBillEnabled = false; // флаг, вкл ли авто закрытие (используемое)

    private static boolean useStartWaitingOrderState = false; // разрешено ли устанавливать статус "Ожидаю заказ" на вкладке "управление заказом"
    private static int extraProtoVersion = 0; // версия дополнительного протокола
    private static boolean showOtherCrewsPriority = false; // показывать ли приоритет других экипажей
    private static boolean showOtherCrewsState = false; // показывать ли состояние других экипажей

    /**
     * Any value other than 0, 1 or 2 makes all three connect predicates return false.
     */
    private static byte connectDriverAndClientType = 0; // Тип связи с пассажиром: 0 - звонок от водителя к пассажиру, 1- Разрешена связь между пассажиром и водителем, 2 - Разрешен звонок на номер из настроек
    private static String servicePhone = ""; // сервисный телефон
    private static boolean canReplenishBalanceMPos = false;
    private static boolean canReplenishBalanceOnline = false;

    private static boolean useDriverRelease = false;
    private static boolean useDriverReleasePark = false;
    /**
     * Null until setDriverReleaseMinutesTemplates is called. The getter hands back the same array
     * reference, so callers must handle null, and any change they make to the array is seen by
     * every later reader.
     */
    private static int driverReleaseMinutesTemplates[] = null;

    private static boolean allowCancelOrderInQueue = false;
    private static boolean allowCancelPriorOrder = false;

    /**
     * Read and written only through isUseBorder and setUseBorder; allowedSelectBorderType
     * separately records whether the driver may change it.
     */
    private static boolean useBorder = true;  // способ распределения заказов
    private static boolean showOrderId = true;  // показывать Id заказа или нет

    private static boolean allowedSelectBorderType = true; // разрешено ли менять способ распределения заказов

    private static boolean accessAlarmButton = false;
    private static boolean useWaitAlarmTimer = true;
    private static boolean useLongPressAlarm = false;
    private static int queueOrdersCount = 0; // количество доступных заказов в очереди

    /**
     * The package-private getter returns the raw seconds; 0 is kept as-is and, per the field note,
     * means no time limit.
     */
    private static int allowOrderRefuseAfterConfirmSec = 0; // разрешено отменять заказ после подтверждения только в течение n-секунд (0 - можно всегда)
    private static int rejectOrderInQueueTimeSec = 0;

    private static boolean identifyAddressOnCoords = false;
    private static boolean identifyAddressOnCoordsForBorder = false;

    private static boolean replaceNotPaidByCallDisp = false;

    private static boolean useOrdersHistory = false;

    private static boolean useAutoRegByCoords = false;

    private static boolean useAcceptButton = false; // принять заказ, одно нажатие на "взять"

    /**
     * Starts as an empty list, and setClientGroupsAccess refills this same list in place.
     */
    private static ArrayList<ClientGroupsAccess> clientGroupsAccess = new ArrayList<>();

    /**
     * Final, so every getBannedAppList call returns the same object; setBannedAppList passes the
     * new contents into it through set instead of reassigning the field.
     */
    private static final BannedAppList bannedAppList = new BannedAppList();

    private static boolean longPressRegisterOnPark = true;

    private static boolean useRushHour = false;

    /**
     * With the default BySourceTime, isSortedByDistance returns false.
     */
    private static Enums.OrdersSortType ordersSortType = Enums.OrdersSortType.BySourceTime;

    private static boolean useAGPS = false;
    private static boolean useAGPSInTaximeter = false;

    private static boolean useMilesAndFeet = false;

    /**
     * Holds a Java charset name, returned unchanged by getScriptCharsetName.
     */
    private static String scriptCharsetName = "Cp1251";

    private static boolean useShift = false;

    private static boolean useShortSourceAddressBeforeAccept = false;
    private static boolean forbidViewOrderDetailsBeforeAccept = false;

    /**
     * Both values are set together by setDelayedOrderAcceptOptions; the time is stored even when
     * use is false.
     */
    private static boolean useDelayedOrderAcceptOptions = false;
    private static int timeDelayedOrderAcceptOptions = 0;

    private static String zelloHost = "";

    /**
     * Server value only; getMaxPhotoSize may return the candidate settings value instead.
     */
    private static float maxPhotoSize = 0;

    /**
     * Replaced only through setDistDetermination, which parses a byte code with
     * DistDetermination.parseOf.
     */
    private static DistDetermination distDetermination = DistDetermination.onlyGPS;

    private static int obdiiUpdatePeriod = 1; // период передачи показаний с бортового компьютера

    private static boolean registerPark = true; // зарегистрироваться в парке или нет
    private static boolean canSeePriorOrders = true; // может ли видеть предварительные заказы

    private static boolean canRecvOrderBankCardOnlinePayment = false;

    private static AvgSpeedSettings avgSpeedSettings = new AvgSpeedSettings();

    private static boolean driverMessages = true; // обмен сообщениями
    private static boolean allDriversMessages = true; // обмен сообщениями между водителями

    // создатель/пользователь заказа. имя таксопарка.
    private static Enums.CommonAccessEnum creatorTaxiNameAccess = Enums.CommonAccessEnum.Always;

    /**
     * Stored and returned without any other logic by isUseFixedShifts.
     */
    private static boolean useFixedShifts = false;

    private static int serverTimeOffset = 0;  // смещение времени сервера
    private static int serverTimeZone = 0; // таймзона сервера

    private static String currencyName = ""; // название валюты

    private static boolean canStartShift = true; // выбор смены
    private static boolean canFinishShift = true; // сдача смены

    /**
     * Read by the fiscal predicates: 0 turns fiscalization off, 2 selects bank card fiscalization
     * and 3 selects manual check printing. Any other non-zero value only makes useFiscalization
     * true.
     */
    private static byte fiscalizationKind = 0;  // опции фискализации
    private static boolean hasOwnFiscalBox = false;
    private static Enums.CommonAccessEnum clientRatingAccess = Enums.CommonAccessEnum.Always; // отображать ли поле для оцеки клиента или нет

    private static boolean canRateOrder = true;

    /**
     * autoPrintCheck is true only when this byte is exactly 1.
     */
    private static byte printCheckInTMDriver = 0; // печатать чек в ТМ водилы или на БО

    /**
     * Returned unchanged by waitFiscalDataTimeout, including the default -1.
     */
    private static int waitFiscalDataTimeout = - 1; // таймаут ожидания фискализации чека

    private static boolean canViewRoadEvents = false;
    private static boolean canCreateRoadEvent = false;

    private static boolean canSetMovingToSourceAddressState = false;

    private static boolean canSeePriorOrdersBeforeStartShift = false;
    private static boolean canConfirmPriorOrders = false;

    private static Enums.CommonAccessEnum clientInfoAccess = Enums.CommonAccessEnum.Never;
    /**
     * Plain stored number; nothing in this class checks that an attribute with this number exists.
     */
    private static int meetingSignAttribute = 0; // номер аттрибута какой будем показывать на табло

    /**
     * Both fields are written by setReturnHomeAttribute: the attribute is stored as given, and
     * homePoint is derived from its first two enum values.
     */
    private static Attribute returnHomeAttribute = null;
    private static RoutePoint homePoint = null;

    private static boolean useCallCenterToDisp = false;

    /**
     * The radius and time pairs below are stored separately, so setting a number does not switch
     * on its use flag, and the reverse is also true.
     */
    private static boolean useEnableButtonCalcInRadius = false;
    private static int enableButtonCalcInRadius = 0;

    private static boolean useEnableButtonAtPlaceInTime = false;
    private static int enableButtonAtPlaceInTime = 0;

    private static boolean useEnableButtonAtPlaceInRadius = false;
    private static int enableButtonAtPlaceInRadius = 0;

    /**
     * Like most accessors here, this returns the last value set, or the field default if the
     * server never sent one.
     */
    public static boolean isDontShowParks() {
        return dontShowParks;
    }
    public static void setDontShowParks(boolean dontShowParks) {
        ServerSettings.dontShowParks = dontShowParks;
    }

    public static boolean isUseFastGetOrderButton() {
        return useFastGetOrderButton;
    }
    public static void setUseFastGetOrderButton(boolean useFastGetOrderButton) {
        ServerSettings.useFastGetOrderButton = useFastGetOrderButton;
    }

    static byte getFastGetOrderButtonMinute() {
        return fastGetOrderButtonMinute;
    }
    /**
     * Takes a byte, so the caller must narrow a larger minute count before calling.
     */
    public static void setFastGetOrderButtonMinute(byte fastGetOrderButtonMinute) {
        ServerSettings.fastGetOrderButtonMinute = fastGetOrderButtonMinute;
    }

    /**
     * Package-private, like several other getters in this class.
     */
    static String getTemplateNormalOrder() {
        return templateNormalOrder;
    }
    public static void setTemplateNormalOrder(String templateNormalOrder) {
        ServerSettings.templateNormalOrder = templateNormalOrder;
    }

    static String getTemplatePriorOrder() {
        return templatePriorOrder;
    }
    public static void setTemplatePriorOrder(String templatePriorOrder) {
        ServerSettings.templatePriorOrder = templatePriorOrder;
    }

    public static String getGoogleGeocodingKey() {
        return googleGeocodingKey;
    }
    public static void setGoogleGeocodingKey(String googleGeocodingKey) {
        ServerSettings.googleGeocodingKey = googleGeocodingKey;
    }

    /**
     * The access setters below only replace the enum; the actual visibility check happens later in
     * the matching isVisible method.
     */
    public static void setCommentAccess(Enums.CommonAccessEnum commentAccess) {
        ServerSettings.commentAccess = commentAccess;
    }

    /**
     * This value feeds isNotUseClientInside and isNotUseDriverAtPlace, so changing it changes both
     * at once.
     */
    public static void setDriverStates(Enums.DriverStates driverStates) {
        ServerSettings.driverStates = driverStates;
    }

    public static void setDestAdrAccess(Enums.CommonAccessEnum destAdrAccess) {
        ServerSettings.destAdrAccess = destAdrAccess;
    }

    public static void setAmountAccess(Enums.CommonAccessEnum amountAccess) {
        ServerSettings.amountAccess = amountAccess;
    }

    public static void setPhoneAccess(Enums.CommonAccessEnum phoneAccess) {
        ServerSettings.phoneAccess = phoneAccess;
    }

    public static void setClientNameAccess(Enums.CommonAccessEnum clientNameAccess) {
        ServerSettings.clientNameAccess = clientNameAccess;
    }

    public static void setTariffAccess(Enums.CommonAccessEnum tariffAccess) {
        ServerSettings.tariffAccess = tariffAccess;
    }

    public static void setPaymentTypeAccess(Enums.CommonAccessEnum paymentTypeAccess) {
        ServerSettings.paymentTypeAccess = paymentTypeAccess;
    }

    public static void setUdsNameAccess(Enums.CommonAccessEnum udsNameAccess) {
        ServerSettings.udsNameAccess = udsNameAccess;
    }

    public static void setPrizeAccess(Enums.CommonAccessEnum prizeAccess) {
        ServerSettings.prizeAccess = prizeAccess;
    }

    public static void setTaxophoneOrderAccess(Enums.CommonAccessEnum taxophoneOrderAccess) {
        ServerSettings.taxophoneOrderAccess = taxophoneOrderAccess;
    }

    public static void setBonusAccess(Enums.CommonAccessEnum bonusAccess) {
        ServerSettings.bonusAccess = bonusAccess;
    }

    public static void setBankCardAccess(Enums.CommonAccessEnum bankCardAccess) {
        ServerSettings.bankCardAccess = bankCardAccess;
    }

    public static void setCustomerAccess(Enums.CommonAccessEnum customerAccess) {
        ServerSettings.customerAccess = customerAccess;
    }

    public static void setOrderTypeAccess(Enums.CommonAccessEnum orderTypeAccess) {
        ServerSettings.orderTypeAccess = orderTypeAccess;
    }

    public static void setClientSmsStatusAccess(Enums.CommonAccessEnum clientSmsStatusAccess) {
        ServerSettings.clientSmsStatusAccess = clientSmsStatusAccess;
    }

    public static void setClientCallBackStateAccess(Enums.CommonAccessEnum clientCallBackStateAccess) {
        ServerSettings.clientCallBackStateAccess = clientCallBackStateAccess;
    }

    public static void setCreatorTaxiNameAccess(Enums.CommonAccessEnum creatorTaxiNameAccess) {
        ServerSettings.creatorTaxiNameAccess = creatorTaxiNameAccess;
    }

    /**
     * Both values are stored together, and the two checks below split them. For example, (true, 0)
     * makes isAutoCloseBill true and the timer check false, and (true, 30) does the opposite.
     * (false, anything) or a negative time makes both false.
     */
    public  static void setAutoCloseBill(boolean enabled, int time) {
        autoCloseBillEnabled = enabled;
        autoCloseBillTime = time;
    }
    public static boolean isAutoCloseBill() {
        return autoCloseBillEnabled && (autoCloseBillTime == 0);
    }
    public static boolean isAutoCloseBillTimerEnabled() {
        return autoCloseBillEnabled && (autoCloseBillTime > 0);
    }
    /**
     * Returns the raw time even when auto close is disabled, so callers should check
     * isAutoCloseBillTimerEnabled first.
     */
    public static int getAutoCloseBillTime() {
        return autoCloseBillTime;
    }

    /**
     * Declared here rather than with the other fields; it defaults to true, so the bill is shown
     * until the server clears it.
     */
    private static boolean showBill = true;
    public static boolean isShowBill() {
        return showBill;
    }
    public static void setShowBill(boolean val) {
        showBill = val;
    }

    public static boolean isUseEnableButtonAtPlaceInTime() {
        return useEnableButtonAtPlaceInTime;
    }
    public static void setUseEnableButtonAtPlaceInTime(boolean val) { useEnableButtonAtPlaceInTime = val; }

    public static int getEnableButtonAtPlaceInTime() {
        return enableButtonAtPlaceInTime;
    }
    public static void setEnableButtonAtPlaceInTime(int val) { enableButtonAtPlaceInTime = val; }

    public static boolean isUseEnableButtonAtPlaceInRadius() {
        return useEnableButtonAtPlaceInRadius;
    }
    public static void setUseEnableButtonAtPlaceInRadius(boolean val) { useEnableButtonAtPlaceInRadius = val; }

    public static int getEnableButtonAtPlaceInRadius() {
        return enableButtonAtPlaceInRadius;
    }
    public static void setEnableButtonAtPlaceInRadius(int val) { enableButtonAtPlaceInRadius = val; }

    public static boolean isUseStartWaitingOrderState() {
        return useStartWaitingOrderState;
    }
    public static void setUseStartWaitingOrderState(boolean use) {
        useStartWaitingOrderState = use;
    }

    public static int getExtraProtoVersion() {
        return extraProtoVersion;
    }
    public static void setExtraProtoVersion(int ver) {
        extraProtoVersion = ver;
    }

    public static boolean isShowOtherCrewsPriority() {
        return showOtherCrewsPriority;
    }
    public static void setShowOtherCrewsPriority(boolean val) {
        showOtherCrewsPriority = val;
    }

    public static boolean isShowOtherCrewsState() {
        return showOtherCrewsState;
    }
    public static void setShowOtherCrewsState(boolean val) {
        showOtherCrewsState = val;
    }

    /**
     * Each contact check compares the same byte with one code. For example, 1 makes only
     * isCanConnectClientAndDriver true, and 5 makes all three false.
     */
    public static boolean isUseCallForConnectClientAndDriver() {
        return connectDriverAndClientType == 0;
    }
    public static boolean isCanConnectClientAndDriver() {
        return connectDriverAndClientType == 1;
    }
    public static boolean isUseCallServicePhone() {
        return connectDriverAndClientType == 2;
    }
    /**
     * Stores the code without checking it.
     */
    public static void setConnectDriverAndClientType(byte value) {
        connectDriverAndClientType = value;
    }

    public static String getServicePhone() {
        return servicePhone;
    }
    public static void setServicePhone(String value) {
        servicePhone = value;
    }

    public static boolean isCanReplenishBalanceMPos() {
        return canReplenishBalanceMPos;
    }
    public static void setCanReplenishBalanceMPos(boolean value) {
        canReplenishBalanceMPos = value;
    }

    public static boolean isCanReplenishBalanceOnline() {
        return canReplenishBalanceOnline;
    }
    public static void setCanReplenishBalanceOnline(boolean value) {
        canReplenishBalanceOnline = value;
    }

    public static boolean isUseDriverRelease() {
        return useDriverRelease;
    }
    public static void setUseDriverRelease(boolean val) {
        useDriverRelease = val;
    }

    public static boolean isUseDriverReleasePark() {
        return useDriverReleasePark;
    }
    public static void setUseDriverReleasePark(boolean val) {
        useDriverReleasePark = val;
    }

    public static int[] getDriverReleaseMinutesTemplates() {
        return driverReleaseMinutesTemplates;
    }
    /**
     * Keeps the caller's array itself, not a copy.
     */
    public static void setDriverReleaseMinutesTemplates(int[] val) {
        driverReleaseMinutesTemplates = val;
    }

    public static boolean isAllowCancelOrderInQueue() {
        return allowCancelOrderInQueue;
    }
    public static void setAllowCancelOrderInQueue(boolean val) {
        allowCancelOrderInQueue = val;
    }

    public static boolean isAllowCancelPriorOrder() {
        return allowCancelPriorOrder;
    }
    public static void setAllowCancelPriorOrder(boolean val) {
        allowCancelPriorOrder = val;
    }

    public static boolean isUseBorder() {
        return useBorder;
    }
    /**
     * Changes only the stored value; allowedSelectBorderType is not consulted here.
     */
    public static void setUseBorder(boolean val) {
        useBorder = val;
    }

    public static boolean isShowOrderId() {
        return showOrderId;
    }
    public static void setShowOrderId(boolean val) {
        showOrderId = val;
    }

    public static boolean isAllowedSelectBorderType() {
        return allowedSelectBorderType;
    }
    public static void setAllowedSelectBorderType(boolean val) {
        allowedSelectBorderType = val;
    }

    public static boolean isAccessAlarmButton() {
        return accessAlarmButton;
    }
    public static void setAccessAlarmButton(boolean access) {
        accessAlarmButton = access;
    }

    static boolean isUseWaitAlarmTimer() {
        return useWaitAlarmTimer;
    }
    /**
     * The getter is package-private, while this setter is public.
     */
    public static void setUseWaitAlarmTimer(boolean val) {
        useWaitAlarmTimer = val;
    }

    public static boolean isUseLongPressAlarm() {
        return useLongPressAlarm;
    }
    public static void setUseLongPressAlarm(boolean use) {
        useLongPressAlarm = use;
    }

    public static int getQueueOrdersCount() {
        return queueOrdersCount;
    }
    public static void setQueueOrdersCount(int count) {
        queueOrdersCount = count;
    }

    /**
     * Package-private access to the refusal window, in seconds.
     */
    static int getAllowOrderRefuseAfterConfirmSec() {
        return allowOrderRefuseAfterConfirmSec;
    }
    public static void setAllowOrderRefuseAfterConfirmSec(int sec) {
        allowOrderRefuseAfterConfirmSec = sec;
    }

    public static int getRejectOrderInQueueTimeSec() {
        return rejectOrderInQueueTimeSec;
    }
    public static void setRejectOrderInQueueTimeSec(int sec) {
        rejectOrderInQueueTimeSec = sec;
    }

    public static boolean isIdentifyAddressOnCoords() {
        return identifyAddressOnCoords;
    }
    public static void setIdentifyAddressOnCoords(boolean val) {
        identifyAddressOnCoords = val;
    }

    public static boolean isIdentifyAddressOnCoordsForBorder() {
        return identifyAddressOnCoordsForBorder;
    }
    public static void setIdentifyAddressOnCoordsForBorder(boolean val) {
        identifyAddressOnCoordsForBorder = val;
    }

    public static boolean isReplaceNotPaidByCallDisp() {
        return replaceNotPaidByCallDisp;
    }
    public static void setReplaceNotPaidByCallDisp(boolean val) {
        replaceNotPaidByCallDisp = val;
        // Also copies the value into TaximeterData.useReplaceNotPaidByCallDisp so that the
        // taximeter side sees the same flag. Writing only the local field would leave that copy
        // stale.
        TaximeterData.useReplaceNotPaidByCallDisp = val;
    }

    public static boolean isUseOrdersHistory() {
        return useOrdersHistory;
    }
    public static void setUseOrdersHistory(boolean val) {
        useOrdersHistory = val;
    }

    /**
     * Read only by isUseRegisterPark, where true overrides registerPark.
     */
    public static void setUseAutoRegByCoords(boolean val) {
        useAutoRegByCoords = val;
    }

    public static boolean isUseAcceptButton() {
        return useAcceptButton;
    }
    public static void setUseAcceptButton(boolean val) {
        useAcceptButton = val;
    }

    public static boolean isNotUseClientInside() {
        // True when the configured states include neither InCar nor All. For example, AtPlace
        // gives true here, while InCar or All gives false.
        return driverStates != Enums.DriverStates.InCar && driverStates != Enums.DriverStates.All;
    }

    public static boolean isNotUseDriverAtPlace() {
        // Mirrors the check above for AtPlace. For example, InCar gives true, while AtPlace or All
        // gives false.
        return driverStates != Enums.DriverStates.AtPlace && driverStates != Enums.DriverStates.All;
    }

    // группы с доступами
    //----------------------------------------------------------------------

    // вернет доступ по переданному id группы клиентов
    static ClientGroupsAccess getClientNameAccessForGroupId(int groupId) {
        // Does a linear scan that returns the first entry whose clientGroupId matches, so with
        // duplicate ids the earliest entry wins. Returns null when the list is null or no entry
        // matches.
        if(clientGroupsAccess != null) {
            for (ClientGroupsAccess value: clientGroupsAccess)
            {
                if (groupId == value.clientGroupId) {
                    return value;
                }
            }
        }

        return null;
    }
    //----------------------------------------------------------------------


    public static void setClientGroupsAccess(ArrayList<ClientGroupsAccess> res) {
        // A null argument is ignored and the previous groups are kept. Otherwise the list is
        // cleared first, so the new groups replace the old ones instead of being added to them.
        if(res != null) {
            if(clientGroupsAccess == null) {
                clientGroupsAccess = new ArrayList<>();
            } else {
                clientGroupsAccess.clear();
            }
            // Copies the element references into this class's own list, so later adding to or
            // removing from the caller's list does not change what is stored here.
            clientGroupsAccess.addAll(res);
        }
    }

    static boolean isCanRequestOrder() {
        // Each protocol check compares extraProtoVersion with one threshold: 123, 138, 146, 154,
        // 158, 178, 180, 184, 185 and 187. For example, version 150 enables the 123, 138 and 146
        // features but not 154 or above. The default 0 disables all of them.
        return extraProtoVersion >= 123;
    }

    public static boolean isUseShiftsForSelect() {
        return  extraProtoVersion >= 146;
    }

    public static boolean isUsePartsPhoto() { return  extraProtoVersion >= 154; }

    public static BannedAppList getBannedAppList() {
        return bannedAppList;
    }
    public static void setBannedAppList(Context context, ArrayList<String> res) {
        // Appends the entries of the bannedAppList string array resource to the caller's list, so
        // res must be a non-null, modifiable list and is changed by this call. Duplicates are not
        // removed here before the list is passed to bannedAppList.set.
        res.addAll(Arrays.asList(context.getResources().getStringArray(R.array.bannedAppList)));
        bannedAppList.set(res);
    }

    public static void setLongPressRegisterOnPark(boolean val) {
        longPressRegisterOnPark = val;
    }

    static boolean isUseRushHour() {
        return useRushHour;
    }
    public static void setUseRushHour(boolean rh) {
        useRushHour = rh;
    }

    public static boolean isVisibleBonus(Enums.OrderState state, boolean isDelayOrder) {
        // The two-argument isVisible methods always pass false for the take-order flag; only the
        // three-argument ones forward the caller's value.
        return bonusAccess.isHaveAccess(state, isDelayOrder, false);
    }

    public static boolean isVisibleBankCard(Enums.OrderState state, boolean isDelayOrder) {
        return bankCardAccess.isHaveAccess(state, isDelayOrder, false);
    }

    public static boolean isVisibleOrderType(Enums.OrderState state, boolean isDelayOrder) {
        return orderTypeAccess.isHaveAccess(state, isDelayOrder, false);
    }

    public static boolean isVisiblePrize(Enums.OrderState state, boolean isDelayOrder) {
        return prizeAccess.isHaveAccess(state, isDelayOrder, false);
    }

    public static boolean isVisibleTaxoPhoneOrder(Enums.OrderState state, boolean isDelayOrder) {
        return taxophoneOrderAccess.isHaveAccess(state, isDelayOrder, false);
    }

    public static boolean isVisiblePaymentType(Enums.OrderState state, boolean isDelayOrder) {
        return paymentTypeAccess.isHaveAccess(state, isDelayOrder, false);
    }

    public static boolean isVisiblePhone(Enums.OrderState state, boolean isDelayOrder, boolean takeOrder) {
        return phoneAccess.isHaveAccess(state, isDelayOrder, takeOrder);
    }

    public static boolean isVisibleClientSmsStatus(Enums.OrderState state, boolean isDelayOrder, boolean takeOrder) {
        return clientSmsStatusAccess.isHaveAccess(state, isDelayOrder, takeOrder);
    }

    public static boolean isVisibleComment(Enums.OrderState appState, boolean isDelayOrder) {
        return commentAccess.isHaveAccess(appState, isDelayOrder, false);
    }

    public static boolean isVisibleDestAdr(Enums.OrderState appState, boolean isDelayOrder) {
        return destAdrAccess.isHaveAccess(appState, isDelayOrder, false);
    }

    public static boolean isVisibleAmount(Enums.OrderState appState, boolean isDelayOrder) {
        return amountAccess.isHaveAccess(appState, isDelayOrder, false);
    }

    public static boolean isVisibleClientName(Enums.OrderState appState, boolean isDelayOrder, boolean takeOrder) {
        return clientNameAccess.isHaveAccess(appState, isDelayOrder, takeOrder);
    }

    public static boolean isVisibleTariff(Enums.OrderState state, boolean isDelayOrder) {
        return tariffAccess.isHaveAccess(state, isDelayOrder, false);
    }

    public static boolean isVisibleUdsName(Enums.OrderState state, boolean isDelayOrder) {
        return udsNameAccess.isHaveAccess(state, isDelayOrder, false);
    }

    public static boolean isVisibleCustomer(Enums.OrderState state, boolean isDelayOrder) {
        return customerAccess.isHaveAccess(state, isDelayOrder, false);
    }

    static boolean isVisibleClientCallBackState(Enums.OrderState state, boolean isDelayOrder, boolean takeOrder) {
        return clientCallBackStateAccess.isHaveAccess(state, isDelayOrder, takeOrder);
    }

    public static boolean isVisibleCreatorTaxiName(Enums.OrderState state, boolean isDelayOrder, boolean takeOrder) {
        return creatorTaxiNameAccess.isHaveAccess(state, isDelayOrder, takeOrder);
    }

    public static boolean isSortedByDistance() {
        // Only ByDistance counts; every other sort type returns false.
        return ordersSortType == Enums.OrdersSortType.ByDistance;
    }

    public static void setOrdersSortType(Enums.OrdersSortType type) {
        ordersSortType = type;
    }

    static boolean isUseSubscribeOrders() {
        // Goes through getExtraProtoVersion instead of reading the field directly, but the result
        // is the same.
        return getExtraProtoVersion() >= 138;
    }

    public static boolean isUseAGPS() {
        return useAGPS;
    }
    public static void setUseAGPS(boolean use) {
        useAGPS = use;
    }

    public static boolean isUseAGPSInTaximeter() {
        return useAGPSInTaximeter;
    }
    public static void setUseAGPSInTaximeter(boolean use) {
        useAGPSInTaximeter = use;
    }

    public static boolean isUseMilesAndFeet() {
        return useMilesAndFeet;
    }
    public static void setUseMilesAndFeet(boolean val) {
        useMilesAndFeet = val;
    }

    private static int taxophoneOrderTimeBlock = 0;
    public static int getTaxophoneOrderTimeBlock() {
        return taxophoneOrderTimeBlock;
    }
    /**
     * Stored and returned without any other logic; no unit is given in this class.
     */
    public static void setTaxophoneOrderTimeBlock(int value) { taxophoneOrderTimeBlock = value; }


    public static String getScriptCharsetName() {
        return scriptCharsetName;
    }
    public static void setScriptCharsetName(String value) {
        scriptCharsetName = value;
    }

    public static boolean isVisibleShift() {
        // True when the server turns shifts on or when the protocol version is 146 or more. For
        // example, useShift false with version 146 still returns true.
        return useShift || isUseShiftsForSelect();
    }
    public static void setUseShift(boolean val) {
        useShift = val;
    }

    public static boolean isUseShortSourceAddressBeforeAccept() {
        return useShortSourceAddressBeforeAccept;
    }
    public static void setUseShortSourceAddressBeforeAccept(boolean val) {
        useShortSourceAddressBeforeAccept = val;
    }

    public static boolean isForbidViewOrderDetailsBeforeAccept() {
        // All three flags must be true: setting forbidViewOrderDetailsBeforeAccept alone has no
        // effect unless both the accept button and the fast get-order button are on.
        return useAcceptButton && useFastGetOrderButton && forbidViewOrderDetailsBeforeAccept;
    }
    public static void setForbidViewOrderDetailsBeforeAccept(boolean value) {
        forbidViewOrderDetailsBeforeAccept = value;
    }

    // опции принятия отложенных заказов
    public static boolean isUseDelayedOrderAcceptOptions() {
        return useDelayedOrderAcceptOptions;
    }
    public static int getTimeDelayedOrderAcceptOptions() {
        return timeDelayedOrderAcceptOptions;
    }
    public static void setDelayedOrderAcceptOptions(boolean use, int value) {
        // Both values are replaced in one call, so they never come from different server messages.
        useDelayedOrderAcceptOptions = use;
        timeDelayedOrderAcceptOptions = value;
    }

    public static void setZelloHost(String value) {
        zelloHost = value;
    }
    public static String getZelloHost() {
        return zelloHost;
    }

    public static float getMaxPhotoSize() {
        // When candidate authorization is shown and the candidate has settings and at least one
        // photo view, returns the candidate's limit. Otherwise it returns the server value set by
        // setMaxPhotoSize.
        if(Preferences.showDriverCandidateAuth() &&
                Candidate.INSTANCE.Settings() != null && Candidate.INSTANCE.photoViewsSize() > 0)
            return Candidate.INSTANCE.Settings().getMaxPhotoSize();
        else
            return maxPhotoSize;
    }
    public static void setMaxPhotoSize(float value) {
        maxPhotoSize = value;
    }

    public static DistDetermination getDistDetermination() {
        return distDetermination;
    }
    public static void setDistDetermination(byte distDetermination) {
        // The raw byte is converted with DistDetermination.parseOf before it is stored.
        ServerSettings.distDetermination = DistDetermination.parseOf(distDetermination);
    }

    public static int getObdiiUpdatePeriod() {
        return obdiiUpdatePeriod;
    }
    public static void setObdiiUpdatePeriod(int val) {
        obdiiUpdatePeriod = val;
    }

    public static boolean isShowRating() {
        // Enabled from protocol version 158.
        return extraProtoVersion >= 158;
    }

    public static boolean isUseRegisterPark() {
        // Auto registration by coordinates takes priority. For example, with useAutoRegByCoords
        // true this returns false even when registerPark is true.
        return !useAutoRegByCoords && registerPark;
    }

    public static boolean isCanSeePriorOrders() {
        return canSeePriorOrders;
    }

    public static void setRegisterParkAndCanSeePriorOrders(boolean registerPark, boolean canSeePriorOrders) {
        // Both flags come in one call, so a server update cannot change one without the other.
        ServerSettings.registerPark = registerPark;
        ServerSettings.canSeePriorOrders = canSeePriorOrders;
    }

    public static boolean isCanRecvOrderBankCardOnlinePayment() { return canRecvOrderBankCardOnlinePayment; }
    public static void setCanRecvOrderBankCardOnlinePayment(boolean val) { canRecvOrderBankCardOnlinePayment = val; }

    static AvgSpeedSettings getAvgSpeedSettings() {
        return avgSpeedSettings;
    }
    public static void setAvgSpeedSettings(AvgSpeedSettings lAvgSpeedSettings) {
        // Replaces the whole settings object; callers that kept the previous object do not see the
        // change.
        ServerSettings.avgSpeedSettings = lAvgSpeedSettings;
    }

    public static boolean isDriverMessages() {
        return driverMessages;
    }
    public static void setDriverMessages(boolean val) {
        driverMessages = val;
    }

    public static boolean isAllDriversMessages() {
        return allDriversMessages;
    }
    public static void setAllDriversMessages(boolean val) {
        allDriversMessages = val;
    }

    public static boolean isUseFixedShifts() { return useFixedShifts; }
    public static void setUseFixedShifts(boolean val) { useFixedShifts = val; }

    public static int getServerTimeOffset() {
        return serverTimeOffset;
    }
    public static void setServerTimeOffset(int val) {
        serverTimeOffset = val;
    }

    public static int getServerTimeZone() {
        return serverTimeZone;
    }
    public static void setServerTimeZone(int val) {
        serverTimeZone = val;
    }

    public static String getCurrencyName() {
        return currencyName;
    }
    public static void setCurrencyName(String val) {
        currencyName = val;
    }

    public static boolean isCanStartShift() { return canStartShift; }
    public static boolean isCanFinishShift() { return canFinishShift; }

    public static void setCanStartFinishShift(boolean canStartShift, boolean canFinishShift) {
        // Both shift permissions are replaced together.
        ServerSettings.canStartShift = canStartShift;
        ServerSettings.canFinishShift = canFinishShift;
    }
    public static void setFiscalOptions(byte fiscalizationKind, boolean hasOwnFiscalBox, byte printCheckInTMDriver, int waitFiscalDataTimeout) {
        // All four fiscal values are replaced in one call, so the predicates below always read one
        // consistent set.
        ServerSettings.fiscalizationKind = fiscalizationKind;
        ServerSettings.hasOwnFiscalBox = hasOwnFiscalBox;
        ServerSettings.printCheckInTMDriver = printCheckInTMDriver;
        ServerSettings.waitFiscalDataTimeout = waitFiscalDataTimeout;
    }

    public static boolean hasOwnFiscalBox() {
        return hasOwnFiscalBox;
    }

    public static void setClientRatingAccessAndCanRate(Enums.CommonAccessEnum access, boolean canRateOrder) {
        ServerSettings.clientRatingAccess = access;
        ServerSettings.canRateOrder = canRateOrder;
    }

    public static boolean isVisibleClientRating(Enums.OrderState appState, boolean isDelayOrder, boolean takeOrder) {
        return clientRatingAccess.isHaveAccess(appState, isDelayOrder, takeOrder);
    }

    public static boolean isCanRateOrder() {
        return canRateOrder;
    }

    public static boolean useFiscalization() {
        // Any non-zero kind counts. For example, kinds 1, 2 and 3 all return true here.
        return fiscalizationKind != 0;
    }

    public static boolean useBankCardFiscal() { return fiscalizationKind == 2; }

    public static boolean usePrintCheckManually() {
        return fiscalizationKind == 3;
    }

    public static int waitFiscalDataTimeout() {
        return waitFiscalDataTimeout;
    }

    public static boolean isNewMarket() {
        return extraProtoVersion >= 178;
    }

    public static boolean isNewHistorySend() {
        return extraProtoVersion >= 184;
    }

    public static boolean isNewCoords() {
        return extraProtoVersion >= 180;
    }

    public static boolean needGetFiscalInfoFromTM() {
        // True only when fiscalization is on and there is no own fiscal box. For example, kind 2
        // without a box gives true, and the same kind with a box gives false.
        return !hasOwnFiscalBox && useFiscalization();
    }

    public static boolean usePrintAct() {
        // Also asks PrinterManager, so a configured printer enables the act even when
        // fiscalization is off and there is no own box.
        return hasOwnFiscalBox || useFiscalization() || PrinterManager.isUsePrinter();
    }

    public static boolean autoPrintCheck() { return printCheckInTMDriver == 1; }

    static boolean isUseTMForCalcRoute() {
        return getExtraProtoVersion() >= 187;
    }

    public static boolean isUseAvailableCars() {
        return getExtraProtoVersion() >= 185;
    }

    public static void setRoadEventsRight(boolean canViewRoadEvents, boolean canCreateRoadEvent) {
        ServerSettings.canViewRoadEvents = canViewRoadEvents;
        ServerSettings.canCreateRoadEvent = canCreateRoadEvent;
    }

    public static boolean isCanViewRoadEvents() {
        return canViewRoadEvents;
    }

    public static boolean isCanCreateRoadEvent() {
        return canCreateRoadEvent;
    }

    public static void setCanSetMovingToSourceAddressState(boolean canSetMovingToSourceAddressState) {
        ServerSettings.canSetMovingToSourceAddressState = canSetMovingToSourceAddressState;
    }

    public static boolean isCanSetMovingToSourceAddressState() {
        return canSetMovingToSourceAddressState;
    }

    public static boolean canConfirmPriorOrders() {
        return canConfirmPriorOrders;
    }

    public static boolean canSeePriorOrdersBeforeStartShift() {
        return canSeePriorOrdersBeforeStartShift;
    }

    public static void setCanGetPriorOrdersBeforeStartShift(boolean canSeePriorOrdersBeforeStart, boolean canConfirmPriorOrders) {
        ServerSettings.canSeePriorOrdersBeforeStartShift = canSeePriorOrdersBeforeStart;
        ServerSettings.canConfirmPriorOrders = canConfirmPriorOrders;
    }

    public static boolean isVisibleClientInfo(Enums.OrderState appState, boolean isDelayOrder, boolean takeOrder) {
        return clientInfoAccess.isHaveAccess(appState, isDelayOrder, takeOrder);
    }

    public static void setClientInfoAccess(byte clientInfoAccess) {
        // The raw byte is converted with CommonAccessEnum.parseOf before it is stored.
        ServerSettings.clientInfoAccess = Enums.CommonAccessEnum.parseOf(clientInfoAccess);
    }

    public static void setMeetingAttribute(int meetingSignAttribute) {
        ServerSettings.meetingSignAttribute = meetingSignAttribute;
    }
    public static int getMeetingAttribute() {
        return meetingSignAttribute;
    }

    public static void setReturnHomeAttribute(Attribute returnHomeAttribute) {
        // The attribute is stored before parsing starts, so it is kept even when the point cannot
        // be built.
        ServerSettings.returnHomeAttribute = returnHomeAttribute;

        try {
            // Needs at least two enum values. The first is parsed as x and the second as y, each
            // falling back to 0 when it cannot be parsed.
            if((returnHomeAttribute.typeEnumValues != null) && (ServerSettings.returnHomeAttribute.typeEnumValues.size() >= 2)) {
                double x = Utils.str2Float((String) ServerSettings.returnHomeAttribute.typeEnumValues.get(0).getStrValue(), 0);
                double y = Utils.str2Float((String) ServerSettings.returnHomeAttribute.typeEnumValues.get(1).getStrValue(), 0);
                // A point is created when either coordinate is positive. For example, "55.7" and
                // "37.6" build a point, while "0" and "-3" fall through and clear homePoint to
                // null.
                if((x > 0) || (y > 0)) {
                    homePoint = new RoutePoint(x, y, Core.getString(R.string.s_home_name));
                    return;
                }
            }

            homePoint = null;

        } catch (Exception ex) {
            // On an exception, such as a null attribute, the error is only logged and homePoint
            // keeps its previous value, because the null assignment above is skipped.
            Logger.error(ex.getMessage());
        }
    }

    public static boolean getCanReturnHome() {
        // All three are needed: a stored attribute, a parsed point and the use_coorp boolean
        // resource. A null attribute therefore disables return home even if an old homePoint
        // remains.
        return  (returnHomeAttribute != null) && (homePoint != null)  && Core.getBoolean(R.bool.use_coorp);
    }

    public static RoutePoint getHomePoint() {
        return homePoint;
    }

    /**
     * Returns useCallCenterToDisp; the getter and setter names drop the ToDisp part of the field
     * name.
     */
    public static boolean getUseCallCenter(){return useCallCenterToDisp;}

    public static void setUseCallCenter(boolean val){
        useCallCenterToDisp = val;
    }


    /**
     * The in-radius value is a plain int kept next to its flag, and no unit is shown in this
     * class.
     */
    public static boolean isUseEnableButtonCalcInRadius() { return useEnableButtonCalcInRadius; }
    public static void setUseEnableButtonCalcInRadius(boolean val) { useEnableButtonCalcInRadius = val; }
    public static int getEnableButtonCalcInRadius() { return enableButtonCalcInRadius; }
    public static void setEnableButtonCalcInRadius(int val) { enableButtonCalcInRadius = val; }
}
