package ru.zenrenix.www.Network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.CrewStates;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.OrderList;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.PaymentInfoStorage;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.RouteManager;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.SoundStorage;
import ru.zenrenix.www.Storage.Attributes.Attributes;
import ru.zenrenix.www.Storage.BankCard.BankCardStorage;
import ru.zenrenix.www.Storage.Candidate.Candidate;
import ru.zenrenix.www.Storage.Cars.AvailableCarStorage;
import ru.zenrenix.www.Storage.Cars.ReservationCarStorage;
import ru.zenrenix.www.Storage.Distrib.DistribOrdersParamsStorage;
import ru.zenrenix.www.Storage.Market.Market;
import ru.zenrenix.www.Storage.Market.MarketTariff;
import ru.zenrenix.www.Storage.Market.MarketTariffsList;
import ru.zenrenix.www.Storage.Market.MarketZone;
import ru.zenrenix.www.Storage.Market.MarketZonesList;
import ru.zenrenix.www.Storage.Market.MarketZonesPathsGroup;
import ru.zenrenix.www.Storage.Market.MarketZonesPathsGroupsList;
import ru.zenrenix.www.Storage.Market.MarketsStorage;
import ru.zenrenix.www.Storage.OrderFilter.OrderFilterStorage;
import ru.zenrenix.www.Storage.Photo.CameraAngleList;
import ru.zenrenix.www.Storage.Photo.PhotoExams;
import ru.zenrenix.www.Storage.Photo.PhotoStorage;
import ru.zenrenix.www.Storage.Priority.PriorityStorage;
import ru.zenrenix.www.Storage.RefusalReasons.RefusalReasonManager;
import ru.zenrenix.www.Storage.RefusalReasons.RefusalReasons;
import ru.zenrenix.www.Storage.RoadEvent.RoadEventManager;
import ru.zenrenix.www.Storage.RoadEvent.RoadEventTypes;
import ru.zenrenix.www.Storage.RoadEvent.RoadEvents;
import ru.zenrenix.www.Storage.Shift.Shift;
import ru.zenrenix.www.Storage.Shift.ShiftList;
import ru.zenrenix.www.Storage.Shift.ShiftManager;
import ru.zenrenix.www.Storage.Tariff.PreservingClassTariffs;
import ru.zenrenix.www.Storage.Tariff.Tariff;
import ru.zenrenix.www.Storage.Tariff.TariffStorage;
import ru.zenrenix.www.Storage.Zone.Zone;
import ru.zenrenix.www.Storage.Zone.ZonePath;
import ru.zenrenix.www.TMDriverApplication;
import ru.zenrenix.www.TariffShifts;
import ru.zenrenix.www.core.data.network.CarAttributesNetwork;
import ru.zenrenix.www.core.data.network.ChatNetwork;
import ru.zenrenix.www.core.data.network.NewsNetwork;
import ru.zenrenix.www.core.data.network.PollsNetwork;
import ru.zenrenix.www.core.data.network.TemplateMessagesNetwork;
import ru.zenrenix.www.media.SoundEvents;
import ru.zenrenix.www.media.SoundWrapper;
import ru.zenrenix.www.media.SoundsParams;
import ru.zenrenix.www.misc.BaseParam;
import ru.zenrenix.www.misc.City;
import ru.zenrenix.www.misc.ClientGroupsAccess;
import ru.zenrenix.www.misc.CrewState;
import ru.zenrenix.www.misc.DelayCounter;
import ru.zenrenix.www.misc.DriverInfo;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.OrdersHistoryList;
import ru.zenrenix.www.misc.ParkingItem;
import ru.zenrenix.www.misc.ParkingOrder;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.service.TMService;
import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.MessageBox;
import ru.zenrenix.www.utils.OrderStorage;
import ru.zenrenix.www.utils.Utils;
import ru.zenrenix.www.zello.ZelloManager;

public class Network {
    private static TMService tmService;
    private Handler alarmDelivHandler;
    private ArrayList<City> citiesList;
    private Handler clientAbsentHandler;
    private ArrayList<ClientGroupsAccess> clientNameAccess;
    private NetworkConnectSettings connectSettings;
    private Handler crewStateHandler;
    private ArrayList<CrewState> crewStates;
    private String curBorderGuid;
    private OrderListItem currentOrder;
    private int lastCrewsParkId;
    private City marketCity;
    private ArrayList<Market> marketsList;
    private MarketTariffsList newMarketTariffsList;
    private ArrayList<ParkingOrder> newOrderList;
    private Handler orderGetedHandler;
    private Handler orderRefuseHandler;
    private ArrayList<TMDriverClasses.CarListItem> parkingCrews;
    private Handler parkingCrewsHandler;
    private Handler regParkingHandler;
    private ArrayList<SoundStorage.Sound> soundList;
    private ArrayList<SoundStorage.SoundPlayRule> soundPlayRuleList;
    private ArrayList<TMDriverClasses.TariffShift> tariffShiftsList;
    private ArrayList<Tariff> tariffsList;
    private ArrayList<TMDriverClasses.TermAccount> termAccounts;
    private ArrayList<ZonePath> zonePaths;
    private ArrayList<Zone> zones;
    private final int HANDLER_AUTH_ERROR;
    private final int HANDLER_EXTRA_DRIVER_INFO;
    private final int HANDLER_PROPERTIES;
    private final int HANDLER_PARKING_LIST;
    private final int HANDLER_PARKING_REGISTER;
    private final int HANDLER_PARK_POSITION;
    private final int HANDLER_PARKING_ORDERS;
    private final int HANDLER_CUR_CREW_STATE;
    private final int HANDLER_CREW_STATES;
    private final int HANDLER_CHECK_CREW_STATES;
    private final int HANDLER_BORDER_CREW_STATE;
    private final int HANDLER_ORDER_ANOTHER_DRIVER;
    private final int HANDLER_ORDER_INCOMING;
    private final int HANDLER_CANCEL_ORDER_DISP;
    private final int HANDLER_ONLINE;
    private final int HANDLER_OFFLINE;
    private final int HANDLER_NO_ORDER_AFTER_AUTH;
    private final int HANDLER_ORDER_CANCEL_DRV;
    private final int HANDLER_ORDER_TERMINATE;
    private final int HANDLER_ATPLACE;
    private final int HANDLER_INSIDE;
    private final int HANDLER_CLIENT_ABSENT;
    private final int HANDLER_ORDER_ACCEPTED;
    private final int HANDLER_MESSAGE;
    private final int HANDLER_MESSAGE_DELIV;
    private final int HANDLER_SHIFTS_PLAN_EXTRA_INFO;
    private final int HANDLER_SHIFTS_HIST_EXTRA_INFO;
    private final int HANDLER_BUY_SHIFT;
    private final int HANDLER_SELL_SHIFT;
    private final int HANDLER_USE_SHIFT;
    private final int HANDLER_ALLOW_CANCEL_PRIOR_ORDER;
    private final int HANDLER_ALLOW_ORDERS_HISTORY;
    private final int HANDLER_ORDERS_HISTORY;
    private final int HANDLER_CITY_RANGES;
    private final int HANDLER_TARIFFS;
    private final int HANDLER_AUTH_COLLISION;
    private final int HANDLER_BAD_VERSION;
    private final int HANDLER_PARKING_CREWS;
    private final int HANDLER_MINUTES_TEMPLATES;
    private final int HANDLER_ALARM;
    private final int HANDLER_RUSH_HOUR;
    private final int HANDLER_CONNECTIONS_OVERFLOW;
    private final int HANDLER_CUR_ORDER_WAS_CHANGED;
    private final int HANDLER_ORDER_FINISHED_BY_DISP;
    private final int HANDLER_CANT_GET_ORDER_CREW_ON_BREAK;
    private final int HANDLER_BLOCK_TIME;
    private final int HANDLER_MY_PRIOR_ORDERS_UPDATED;
    private final int HANDLER_PROTO_VERSION;
    private final int HANDLER_TERM_ACCOUNTS;
    private final int HANDLER_MY_TARIFF_SHIFT;
    private final int HANDLER_TARIFF_SHIFTS;
    private final int HANDLER_MARKET_TARIFFS_EXTRA_INFO;
    private final int HANDLER_MARKET_CITY;
    private final int HANDLER_PARK_STATES;
    private final int HANDLER_SHOW_NEW_ORDER;
    private final int HANDLER_FREE_ORDERS_NOTIFY;
    private final int HANDLER_MSG_PRE_GET;
    private final int HANDLER_NEW_ZONES;
    private final int HANDLER_NEW_ZONE_PATHS;
    private final int HANDLER_DRIVER_RELEASE_PARK_AND_TIME;
    private final int HANDLER_EXRTA_SERVER_TIME;
    private final int HANDLER_MARKETS;

    public Network() {
        HANDLER_AUTH_ERROR = 1;
        HANDLER_EXTRA_DRIVER_INFO = 3;
        HANDLER_PROPERTIES = 4;
        HANDLER_PARKING_LIST = 5;
        HANDLER_PARKING_REGISTER = 6;
        HANDLER_PARK_POSITION = 7;
        HANDLER_PARKING_ORDERS = 8;
        HANDLER_CUR_CREW_STATE = 9;
        HANDLER_CREW_STATES = 10;
        HANDLER_CHECK_CREW_STATES = 11;
        HANDLER_BORDER_CREW_STATE = 12;
        HANDLER_ORDER_ANOTHER_DRIVER = 13;
        HANDLER_ORDER_INCOMING = 14;
        HANDLER_CANCEL_ORDER_DISP = 15;
        HANDLER_ONLINE = 16;
        HANDLER_OFFLINE = 17;
        HANDLER_NO_ORDER_AFTER_AUTH = 19;
        HANDLER_ORDER_CANCEL_DRV = 20;
        HANDLER_ORDER_TERMINATE = 21;
        HANDLER_ATPLACE = 22;
        HANDLER_INSIDE = 23;
        HANDLER_CLIENT_ABSENT = 24;
        HANDLER_ORDER_ACCEPTED = 25;
        HANDLER_MESSAGE = 27;
        HANDLER_MESSAGE_DELIV = 28;
        HANDLER_SHIFTS_PLAN_EXTRA_INFO = 31;
        HANDLER_SHIFTS_HIST_EXTRA_INFO = 32;
        HANDLER_BUY_SHIFT = 33;
        HANDLER_SELL_SHIFT = 34;
        HANDLER_USE_SHIFT = 35;
        HANDLER_ALLOW_CANCEL_PRIOR_ORDER = 36;
        HANDLER_ALLOW_ORDERS_HISTORY = 37;
        HANDLER_ORDERS_HISTORY = 38;
        HANDLER_CITY_RANGES = 39;
        HANDLER_TARIFFS = 40;
        HANDLER_AUTH_COLLISION = 43;
        HANDLER_BAD_VERSION = 44;
        HANDLER_PARKING_CREWS = 45;
        HANDLER_MINUTES_TEMPLATES = 46;
        HANDLER_ALARM = 48;
        HANDLER_RUSH_HOUR = 49;
        HANDLER_CONNECTIONS_OVERFLOW = 50;
        HANDLER_CUR_ORDER_WAS_CHANGED = 51;
        HANDLER_ORDER_FINISHED_BY_DISP = 52;
        HANDLER_CANT_GET_ORDER_CREW_ON_BREAK = 55;
        HANDLER_BLOCK_TIME = 56;
        HANDLER_MY_PRIOR_ORDERS_UPDATED = 57;
        HANDLER_PROTO_VERSION = 58;
        HANDLER_TERM_ACCOUNTS = 59;
        HANDLER_MY_TARIFF_SHIFT = 61;
        HANDLER_TARIFF_SHIFTS = 62;
        HANDLER_MARKET_TARIFFS_EXTRA_INFO = 63;
        HANDLER_MARKET_CITY = 64;
        HANDLER_PARK_STATES = 65;
        HANDLER_SHOW_NEW_ORDER = 66;
        HANDLER_FREE_ORDERS_NOTIFY = 67;
        HANDLER_MSG_PRE_GET = 68;
        HANDLER_NEW_ZONES = 69;
        HANDLER_NEW_ZONE_PATHS = 70;
        HANDLER_DRIVER_RELEASE_PARK_AND_TIME = 71;
        HANDLER_EXRTA_SERVER_TIME = 72;
        HANDLER_DRIVER_INFO = 73;
        HANDLER_ATTRIBUTES = 74;
        HANDLER_MARKETS = 75;
        HANDLER_DRIVER_ALARM = 76;
        HANDLER_DONT_SHOW_PARKS = 77;
        HANDLER_FAST_GET_ORDER_BUTTON = 78;
        HANDLER_TEMPLATE_FOR_FREE_ORDER = 79;
        HANDLER_CLIENT_GROUPS_ACCESS_SETTINGS = 80;
        HANDLER_AT_PLACE_BUTTON_SETTINGS = 81;
        HANDLER_TAXIMETER_SOUND_PLAY_RULES = 82;
        HANDLER_SOUNDS_ONLY_VERSION = 83;
        HANDLER_SOUND_PLAY_RULES = 85;
        HANDLER_USE_START_WAITING_ORDER_STATE = 86;
        HANDLER_START_WAITING = 87;
        HANDLER_ORDER_FILTERS = 88;
        HANDLER_SHOW_OTHER_CREWS_PRIORITY_AND_STATE = 90;
        HANDLER_CONFIRM_PAYMENT = 91;
        HANDLER_BALANCE = 92;
        HANDLER_ORDER_TYPE_ACCESS_AND_AUTO_CLOSE_BILL_TIME = 93;
        HANDLER_DRIVER_RELEASE_ADDRESS_AND_COORDS = 94;
        HANDLER_DISTRIBS = 95;
        HANDLER_DRIVER_RELEASE_SETTINGS = 96;
        HANDLER_ALLOW_CANCEL_ORDER_IN_QUEUE = 97;
        HANDLER_CREW_BLOCKED_BY_BALANCE_LIMIT = 98;
        HANDLER_GET_MARKET_ORDER_REQ_SENT = 99;
        HANDLER_REJECT_ORDER_IN_QUEUE_TIME = 100;
        HANDLER_MARKET_ZONES = 101;
        HANDLER_MARKET_ZONES_PATHS_GROUPS = 102;
        HANDLER_SMS_STATUS_AND_CALL_BACK_ACCESS = 103;
        HANDLER_DISTRIB_AND_FILTER_COLLECTION_VERSION = 104;
        HANDLER_DISTRIB_AND_FILTER_COLLECTION = 105;
        HANDLER_CURRENT_CREW_SHIFT = 107;
        HANDLER_ALLOWED_SELECT_BORDER_TYPE = 108;
        HANDLER_AUTO_START_TAXIMETER_1 = 109;
        HANDLER_IDENTIFY_ADDRESS_ON_COORDS = 110;
        HANDLER_REPLACE_NOT_PAID_BY_CALL_DISP = 111;
        HANDLER_CREATOR_TAXI_PHONE = 112;
        HANDLER_DRIVER_BALANCE = 113;
        HANDLER_AUTO_REG_BY_COORDS = 114;
        HANDLER_MARKET_CREW_ID = 115;
        HANDLER_CAN_REPLENISH_BALANCE_ONLINE = 116;
        HANDLER_SEND_ALL_PAYMENTS = 117;
        HANDLER_AUTO_START_TAXIMETER = 119;
        HANDLER_PHONE_ACCESS = 120;
        HANDLER_CANCEL_ORDER_REFUSE = 121;
        HANDLER_CLIENT_NAME_ACCESS = 122;
        HANDLER_TARIFF_ACCESS = 123;
        HANDLER_CAMERA_ANGLES = 124;
        HANDLER_INSPECTION_TASK = 125;
        HANDLER_BANNED_APP_LIST = 126;
        HANDLER_LONG_PRESS_REGISTER_ON_PARK = 127;
        HANDLER_USE_ACCEPT_BUTTON = 128;
        HANDLER_DRIVER_SOUNDS_PARAMS = 129;
        HANDLER_CURRENCY_NAME = 131;
        HANDLER_USE_RUSH_HOUR = 132;
        HANDLER_A_GPS_SETTINGS = 133;
        HANDLER_TARIFFS_VERSIONS = 134;
        HANDLER_GET_TARIFF_INFO = 135;
        HANDLER_CREW_BLOCKED_BY_NO_COORDS = 136;
        HANDLER_MARKETS_2 = 137;
        HANDLER_TAXIMETER_STATE = 138;
        HANDLER_USE_MILES_AND_FEET = 139;
        HANDLER_TAXOPHONE_ORDER_TIME_BLOCK = 140;
        HANDLER_CHARSET_NAME = 141;
        HANDLER_SHIFTS_FOR_SELECT = 142;
        HANDLER_SHORT_SOURCE_ADDRESS_BEFORE_ACCEPT = 143;
        HANDLER_FORBID_VIEW_ORDER_DETAILS_BEFORE_ACCEPT = 144;
        HANDLER_DELAYED_ORDER_ACCEPT_OPTIONS = 145;
        HANDLER_DRIVER_SOURCE_TIME = 146;
        HANDLER_ZELLO_OPTIONS = 147;
        HANDLER_AUTO_PAYMENT_STATUS = 148;
        HANDLER_LAST_RECEIVED_PHOTO = 149;
        HANDLER_BUY_PRIORITY = 151;
        HANDLER_DIST_DETERMINATION = 152;
        HANDLER_RATING = 153;
        HANDLER_TAXIMETER_EXTRA_INFO = 154;
        HANDLER_FIXED_SHIFTS = 156;
        HANDLER_REFUSAL_REASONS = 157;
        HANDLER_DECISION_TIME_FOR_ORDER = 158;
        HANDLER_CLIENT_EMAIL = 159;
        HANDLER_MARKET_TARIFF = 160;
        HANDLER_MARKET_CLEAR_EXCESS_TARIFF_LIST = 161;
        HANDLER_MARKET_ZONE = 162;
        HANDLER_MARKET_CLEAR_EXCESS_ZONE = 163;
        HANDLER_MARKET_ZONES_PATHS_GROUP = 164;
        HANDLER_MARKET_CLEAR_EXCESS_ZONES_PATHS_GROUP = 165;
        HANDLER_IS_CAN_START_FINISH_SHIFT = 166;
        HANDLER_GOOGLE_GEOCODING_KEY = 167;
        HANDLER_FISCAL_OPTIONS = 168;
        HANDLER_LOST_ORDER_REASON = 170;
        HANDLER_RATING_ACCESS_CAN_RATE_ORDER = 171;
        HANDLER_GET_ADDRESSES_LIKE = 172;
        HANDLER_FIND_NEAREST_ADDRESS = 173;
        HANDLER_CALC_FULL_ROUTE = 174;
        HANDLER_USE_AVAILABLE_CARS = 175;
        HANDLER_ROAD_EVENTS_RIGHTS = 176;
        HANDLER_ROAD_EVENT_TYPES = 177;
        HANDLER_ROAD_EVENTS_CHANGES = 178;
        HANDLER_USE_RESERVE_CAR = 179;
        HANDLER_CAN_HIST_DYN_PRIORITY = 180;
        HANDLER_CONNECT_CLIENT_AND_DRIVER_OPTIONS = 181;
        HANDLER_CAN_SET_MOVING_TO_SOURCE_ADDRESS_STATE = 182;
        outBuffer = new byte[1024];
        inBuffer = new byte[8192];
        outMessages = new LinkedList<>();
        socketDisconnectTimeout = 15000;
        mMessageBox = new MessageBox();
        lastConnectTime = 0L;
        reconnectTimer = new EverySecTimer(29000) {
            @Override
            public void onTick() {
                if (lastConnectTime > 0 && connectSettings.getMinuteForReconnect() > 0 && (System.currentTimeMillis() - lastConnectTime) / 1000 > connectSettings.getMinuteForReconnect() * 60) {
                    disconnect();
                }
            }
        };
        charsetName = "UTF-8";
        countMsgId = 0;
        lastIncomingDataTime = 0L;
        networkState = Enums.NetworkStateEnum.disconnected;
        networkStateSubject = PublishSubject.create();
        delayCounterPing = new DelayCounter();
        useDelayPingStatistics = false;
        extraServerTimeReceived = false;
        longReconnectPause = false;
        isStopConnected = false;
        orderFilters = null;
        zonePathsGroupsId = null;
        parkingList = new ArrayList<>();
        parkingOrders = null;
        availCarsSubject = PublishSubject.create();
        dynPrioritySubject = PublishSubject.create();
        driverPrioritySubject = PublishSubject.create();
        sellPrioritiesSubject = PublishSubject.create();
        carToReserveSubject = PublishSubject.create();
        reservedCarResultSubject = PublishSubject.create();
        carToReserveTimeSubject = PublishSubject.create();
        driverOnReservedCar = PublishSubject.create();
        driverBalancesSubject = PublishSubject.create();
        driverOperAllowsSubject = PublishSubject.create();
        driverAccountsSubject = PublishSubject.create();
        accountOperationsSubject = PublishSubject.create();
        accountOperationsDateSubject = PublishSubject.create();
        mainAccountSubject = PublishSubject.create();
        accountsVersionSubject = PublishSubject.create();
        orderBundleVersionSubject = PublishSubject.create();
        orderBundleTypeSubject = PublishSubject.create();
        regParkingSubject = PublishSubject.create();
        connectStatusSubject = PublishSubject.create();
        connectStatusObserver = null;
        globalAttributeSubject = BehaviorSubject.create();
        meetingLogoSubject = BehaviorSubject.create();
        startShiftSubject = PublishSubject.create();
        notifyFreeOrdersOptions = new TMDriverClasses.NotifyFreeOrdersOptions();
        ordersWOParkParking = new ParkingItem();
        freePriorOrdersParking = new ParkingItem();
        meetOrderExtraInfoFor = Enums.MeetOrderExtraInfoForEnum.PARKING_ORDERS;
        ignoreNextOrderCancelDispMsg = false;
        ignoreNextOrderAnotherDriverMsg = false;
        handlerDisconnectSound = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (networkState == Enums.NetworkStateEnum.disconnected) {
                    SoundWrapper.getInstance().playEvent(SoundEvents.Disconnect);
                }
            }
        };
        startBorderIndexesArray = new ArrayList<>();
        disconectIncomingDataTime = 0;
        deviceId = Preferences.getDeviceId();
        connectedSubject = BehaviorSubject.createDefault(false);
        newsNetwork = new NewsNetwork(this);
        chatNetwork = new ChatNetwork(TMDriverApplication.getInstance(), this);
        templateMessagesNetwork = new TemplateMessagesNetwork(this);
        carAttributesNetwork = new CarAttributesNetwork(this);
        pollsNetwork = new PollsNetwork(this);
        recvDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: // HANDLER_AUTH_ERROR
                        int code = 0;
                        if (msg.getData() != null) {
                            code = msg.getData().getInt("code");
                        }
                        Core.sayAuthError(code);
                        if (code != 3) {
                            Core.setDriverBlock(false, 0);
                        }
                        break;
                    case 3: // HANDLER_EXTRA_DRIVER_INFO
                        if (msg.getData() != null) {
                            getTaximeterData().getDrvInfo().drvName = msg.getData().getString("name");
                            getTaximeterData().getDrvInfo().drvCrewCode = msg.getData().getString("code");
                            DriverInfo.crewCode = msg.getData().getString("code");
                            DriverInfo.refCode = msg.getData().getString("referralCode");
                            getTaximeterData().getDrvInfo().phone = msg.getData().getString("phone");
                            if (DriverInfo.updateDriverInfoListener != null) {
                                DriverInfo.updateDriverInfoListener.update(null);
                            }
                            if (Preferences.useDriverCandidate() && Preferences.showDriverCandidateAuth()) {
                                Candidate.INSTANCE.setStoppedWaitCandidateState();
                            }
                        }
                        break;
                    case 4: // HANDLER_PROPERTIES
                        if (msg.getData() != null) {
                            TariffStorage.setMyTariffId(msg.getData().getInt("tariffId"));
                        }
                        break;
                    case 5: // HANDLER_PARKING_LIST
                        if (parkingList != null) {
                            Core.setParkingList(parkingList);
                        }
                        break;
                    case 6: // HANDLER_PARKING_REGISTER
                        if (msg.getData() != null) {
                            int parking = msg.getData().getInt("parking");
                            Core.setMyParking(parking);
                            regParkingSubject.onNext(parking);
                        }
                        break;
                    case 7: // HANDLER_PARK_POSITION
                        if (msg.getData() != null) {
                            Core.getInstance().setMyParkingPosition(msg.getData().getInt("position"));
                        }
                        if (regParkingHandler != null) {
                            regParkingHandler.sendEmptyMessage(0);
                            regParkingHandler = null;
                        }
                        break;
                    case 8: // HANDLER_PARKING_ORDERS
                        if (msg.getData() != null) {
                            OrderList orderList = (OrderList) msg.getData().getSerializable("orders");
                            if (orderList != null) {
                                Orders.setParkingOrderList(orderList);
                                Core.updateHomeAndParking(true);
                            }
                        }
                        break;
                    case 9: // HANDLER_CUR_CREW_STATE
                        if (msg.getData() != null) {
                            CrewStates.setCurCrewState(msg.getData().getInt("stateid"));
                            if (crewStateHandler != null) {
                                crewStateHandler.sendEmptyMessage(0);
                                crewStateHandler = null;
                            }
                        }
                        break;
                    case 10: // HANDLER_CREW_STATES
                        if (crewStates != null) {
                            if (msg.getData() != null) {
                                int version = msg.getData().getInt("version");
                                CrewStates.setCrewStatesAndVersion(crewStates, version);
                                if (ShiftManager.getOnShift()) {
                                    Core.updateHomeAndParking(false);
                                }
                            }
                            crewStates = null;
                        }
                        break;
                    case 11: // HANDLER_CHECK_CREW_STATES
                        if (msg.getData() != null) {
                            if (CrewStates.getVersion() != msg.getData().getInt("version")) {
                                getInstance().sendCrewStatesReq();
                            }
                        }
                        break;
                    case 13: // HANDLER_ORDER_ANOTHER_DRIVER
                        if (orderGetedHandler != null) {
                            orderGetedHandler.sendEmptyMessage(1);
                            orderGetedHandler = null;
                        }
                        currentOrder = null;
                        Core.sayAnotherDriver();
                        break;
                    case 14: // HANDLER_ORDER_INCOMING
                        if (msg.getData() != null) {
                            if (getTaximeterData() != null) {
                                String currentAgenstGuid = getTaximeterData().getOrderData().borderGUID;
                                boolean isStartCurrentBorderGuidInSaveBorderList = false;
                                if (!curBorderGuid.isEmpty()) {
                                    isStartCurrentBorderGuidInSaveBorderList = existInSavedBorderOrder(curBorderGuid);
                                    if (curBorderGuid.equals(currentAgenstGuid) || isStartCurrentBorderGuidInSaveBorderList) {
                                        currentOrder = null;
                                        try {
                                            Orders.setCurrentOrder(currentOrder);
                                        } catch (CloneNotSupportedException e) {
                                            Logger.error(e);
                                        }
                                    }
                                }
                                if (!currentAgenstGuid.equals(curBorderGuid)) {
                                    writeCache(new OutMessage((short) 21, 0));
                                }
                                if (isStartCurrentBorderGuidInSaveBorderList || !currentAgenstGuid.isEmpty()) {
                                    break;
                                }
                            }
                            try {
                                Orders.setCurrentOrder(currentOrder);
                            } catch (CloneNotSupportedException e) {
                                Logger.error(e);
                            }
                            byte orderStatus = msg.getData().getByte("status");
                            if (getTaximeterData().isUseSystemLog()) {
                                getTaximeterData().addLog("Network.recvDataHandler(): HANDLER_ORDER_INCOMING: state =" + (int) orderStatus, false);
                                if (currentOrder != null) {
                                    getTaximeterData().addLog("Network.recvDataHandler(): currentOrder=" + currentOrder.id, false);
                                }
                            }
                            switch (orderStatus) {
                                case 0: // new order
                                    if (!getTaximeterData().getOrderState().isBorder()) {
                                        if (ServerSettings.getExtraProtoVersion() < 173)
                                            Orders.setTimeoutNewOrder(msg.getData().getInt("timeout"));
                                        getTaximeterData().setOrderState(Enums.OrderState.NewOrder);
                                    }
                                    break;
                                case 1: // confirmed
                                    getTaximeterData().setOrderState(Enums.OrderState.Confirmed);
                                    break;
                                case 2: // accepted
                                    if (Orders.getCurrentOrder() != null && !getTaximeterData().getOrderState().isAccepted() && !getTaximeterData().getOrderState().isAtPlace() && !getTaximeterData().getOrderState().isInside()) {
                                        Orders.setAcceptState(getTaximeterData().getOrderState().isAtPlace());
                                    }
                                    break;
                                case 3: // at place
                                    if (Orders.getCurrentOrder() != null && !getTaximeterData().getOrderState().isInside()) {
                                        getTaximeterData().setOrderState(Enums.OrderState.AtPlace);
                                        if (getTaximeterData().getState().isNone()) {
                                            if (getTaximeterData().isUseSystemLog()) {
                                                getTaximeterData().addLog("Network.recvDataHandler(): HANDLER_ORDER_INCOMING: reset()", false);
                                            }
                                            getTaximeterData().reset();
                                        }
                                    }
                                    break;
                                case 4: // client inside
                                    if (OrderStorage.getInstance().getSimpleOrderCount() == 0 && !getTaximeterData().getOrderState().isBorder() && Orders.getCurrentOrder() != null) {
                                        getTaximeterData().setOrderState(Enums.OrderState.Inside);
                                        if (getTaximeterData().getState().isNone()) {
                                            if (getTaximeterData().isUseSystemLog()) {
                                                getTaximeterData().addLog("Network.recvDataHandler(): HANDLER_ORDER_INCOMING: reset()", false);
                                            }
                                            getTaximeterData().reset();
                                            getTaximeterData().init();
                                        }
                                    }
                                    break;
                            }
                            Core.checkTaskOnShowActivity(tmService, true);
                            getTaximeterData().restoreTaximeter();
                        }
                        break;
                    case 15: // HANDLER_CANCEL_ORDER_DISP
                        if (getTaximeterData().getOrderData() != null && !getTaximeterData().getOrderData().borderGUID.isEmpty()) {
                            break;
                        }
                        boolean borderOrder = getTaximeterData().getOrderState().isBorder();
                        getTaximeterData().setOrderState(Enums.OrderState.None);
                        try {
                            Orders.setCurrentOrder(null);
                        } catch (CloneNotSupportedException e) {
                            Logger.error(e);
                        }
                        if (borderOrder) {
                            Core.closeOrder();
                        }
                        Core.sayCancelOrderDisp();
                        break;
                    case 16: // HANDLER_ONLINE
                        ShiftManager.setOnShift(true);
                        break;
                    case 17: // HANDLER_OFFLINE
                        ShiftManager.setOnShift(false);
                        break;
                    case 19: // HANDLER_NO_ORDER_AFTER_AUTH
                        if (getTaximeterData().getOrderState().isNone() || getTaximeterData().getOrderState().isBorder()) {
                            if (getTaximeterData().getOrderState().isBorder() && !getTaximeterData().getOrderData().borderGUID.isEmpty() && getTaximeterData().getOrderId() > 0) {
                                sendGetLostOrderReason(getTaximeterData().getOrderId(), getTaximeterData().getOrderData().borderGUID);
                            }
                        } else {
                            try {
                                Orders.setCurrentOrder(null);
                            } catch (CloneNotSupportedException e) {
                                Logger.error(e);
                            }
                            getTaximeterData().off();
                            Core.sayCancelOrderDisp();
                        }
                        break;
                    case 20: // HANDLER_ORDER_CANCEL_DRV
                        if (getTaximeterData().getOrderData() != null && (getTaximeterData().isBorder() || !getTaximeterData().getOrderData().borderGUID.isEmpty())) {
                            break;
                        }
                        getTaximeterData().setOrderState(Enums.OrderState.None);
                        try {
                            Orders.setCurrentOrder(null);
                        } catch (CloneNotSupportedException e) {
                            Logger.error(e);
                        }
                        if (orderRefuseHandler != null) {
                            orderRefuseHandler.sendEmptyMessage(0);
                            orderRefuseHandler = null;
                            break;
                        }
                        Orders.closeOrderView();
                        break;
                    case 21: // HANDLER_ORDER_TERMINATE
                        if (!getTaximeterData().getOrderState().isBorder()) {
                            getTaximeterData().setOrderState(Enums.OrderState.None);
                            try {
                                Orders.setCurrentOrder(null);
                            } catch (CloneNotSupportedException e) {
                                Logger.error(e);
                            }
                        }
                        Core.closeOrder();
                        break;
                    case 22: // HANDLER_ATPLACE
                        if (Orders.getCurrentOrder() != null && getTaximeterData().getOrderState().isAccepted()) {
                            Core.showCurrentOrder();
                            if (getTaximeterData().isUseSystemLog()) {
                                getTaximeterData().addLog("Network.recvDataHandler(): HANDLER_ATPLACE: state=AtPlace", false);
                            }
                            getTaximeterData().setOrderState(Enums.OrderState.AtPlace);
                            Orders.setLastAtPlaceOrderTime(Orders.getCurrentOrder().id);
                        }
                        break;
                    case 23: // HANDLER_INSIDE
                        Logger.info("HANDLER_INSIDE ");
                        if (Orders.getCurrentOrder() != null && (getTaximeterData().getOrderState().isAccepted() || getTaximeterData().getOrderState().isAtPlace())) {
                            getInstance().sendInside();
                            if (getTaximeterData().isUseSystemLog()) {
                                getTaximeterData().addLog("Network.recvDataHandler(): HANDLER_INSIDE: state=Inside", false);
                            }
                            getTaximeterData().setOrderState(Enums.OrderState.Inside);
                            if (getTaximeterData().getState().isNone()) {
                                if (getTaximeterData().isUseSystemLog()) {
                                    getTaximeterData().addLog("Network.recvDataHandler(): HANDLER_INSIDE: reset()", false);
                                }
                                getTaximeterData().reset();
                                getTaximeterData().init();
                            } else {
                                getTaximeterData().stopWaiting();
                                getTaximeterData().init();
                            }
                            Core.showTaximeter();
                            Orders.closeOrderView();
                        }
                        break;
                    case 24: // HANDLER_CLIENT_ABSENT
                        Logger.info("HANDLER_CLIENT_ABSENT ");
                        if (clientAbsentHandler != null) {
                            clientAbsentHandler.sendEmptyMessage(0);
                            clientAbsentHandler = null;
                        }
                        break;
                    case 25: // HANDLER_ORDER_ACCEPTED
                        if (Orders.getCurrentOrder() != null && !getTaximeterData().getOrderState().isAtPlace() && !getTaximeterData().getOrderState().isInside()) {
                            Orders.setAcceptState(true);
                            if (getTaximeterData().isUseSystemLog()) {
                                getTaximeterData().addLog("Network.recvDataHandler(): HANDLER_ORDER_ACCEPTED: state=Accepted", false);
                            }
                            Orders.showOrderView(Enums.OrderViewActEnum.CurrentOrder);
                        }
                        break;
                    case 31: // HANDLER_SHIFTS_PLAN_EXTRA_INFO
                        if (msg.getData() != null) {
                            ShiftManager.setPlanShifts((ShiftList) msg.getData().getSerializable("val1"));
                        }
                        break;
                    case 32: // HANDLER_SHIFTS_HIST_EXTRA_INFO
                        if (msg.getData() != null) {
                            ShiftManager.setHistList((ShiftList) msg.getData().getSerializable("val1"));
                        }
                        break;
                    case 33: // HANDLER_BUY_SHIFT
                        if (msg.getData() != null) {
                            ShiftManager.showBuyResult(msg.getData().getInt("result"), msg.getData().getInt("shiftId"));
                            startShiftSubject.onNext(true);
                        }
                        break;
                    case 34: // HANDLER_SELL_SHIFT
                        if (msg.getData() != null) {
                            ShiftManager.showSellResult(msg.getData().getInt("result"));
                        }
                        break;
                    case 35: // HANDLER_USE_SHIFT
                        if (msg.getData() != null) {
                            ServerSettings.setUseShift(msg.getData().getBoolean("val1"));
                        }
                        break;
                    case 36: // HANDLER_ALLOW_CANCEL_PRIOR_ORDER
                        if (msg.getData() != null) {
                            ServerSettings.setAllowCancelPriorOrder(msg.getData().getBoolean("allow"));
                        }
                        break;
                    case 37: // HANDLER_ALLOW_ORDERS_HISTORY
                        if (msg.getData() != null) {
                            ServerSettings.setUseOrdersHistory(msg.getData().getBoolean("allow"));
                        }
                        break;
                    case 38: // HANDLER_ORDERS_HISTORY
                        if (msg.getData() != null) {
                            Orders.setOrdersHistoryList((OrdersHistoryList) msg.getData().getSerializable("val1"));
                        }
                        break;
                    case 39: // HANDLER_CITY_RANGES
                        if (citiesList != null && msg.getData() != null) {
                            tmService.getCityRanges().setCityRanges(citiesList, msg.getData().getInt("version"));
                            citiesList = null;
                        }
                        break;
                    case 40: // HANDLER_TARIFFS
                        if (tariffsList != null && msg.getData() != null) {
                            TariffStorage.setTariffs(tariffsList, msg.getData().getInt("version"));
                            tariffsList = null;
                        }
                        break;
                    case 43: // HANDLER_AUTH_COLLISION
                        Core.sayAuthCollision();
                        break;
                    case 44: // HANDLER_BAD_VERSION
                        Core.sayAuthError(255);
                        break;
                    case 45: // HANDLER_PARKING_CREWS
                        if (parkingCrews != null) {
                            Core.setParkingCrews(parkingCrews, lastCrewsParkId);
                            if (parkingCrewsHandler != null) {
                                parkingCrewsHandler.sendEmptyMessage(0);
                                parkingCrewsHandler = null;
                            }
                            parkingCrews = null;
                        }
                        break;
                    case 46: // HANDLER_MINUTES_TEMPLATES
                        if (msg.getData() != null) {
                            Orders.setMinutesTemplates(Utils.sortInt(msg.getData().getIntArray("minutes")));
                        }
                        break;
                    case 48: // HANDLER_ALARM
                        if (alarmDelivHandler != null) {
                            alarmDelivHandler.sendEmptyMessage(0);
                            alarmDelivHandler = null;
                        }
                        break;
                    case 49: // HANDLER_RUSH_HOUR
                        Core.sayRushHour(msg.getData().getBoolean("on"));
                        break;
                    case 50: // HANDLER_CONNECTIONS_OVERFLOW
                        Core.sayAuthError(10);
                        break;
                    case 51: // HANDLER_CUR_ORDER_WAS_CHANGED
                        Core.checkTaskOnShowActivity(tmService, true);
                        try {
                            Orders.setCurrentOrder(currentOrder);
                        } catch (CloneNotSupportedException e) {
                            Logger.error(e);
                        }
                        break;
                    case 52: // HANDLER_ORDER_FINISHED_BY_DISP
                        Orders.closeOrderView();
                        try {
                            Orders.setCurrentOrder(null);
                        } catch (CloneNotSupportedException e) {
                            Logger.error(e);
                        }
                        getTaximeterData().setOrderState(Enums.OrderState.None);
                        Core.sayCurOrderFinishedByDisp(msg.getData().getBoolean("success"));
                        break;
                    case 55: // HANDLER_CANT_GET_ORDER_CREW_ON_BREAK
                        if (orderGetedHandler != null) {
                            orderGetedHandler.sendEmptyMessage(1);
                            orderGetedHandler = null;
                        }
                        Core.sayCantGetOrderOnBreak();
                        break;
                    case 56: // HANDLER_BLOCK_TIME
                        Core.setDriverBlock(true, msg.getData().getInt("blockPeriodSeconds"));
                        break;
                    case 57: // HANDLER_MY_PRIOR_ORDERS_UPDATED
                        getInstance().sendParkingOrdersReq(-3);
                        break;
                    case 58: // HANDLER_PROTO_VERSION
                        if (msg.getData() != null) {
                            if (msg.getData().getInt("version") < 68) {
                                Core.showToast(R.string.netw_alert_proto_msg);
                                disconnect();
                            }
                        }
                        break;
                    case 59: // HANDLER_TERM_ACCOUNTS
                        if (termAccounts != null) {
                            getTaximeterData().getDrvInfo().termAccounts = termAccounts;
                            termAccounts = null;
                        }
                        break;
                    case 61: // HANDLER_MY_TARIFF_SHIFT
                        if (msg.getData() != null) {
                            TariffStorage.setMyTariffShiftId(msg.getData().getInt("id"));
                        }
                        break;
                    case 62: // HANDLER_TARIFF_SHIFTS
                        if (tariffShiftsList != null) {
                            if (msg.getData() != null) {
                                TariffShifts.setShifts(tariffShiftsList, msg.getData().getInt("version"));
                            }
                            tariffShiftsList = null;
                        }
                        break;
                    case 63: // HANDLER_MARKET_TARIFFS_EXTRA_INFO
                        if (newMarketTariffsList != null) {
                            MarketsStorage.setMarketTariffsList(newMarketTariffsList);
                            newMarketTariffsList = null;
                        }
                        break;
                    case 64: // HANDLER_MARKET_CITY
                        if (marketCity != null && msg.getData() != null) {
                            if (Orders.getCurrentOrder() != null && msg.getData().getInt("orderId") == Orders.getCurrentOrder().id) {
                                Orders.getCurrentOrder().marketCity = marketCity.clone();
                            } else if (currentOrder != null && msg.getData().getInt("orderId") == currentOrder.id) {
                                currentOrder.marketCity = marketCity.clone();
                            }
                        }
                        marketCity = null;
                        break;
                    case 65: // HANDLER_PARK_STATES
                        if (parkingList != null) {
                            Core.setParkingInfo(notifyFreeOrdersOptions, ordersWOParkParking, freePriorOrdersParking);
                            Core.setParkingList(parkingList);
                        }
                        break;
                    case 66: // HANDLER_SHOW_NEW_ORDER
                        if (msg.getData() != null) {
                            Core.setParkingInfo(notifyFreeOrdersOptions, ordersWOParkParking, freePriorOrdersParking);
                            Core.sayNewOrders(msg.getData().getString("val1"), newOrderList);
                            newOrderList = null;
                        }
                        break;
                    case 67: // HANDLER_FREE_ORDERS_NOTIFY
                        Core.setParkingInfo(notifyFreeOrdersOptions, ordersWOParkParking, freePriorOrdersParking);
                        Core.updateFreeOrdersNotifyOptionsChanged();
                        break;
                    case 68: // HANDLER_MSG_PRE_GET
                        Core.sayOrderPreGet();
                        break;
                    case 69: // HANDLER_NEW_ZONES
                        if (zones != null && msg.getData() != null) {
                            tmService.getZonesStorage().setZones(msg.getData().getInt("version"), zones);
                            zones = null;
                        }
                        break;
                    case 70: // HANDLER_NEW_ZONE_PATHS
                        if (msg.getData() != null && zonePaths != null) {
                            tmService.getZonesStorage().setZonePaths(msg.getData().getInt("version"), zonePaths);
                            zonePaths = null;
                        }
                        break;
                    case 71: // HANDLER_DRIVER_RELEASE_PARK_AND_TIME
                        if (msg.getData() != null) {
                            TMDriverClasses.DriverRelease driverRelease = (TMDriverClasses.DriverRelease) msg.getData().getSerializable("driverRelease");
                            if (driverRelease != null) {
                                Core.getDriverRelease().setParkIdAndTime(driverRelease.parkId, driverRelease.time);
                            }
                        }
                        break;
                    case 72: // HANDLER_EXRTA_SERVER_TIME
                        if (msg.getData() != null) {
                            Core.setServerTimeDelta(msg.getData().getLong("serverTimeDelta"));
                            ServerSettings.setServerTimeZone(msg.getData().getInt("serverTimeZone"));
                        }
                        break;
                    case 73: // HANDLER_DRIVER_INFO
                        if (msg.getData() != null) {
                            DriverInfo driverInfo = (DriverInfo) msg.getData().getSerializable("driverInfo");
                            if (driverInfo != null) {
                                getTaximeterData().setDrvInfo(driverInfo);
                                DriverInfo.carMark = driverInfo.drvCarMark;
                                DriverInfo.carModel = driverInfo.drvCarModel;
                                DriverInfo.carGosnumber = driverInfo.drvCarGosnumber;
                                DriverInfo.carColor = driverInfo.drvCarColor;
                                DriverInfo.crewGroupId = driverInfo.drvGroupId;
                                DriverInfo.carId = driverInfo.drvCarId;
                            }
                            if (DriverInfo.updateDriverInfoListener != null) {
                                DriverInfo.updateDriverInfoListener.update(null);
                            }
                        }
                        break;
                    case 74: // HANDLER_ATTRIBUTES
                        if (msg.getData() != null) {
                            Attributes attributes = (Attributes) msg.getData().getSerializable("val1");
                            tmService.getAttributesStorage().setAttributes(attributes);
                        }
                        break;
                    case 75: // HANDLER_MARKETS
                        if (msg.getData() != null) {
                            MarketsStorage.setMarkets(marketsList, msg.getData().getInt("version"));
                            if (msg.getData().getInt("version") == -1) {
                                marketsList = null;
                            }
                        }
                        break;
                    case 76: // HANDLER_DRIVER_ALARM
                        if (msg.getData() != null && Core.getMainActivity() != null) {
                            Core.showDriverAlarm(msg.getData());
                        }
                        break;
                    case 77: // HANDLER_DONT_SHOW_PARKS
                        if (msg.getData() != null) {
                            ServerSettings.setDontShowParks(msg.getData().getBoolean("dontShowParks", false));
                        }
                        break;
                    case 78: // HANDLER_FAST_GET_ORDER_BUTTON
                        if (msg.getData() != null) {
                            ServerSettings.setUseFastGetOrderButton(msg.getData().getBoolean("useFastGetOrderButton", false));
                            ServerSettings.setFastGetOrderButtonMinute(msg.getData().getByte("fastGetOrderButtonMinute", (byte) -1));
                        }
                        break;
                    case 79: // HANDLER_TEMPLATE_FOR_FREE_ORDER
                        if (msg.getData() != null) {
                            ServerSettings.setTemplateNormalOrder(msg.getData().getString("templateNormalOrder"));
                            ServerSettings.setTemplatePriorOrder(msg.getData().getString("templatePriorOrder"));
                        }
                        break;
                    case 80: // HANDLER_CLIENT_GROUPS_ACCESS_SETTINGS
                        ServerSettings.setClientGroupsAccess(clientNameAccess);
                        clientNameAccess = null;
                        break;
                    case 81: // HANDLER_AT_PLACE_BUTTON_SETTINGS
                        if (msg.getData() != null) {
                            ServerSettings.setUseEnableButtonAtPlaceInTime(msg.getData().getBoolean("useEnableButtonAtPlaceInTime", false));
                            ServerSettings.setEnableButtonAtPlaceInTime(msg.getData().getInt("enableButtonAtPlaceInTime", 0));
                            ServerSettings.setUseEnableButtonAtPlaceInRadius(msg.getData().getBoolean("useEnableButtonAtPlaceInRadius", false));
                            ServerSettings.setEnableButtonAtPlaceInRadius(msg.getData().getInt("enableButtonAtPlaceInRadius", 0));
                            ServerSettings.setUseEnableButtonCalcInRadius(msg.getData().getBoolean("useEnableButtonCalcInRadius", false));
                            ServerSettings.setEnableButtonCalcInRadius(msg.getData().getInt("enableButtonCalcInRadius", 0));
                        }
                        break;
                    case 82: // HANDLER_TAXIMETER_SOUND_PLAY_RULES
                        if (msg.getData() != null) {
                            getTaximeterData().setStartTaximeterSoundPlayRule(msg.getData().getInt("startSoundPlayRules", -1));
                            getTaximeterData().setFinishTaximeterSoundPlayRule(msg.getData().getInt("finishSoundPlayRules", -1));
                        }
                        break;
                    case 83: // HANDLER_SOUNDS_ONLY_VERSION
                        if (msg.getData() != null && soundList != null) {
                            SoundStorage.checkSoundsList(soundList);
                            soundList = null;
                        }
                        break;
                    case 85: // HANDLER_SOUND_PLAY_RULES
                        if (soundPlayRuleList != null && msg.getData() != null) {
                            SoundStorage.setSoundPlayRuleList(msg.getData().getInt("version", 0), soundPlayRuleList);
                            soundPlayRuleList = null;
                        }
                        break;
                    case 86: // HANDLER_USE_START_WAITING_ORDER_STATE
                        ServerSettings.setUseStartWaitingOrderState(true);
                        break;
                    case 87: // HANDLER_START_WAITING
                        if (msg.getData() != null) {
                            int orderId = msg.getData().getInt("orderId", 0);
                            OrderListItem order = Orders.getCurrentOrder();
                            TaximeterData taximeterData = getTaximeterData();
                            if (order != null && orderId == order.id
                                    || taximeterData != null && taximeterData.getOrderData() != null && orderId == taximeterData.getOrderData().getId()) {
                                Orders.getCurrentOrder().needStartWaiting = ServerSettings.isUseStartWaitingOrderState();
                            }
                        }
                        break;
                    case 88: // HANDLER_ORDER_FILTERS
                        OrderFilterStorage.getInstance().setAllowedArray(orderFilters);
                        orderFilters = null;
                        break;
                    case 90: // HANDLER_SHOW_OTHER_CREWS_PRIORITY_AND_STATE
                        if (msg.getData() != null) {
                            ServerSettings.setShowOtherCrewsPriority(msg.getData().getBoolean("showOtherCrewsPriority", false));
                            ServerSettings.setShowOtherCrewsState(msg.getData().getBoolean("showOtherCrewsState", false));
                        }
                        break;
                    case 91: // HANDLER_CONFIRM_PAYMENT
                        if (msg.getData() != null) {
                            PaymentInfoStorage.removePaymentInfo(msg.getData().getString("payment"));
                        }
                        break;
                    case 92: // HANDLER_BALANCE
                        if (msg.getData() != null) {
                            Core.setDriverBalanceSum(msg.getData().getFloat("balance"));
                        }
                        break;
                    case 93: // HANDLER_ORDER_TYPE_ACCESS_AND_AUTO_CLOSE_BILL_TIME
                        if (msg.getData() != null) {
                            ServerSettings.setOrderTypeAccess(Enums.CommonAccessEnum.parseOf(msg.getData().getByte("orderTypeAccess", (byte) 0)));
                            ServerSettings.setAutoCloseBill(msg.getData().getBoolean("autoCloseBillEnabled", false), msg.getData().getInt("autoCloseBillTime", -1));
                        }
                        break;
                    case 94: // HANDLER_DRIVER_RELEASE_ADDRESS_AND_COORDS
                        if (msg.getData() != null) {
                            RoutePoint routePoint = (RoutePoint) msg.getData().getSerializable("routePoint");
                            Core.getDriverRelease().setRoutePoint(routePoint);
                        }
                        break;
                    case 95: // HANDLER_DISTRIBS
                        if (msg.getData() != null) {
                            BaseParam[] distribs = (BaseParam[]) msg.getData().getSerializable("distribs");
                            DistribOrdersParamsStorage.getInstance().setAllowedArray(distribs);
                            DistribOrdersParamsStorage.getInstance().setCanTurnOffDistrib(msg.getData().getBoolean("canTurnOffDistrib"));
                        }
                        break;
                    case 96: // HANDLER_DRIVER_RELEASE_SETTINGS
                        if (msg.getData() != null) {
                            ServerSettings.setUseDriverReleasePark(msg.getData().getBoolean("useDriverReleasePark", false));
                            ServerSettings.setDriverReleaseMinutesTemplates(Utils.sortInt(msg.getData().getIntArray("driverReleaseMinutesTemplates")));
                        }
                        break;
                    case 97: // HANDLER_ALLOW_CANCEL_ORDER_IN_QUEUE
                        if (msg.getData() != null) {
                            ServerSettings.setAllowCancelOrderInQueue(msg.getData().getBoolean("allow"));
                        }
                        break;
                    case 98: // HANDLER_CREW_BLOCKED_BY_BALANCE_LIMIT
                        if (msg.getData() != null) {
                            Core.setCrewBlockedByBalanceLimit(msg.getData().getBoolean("blocked"));
                        }
                        break;
                    case 99: // HANDLER_GET_MARKET_ORDER_REQ_SENT
                        Core.showWaitDialog(true);
                        getTaximeterData().setOrderState(Enums.OrderState.None);
                        break;
                    case 100: // HANDLER_REJECT_ORDER_IN_QUEUE_TIME
                        if (msg.getData() != null) {
                            ServerSettings.setRejectOrderInQueueTimeSec(msg.getData().getInt("value"));
                        }
                        break;
                    case 101: // HANDLER_MARKET_ZONES
                        if (msg.getData() != null) {
                            MarketZonesList zonesList = (MarketZonesList) msg.getData().getSerializable("val1");
                            if (zonesList != null) {
                                MarketsStorage.setMarketZonesList(zonesList);
                            }
                        }
                        break;
                    case 102: // HANDLER_MARKET_ZONES_PATHS_GROUPS
                        if (msg.getData() != null) {
                            MarketZonesPathsGroupsList list = (MarketZonesPathsGroupsList) msg.getData().getSerializable("val1");
                            if (list != null) {
                                MarketsStorage.setMarketZonesPathsGroupsList(list);
                            }
                        }
                        break;
                    case 103: // HANDLER_SMS_STATUS_AND_CALL_BACK_ACCESS
                        if (msg.getData() != null) {
                            ServerSettings.setClientSmsStatusAccess(Enums.CommonAccessEnum.parseOf(msg.getData().getByte("val1", (byte) 4)));
                            ServerSettings.setClientCallBackStateAccess(Enums.CommonAccessEnum.parseOf(msg.getData().getByte("val2", (byte) 4)));
                        }
                        break;
                    case 104: // HANDLER_DISTRIB_AND_FILTER_COLLECTION_VERSION
                        if (msg.getData() != null) {
                            int distribCollectionVersion = msg.getData().getInt("val1", -1);
                            int filterCollectionVersion = msg.getData().getInt("val2", -1);
                            if (distribCollectionVersion != DistribOrdersParamsStorage.getDefaultDistribCollectionsVersion() || filterCollectionVersion != OrderFilterStorage.getDefaultOrdersFiltersCollectionsVersion()) {
                                getInstance().sendDistribAndFilterCollection();
                            }
                        }
                        break;
                    case 105: // HANDLER_DISTRIB_AND_FILTER_COLLECTION
                        if (msg.getData() != null) {
                            int distribCollectionId = msg.getData().getInt("val1", -1);
                            ArrayList distribCollection = (ArrayList) msg.getData().getSerializable("val2");
                            DistribOrdersParamsStorage.getInstance().setDefaultDistribCollections(distribCollection, distribCollectionId);
                            int filterCollectionId = msg.getData().getInt("val3", -1);
                            ArrayList filterCollection = (ArrayList) msg.getData().getSerializable("val4");
                            OrderFilterStorage.getInstance().setDefaultOrdersFiltersCollections(filterCollection, filterCollectionId);
                            Core.updateParkingSubject.onNext(true);
                        }
                        break;
                    case 107: // HANDLER_CURRENT_CREW_SHIFT
                        if (msg.getData() != null) {
                            ShiftManager.setCurrentShift((Shift) msg.getData().getSerializable("val1"));
                        }
                        break;
                    case 108: // HANDLER_ALLOWED_SELECT_BORDER_TYPE
                        if (msg.getData() != null) {
                            ServerSettings.setAllowedSelectBorderType(msg.getData().getBoolean("val1", true));
                        }
                        break;
                    case 109: // HANDLER_AUTO_START_TAXIMETER_1
                        if (msg.getData() != null) {
                            getTaximeterData().setAutoStartTaximeterSpeed(msg.getData().getInt("val1", 5));
                            getTaximeterData().setAutoStartTaximeterTime(msg.getData().getInt("val2", 0));
                            getTaximeterData().setAutoStartTaximeterAfterAtPlace(msg.getData().getBoolean("val3", false));
                            getTaximeterData().setAutoStartTaximeterAfterAtPlaceSpeed(msg.getData().getInt("val4", 1));
                            getTaximeterData().setAutoStartTaximeterAfterAtPlaceTime(msg.getData().getInt("val5", 0));
                            getTaximeterData().setAutoStartTaximeterOnStop(msg.getData().getBoolean("val6", false));
                            getTaximeterData().setAutoStartTaximeterOnStopSpeed(msg.getData().getInt("val7", 1));
                            getTaximeterData().setAutoStartTaximeterOnStopTime(msg.getData().getInt("val8", 0));
                            getTaximeterData().setAutoStartAfterInside(msg.getData().getBoolean("val9", false), msg.getData().getInt("val10", 0), msg.getData().getInt("val11", 0));
                        }
                        break;
                    case 110: // HANDLER_IDENTIFY_ADDRESS_ON_COORDS
                        if (msg.getData() != null) {
                            ServerSettings.setIdentifyAddressOnCoords(msg.getData().getBoolean("val1", false));
                            ServerSettings.setIdentifyAddressOnCoordsForBorder(msg.getData().getBoolean("val2", false));
                        }
                        break;
                    case 111: // HANDLER_REPLACE_NOT_PAID_BY_CALL_DISP
                        if (msg.getData() != null) {
                            ServerSettings.setReplaceNotPaidByCallDisp(msg.getData().getBoolean("val1", false));
                        }
                        break;
                    case 112: // HANDLER_CREATOR_TAXI_PHONE
                        if (msg.getData() != null) {
                            tmService.getTaximeterData().setCreatorTaxiPhone(msg.getData().getString("val1"));
                        }
                        break;
                    case 113: // HANDLER_DRIVER_BALANCE
                        if (msg.getData() != null) {
                            Core.setDriverBalanceSum(msg.getData().getDouble("val1"));
                        }
                        break;
                    case 114: // HANDLER_AUTO_REG_BY_COORDS
                        if (msg.getData() != null) {
                            ServerSettings.setUseAutoRegByCoords(msg.getData().getBoolean("val1", false));
                        }
                        break;
                    case 115: // HANDLER_MARKET_CREW_ID
                        if (msg.getData() != null) {
                            Core.setMarketCrewId(msg.getData().getString("val1"));
                        }
                        break;
                    case 116: // HANDLER_CAN_REPLENISH_BALANCE_ONLINE
                        if (msg.getData() != null) {
                            ServerSettings.setCanReplenishBalanceOnline(msg.getData().getBoolean("val1"));
                            if (ServerSettings.isCanReplenishBalanceOnline()) {
                                BankCardStorage.getInstance().requestBankCards();
                            }
                        }
                        break;
                    case 117: // HANDLER_SEND_ALL_PAYMENTS
                        PaymentInfoStorage.sendAllPaymentInfo();
                        break;
                    case 119: // HANDLER_AUTO_START_TAXIMETER
                        if (msg.getData() != null) {
                            getTaximeterData().setAutoStartTaximeter(msg.getData().getBoolean("val1"));
                        }
                        break;
                    case 120: // HANDLER_PHONE_ACCESS
                        if (msg.getData() != null) {
                            ServerSettings.setPhoneAccess(Enums.CommonAccessEnum.parseOf(msg.getData().getInt("phoneAccess")));
                        }
                        break;
                    case 121: // HANDLER_CANCEL_ORDER_REFUSE
                        if (msg.getData() != null) {
                            Orders.setEnableRefuseAfterConfirm(msg.getData().getBoolean("val1"));
                        }
                        break;
                    case 122: // HANDLER_CLIENT_NAME_ACCESS
                        if (msg.getData() != null) {
                            ServerSettings.setClientNameAccess(Enums.CommonAccessEnum.parseOf(msg.getData().getInt("val1")));
                        }
                        break;
                    case 123: // HANDLER_TARIFF_ACCESS
                        if (msg.getData() != null) {
                            ServerSettings.setTariffAccess(Enums.CommonAccessEnum.parseOf(msg.getData().getInt("val1")));
                        }
                        break;
                    case 124: // HANDLER_CAMERA_ANGLES
                        if (msg.getData() != null) {
                            PhotoStorage.getInstance().setCameraAngleList((CameraAngleList) msg.getData().getSerializable("cameraAngleStorage"));
                        }
                        break;
                    case 125: // HANDLER_INSPECTION_TASK
                        if (msg.getData() != null) {
                            PhotoExams data = (PhotoExams) msg.getData().getSerializable("data");
                            if (data != null) {
                                PhotoStorage.getInstance().setData(data, false);
                            }
                        }
                        break;
                    case 126: // HANDLER_BANNED_APP_LIST
                        if (msg.getData() != null) {
                            ArrayList<String> bannedAppList = msg.getData().getStringArrayList("val1");
                            if (bannedAppList != null) {
                                ServerSettings.setBannedAppList(tmService, bannedAppList);
                                Core.checkBannedAppList();
                            }
                        }
                        break;
                    case 127: // HANDLER_LONG_PRESS_REGISTER_ON_PARK
                        if (msg.getData() != null) {
                            ServerSettings.setLongPressRegisterOnPark(msg.getData().getBoolean("val1"));
                        }
                        break;
                    case 128: // HANDLER_USE_ACCEPT_BUTTON
                        if (msg.getData() != null) {
                            ServerSettings.setUseAcceptButton(msg.getData().getBoolean("val1"));
                        }
                        break;
                    case 129: // HANDLER_DRIVER_SOUNDS_PARAMS
                        if (msg.getData() != null) {
                            SoundWrapper.getInstance().setSoundsParams((SoundsParams) msg.getData().getSerializable("val1"));
                        }
                        break;
                    case 131: // HANDLER_CURRENCY_NAME
                        if (msg.getData() != null) {
                            SoundWrapper.getInstance().setCurrencyName(msg.getData().getString("val1"));
                            ServerSettings.setCurrencyName(msg.getData().getString("val1"));
                        }
                        break;
                    case 132: // HANDLER_USE_RUSH_HOUR
                        if (msg.getData() != null) {
                            ServerSettings.setUseRushHour(msg.getData().getBoolean("val1"));
                        }
                        break;
                    case 133: // HANDLER_A_GPS_SETTINGS
                        if (msg.getData() != null) {
                            ServerSettings.setUseAGPS(msg.getData().getBoolean("val1"));
                            ServerSettings.setUseAGPSInTaximeter(msg.getData().getBoolean("val2"));
                        }
                        break;
                    case 134: // HANDLER_TARIFFS_VERSIONS
                        if (msg.getData() != null) {
                            PreservingClassTariffs serializable = (PreservingClassTariffs) msg.getData().getSerializable("val1");
                            if (serializable != null) {
                                TariffStorage.checkTariffVersion(serializable.tariffsList);
                            }
                        }
                        break;
                    case 135: // HANDLER_GET_TARIFF_INFO
                        if (msg.getData() != null) {
                            TariffStorage.addTariffInList((Tariff) msg.getData().getSerializable("val1"));
                        }
                        break;
                    case 136: // HANDLER_CREW_BLOCKED_BY_NO_COORDS
                        if (msg.getData() != null) {
                            Core.setCrewBlockedByNoCoords(msg.getData().getBoolean("blocked"));
                        }
                        break;
                    case 137: // HANDLER_MARKETS_2
                        if (msg.getData() != null) {
                            Serializable markets = msg.getData().getSerializable("val1");
                            if (markets != null) {
                                MarketsStorage.setMarketCallbacks((ArrayList) markets);
                            }
                        }
                        break;
                    case 138: // HANDLER_TAXIMETER_STATE
                        if (msg.getData() != null) {
                            Network.this.getTaximeterData().setServerTaximeterState(msg.getData().getInt("id", 0), msg.getData().getInt("status", 0));
                        }
                        break;
                    case 139: // HANDLER_USE_MILES_AND_FEET
                        if (msg.getData() != null) {
                            ServerSettings.setUseMilesAndFeet(msg.getData().getBoolean("val1"));
                        }
                        break;
                    case 140: // HANDLER_TAXOPHONE_ORDER_TIME_BLOCK
                        if (msg.getData() != null) {
                            ServerSettings.setTaxophoneOrderTimeBlock(msg.getData().getInt("time", 0));
                        }
                        break;
                    case 141: // HANDLER_CHARSET_NAME
                        if (msg.getData() != null) {
                            ServerSettings.setScriptCharsetName(msg.getData().getString("val1"));
                        }
                        break;
                    case 142: // HANDLER_SHIFTS_FOR_SELECT
                        if (msg.getData() != null) {
                            ShiftList val1 = (ShiftList) msg.getData().getSerializable("val1");
                            if (val1 != null) {
                                Core.shiftListSubject.onNext(val1);
                            } else {
                                Core.availCarsSubject.onNext(false);
                            }
                            Core.updateHomeAndParking(false);
                        }
                        break;
                    case 143: // HANDLER_SHORT_SOURCE_ADDRESS_BEFORE_ACCEPT
                        if (msg.getData() != null) {
                            ServerSettings.setUseShortSourceAddressBeforeAccept(msg.getData().getBoolean("val1"));
                        }
                        break;
                    case 144: // HANDLER_FORBID_VIEW_ORDER_DETAILS_BEFORE_ACCEPT
                        if (msg.getData() != null) {
                            ServerSettings.setForbidViewOrderDetailsBeforeAccept(msg.getData().getBoolean("val1"));
                        }
                        break;
                    case 145: // HANDLER_DELAYED_ORDER_ACCEPT_OPTIONS
                        if (msg.getData() != null) {
                            ServerSettings.setDelayedOrderAcceptOptions(msg.getData().getBoolean("val1"), msg.getData().getInt("val2"));
                        }
                        break;
                    case 146: // HANDLER_DRIVER_SOURCE_TIME
                        if (msg.getData() != null) {
                            Orders.setLastConfirmOrder(msg.getData().getLong("val1"));
                        }
                        break;
                    case 147: // HANDLER_ZELLO_OPTIONS
                        if (msg.getData() != null) {
                            ServerSettings.setZelloHost(msg.getData().getString("val1"));
                            ZelloManager.getInstance().signInZello();
                        }
                        break;
                    case 148: // HANDLER_AUTO_PAYMENT_STATUS
                        if (msg.getData() != null) {
                            int sendTransactionId = msg.getData().getInt("val1");
                            boolean result = msg.getData().getBoolean("val2");
                            byte errorKind = msg.getData().getByte("val3");
                            boolean needWaitFiscalData = msg.getData().getBoolean("val4");
                            int fiscalWaitTimeout = msg.getData().getInt("val5");
                            TaximeterData taximeterData = getTaximeterData();
                            if (taximeterData != null) {
                                taximeterData.setAutoPaymentStatus(sendTransactionId, result, errorKind, needWaitFiscalData, fiscalWaitTimeout);
                            }
                        }
                        break;
                    case 149: // HANDLER_LAST_RECEIVED_PHOTO
                        if (msg.getData() != null) {
                            String IDPhotoInInspectionTask = msg.getData().getString("val1");
                            int receivedPartsCount = msg.getData().getInt("val2");
                            int photoPartsCount = msg.getData().getInt("val3");
                            PhotoStorage.getInstance().setParts(IDPhotoInInspectionTask, photoPartsCount, receivedPartsCount);
                        }
                        break;
                    case 151: // HANDLER_BUY_PRIORITY
                        if (msg.getData() != null) {
                            byte buyResult = msg.getData().getByte("val1");
                            PriorityStorage.INSTANCE.showBuyResult(buyResult);
                        }
                        break;
                    case 152: // HANDLER_DIST_DETERMINATION
                        if (msg.getData() != null) {
                            if (msg.getData().containsKey("val1") && msg.getData().containsKey("val2")) {
                                ServerSettings.setDistDetermination(msg.getData().getByte("val1"));
                                ServerSettings.setObdiiUpdatePeriod(msg.getData().getInt("val2"));
                                Core.checkConnectOBD();
                            }
                        }
                        break;
                    case 153: // HANDLER_RATING
                        if (msg.getData() != null) {
                            if (msg.getData().containsKey("val1")) {
                                PriorityStorage.INSTANCE.setRating(msg.getData().getFloat("val1"));
                            }
                        }
                        break;
                    case 154: // HANDLER_TAXIMETER_EXTRA_INFO
                        if (msg.getData() != null) {
                            if (msg.getData().containsKey("val1")) {
                                Network.this.getTaximeterData().setTaximeterExtraInfo(msg.getData().getString("val1"));
                            }
                        }
                        break;
                    case 156: { // HANDLER_FIXED_SHIFTS
                        Bundle bundle = msg.getData();
                        if (bundle.containsKey("list")) {
                            ShiftList shiftList = (ShiftList) bundle.getSerializable("list");
                            ShiftManager.setPlanShifts(shiftList);
                        }
                    }
                    break;
                    case 157: // HANDLER_REFUSAL_REASONS
                        if (msg.getData() != null) {
                            RefusalReasons refusalReasons = (RefusalReasons) msg.getData().getSerializable("val1");
                            RefusalReasonManager.getInstance().setRefusalReasons(refusalReasons);
                        }
                        break;
                    case 158: // HANDLER_DECISION_TIME_FOR_ORDER
                        if (msg.getData() != null) {
                            Orders.setTimeoutNewOrder(msg.getData().getInt("val1"), msg.getData().getInt("val2"));
                        }
                        break;
                    case 159: // HANDLER_CLIENT_EMAIL
                        if (msg.getData() != null) {
                            String clientEmail = msg.getData().getString("val1");
                            getTaximeterData().setClientEmail(clientEmail);
                        }
                        break;
                    case 160: // HANDLER_MARKET_TARIFF
                        if (msg.getData() != null) {
                            MarketTariff marketTariff = (MarketTariff) msg.getData().getSerializable("val1");
                            if (marketTariff != null) {
                                MarketsStorage.setMarketTariff(marketTariff);
                            }
                        }
                        break;
                    case 161: { // HANDLER_MARKET_CLEAR_EXCESS_TARIFF_LIST
                        if (msg.getData() != null) {
                            MarketTariffsList marketTariffsList = (MarketTariffsList) msg.getData().getSerializable("val1");
                            MarketsStorage.clearExcessTariffList(marketTariffsList);
                        }
                    }
                    break;
                    case 162: { // HANDLER_MARKET_ZONE
                        if (msg.getData() != null) {
                            MarketZone zone = (MarketZone) msg.getData().getSerializable("val1");
                            if (zone != null) {
                                MarketsStorage.setMarketZone(zone);
                            }
                        }
                    }
                    break;
                    case 163: { // HANDLER_MARKET_CLEAR_EXCESS_ZONE
                        if (msg.getData() != null) {
                            MarketZonesList zonesList = (MarketZonesList) msg.getData().getSerializable("val1");
                            MarketsStorage.clearExcessZoneList(zonesList);
                        }
                    }
                    break;
                    case 164: { // HANDLER_MARKET_ZONES_PATHS_GROUP
                        if (msg.getData() != null) {
                            MarketZonesPathsGroup zonesPathsGroup = (MarketZonesPathsGroup) msg.getData().getSerializable("val1");
                            if (zonesPathsGroup != null) {
                                MarketsStorage.setMarketZone(zonesPathsGroup);
                            }
                        }
                    }
                    break;
                    case 165: { // HANDLER_MARKET_CLEAR_EXCESS_ZONES_PATHS_GROUP
                        if (msg.getData() != null) {
                            MarketZonesPathsGroupsList zonesPathsGroupsList = (MarketZonesPathsGroupsList) msg.getData().getSerializable("val1");
                            MarketsStorage.clearExcessZonesPathsGroupsList(zonesPathsGroupsList);
                        }
                    }
                    break;
                    case 166: { // HANDLER_IS_CAN_START_FINISH_SHIFT
                        if (msg.getData() != null) {
                            ServerSettings.setCanStartFinishShift(msg.getData().getBoolean("val1"), msg.getData().getBoolean("val2"));
                        }
                    }
                    break;
                    case 167: { // HANDLER_GOOGLE_GEOCODING_KEY
                        if (msg.getData() != null) {
                            ServerSettings.setGoogleGeocodingKey(msg.getData().getString("val1"));
                        }
                    }
                    break;
                    case 168: { // HANDLER_FISCAL_OPTIONS
                        if (msg.getData() != null) {
                            ServerSettings.setFiscalOptions(
                                    msg.getData().getByte("fiscalizationKind"),
                                    msg.getData().getBoolean("hasOwnFiscalBox"),
                                    msg.getData().getByte("printCheckInTMDriver"),
                                    msg.getData().getInt("waitFiscalDataTimeout"));
                        }
                    }
                    break;
                    case 170: { // HANDLER_LOST_ORDER_REASON
                        if (msg.getData() != null && getTaximeterData() != null) {
                            String borderGuid = msg.getData().getString("guid");
                            int orderId = msg.getData().getInt("orderid");
                            int reason = msg.getData().getInt("reason");
                            boolean isStartCurrentBorderGuidInSaveBorderList = false;
                            if (borderGuid != null && !borderGuid.isEmpty()) {
                                isStartCurrentBorderGuidInSaveBorderList = existInSavedBorderOrder(borderGuid);
                            }
                            try {
                                Core.processLostOrder(borderGuid, orderId, isStartCurrentBorderGuidInSaveBorderList, reason);
                            } catch (CloneNotSupportedException e) {
                                Logger.error(e);
                            }
                        }
                    }
                    break;
                    case 171: { // HANDLER_RATING_ACCESS_CAN_RATE_ORDER
                        if (msg.getData() != null && getTaximeterData() != null) {
                            byte clientRatingAccess = msg.getData().getByte("clientRatingAccess");
                            boolean canRateOrder = msg.getData().getBoolean("canRateOrder");
                            ServerSettings.setClientRatingAccessAndCanRate(Enums.CommonAccessEnum.parseOf(clientRatingAccess), canRateOrder);
                        }
                    }
                    break;
                    case 172: { // HANDLER_GET_ADDRESSES_LIKE
                        if (msg.getData() != null) {
                            int reqId = msg.getData().getInt("reqId");
                            boolean flag = msg.getData().getBoolean("success");
                            RoutePoints routePoints = (RoutePoints) msg.getData().getSerializable("points");
                            RouteManager.getInstance().setAddressLike(reqId, flag, routePoints);
                        }
                    }
                    break;
                    case 173: { // HANDLER_FIND_NEAREST_ADDRESS
                        if (msg.getData() != null) {
                            int reqId = msg.getData().getInt("reqId");
                            boolean flag = msg.getData().getBoolean("success");
                            RoutePoint routePoint = (RoutePoint) msg.getData().getSerializable("point");
                            RouteManager.getInstance().setNearestAddress(reqId, flag, routePoint);
                        }
                    }
                    break;
                    case 174: { // HANDLER_CALC_FULL_ROUTE
                        if (msg.getData() != null) {
                            int reqId = msg.getData().getInt("reqId");
                            boolean flag = msg.getData().getBoolean("success");
                            int duration = msg.getData().getInt("duration");
                            float totalDist = msg.getData().getFloat("totalDist");
                            float cityDist = msg.getData().getFloat("cityDist");
                            float countryDist = msg.getData().getFloat("countryDist");
                            RoutePoints fullPoint = (RoutePoints) msg.getData().getSerializable("fullPoint");
                            RouteManager.getInstance().setFullRoute(reqId, flag,
                                    duration, totalDist, cityDist, countryDist,
                                    fullPoint);
                        }
                    }
                    break;
                    case 175: { // HANDLER_USE_AVAILABLE_CARS
                        if (msg.getData() != null) {
                            boolean val = msg.getData().getBoolean("use");
                            AvailableCarStorage.INSTANCE.setUseAvailableCars(val);
                            Core.autoStartShiftSubject.onNext(true);
                        }
                    }
                    break;
                    case 176: { // HANDLER_ROAD_EVENTS_RIGHTS
                        if (msg.getData() != null) {
                            boolean canViewRoadEvents = msg.getData().getBoolean("canViewRoadEvents");
                            boolean canCreateRoadEvent = msg.getData().getBoolean("canCreateRoadEvent");
                            ServerSettings.setRoadEventsRight(canViewRoadEvents, canCreateRoadEvent);
                        }
                    }
                    break;
                    case 177: { // HANDLER_ROAD_EVENT_TYPES
                        if (msg.getData() != null) {
                            boolean notOnlyVersion = msg.getData().getBoolean("notOnlyVersion");
                            if (notOnlyVersion) {
                                Serializable roadEventTypes = msg.getData().getSerializable("eventTypes");
                                RoadEventManager.getInstance().setEventTypes((RoadEventTypes) roadEventTypes);
                            } else {
                                int version = msg.getData().getInt("version");
                                RoadEventManager.getInstance().checkEventTypeVersion(version);
                            }
                        }
                    }
                    break;
                    case 178: { // HANDLER_ROAD_EVENTS_CHANGES
                        if (msg.getData() != null) {
                            boolean isFullList = msg.getData().getBoolean("fullList");
                            Serializable roadEvents = msg.getData().getSerializable("events");
                            RoadEventManager.getInstance().setRoadEvents(isFullList, (RoadEvents) roadEvents);
                        }
                    }
                    break;
                    case 179: { // HANDLER_USE_RESERVE_CAR
                        if (msg.getData() != null) {
                            boolean canAccept = msg.getData().getBoolean("canAccept");
                            boolean canRelease = msg.getData().getBoolean("canRelease");
                            ReservationCarStorage.INSTANCE.setCanAccept(canAccept);
                            ReservationCarStorage.INSTANCE.setCanRelease(canRelease);
                            if ((canAccept || canRelease)) sendGetCarToReserve();
                        }
                    }
                    break;
                    case 180: { // HANDLER_CAN_HIST_DYN_PRIORITY
                        if (msg.getData() != null) {
                            boolean canShowHistDynPriority = msg.getData().getBoolean("can");
                            PriorityStorage.INSTANCE.setCanShowHistDynPriority(canShowHistDynPriority);
                        }
                    }
                    break;
                    case 181: // HANDLER_CONNECT_CLIENT_AND_DRIVER_OPTIONS
                        if (msg.getData() != null) {
                            ServerSettings.setConnectDriverAndClientType(msg.getData().getByte("connectDriverAndClientType"));
                            ServerSettings.setServicePhone(msg.getData().getString("servicePhone"));
                        }
                        break;
                    case 182: // HANDLER_CAN_SET_MOVING_TO_SOURCE_ADDRESS_STATE
                        if (msg.getData() != null) ServerSettings.setCanSetMovingToSourceAddressState(msg.getData().getBoolean("right"));
                        break;
                }
            }
        };
        subscribeConnectionServerState();
    }
}
