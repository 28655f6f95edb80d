package ru.zenrenix.www.service;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import java.util.ArrayList;

import ru.zenrenix.www.Bill.BillItems;
import ru.zenrenix.www.Core;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Market.MarketTariff;
import ru.zenrenix.www.Storage.Market.MarketTariffParam;
import ru.zenrenix.www.Storage.Market.MarketTariffParamType;
import ru.zenrenix.www.Storage.Market.MarketsStorage;
import ru.zenrenix.www.Storage.Tariff.Tariff;
import ru.zenrenix.www.Storage.Zone.Zone;
import ru.zenrenix.www.Storage.Zone.Zones;
import ru.zenrenix.www.Storage.Zone.ZonesStorage;
import ru.zenrenix.www.TariffExtReadWriter;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.media.SoundEvents;
import ru.zenrenix.www.media.SoundWrapper;
import ru.zenrenix.www.misc.City;
import ru.zenrenix.www.misc.DistDetermination;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.OrderData;
import ru.zenrenix.www.misc.TaximeterState;
import ru.zenrenix.www.script.ScriptManager;
import ru.zenrenix.www.script.VMListRepository;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class TaximeterData
{

    private static UpdateListener updateAllBillFragmentHandler;

    public static PublishSubject<Boolean> updateTaximeterSubject = PublishSubject.create();
    public static PublishSubject<BillItems> updateBillSubject = PublishSubject.create();

    private static boolean isLastRouteCalculated = false;

    private static Disposable chatIsCanSendMessageToClientSubscribe = null;


    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        if (chatIsCanSendMessageToClientSubscribe != null && !chatIsCanSendMessageToClientSubscribe.isDisposed()) {
            chatIsCanSendMessageToClientSubscribe.dispose();
        }
    }

    private TaximeterState state;
    // текущая скорость (км/ч или миль/ч) и предыдущая скорость (км/ч)
    private double speed, oldSpeed;

    // координаты местоположения
    private double lat;
    private double lon;

    ////////////////
    // настройки автоматического запуска после того, как вошли в посадку

    private boolean autoStartTaximeter;              // запускать автоматически, если превышена скорость
    private int autoStartTaximeterSpeed;             // запускать автоматически свыше этой скорости
    private int autoStartTaximeterAfterInsideTimeMSec;   // запускать автоматически после того как превышена скорость в течение этого времени (msec)
    private long overSpeedTimeAfterInside;

    /////////////////
    // настройки автоматического запуска после того, как отметили "На месте"

    private boolean autoStartTaximeterAfterAtPlace;      // запускать автоматически после вперед-назад
    private int autoStartTaximeterAfterAtPlaceSpeed;     // запускать автоматически после вперед-назад если скорость выше
    private int autoStartTaximeterAfterAtPlaceTimeMSec;      // запускать автоматически после вперед-назад если скорость выше в течение этого времени (msec)
    private long overSpeedTimeAfterAtPlace;
    ////////////
    // настройки автоматического запуска после того, как поехали со стоянки
    private boolean autoStartTaximeterOnStop;            // Запускать автоматически после вперёд-назад со стоянки
    private int autoStartTaximeterOnStopSpeed;           // Запускать автоматически после вперёд-назад со стоянки только если скорость выше этого
    private int autoStartTaximeterOnStopTimeMSec;            // Запускать автоматически после вперёд-назад со стоянки только если скорость выше в течение этого времени (msec)
    private long overSpeedTimeOnStop;

    /////////////////////////////////

    // накопленный прирост дистанции (км/мили)
    private double accumIncDistance;

    private final ScriptManager scriptManager;

    private final ArrayList<ExtConstString> extConstStrings;
    private final ArrayList<ExtConstInteger> extConstIntegers;
    private final ArrayList<ExtConstFloat> extConstFloats;

    private OrderData orderData;
    // текущий id города
    private int cityId;
    // текущее имя города
    private String cityName;
    // признак в пределах зоны города
    private boolean inCity;

    // список городов с границами
    private ArrayList<City> cities;
    // содержит список границ зон для всех городов
    private final CityRanges cityRanges;

    // список участков городов
    private Zones zones;

    // хранилище зон
    private final ZonesStorage zonesStorage;

    // признак, были ли границы городов
    private boolean cityRangesExists;

    // текущая зона (разбиение города на участки)
    private Zone currentZone;

    private Enums.OrderState orderState;

    private Tariff tariff;
    private VMListRepository listRep;
    // время последней проверки попадания в зону города
    private long lastCheckInCityTime;

    private boolean useAutoPayment;
    private byte autoPaymentStatus;

    ////////////////////
    // период вычисления маршрута
    private int calcTMRoutePeriodSec;
    // время максимального ожидания ответа
    private int calcTMRouteFinishTimeout;
    // время отправки запроса на вычисление маршрута
    private long routeSendTime;
    // время получения результата вычисления маршрута
    private long routeReceiveTime;

    // контейнер промежуточного результата вычисления маршрута
    private RouteFromTM routeFromTM;

    private EverySecTimer timerBlockTerm;

    private Handler updateTaximeterHandler;

    private long lastLocationTime;
    private long lastSpeedTime;
    private Location lastLocation;

    private long lastDistTime;

    private Location onStopLocation;
    private Location atPlaceLocation;
    private int autoStartTaximeterOnStopRadius;
    private int autoStartTaximeterAtPlaceRadius;

    public void setCalcTMRouteFinishTimeout(int CalcTMRouteFinishTimeout) {
        this.calcTMRouteFinishTimeout = CalcTMRouteFinishTimeout;
    }

    public int getCalcTMRouteFinishTimeout() {
        return calcTMRouteFinishTimeout;
    }

    public void setCalcTMRoutePeriodSec(int CalcTMRoutePeriodSec) {
        this.calcTMRoutePeriodSec = CalcTMRoutePeriodSec;
    }

    public boolean IsNotLastRouteCalculated() {
        return !isLastRouteCalculated;
    }

    public void setIsLastRouteCalculated(boolean isLastRouteCalculated) {
        TaximeterData.isLastRouteCalculated = isLastRouteCalculated;
    }

    public void setIsLastRouteWaiting(boolean isLastRouteWaiting) {
        this.isLastRouteWaiting = isLastRouteWaiting;
    }

    private boolean getIsLastRouteWaiting() {
        return isLastRouteWaiting;
    }

    // признак ожидания результата расчета маршрута
    private boolean isLastRouteWaiting;


    private void setRouteReceiveTime(long routeReceiveTime) {
        this.routeReceiveTime = routeReceiveTime;
    }

    public long getRouteReceiveTime() {
        return routeReceiveTime;
    }

    private void setRouteSendTime(long routeSendTime) {
        this.routeSendTime = routeSendTime;
    }

    public long getRouteSendTime() {
        return routeSendTime;
    }

    public float getTMRouteDistance() {
        return routeFromTM.totalDist;
    }

    public float getTMRouteCityDistance() {
        return routeFromTM.cityDist;
    }

    public float getTMRouteCountryDistance() {
        return routeFromTM.countryDist;
    }

    public boolean isUseAutoPayment() {
        return useAutoPayment;
    }

    public Enums.AutoPayStatusEnum getAutoPaymentStatus() {
        return Enums.AutoPayStatusEnum.value(autoPaymentStatus);
    }

    private boolean isUseAutoCloseForTPTime() {
        return getOrderData().waitPayType && getTotalSum() == getBankCardSum();
    }

    private boolean isNoFreshCoords() {
        long curTime = Core.getServerCurrentTimeMillis();
        // Данные считаются устаревшими, если они старше 5 сек
        return curTime - lastLocationTime > 5000;
    }

    private boolean isNoFreshOnBoardSpeed() {
        long curTime = Core.getServerCurrentTimeMillis();
        // Данные считаются устаревшими, если они старше 5 сек
        return curTime - lastSpeedTime > 5000;
    }

    public boolean isPaidWait() {
        return getSum() != 0 && isWaiting() && isUseScript();
    }

    public boolean isWaiting() {
        return getState().isWaiting();
    }

    public boolean isUseScript() {
        return !orderData.blockAmount && !orderData.handSum;
    }

    public Enums.FiscalOperationStatusEnum getFiscalStatus() {
        return orderData.fiscalStatus;
    }

    // обновление информации о местоположении
    public void updateLocation(Location prevLocation, Location location) {
        this.lastLocation = location;

        if (location != null) {
            lon = location.getLongitude();
            lat = location.getLatitude();

            DistDetermination distDetermination = ServerSettings.getDistDetermination();

            if (distDetermination.isFirstGPS() || distDetermination.isFirstOnBoardLaterGPS() && isNoFreshOnBoardSpeed()) {
                // скорость в km/h получаемая от gps
                speed = Core.getSpeedKmHOrMileH(location.getSpeed() * 3.6);

                // если первый найденный координаты, то не с чем расщитать расстояние
                if (prevLocation != null && state.isCalcDistance()) {
                    accumIncDistance = accumIncDistance + calcDistanceByLocation(prevLocation, location);
                }

                // скорость в km/h получаемая от gps
                oldSpeed = location.getSpeed() * 3.6;
            }

            checkInCityAndZone();

            lastLocationTime = Core.getServerCurrentTimeMillis();
        } else {
            lon = 0;
            lat = 0;
            speed = 0;
            // обнулим для исключениясбоя переакреплении местоположения
            lastCheckInCityTime = 0;
        }

        checkAutoStartTaximeter();
    }

    /**
     * @param prevLocation предыдущий полученный GPS
     * @param location последний полученный GPS
     */
    private double calcDistanceByLocation(Location prevLocation, Location location) {
        double dist = 0;

        if (location.getSpeed() * 3.6 >= 5) {
            long lastTimeMs = Core.getServerCurrentTimeMillis() - lastDistTime;
            lastDistTime = Core.getServerCurrentTimeMillis();
            double distGps = Utils.accurateCalcSegmentLength(location.getLongitude(), location.getLatitude(),
                    prevLocation.getLongitude(), prevLocation.getLatitude());

            // speed, km/h
            double speed = 0;
            double segmentDist = 0;
            if (lastTimeMs > 0) {
                speed = distGps / lastTimeMs * 3.6 * 1000.0;
                if (speed < 250) {
                    segmentDist = distGps / 1000.0;
                }
            }
            dist = Core.getDistKmOrMile(segmentDist);

        } else {
            // если скорость GPS меньше 5 км/ч, то будет использоваться средняя скорость между
            // двумя последними показаниями GPS за период между получением данных
            dist = calcDistanceBySpeed(prevLocation.getSpeed(), location.getSpeed());
        }

        if (dist > 0) {
            return dist;
        } else {
            return 0;
        }
    }

    // для получения расстояния непрерывно используется получение скорости с датчика
    // в качестве скорости берется ее среднее значение между текущим и предыдущим значением
    private void updateSpeedAndCalcDist(double speed) {
        DistDetermination distDetermination = ServerSettings.getDistDetermination();

        if (distDetermination.isFirstOnBoard() || distDetermination.isFirstGPSLaterOnBoard() && isNoFreshCoords()) {
            if (speed >= 0 && state.isCalcDistance()) {
                accumIncDistance = accumIncDistance + calcDistanceBySpeed(oldSpeed / 3.6, speed / 3.6);
            }

            oldSpeed = speed;
            this.speed = Core.getSpeedKmHOrMileH(speed);

            lastSpeedTime = Core.getServerCurrentTimeMillis();
        }
    }

    private double calcDistanceBySpeed(double prevSpeed, double speed) {
        long lastTimeMs = Core.getServerCurrentTimeMillis() - lastDistTime;
        lastDistTime = Core.getServerCurrentTimeMillis();
        double avgSpeed = (prevSpeed + speed) / 2;
        double dist = 0;
        if (avgSpeed > 0 && lastTimeMs > 0) {
            dist = avgSpeed * lastTimeMs / 1000000.0;
        }

        if (dist > Core.getDistKmOrMile(0.01)) {
            dist = 0;
        }

        if (dist > 0) {
            return Core.getDistKmOrMile(dist);
        } else {
            return 0;
        }
    }

    private void checkAutoStartTaximeter() {
        if (!isExistOrder()) {
            return;
        }

        if (isNeedAutoStartAfterInside()) {
            startTaximeterByAutoStart();
        } else if (isNeedAutoStartAfterAtPlace()) {
            Core.insideOrder(getOrderData().isCombinedOrders);
            startTaximeterByAutoStart();
        } else if (isNeedAutoStartOnStop()) {
            Core.getTaximeterData().endStoppingMode();
            Core.getTaximeterData().save();

            startTaximeterByAutoStart();
        }
    }

    private boolean isNeedAutoStartAfterInside() {
        boolean isNeedAutoStart = false;
        // запуск по скорости
        if (autoStartTaximeter && (getOrderState().isBorder() || getOrderState().isInside()) && (state.isStoped() || state.isInited())) {

            if (speed - autoStartTaximeterSpeed > 0) {
                if (overSpeedTimeAfterInside == 0) {
                    overSpeedTimeAfterInside = System.currentTimeMillis();
                }

                isNeedAutoStart = (System.currentTimeMillis() - overSpeedTimeAfterInside) > autoStartTaximeterAfterInsideTimeMSec;
            } else {
                overSpeedTimeAfterInside = 0;
            }
        }
        return isNeedAutoStart;
    }

    private boolean isNeedAutoStartAfterAtPlace() {
        boolean isNeedAutoStart = false;
        if (autoStartTaximeterAfterAtPlace && getOrderState().isAtPlace()) {
            if (speed  - autoStartTaximeterAfterAtPlaceSpeed > 0) {
                if (overSpeedTimeAfterAtPlace == 0) {
                    overSpeedTimeAfterAtPlace = System.currentTimeMillis();
                }

                isNeedAutoStart = (System.currentTimeMillis() - overSpeedTimeAfterAtPlace) > autoStartTaximeterAfterAtPlaceTimeMSec;
            } else {
                overSpeedTimeAfterAtPlace = 0;

                if (autoStartTaximeterAtPlaceRadius > 0 && atPlaceLocation != null && lastLocation != null) {
                    double dist = Utils.accurateCalcSegmentLength(
                            atPlaceLocation.getLongitude(), atPlaceLocation.getLatitude(),
                            lastLocation.getLongitude(), lastLocation.getLatitude());

                    isNeedAutoStart = dist > autoStartTaximeterAtPlaceRadius;
                }
            }
        }
        return isNeedAutoStart;
    }

    private boolean isNeedAutoStartOnStop() {
        boolean isNeedAutoStart = false;
        if (autoStartTaximeterOnStop && getStoppingMode()) {
            if (speed  - autoStartTaximeterOnStopSpeed > 0) {
                if (overSpeedTimeOnStop == 0) {
                    overSpeedTimeOnStop = System.currentTimeMillis();
                }
                isNeedAutoStart = (System.currentTimeMillis() - overSpeedTimeOnStop) > autoStartTaximeterOnStopTimeMSec;
            } else {
                overSpeedTimeOnStop = 0;

                if (autoStartTaximeterOnStopRadius > 0 && onStopLocation != null && lastLocation != null) {
                    double dist = Utils.accurateCalcSegmentLength(
                            onStopLocation.getLongitude(), onStopLocation.getLatitude(),
                            lastLocation.getLongitude(), lastLocation.getLatitude());

                    isNeedAutoStart = dist > autoStartTaximeterOnStopRadius;
                }
            }
        }
        return isNeedAutoStart;
    }

    private void startTaximeterByAutoStart() {
        start();
        if (updateTaximeterHandler != null) {
            updateTaximeterHandler.sendEmptyMessage(1);
            updateTaximeterSubject.onNext(true);
            updateBillSumFragment();
        }
        clearOverSpeedTimers();
    }

    private void clearOverSpeedTimers() {
        overSpeedTimeAfterInside = 0;
        overSpeedTimeAfterAtPlace = 0;
        overSpeedTimeOnStop = 0;
    }

    private void checkCity() {
        if (cities == null) {
            prepareCitiesAndZones();
        }

        if (!cityRangesExists) {
            // если пользователь не настроил границы городов, то по умолчанию для не внегородов считаем, что
            // пользователь всегда находиться в пределах своего города

            // не внегородской
            inCity = !orderData.isCountry;

            cityId = 0;
            cityName = "";
        } else {
            City city = getCityByCoords(lat, lon);
            if (city != null) {
                inCity = true;
                cityId = city.id;
                cityName = city.name;
            } else {
                inCity = false;
                cityId = 0;
                cityName = "";
            }
        }
    }

    private void checkZone() {
        if (zones == null) {
            prepareCitiesAndZones();
        }

        currentZone = getZoneByCoords(lat, lon);
    }

    // получение текущего города
    private void checkInCityAndZone() {
        long time = SystemClock.uptimeMillis();
        if (time - lastCheckInCityTime > 1000 * 10) {
            checkCity();
            checkZone();
            lastCheckInCityTime = time;
        }
    }

    private Zone getCurrentZone() {
        if (currentZone == null) {
            currentZone = getZoneByCoords(lat, lon);
        }

        return currentZone;
    }

    //если выводим список всех счетчиков, то обновляем все списки, иначе просто общую сумму
    private void updateAllBillFragment() {
        if (!timerBlockTerm.isLaunched()) {
            execTimerAutoCloseIfNeed(); //Таймер автозакрытия
        }

        if (updateAllBillFragmentHandler != null) { //Обновляем список счетчиков
            updateAllBillFragmentHandler.update();
        }
        updateBillSumFragment();
    }

    public void updateBillSumFragment() {
        if (updateBillSubject != null) {
            // Ордер не сброшен и не закрыт, значит передаём BillItems для отображения
            if (orderData != null && !orderState.isNone() && !isFinish()) {
                updateBillSubject.onNext(getBillItems());
            }
        }
    }

    private boolean defineFactAddresses() {
        return !getOrderState().isBorder() && ServerSettings.isIdentifyAddressOnCoords();
    }

    private boolean defineFactAddressesForBorder() {
        return getOrderState().isBorder() && ServerSettings.isIdentifyAddressOnCoordsForBorder();
    }

    public void init() {
        Logger.warning("init " + state);

        if (state.isInitialized()) {
            return;
        }

        if (state.isNone()) {
            reset();
        }

        try {
            if (isUseScript()) {
                getScriptManager().runVM("InitCalc");
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        setState(TaximeterState.Inited);
        accumIncDistance = 0;

        save();

        if (getStartTaximeterSoundPlayRule() > 0) {
            initSoundPlayRule(getStartTaximeterSoundPlayRule());
        } else {
            if (orderData.isPrizeOrder && ServerSettings.isVisiblePrize(Enums.OrderState.Inside, false)) {
                SoundWrapper.getInstance().playEvent(SoundEvents.PrizeOrder);
            }
        }

        if (!isNeedAutoStartAfterAtPlace() && getOrderData().factSourceAddress == null) {
            findSourceAddressByGeoPoint();
        }
    }

    private void initExtConsts(OrderListItem order) {
        extConstStrings.clear();
        extConstIntegers.clear();
        extConstFloats.clear();

        if (order.creatorTaxiMarketId > 0 && order.marketTariffId > 0 && order.marketTariffParams.length() != 0) {

            MarketTariff marketTariff = MarketsStorage.parseMarketTariffParamsValues(order.creatorTaxiMarketId, order.marketTariffId, order.marketTariffParams);
            if (marketTariff == null) {
                Logger.error(new NullPointerException("Not found Tariff"));
                return;
            }

            for (int i = 0; i < marketTariff.tariffParams.size(); i++) {
                MarketTariffParam param = marketTariff.tariffParams.get(i);
                switch (MarketTariffParamType.value(param.type)) {
                    case Currency:
                    case Float: {
                        ExtConstFloat extConstFloat = new ExtConstFloat();
                        extConstFloat.name = param.code;
                        try {
                            extConstFloat.value = Float.parseFloat(param.value);
                        } catch (NumberFormatException e) {
                            Logger.error(e);
                            extConstFloat.value = 0;
                        }
                        extConstFloats.add(extConstFloat);
                    }
                    break;
                    case Integer:
                    case ZonesPathsGroup: {
                        ExtConstInteger extConstInteger = new ExtConstInteger();
                        extConstInteger.name = param.code;
                        extConstInteger.value = Utils.str2Int(param.value, 0);
                        extConstIntegers.add(extConstInteger);
                    }
                    break;
                    case Boolean: {
                        ExtConstInteger extConstInteger = new ExtConstInteger();
                        extConstInteger.name = param.code;
                        extConstInteger.value = param.value.equalsIgnoreCase("true") ? 1 : 0;
                        extConstIntegers.add(extConstInteger);
                    }
                    break;
                    default: {
                        ExtConstString extConstString = new ExtConstString();
                        extConstString.name = param.code;
                        extConstString.value = param.value;
                        extConstStrings.add(extConstString);
                    }
                }
            }
        }
    }

    //загрузить в скрипт
    private void loadTariff(int id, String fileName, byte[] fileBody) {
        getOrderData().tariffID = id;

        if (fileBody == null) return;

        String tariffName = fileName;

        try {
            tariff = new Tariff();

            tariff.id = id;
            tariff.name = tariffName;
            tariff.exec = fileBody;

            Logger.debug("loadTariff " + fileBody.length);

            scriptManager.clearInfo(true);
            scriptManager.loadScript(fileBody, ServerSettings.getScriptCharsetName());

            scriptManager.setListRepository(listRep);

            TariffExtReadWriter tariffExtReadWriter = new TariffExtReadWriter(this);
            scriptManager.setExtReadWriter(tariffExtReadWriter);

            saveTariffFile();

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void saveTariffFile() {
        if (tariff != null && !tariff.name.equals("") && tariff.exec.length > 0) {
            Utils.saveFileBySerializable("CurrentTariff" + ".script", tariff);
        }
    }

    private void prepareCitiesAndZones() {
        cities = new ArrayList<>();
        zones = new Zones();
        cityRangesExists = false;

        if (getOrderData().creatorTaxiMarketId > 0 && getOrderData().marketTariffId > 0) {
            //для тарифов маркета данные берутся загружаются с сервера
            MarketTariff marketTariff = MarketsStorage.getMarketTariff(getOrderData().creatorTaxiMarketId, getOrderData().marketTariffId);
            if (marketTariff != null && marketTariff.cities != null && marketTariff.cities.size() > 0) {
                cities = new ArrayList<>(marketTariff.cities);
                cityRangesExists = true;
            } else if (orderData.marketCity != null && orderData.marketCity.id > 0) {
                cities.add(orderData.marketCity);
                cityRangesExists = true;
            }
        } else {
            cities = new ArrayList<>(cityRanges.getCityRanges());
            cityRangesExists = cityRanges.hasCities();
        }

        if (getOrderData().creatorTaxiMarketId > 0) {
            //если есть данные с маркета, то возьмем их
            zones = MarketsStorage.getZonesByMarketId(getOrderData().creatorTaxiMarketId);
        } else if (zonesStorage.getZones() != null) {
            //если нет, то возьмем то, что есть в хранилище
            zones = zonesStorage.getZones();
        }
    }

    private class ExtConstString {
        String name;
        String value;
    }

    private class ExtConstInteger {
        String name;
        int value;
    }

    private class ExtConstFloat {
        String name;
        float value;
    }

}
