package ru.zenrenix.www.Network;
import android.os.Handler;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedList;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.OrderList;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.SoundStorage;
import ru.zenrenix.www.Storage.Accounts.AccountOperation;
import ru.zenrenix.www.Storage.Accounts.Balance;
import ru.zenrenix.www.Storage.Accounts.DriverAccount;
import ru.zenrenix.www.Storage.Accounts.OperationsAllows;
import ru.zenrenix.www.Storage.Cars.AvailableCar;
import ru.zenrenix.www.Storage.Cars.ReservationCarResult;
import ru.zenrenix.www.Storage.Market.Market;
import ru.zenrenix.www.Storage.Market.MarketTariffsList;
import ru.zenrenix.www.Storage.OrderBundle.OrderBundleTypes;
import ru.zenrenix.www.Storage.Priority.DriverPriority;
import ru.zenrenix.www.Storage.Priority.HistoryDynPriorities;
import ru.zenrenix.www.Storage.Priority.SellPriorities;
import ru.zenrenix.www.Storage.Shift.ShiftList;
import ru.zenrenix.www.Storage.Tariff.Tariff;
import ru.zenrenix.www.Storage.Zone.Zone;
import ru.zenrenix.www.Storage.Zone.ZonePath;
import ru.zenrenix.www.SubjectWrapper;
import ru.zenrenix.www.core.data.network.CarAttributesNetwork;
import ru.zenrenix.www.core.data.network.ChatNetwork;
import ru.zenrenix.www.core.data.network.NewsNetwork;
import ru.zenrenix.www.core.data.network.PollsNetwork;
import ru.zenrenix.www.core.data.network.TemplateMessagesNetwork;
import ru.zenrenix.www.misc.BaseParam;
import ru.zenrenix.www.misc.City;
import ru.zenrenix.www.misc.ClientGroupsAccess;
import ru.zenrenix.www.misc.CrewState;
import ru.zenrenix.www.misc.DelayCounter;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.OrdersHistoryList;
import ru.zenrenix.www.misc.ParkingItem;
import ru.zenrenix.www.misc.ParkingOrder;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.service.TMService;
import ru.zenrenix.www.utils.MessageBox;
import android.os.Bundle;
import android.os.Message;
import java.io.Serializable;
import ru.zenrenix.www.Core;
import ru.zenrenix.www.CrewStates;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.PaymentInfoStorage;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.RouteManager;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Attributes.Attributes;
import ru.zenrenix.www.Storage.BankCard.BankCardStorage;
import ru.zenrenix.www.Storage.Candidate.Candidate;
import ru.zenrenix.www.Storage.Cars.AvailableCarStorage;
import ru.zenrenix.www.Storage.Cars.ReservationCarStorage;
import ru.zenrenix.www.Storage.Distrib.DistribOrdersParamsStorage;
import ru.zenrenix.www.Storage.Market.MarketTariff;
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
import ru.zenrenix.www.Storage.Shift.ShiftManager;
import ru.zenrenix.www.Storage.Tariff.PreservingClassTariffs;
import ru.zenrenix.www.Storage.Tariff.TariffStorage;
import ru.zenrenix.www.TMDriverApplication;
import ru.zenrenix.www.TariffShifts;
import ru.zenrenix.www.media.SoundEvents;
import ru.zenrenix.www.media.SoundWrapper;
import ru.zenrenix.www.media.SoundsParams;
import ru.zenrenix.www.misc.DriverInfo;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.OrderStorage;
import ru.zenrenix.www.utils.Utils;
import ru.zenrenix.www.zello.ZelloManager;
import android.os.SystemClock;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.io.IOException;
import ru.zenrenix.www.Storage.Cars.ReservationCarType;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;
import ru.zenrenix.www.misc.OrderBox;
import ru.zenrenix.www.misc.PaymentInfo;
import ru.zenrenix.www.misc.TaximeterState;
import ru.zenrenix.www.interfaces.NetworkResultListener;
import ru.zenrenix.www.Storage.Accounts.AccountsStorage;
import ru.zenrenix.www.Storage.Attributes.GlobalAttribute;
import ru.zenrenix.www.Storage.Attributes.GlobalAttributes;
import ru.zenrenix.www.activepoll.domain.PollAnswer;
import ru.zenrenix.www.Order;
import ru.zenrenix.www.Storage.Market.MarketTariffParam;
import ru.zenrenix.www.Storage.Market.TaxiMarketTariffs;
import ru.zenrenix.www.utils.Base64;
import ru.zenrenix.www.Storage.Attributes.Attribute;
import ru.zenrenix.www.Storage.Attributes.AttributeField;
import ru.zenrenix.www.Storage.Attributes.AttributesStorage;
import ru.zenrenix.www.Storage.Distrib.DistribOrdersParamsEnum;
import ru.zenrenix.www.Storage.OrderFilter.OrderFiltersEnum;
import ru.zenrenix.www.misc.SaveFileParam;
import ru.zenrenix.www.utils.SaveFileAT;
import ru.zenrenix.www.Storage.Distrib.DistribCollection;
import ru.zenrenix.www.Storage.Market.MarketZones;
import ru.zenrenix.www.Storage.Market.MarketZonesPathsGroups;
import ru.zenrenix.www.Storage.OrderFilter.FiltersCollection;
import ru.zenrenix.www.Storage.Photo.CameraAngle;
import ru.zenrenix.www.Storage.Priority.SellPriority;
import ru.zenrenix.www.Storage.RefusalReasons.RefusalReason;
import ru.zenrenix.www.misc.AvgSpeedInterval;
import ru.zenrenix.www.misc.AvgSpeedSettings;
import ru.zenrenix.www.Storage.Priority.HistoryDynPriority;
import ru.zenrenix.www.Storage.RoadEvent.RoadEvent;
import ru.zenrenix.www.Storage.RoadEvent.RoadEventType;
import ru.zenrenix.www.printer.FiscalOperation;
import static ru.zenrenix.www.utils.Utils.ByteaToFloat;
import static ru.zenrenix.www.utils.Utils.ByteaToInt;
import static ru.zenrenix.www.utils.Utils.ByteaToString;
import java.net.InetSocketAddress;
import ru.zenrenix.www.Storage.OrderBundle.OrderBundleType;
import ru.zenrenix.www.misc.ImageObj;

/**
 * Драйвер для работы с сервером
 * Handles incoming server messages and the cached outgoing messages, updating local state
 * and passing results on to the UI through data handlers.
 * Parses incoming server messages into subjects, queues and caches outgoing
 * messages, and holds the background threads and handlers that keep the
 * connection alive.
 */
	public class Network
	{		
	
		// состояние надежности соединения	
		public PublishSubject<Enums.NetworkStateEnum> networkStateSubject;
		
		// единственный экземпляр
		private static volatile Network instance;
		
		// используется ли первый адрес тмс
		private static boolean isFirstAddress = true;
		
		// флаг первого подключения
		private static boolean firstConnected = true;			
		
		// сервис приложения
		private static TMService tmService;
		
		// состояние соединения
		private Enums.NetworkStateEnum networkState;
		
		
		// константы для хендлера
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
		private final int HANDLER_DRIVER_INFO;
		private final int HANDLER_ATTRIBUTES;
		private final int HANDLER_MARKETS;
		private final int HANDLER_DRIVER_ALARM;
		private final int HANDLER_DONT_SHOW_PARKS;
		private final int HANDLER_FAST_GET_ORDER_BUTTON;
		private final int HANDLER_TEMPLATE_FOR_FREE_ORDER;
		private final int HANDLER_CLIENT_GROUPS_ACCESS_SETTINGS;
		private final int HANDLER_AT_PLACE_BUTTON_SETTINGS;
		private final int HANDLER_TAXIMETER_SOUND_PLAY_RULES;
		private final int HANDLER_SOUNDS_ONLY_VERSION;
		private final int HANDLER_SOUND_PLAY_RULES;
		private final int HANDLER_USE_START_WAITING_ORDER_STATE;
		private final int HANDLER_START_WAITING;
		private final int HANDLER_ORDER_FILTERS;
		private final int HANDLER_SHOW_OTHER_CREWS_PRIORITY_AND_STATE;
		private final int HANDLER_CONFIRM_PAYMENT;
		private final int HANDLER_BALANCE;
		private final int HANDLER_ORDER_TYPE_ACCESS_AND_AUTO_CLOSE_BILL_TIME;
		private final int HANDLER_DRIVER_RELEASE_ADDRESS_AND_COORDS;
		private final int HANDLER_DISTRIBS;
		private final int HANDLER_DRIVER_RELEASE_SETTINGS;
		private final int HANDLER_ALLOW_CANCEL_ORDER_IN_QUEUE;
		private final int HANDLER_CREW_BLOCKED_BY_BALANCE_LIMIT;
		private final int HANDLER_GET_MARKET_ORDER_REQ_SENT;
		private final int HANDLER_REJECT_ORDER_IN_QUEUE_TIME;
		private final int HANDLER_MARKET_ZONES;
		private final int HANDLER_MARKET_ZONES_PATHS_GROUPS;
		private final int HANDLER_SMS_STATUS_AND_CALL_BACK_ACCESS;
		private final int HANDLER_DISTRIB_AND_FILTER_COLLECTION_VERSION;
		private final int HANDLER_DISTRIB_AND_FILTER_COLLECTION;
		private final int HANDLER_CURRENT_CREW_SHIFT;
		private final int HANDLER_ALLOWED_SELECT_BORDER_TYPE;
		private final int HANDLER_AUTO_START_TAXIMETER_1;
		private final int HANDLER_IDENTIFY_ADDRESS_ON_COORDS;
		private final int HANDLER_REPLACE_NOT_PAID_BY_CALL_DISP;
		private final int HANDLER_CREATOR_TAXI_PHONE;
		private final int HANDLER_DRIVER_BALANCE;
		private final int HANDLER_AUTO_REG_BY_COORDS;
		private final int HANDLER_MARKET_CREW_ID;
		private final int HANDLER_CAN_REPLENISH_BALANCE_ONLINE;
		private final int HANDLER_SEND_ALL_PAYMENTS;
		private final int HANDLER_AUTO_START_TAXIMETER;
		private final int HANDLER_PHONE_ACCESS;
		private final int HANDLER_CANCEL_ORDER_REFUSE;
		private final int HANDLER_CLIENT_NAME_ACCESS;
		private final int HANDLER_TARIFF_ACCESS;
		private final int HANDLER_CAMERA_ANGLES;
		private final int HANDLER_INSPECTION_TASK;
		private final int HANDLER_BANNED_APP_LIST;
		private final int HANDLER_LONG_PRESS_REGISTER_ON_PARK;
		private final int HANDLER_USE_ACCEPT_BUTTON;
		private final int HANDLER_DRIVER_SOUNDS_PARAMS;
		private final int HANDLER_CURRENCY_NAME;
		private final int HANDLER_USE_RUSH_HOUR;
		private final int HANDLER_A_GPS_SETTINGS;
		private final int HANDLER_TARIFFS_VERSIONS;
		private final int HANDLER_GET_TARIFF_INFO;
		private final int HANDLER_CREW_BLOCKED_BY_NO_COORDS;
		private final int HANDLER_MARKETS_2;
		private final int HANDLER_TAXIMETER_STATE;
		private final int HANDLER_USE_MILES_AND_FEET;
		private final int HANDLER_TAXOPHONE_ORDER_TIME_BLOCK;
		private final int HANDLER_CHARSET_NAME;
		private final int HANDLER_SHIFTS_FOR_SELECT;
		private final int HANDLER_SHORT_SOURCE_ADDRESS_BEFORE_ACCEPT;
		private final int HANDLER_FORBID_VIEW_ORDER_DETAILS_BEFORE_ACCEPT;
		private final int HANDLER_DELAYED_ORDER_ACCEPT_OPTIONS;
		private final int HANDLER_DRIVER_SOURCE_TIME;
		private final int HANDLER_ZELLO_OPTIONS;
		private final int HANDLER_AUTO_PAYMENT_STATUS;
		private final int HANDLER_LAST_RECEIVED_PHOTO;
		private final int HANDLER_BUY_PRIORITY;
		private final int HANDLER_DIST_DETERMINATION;
		private final int HANDLER_RATING;
		private final int HANDLER_TAXIMETER_EXTRA_INFO;
		private final int HANDLER_FIXED_SHIFTS;
		private final int HANDLER_REFUSAL_REASONS;
		private final int HANDLER_DECISION_TIME_FOR_ORDER;
		private final int HANDLER_CLIENT_EMAIL;
		private final int HANDLER_MARKET_TARIFF;
		private final int HANDLER_MARKET_CLEAR_EXCESS_TARIFF_LIST;
		private final int HANDLER_MARKET_ZONE;
		private final int HANDLER_MARKET_CLEAR_EXCESS_ZONE;
		private final int HANDLER_MARKET_ZONES_PATHS_GROUP;
		private final int HANDLER_MARKET_CLEAR_EXCESS_ZONES_PATHS_GROUP;
		private final int HANDLER_IS_CAN_START_FINISH_SHIFT;
		private final int HANDLER_GOOGLE_GEOCODING_KEY;

		private final int HANDLER_FISCAL_OPTIONS;
		private final int HANDLER_LOST_ORDER_REASON;
		private final int HANDLER_RATING_ACCESS_CAN_RATE_ORDER;
		private final int HANDLER_GET_ADDRESSES_LIKE;
		private final int HANDLER_FIND_NEAREST_ADDRESS;
		private final int HANDLER_CALC_FULL_ROUTE;
		private final int HANDLER_USE_AVAILABLE_CARS;
		private final int HANDLER_ROAD_EVENTS_RIGHTS;
		private final int HANDLER_ROAD_EVENT_TYPES;
		private final int HANDLER_ROAD_EVENTS_CHANGES;
		private final int HANDLER_USE_RESERVE_CAR;
		private final int HANDLER_CAN_HIST_DYN_PRIORITY;
		private final int HANDLER_CONNECT_CLIENT_AND_DRIVER_OPTIONS;
		private final int HANDLER_CAN_SET_MOVING_TO_SOURCE_ADDRESS_STATE;


		// буферы отправки и приема
		private final byte[] outBuffer;
		private byte[] inBuffer;

		// очередь исходящих сообщений
		private volatile LinkedList<OutMessage> outMessages;


		// получение/отправка
		private Socket tcp;
		private InputStream inputStream;
		private OutputStream outputStream;
		private Handler recvDataHandler;

		// список состояний бригад
		private ArrayList<CrewState> crewStates;
		
		// список городов
		private ArrayList<City> citiesList;
		
		// список маркеров паркингов
		private ArrayList<ParkingItem> parkingList;
		
		// список заказов паркинга
		private OrderList parkingOrders;

		// список экипажей на стоянке
		private ArrayList<TMDriverClasses.CarListItem> parkingCrews;
		
		// список наложений для имени клиента
		private ArrayList<ClientGroupsAccess> clientNameAccess;
		
		// список тарифных смен
		private ArrayList<TMDriverClasses.TariffShift> tariffShiftsList;
		
		// последний пакет зон
		private ArrayList<Zone> zones;
		
		// последний пакет путей
		private ArrayList<ZonePath> zonePaths;

		private int[] zonePathsGroupsId;

		// списки тарифов, шифтов, маркетов 
		private ArrayList<Tariff> tariffsList;
		private ArrayList<Market> marketsList;
		private MarketTariffsList newMarketTariffsList;
		private ArrayList<ParkingOrder> newOrderList;

		// используемый рынок
		private City marketCity;

		// сделки купли/продажи шифтов
		private ShiftList shiftsHistList;
		private int shiftsHistPage;
		private int shiftsHistPageCount;
		private ShiftList shiftsPlanList;
		
		private ArrayList<TMDriverClasses.TermAccount> termAccounts;
		private ArrayList<SoundStorage.SoundPlayRule> soundPlayRuleList;
		private ArrayList<SoundStorage.Sound> soundList;
		
		// информация о заказах без указания точки стоянки
		private final ParkingItem ordersWOParkParking;
		
		// информация о свободных предварительных заказах
		private final ParkingItem freePriorOrdersParking;

		private OrderListItem currentOrder;

		// charset
		private String charsetName;
		
		// состояние текущего заказа
		private byte curOrderState;
		private int curOrderShowDelay;
		
		private int lastCrewsParkId;
		private String lastMinutesTemplatesStr;
		
		// настройки
		private NetworkConnectSettings connectSettings;

		private OrdersHistoryList ordersHistoryList;

		// таймера для работы таймера реконнекта
		private final EverySecTimer reconnectTimer;

		// счетчики для тайм аута коннекта и пинг
		private final DelayCounter delayCounterPing;

		// последнее время получения данных
		private long lastIncomingDataTime;

		// последнее время подключения
		private long lastConnectTime;

		// временные хендлеры
		private Handler regParkingHandler;
		private Handler orderGetedHandler;
		private Handler orderRefuseHandler;
		private Handler alarmDelivHandler;
		private Handler priorOrderCancelDrvHandler;
		private Handler clientAbsentHandler;
		private Handler parkingCrewsHandler;
		private Handler crewStateHandler;
		private final Handler handlerDisconnectSound;
		// счетчик idов
		private int countMsgId;

		// признаки длинной паузы между подключениями и остановки подключения, таймаут разрыва сокета
		private boolean longReconnectPause;
		private boolean isStopConnected;
		private int socketDisconnectTimeout;

		// переменные для хранения статистики
		private int disconectIncomingDataTime;
		
		// список сообщений шаблонов
		private ArrayList<String> msgTemplatesList;

		// идентификатор аппарата
		private final String deviceId;
		
		// сбор статистики задержки пинга
		private boolean useDelayPingStatistics;
		private int lastParkingReq;
		
		private BaseParam[] orderFilters;
		
		private boolean extraServerTimeReceived;

		private final Subject<Boolean> connectedSubject;

		private boolean ignoreNextOrderCancelDispMsg;
		private boolean ignoreNextOrderAnotherDriverMsg;

		// окно сообщений
		private MessageBox mMessageBox;

		public final NewsNetwork newsNetwork;

		public final ChatNetwork chatNetwork;

		public final CarAttributesNetwork carAttributesNetwork;

		public final PollsNetwork pollsNetwork;

		public final TemplateMessagesNetwork templateMessagesNetwork;

		//События о регистрации на стоянках
		public PublishSubject<Integer> regParkingSubject;

		public PublishSubject<DriverAccount> mainAccountSubject;

		public PublishSubject<ArrayList<AvailableCar>> availCarsSubject;
		public PublishSubject<HistoryDynPriorities> dynPrioritySubject;
		public PublishSubject<DriverPriority> driverPrioritySubject;
		public PublishSubject<SellPriorities> sellPrioritiesSubject;
		public PublishSubject<AvailableCar> carToReserveSubject;
		public PublishSubject<ReservationCarResult> reservedCarResultSubject;
		public PublishSubject<Integer> carToReserveTimeSubject;
		public PublishSubject<Boolean> driverOnReservedCar;
		public PublishSubject<ArrayList<Balance>> driverBalancesSubject;
		public PublishSubject<OperationsAllows> driverOperAllowsSubject;
		public PublishSubject<ArrayList<DriverAccount>> driverAccountsSubject;
		public PublishSubject<ArrayList<AccountOperation>> accountOperationsSubject;
		public PublishSubject<Integer> accountOperationsDateSubject;
		public PublishSubject<Integer> accountsVersionSubject;
		public PublishSubject<Integer> orderBundleVersionSubject;
		public PublishSubject<OrderBundleTypes> orderBundleTypeSubject;

		public BehaviorSubject<SubjectWrapper> globalAttributeSubject;

		public BehaviorSubject<Integer> meetingLogoSubject;

		public PublishSubject<Boolean> startShiftSubject;

		private final PublishSubject<Enums.NetworkStateEnum> connectStatusSubject;
		private Disposable connectStatusObserver;


		private final TMDriverClasses.NotifyFreeOrdersOptions notifyFreeOrdersOptions;

		private Enums.MeetOrderExtraInfoForEnum meetOrderExtraInfoFor;

		private final ArrayList<BorderOrder> startBorderIndexesArray;

		private String curBorderGuid;


	private class OutThread extends Thread implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					if (outputStream != null) {

						if (outMessages.isEmpty()) {
							sleep(100);
							continue;
						}

						OutMessage message = outMessages.getFirst();
						writeOutMessage(message);
						outMessages.removeFirst();

					}else {
						outMessages.clear();
						sleep(500);
					}
				} catch (Exception e) {
					Logger.error("OutThread");
					Logger.error(e);
					outMessages.clear();
				}
			}
		}

		private void sleep(int i) {
			try { Thread.sleep(i); } catch (InterruptedException e) { }
		}

		private void writeOutMessage(OutMessage message) throws IOException {
			outputStream.write(message.getBuffer(), 0, message.getSize());
		}
	}

	private class DelayTimerHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (useDelayPingStatistics && delayCounterPing.getTotalCount() > 0) {
				getInstance().sendStatistic(1);
				delayCounterPing.clearCounters();
			}

			removeMessages(0);
			sendEmptyMessageDelayed(0, 60000);
		}
	}

	private class SendPingHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);

			if (isConnectionServer()) {
				getInstance().sendPing();
				if (lastIncomingDataTime != 0) {
					long l = SystemClock.uptimeMillis();
					long elapsedTime = l - lastIncomingDataTime;
					if (elapsedTime > socketDisconnectTimeout) {
						disconnect();
						Logger.error(new TimeoutException("Disconnect: socket timeout " + elapsedTime));
					}
				}
			}

			resetTimer();

			removeMessages(0);
			sendEmptyMessageDelayed(0, 3000);
		}
	}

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

    public static Network getInstance() {
        Network localInstance = instance;
        if (localInstance == null) {
            synchronized (Network.class){

                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new Network();
                }
            }
        }
        return localInstance;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public Enums.NetworkStateEnum getConnectionServerState() {
        return networkState;
    }

    public Observable<Boolean> observeIsConnected(){
        return connectedSubject.hide();
    }

    public boolean isConnectionServer() {
        return networkState == Enums.NetworkStateEnum.connected;
    }

    public boolean isWasConnectedServer() {
        return extraServerTimeReceived;
    }

    private void subscribeConnectionServerState(){

        connectStatusObserver = connectStatusSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((nse) -> setConnectionServerState(nse),
                            e -> Logger.error("connectStatusObserver " + e.getMessage()));
    }

    private void setConnectionServerState(Enums.NetworkStateEnum nse){

        if(networkState != nse) {

            lastIncomingDataTime = 0;
            networkState = nse;
            connectedSubject.onNext(nse.equals(Enums.NetworkStateEnum.connected));

            Core.updateServerConnectStatusBar(nse.equals(Enums.NetworkStateEnum.connected));
            Core.observeTMConnect(nse.equals(Enums.NetworkStateEnum.connected));

            if(nse == Enums.NetworkStateEnum.disconnected && Core.getTMService() != null && Core.getSuccessAuth()){

                Core.updateHomeAndParking(false);
                Core.updateParkingSubject.onNext(true);
                startShiftSubject.onNext(false);

                if(Core.isWaitingForStartShift() && ServerSettings.isUseShiftsForSelect()){
                    Core.showShiftList();
                    Core.showToast(R.string.server_is_not_responding);
                    Core.setWaitingForStartShift(false);
                }
            }

            if(Preferences.getDisconnectSoundDelay() >= 0 && nse == Enums.NetworkStateEnum.disconnected){

                // the delay setting is in seconds
                int delay = Preferences.getDisconnectSoundDelay()*1000;
                handlerDisconnectSound.sendEmptyMessageDelayed(0, delay);
            }
        }
    }

    public void setLongReconnectPause(boolean lrp){
        longReconnectPause = lrp;
    }

    public void setOrderGetedHandler(Handler orderGetedHandler){
        this.orderGetedHandler = orderGetedHandler;
    }

    public void setPriorOrderCancelDrvHandler(Handler priorOrderCancelDrvHandler){
        this.priorOrderCancelDrvHandler = priorOrderCancelDrvHandler;
    }

    public void setOrderRefuseHandler(Handler orderRefuseHandler){
        this.orderRefuseHandler = orderRefuseHandler;
    }

    public void setParkingCrewsHandler(Handler parkingCrewsHandler){
        this.parkingCrewsHandler = parkingCrewsHandler;
    }

    private void setDefaultData(){

        Orders.startLastRequestOrder();
        Core.updateParkingSubject.onNext(true);
    }

    private TaximeterData getTaximeterData(){
        return tmService.getTaximeterData();
    }
    private int readOneByte() throws IOException {

        InputStream stream = inputStream;
        if(stream == null){
            throw new IOException("readOneByte " + tmService.getString(R.string.log_io_n));
        }

        int value = stream.read();
        if(value == -1){
            throw new IOException("readOneByte " + Core.getString(R.string.log_io_r1));
        }

        lastIncomingDataTime = SystemClock.uptimeMillis();

        return value;
    }

    private void readBuffer(byte[] buffer, int size) throws IOException {

        InputStream stream = inputStream;
        if(stream == null){
            throw new IOException("readBuffer " + tmService.getString(R.string.log_io_n));
        }

        int len = stream.read(buffer, 0, size);
        if(len == -1){
            throw new IOException("readBuffer " + tmService.getString(R.string.log_io_r1));
        }

        lastIncomingDataTime = SystemClock.uptimeMillis();

        while(size-len > 0){

            int len1 = inputStream.read(buffer, len, size-len);
            if(len1 == -1){
                throw new IOException(tmService.getString(R.string.log_io_r1));
            }
            lastIncomingDataTime = SystemClock.uptimeMillis();

            len+=len1;
        }
    }

    public void setConnectParams(NetworkConnectSettings connectSettings){
        this.connectSettings = connectSettings;

        if(Core.getBoolean(R.bool.is_available_double_settings) && this.connectSettings.isNeedStartTimer()){
            if(!reconnectTimer.isLaunched()){
                reconnectTimer.start();
            }
        } else {
            reconnectTimer.stop();
        }
    }

    public void readThreadProc(){

        while (true){
            try {

                // the first byte of each server message is its type
                int uiOperation = readOneByte();

                switch (uiOperation){

                    case 0:
                    case 5:
                        sendDataHandler(44);
                        break;

                    case 1:
                        if (useDelayPingStatistics) {
                            delayCounterPing.confirmMsg(1);
                        }
                        break;

                    case 4:
                    case 21:
                    case 41:
                        break;

                    case 6:
                        recvParksList();
                        break;

                    case 8:
                        recvParkCars();
                        break;

                    case 9:
                        recvParkingRegister();
                        break;

                    case 10:
                        recvParkingOrders();
                        break;

                    case 11:
                        recvGetOrder();
                        break;

                    case 12:
                        sendDataHandler(20);
                        break;

                    case 13:
                        recvOrderAccepted();
                        break;

                    case 14:
                        sendDataHandler(21);
                        break;

                    case 15:
                        recvMessage();
                        break;

                    case 16:
                        sendDataHandler(16);
                        pollsNetwork.receiveIsOnShift(true);
                        break;

                    case 17:
                        sendDataHandler(17);
                        pollsNetwork.receiveIsOnShift(false);

                        if(!ServerSettings.isUseAvailableCars()){
                            Core.tryToAutoStartShift();
                        }
                        break;

                    case 18:
                        sendDataHandler(28);
                        break;

                    case 19:
                        recvOrderCancelDisp();
                        break;

                    case 20:
                        recvIncomingOrder();
                        break;

                    case 22:
                        recvParkPosition();
                        break;

                    case 24:
                        sendDataHandler(68);
                        break;

                    case 25:
                        recvBalance();
                        break;

                    case 26:
                        sendDataHandler(48);
                        break;

                    case 27:
                        recvProperties();
                        break;

                    case 28:
                        sendDataHandler(22);
                        break;

                    case 29:
                        sendDataHandler(23);
                        break;

                    case 30:
                        sendDataHandler(43);
                        break;

                    case 32:
                        sendDataHandler(24);
                        break;

                    case 33:
                        sendDataHandler(50);
                        break;

                    case 34:
                        recvOrderAnotherDriver();
                        break;

                    case 35:
                        recvOrderTariffs();
                        break;

                    case 36: {
                        recvOldCityRanges();
                    }
                    break;

                    case 39:
                        recvOrderRoute();
                        break;

                    case 42: {
                        recvRushHour();
                    }
                    break;

                    case 43: {
                        recvUniMessage();
                    }
                    break;

                    case 44:
                        sendDataHandler(19);
                        break;

                    default:
                        Logger.error("readThreadProc unknown message: " + uiOperation);
                        disconnect();
                }

            }catch(IOException e){

                Logger.error(e);
                e.printStackTrace();

                disconnect();
                return;
            }
        }
    }

    private void sendDataHandler(int cmd){
        sendDataHandler(cmd, null);
    }

    private void sendDataHandler(int cmd, Bundle bd){
        Message m = Message.obtain(recvDataHandler, cmd);
        if (bd != null) {
            m.setData(bd);
        }
        recvDataHandler.sendMessage(m);
    }

    // Reads a 6-byte header (message id and body length), then the body, and routes it by message id.
    private void recvUniMessage() throws IOException {
        readBuffer(inBuffer, 6);

        final short packetId = Utils.ByteaToShort(inBuffer, 0);
        final int size = Utils.ByteaToInt(inBuffer, 2);

        adjustInBuffer(size);
        readBuffer(inBuffer, size);

        switch (packetId) {
            case 1: {
                final short serverProtoVersion = Utils.ByteaToShort(inBuffer, 0);

                final Bundle vData = new Bundle();
                vData.putInt("version", serverProtoVersion);
                sendDataHandler(58, vData);
                ServerSettings.setExtraProtoVersion(serverProtoVersion);

                break;
            }
            case 2: {
                recvTariffShiftsVersion();
                break;
            }
            case 4: {
                recvOrderExtraInfoList1();
                break;
            }
            case 5: {
                recvExtraDriverInfo(size);
                break;
            }
            case 9: {
                recvTaximeterState();
                break;
            }
            case 11: {
                final Bundle bData = new Bundle();
                bData.putInt("phoneAccess", inBuffer[0]);
                sendDataHandler(120, bData);
                break;
            }
            case 12: {
                recvResendChangedOrder();
                break;
            }
            case 13: {
                recvExtraShiftsPlan();
                break;
            }
            case 14: {
                recvExtraBuyShift();
                break;
            }
            case 15: {
                recvExtraShiftHistory();
                break;
            }
            case 16: {
                recvExtraSellShift();
                break;
            }
            case 19: {
                recvAutoStartTaimeter();
                break;
            }
            case 20: {
                recvOrderExtraInfoList2();
                break;
            }
            case 22: {
                recvTaximeterOptions();
                break;
            }
            case 23: {
                recvUseShifts();
                break;
            }
            case 24: {
                recvOrderExtraInfoList3();
                break;
            }
            case 26: {
                final Bundle bData = new Bundle();
                bData.putInt("code", inBuffer[0]);

                sendDataHandler(1, bData);
                break;
            }
            case 27: {
                recvExtraShiftsPlanExtraInfo();
                break;
            }
            case 28: {
                recvExtraShiftsHistoryExtraInfo();
                break;
            }
            case 29: {
                final Bundle data = new Bundle();
                data.putInt("val1", inBuffer[0]);
                sendDataHandler(122, data);
                break;
            }
            case 30: {
                recvCrewStates();
                break;
            }
            case 31: {
                recvCurCrewState();
                break;
            }
            case 32: {
                recvOrderExtraInfoList4();
                break;
            }
            case 33: {
                recvExtraBorderCrewState();
                break;
            }
            case 36: {
                recvTermAccounts();
                break;
            }
            case 37: {
                recvOrderExtraInfoList5();
                break;
            }
            case 41: {
                recvOrdersHistory();
                break;
            }
            case 42: {
                recvAllowCancelPriorOrder();
                break;
            }
            case 43: {
                recvPriorOrderCancelDrv();
                break;
            }
            case 44: {
                recvCantGetOrderCrewOnBreak();
                break;
            }
            case 45: {
                templateMessagesNetwork.receiveTemplateMessages(inBuffer);
                break;
            }
            case 46: {
                recvOrderExtraInfoList6();
                break;
            }
            case 48: {
                recvAllowOrdersHistory();
                break;
            }
            case 50: {
                recvAllCitiesInfo();
                break;
            }
            case 51: {
                socketDisconnectTimeout = Utils.ByteaToInt(inBuffer, 0) * 1000;
                break;
            }
            case 52: {
                newsNetwork.receiveNews(inBuffer, size);
                break;
            }
            case 53: {
                newsNetwork.receiveNewsDetail(inBuffer, size);
                break;
            }
            case 56: {
                recvBlockTime();
                break;
            }
            case 57: {
                recvOrderFinishedByDisp();
                break;
            }
            case 58: {
                recvMinutesTemplates();
                break;
            }
            case 59: {
                removeCacheMessages(Utils.ByteaToInt(inBuffer, 0));
                break;
            }
            case 60: {
                final Bundle data = new Bundle();
                data.putBoolean("val1", inBuffer[0] == 0);
                sendDataHandler(121, data);
                break;
            }
            case 61: {
                recvOrderExtraInfoList7();
                break;
            }
            case 62: {
                sendDataHandler(57);
                break;
            }
            case 63: {
                recvOrderExtraInfoList8();
                break;
            }
            case 66: {
                recvExtraServerTime();
                break;
            }
            case 67: {
                recvExtraDriverSourceTime();
                break;
            }
            case 68: {
                recvTariffs();
                break;
            }
            case 69: {
                recvOrderExtraInfoList9();
                break;
            }
            case 70: {
                recvOrdersHistory2();
                break;
            }
            case 71: {
                final Bundle data = new Bundle();
                data.putInt("val1", inBuffer[0]);
                sendDataHandler(123, data);
                break;
            }
            case 73: {
                ServerSettings.setPaymentTypeAccess(Enums.CommonAccessEnum.parseOf(inBuffer[0]));
                break;
            }
            case 80: {
                final TaximeterData taximeterData = getTaximeterData();
                taximeterData.setUseTaximeter(inBuffer[0] == 1);
                taximeterData.setHandSumLessRestrict(inBuffer[1] == 1);
                break;
            }
            case 81: {
                recvTariffShifts();
                break;
            }
            case 82: {
                getTaximeterData().setVisibilityStopingBtn(inBuffer[0] == 1);
                break;
            }
            case 83: {
                recvOrderExtraInfoList10();
                break;
            }
            case 84: {
                final byte sortType = inBuffer[0];
                if (sortType == 0) {
                    ServerSettings.setOrdersSortType(Enums.OrdersSortType.BySourceTime);
                } else if (sortType == 1) {
                    ServerSettings.setOrdersSortType(Enums.OrdersSortType.ByDistance);
                }
                break;
            }
            case 85: {
                ServerSettings.setQueueOrdersCount(Utils.ByteaToInt(inBuffer, 0));
                break;
            }
            case 86: {
                if (Core.ordersQueueHandler != null) {
                    final int what = Utils.ByteaToInt(inBuffer, 0);
                    Core.ordersQueueHandler.sendEmptyMessage(what);
                }
                break;
            }
            case 87: {
                recvGetMarketOrderReqSent();
                break;
            }
            case 88: {
                recvOrderExtraInfoList11();
                break;
            }
            case 89: {
                recvMarketTariffs();
                break;
            }
            case 90: {
                recvOrderExtraInfoList12();
                break;
            }
            case 91: {
                recvZones();
                break;
            }
            case 92: {
                recvZonePaths();
                break;
            }
            case 93: {
                getTaximeterData().setVisibilityPausingBtn(inBuffer[0] == 1);
                break;
            }
            case 94: {
                ServerSettings.setUseDriverRelease(inBuffer[0] == 1);
                break;
            }
            case 95: {
                recvDriverReleaseParkAndTime();
                break;
            }
            case 96: {
                recvMarketTariffsExtraInfo();
                break;
            }
            case 97: {
                recvOrderMarketCity();
                break;
            }
            case 98: {
                recvParksStates();
                break;
            }
            case 99: {
                recvFreeOrdersNotifyOptions();
                break;
            }
            case 100: {
                recvCrewInfo(size);
                break;
            }
            case 101: {
                recvAttributes(size);
                break;
            }
            case 102: {
                recvOrderExtraInfoList13();
                break;
            }
            case 104: {
                recvOrderExtraInfoList14();
                break;
            }
            case 106: {
                recvMarkets();
                break;
            }
            case 107: {
                recvDriverAlarm();
                break;
            }
            case 108: {
                recvOrderExtraInfoList15();
                break;
            }
            case 110: {
                recvDontShowParks();
                break;
            }
            case 111: {
                recvFastGetOrderButton();
                break;
            }
            case 112: {
                recvTemplateForFreeOrder();
                break;
            }
            case 113: {
                recvClientGroupsAccessSettings();
                break;
            }
            case 114: {
                recvOrderExtraInfoList16();
                break;
            }
            case 115: {
                recvMarketsExtraInfo();
                break;
            }
            case 117: {
                recvAtPlaceButtonSetting(size);
                break;
            }
            case 118: {
                recvTaximetrSoundPlayRules();
                break;
            }
            case 119: {
                recvSounds();
                break;
            }
            case 120: {
                recvSoundPlayRules();
                break;
            }
            case 121: {
                sendDataHandler(86);
                break;
            }
            case 122: {
                final int orderId = Utils.ByteaToInt(inBuffer, 0);
                final Bundle data = new Bundle();
                data.putInt("orderId", orderId);
                sendDataHandler(87, data);
                break;
            }
            case 123: {
                recvStatisticsOptions();
                break;
            }
            case 125: {
                recvOrderFilters();
                break;
            }
            case 126: {
                recvZonePathsGroups();
                break;
            }
            case 128: {
                recvPriority(size);
                break;
            }
            case 129: {
                recvParkCarsExtraInfo();
                break;
            }
            case 130: {
                recvShowOtherCrewsPriorityAndState();
                break;
            }
            case 131: {
                ServerSettings.setCommentAccess(Enums.CommonAccessEnum.parseOf(inBuffer[0]));
                break;
            }
            case 132: {
                recvConnectClientAndDriverOptions(size);
                break;
            }
            case 133: {
                recvConfirmPayment();
                break;
            }
            case 134: {
                ServerSettings.setCanReplenishBalanceMPos(inBuffer[0] == 1);
                break;
            }
            case 135: {
                recvOrderExtraInfoList17();
                break;
            }
            case 137: {
                ServerSettings.setUdsNameAccess(Enums.CommonAccessEnum.parseOf(inBuffer[0]));
                ServerSettings.setPrizeAccess(Enums.CommonAccessEnum.parseOf(inBuffer[1]));
                break;
            }
            case 138: {
                ServerSettings.setCustomerAccess(Enums.CommonAccessEnum.parseOf(inBuffer[0]));
                break;
            }
            case 139: {
                recvOrderTypeAccessAndAutoCloseBillTime();
                break;
            }
            case 141: {
                recvDriverReleaseAddressAndCoords();
                break;
            }
            case 142: {
                recvDriverReleaseSettings();
                break;
            }
            case 143: {
                recvDistribOrdersParams(size);
                break;
            }
            case 144: {
                lastParkingReq = Utils.ByteaToInt(inBuffer, 0);
                break;
            }
            case 145: {
                recvAllowCancelOrderInQueue();
                break;
            }
            case 146: {
                ServerSettings.setUseBorder(inBuffer[0] == 1);
                break;
            }
            case 147: {
                recvCharsetName(size);
                break;
            }
            case 148: {
                recvOrderExtraInfoList18();
                break;
            }
            case 149: {
                ServerSettings.setAllowOrderRefuseAfterConfirmSec(Utils.ByteaToInt(inBuffer, 0));
                break;
            }
            case 150: {
                ServerSettings.setAccessAlarmButton(inBuffer[0] == 1);

                ServerSettings.setUseWaitAlarmTimer(inBuffer[1] == 1);
                ServerSettings.setUseLongPressAlarm(inBuffer[2] == 1);
                break;
            }
            case 151: {
                recvCrewBlockedByBalanceLimit();
                break;
            }
            case 155: {
                recvOrderExtraInfoList19();
                break;
            }
            case 156: {
                final Bundle data = new Bundle();
                data.putInt("value", Utils.ByteaToInt(inBuffer, 0));
                sendDataHandler(100, data);
                break;
            }
            case 157: {
                recvOrderExtraInfoList20();
                break;
            }
            case 159: {
                recvMarketZones();
                break;
            }
            case 160: {
                recvMarketZonesPathsGroups();
                break;
            }
            case 161: {
                recvOrderExtraInfoList21();
                break;
            }
            case 162: {
                final Bundle bData = new Bundle();
                bData.putByte("val1", inBuffer[0]);
                bData.putByte("val2", inBuffer[1]);
                sendDataHandler(103, bData);
                break;
            }
            case 163: {
                recvDistribAndFilterCollection();
                break;
            }
            case 165: {
                recvCurrentCrewShift();
                break;
            }
            case 166: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);
                sendDataHandler(108, bData);
                break;
            }
            case 167: {
                recvAutoStartTaximeter1(size);
                break;
            }
            case 168: {
                recvOrderExtraInfoList22();
                break;
            }
            case 169: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);
                bData.putBoolean("val2", inBuffer[1] == 1);

                sendDataHandler(110, bData);
                break;
            }
            case 171: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);

                sendDataHandler(111, bData);
                break;
            }
            case 172: {
                recvCreatorTaxiPhone();
                break;
            }
            case 173: {
                recvDriverBalance();
                break;
            }
            case 174: {
                recvMarketCrewId();
                break;
            }
            case 176: {
                recvOrderExtraInfoList23();
                break;
            }
            case 177: {
                recvCanReplenishBalanceOnline();
                break;
            }
            case 178: {
                recvOrderExtraInfoList24(size);
                break;
            }
            case 179: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);
                sendDataHandler(114, bData);
                break;
            }
            case 180: {
                recvCameraAngleStorage();
                break;
            }
            case 181: {
                recvPhotoInspTasks();
                break;
            }
            case 183: {
                recvBannedAppList();
                break;
            }
            case 184: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);
                sendDataHandler(127, bData);
                break;
            }
            case 185: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);
                sendDataHandler(128, bData);
                break;
            }
            case 186: {
                recvDriverSoundsParams();
                break;
            }
            case 187: {
                recvOrderExtraInfoList25();
                break;
            }
            case 188: {
                recvOrdersHistory3();
                break;
            }
            case 189: {
                recvCurrencyName();
                break;
            }
            case 190: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);
                sendDataHandler(132, bData);
                break;
            }
            case 192: {
                recvShiftsForSelect();
                break;
            }
            case 193: {
                ServerSettings.setBonusAccess(Enums.CommonAccessEnum.parseOf(inBuffer[0]));
                ServerSettings.setBankCardAccess(Enums.CommonAccessEnum.parseOf(inBuffer[1]));
                break;
            }
            case 196: {
                recvSubscribedOrdersChanges();
                break;
            }
            case 197: {
                recvOrderExtraInfoList26();
                break;
            }
            case 198: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);
                bData.putBoolean("val2", inBuffer[1] == 1);

                sendDataHandler(133, bData);
                break;
            }
            case 199: {
                recvCrewBlockedByNoCoords();
                break;
            }
            case 200: {
                recvTariffsVersions();
                break;
            }
            case 201: {
                recvGetTariffInfo();
                break;
            }
            case 202: {
                recvMarketsExtraInfo2();
                break;
            }
            case 203: {
                recvOrderExtraInfoList27();
                break;
            }
            case 204: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);
                sendDataHandler(139, bData);
                break;
            }
            case 205: {
                recvTaxophoneOrderTimeBlock();
                break;
            }
            case 207: {
                recvShortSourceAddressBeforeAccept();
                break;
            }
            case 208: {
                recvOrderExtraInfoList28();
                break;
            }
            case 209: {
                recvForbidViewOrderDetailsBeforeAccept();
                break;
            }
            case 210: {
                recvOrderExtraInfoList29();
                break;
            }
            case 211: {
                recvDelayedOrderAcceptOptions();
                break;
            }
            case 212: {
                recvZelloOptions();
                break;
            }
            case 213: {
                recvAutoPaymentStatus(size);
                break;
            }
            case 214: {
                ServerSettings.setShowOrderId(inBuffer[0] == 1);
                break;
            }
            case 215: {
                recvLastReceivedPhoto();
                break;
            }
            case 217: {
                recvSellPriorityRules();
                break;
            }
            case 218: {
                recvBuyPriority();
                break;
            }
            case 219: {
                recvRating();
                break;
            }
            case 220: {
                recvDistDetermination();
                break;
            }
            case 221: {
                recvTaximeterExtraInfo();
                break;
            }
            case 222: {
                ServerSettings.setTaxophoneOrderAccess(Enums.CommonAccessEnum.parseOf(inBuffer[0]));
                break;
            }
            case 223: {
                recvCalculatedRouteFromTM(size);
                break;
            }
            case 224: {
                recvAvgSpeed();
                break;
            }
            case 225: {
                ServerSettings.setCanRecvOrderBankCardOnlinePayment(inBuffer[0] == 1);
                break;
            }
            case 226: {
                ServerSettings.setDriverMessages(inBuffer[0] == 1);
                ServerSettings.setAllDriversMessages(inBuffer[1] == 1);
                break;
            }
            case 227: {
                ServerSettings.setRegisterParkAndCanSeePriorOrders(inBuffer[0] == 1, inBuffer[1] == 1);
                break;
            }
            case 228: {
                ServerSettings.setCreatorTaxiNameAccess(Enums.CommonAccessEnum.parseOf(inBuffer[0]));
                break;
            }
            case 229: {
                ServerSettings.setUseFixedShifts(inBuffer[0] == 1);
                break;
            }
            case 230: {
                recvFixedShifts();
                break;
            }
            case 231: {
                int timeOffset = Utils.ByteaToInt(inBuffer, 0);
                ServerSettings.setServerTimeOffset(timeOffset);
                break;
            }
            case 232: {
                recvOrderExtraInfoList30();
                break;
            }
            case 233: {
                recvOrdersHistory4();
                break;
            }
            case 234: {
                recvRefusalReasons();
                break;
            }
            case 236: {
                recvDecisionTimeForOrder();
                break;
            }
            case 237: {
                recvClientEmail();
                break;
            }
            case 239: {
                recvOrderExtraInfoList31();
                break;
            }
            case 240: {
                recvOrderExtraInfoList32();
                break;
            }
            case 241: {
                recvIsCanStartFinishShift();
                break;
            }
            case 242: {
                recvOrderExtraInfoList33();
                break;
            }
            case 244: {
                recvFiscalOptions();
                break;
            }
            case 245: {
                recvOrderExtraInfoList34();
                break;
            }
            case 247: {
                recvFiscalOperationInfo();
                break;
            }
            case 249: {
                recvOrderExtraInfoList35();
                break;
            }
            case 250: {
                recvGoogleGeocodingKey();
                break;
            }
            case 251: {
                recvOrderExtraInfoList36();
                break;
            }
            case 252: {
                recvOrderExtraInfoList37();
                break;
            }
            case 253: {
                recvUseAvailableCars();
                break;
            }
            case 254: {
                recvAvailableCars();
                break;
            }
            case 255: {
                recvLostOrderReason();
                break;
            }
            case 256: {
                recvCarToReserve();
                break;
            }
            case 257: {
                recvReservedCarAlowed();
                break;
            }
            case 258: {
                recvReservationCarResult(ReservationCarType.ACCEPT);
                break;
            }
            case 259: {
                recvReservationCarResult(ReservationCarType.RELEASE);
                break;
            }
            case 260: {
                recvCarToReserveTime();
                break;
            }
            case 261: {
                recvDriverOnReservedCar();
                break;
            }
            case 262: {
                recvRatingAccessCAnRateOrder();
                break;
            }
            case 263: {
                recvOrderExtraInfoList38();
                break;
            }
            case 265: {
                recvGetAddressLike();
                break;
            }
            case 266: {
                recvFindNearestAddress();
                break;
            }
            case 267: {
                recvRoadEventsRights();
                break;
            }
            case 268: {
                recvRoadEventTypes();
                break;
            }
            case 269: {
                recvRoadEventsChanges();
                break;
            }
            case 271: {
                recvCanHistDynPriority();
                break;
            }
            case 272: {
                recvDynPriorities();
                break;
            }
            case 273: {
                recvDriverAccounts();
                break;
            }
            case 274: {
                recvAllowOperations();
                break;
            }
            case 275: {
                recvAccountOperations();
                break;
            }
            case 276: {
                recvOrderBundleType();
                break;
            }
            case 277: {
                recvOrderExtraInfoList39();
                break;
            }
            case 278: {
                recvOrdersHistory5();
                break;
            }
            case 279: {
                chatNetwork.receiveConfirmationOfClientReadMessage(inBuffer);
                chatNetwork.receiveCanSendMessageToClient(inBuffer);
                break;
            }
            case 280: {
                chatNetwork.receiveMessage(inBuffer);
                break;
            }
            case 282: {
                recvOrdersHistory6();
                break;
            }
            case 283: {
                chatNetwork.receiveClientHistoryMessage(inBuffer);
                break;
            }
            case 284: {
                recvCanSetMovingToSourceAddressState();
                break;
            }
            case 286: {
                recvOrderExtraInfoList40();
                break;
            }
            case 287: {
                final byte[] allowedSettings = inBuffer;
                ServerSettings.setCanGetPriorOrdersBeforeStartShift(allowedSettings[0] == 1, allowedSettings[1] == 1);
                break;
            }
            case 289: {
                recvGlobalAttributes();
                break;
            }
            case 290: {
                chatNetwork.receiveConfirmationOfDeliveringMessage(inBuffer);
                break;
            }
            case 291: {
                ServerSettings.setMeetingAttribute(Utils.ByteaToInt(inBuffer, 0));
                break;
            }
            case 292: {
                recvMeetingLogo();
                break;
            }
            case 293: {
                recvOrderExtraInfoList41();
                break;
            }
            case 294: {
                ServerSettings.setClientInfoAccess(inBuffer[0]);
                break;
            }
            case 295: {
                ServerSettings.setUseCallCenter(inBuffer[0] == 1);
                break;
            }
            case 298: {
                carAttributesNetwork.receiveCarAttributes(inBuffer);
                break;
            }
            case 299: {
                carAttributesNetwork.receiveCrewGroupSettings(inBuffer);
                break;
            }
            case 301: {
                pollsNetwork.receivePollTypes(inBuffer);
                break;
            }
            case 302: {
                pollsNetwork.receiveActivePolls(inBuffer);
                break;
            }
            default:
                break; // MsgID not supported, the body has been read and is ignored
        }
    }

    public void start(TMService service) {
        Network.tmService = service;
        Preferences.connect();
        isStopConnected = false; // Если разрывы связи нет.
        if (Core.getSecondStart()) {
            Core.setSecondStart(false);

            ReadThread inThread = new ReadThread();
            inThread.setName("networkInThread");
            inThread.start();

            OutThread outThread = new OutThread();
            outThread.setName("networkOutThread");
            outThread.start();

            // начинаем раз в три секунды посылать ping
            SendPingHandler sendPingHandler = new SendPingHandler();
            sendPingHandler.sendEmptyMessageDelayed(0, 5000);

            // начинаем раз в минуту по расписанию посылать статистику
            DelayTimerHandler sendDelayHandler = new DelayTimerHandler();
            sendDelayHandler.sendEmptyMessageDelayed(0, 1000 * 60 * 1);

            if (ordersWOParkParking != null) {
                ordersWOParkParking.id = -1;
                ordersWOParkParking.name = Core.getString(R.string.s_no_parks);
                ordersWOParkParking.orders = new ParkingOrder[0];
            }

            if (freePriorOrdersParking != null) {
                freePriorOrdersParking.id = -2;
                freePriorOrdersParking.name = Core.getString(R.string.s_free_prior);
                freePriorOrdersParking.orders = new ParkingOrder[0];
            }
        }
    }

    public void stop() {
        isStopConnected = true;
    }

    public void disconnect() {
        Logger.debug("disconnect");

        try {
            tcp.shutdownInput();
        } catch (Exception e) {
        }

        recvCacheListener();
    }

    private void adjustInBuffer(int size) {
        if (inBuffer.length < size) {
            byte[] buffer = new byte[size];
            System.arraycopy(inBuffer, 0, buffer, 0, inBuffer.length);

            inBuffer = buffer;
        }
    }

    private void resetTimer() {
        // После более чем 10 подряд проверок без связи и без активного заказа устройство перезагружается
        if (getConnectionServerState() == Enums.NetworkStateEnum.disconnected
                && tmService.getTaximeterData().getOrderState() == Enums.OrderState.None
                && Preferences.getIsResetDevice()
                && !isStopConnected) {
            disconectIncomingDataTime++;
            if (disconectIncomingDataTime > 10)
                Core.resetDevice();
        } else {
            disconectIncomingDataTime = 0;
        }
    }

    private void sendPing() {
        try {
            if (useDelayPingStatistics) {
                if (delayCounterPing != null)
                    delayCounterPing.addMsg(1); // добавляем точку отправки
            }
            writeOneByte((byte) 1);
        } catch (Exception e) {
        }
    }

    private void sendSavedOrders() {
        ArrayList<OrderBox> orderBoxes = OrderStorage.getInstance().loadOrderBoxes();

        if (orderBoxes != null && orderBoxes.size() > 0) {
            for (int i = 0; i < orderBoxes.size(); i++) {
                if (!OrderStorage.getInstance().msgIdExists(orderBoxes.get(i).getOrderMsgId())) {
                    if (orderBoxes.get(i).isBorder()) {
                        getInstance().sendBorderGuid(orderBoxes.get(i).getBorderGuid());
                        getInstance().sendTerminateBorder(orderBoxes.get(i));
                    } else {
                        getInstance().sendTerminateOrder(orderBoxes.get(i));
                    }
                }
            }
        }
    }

    private Boolean existInSavedBorderOrder(String orderUUID) {

        Boolean result = false;

        if (!orderUUID.isEmpty() && orderUUID.equals(getTaximeterData().lastBorderGUID))
            result = true;

        ArrayList<OrderBox> orderBoxes = OrderStorage.getInstance().loadOrderBoxes();

        if (!result && orderBoxes != null && orderBoxes.size() > 0) {

            for (int i = 0; i < orderBoxes.size(); i++) {
                if (orderBoxes.get(i).isBorder() && orderBoxes.get(i).getBorderGuid().equals(orderUUID)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    private void sendMsgId() {
        OutMessage msg = new OutMessage((short) 59, 4);
        msg.writeInt(countMsgId);
        write(msg);
    }

    private void sendVersion() {
        int len = 4 + 2 + 1;
        OutMessage msg = new OutMessage(len);

        byte osType = 0;
        byte appType = 3;
        byte isPhone = 0;
        msg.writeByte(osType);
        msg.writeByte(appType);
        msg.writeByte(isPhone);

        String appVersion = tmService.getString(R.string.app_version);  // Версия данного приложения
        int appVersionInt = Utils.stringVersionToHex(appVersion);
        msg.writeInt(appVersionInt);
        write(msg);
    }

    private void sendProtoVersion() {
        int len = 3;
        OutMessage msg = new OutMessage(len);
        byte proto = 5;
        int protoVer = 0x300;
        msg.writeByte(proto);
        msg.writeShort(protoVer);
        write(msg);
    }

    private void sendExtraProtoVersion() {
        int len = 4;
        OutMessage msg = new OutMessage((short) 1, len);
        int extraProtoVerInt = 202;
        msg.writeInt(extraProtoVerInt);
        write(msg);
    }

    private void sendAuth() {
        if (connectSettings.getCarId() != 0) {
            int len = 4;
            OutMessage msg = new OutMessage((short) 72, len);
            msg.writeInt(connectSettings.getCarId());
            write(msg);
        }

        int len = 9;
        OutMessage msg = new OutMessage(len);
        byte secType = 4;
        msg.writeByte(secType);
        int loginHash = connectSettings.getLogin();
        msg.writeInt(loginHash);
        int pwdHash = connectSettings.getPasswordHash();
        msg.writeInt(pwdHash);
        write(msg);
    }

    private void sendMarketsReq() {
        OutMessage msg = new OutMessage((short) 106, 0);
        writeCache(msg);
    }

    private void sendMarketTariffsReq() {
        OutMessage msg = new OutMessage((short) 89, 0);
        writeCache(msg);
    }

    private void sendMarketTariffsReq(int marketId, int crewId) {
        OutMessage msg = new OutMessage((short) 89, 8);
        msg.writeInt(marketId);
        msg.writeInt(crewId);
        write(msg);
    }

    private void sendZonesReq() {
        OutMessage msg = new OutMessage((short) 91, 0);
        writeCache(msg);
    }

    private void sendZonePathsReq() {
        OutMessage msg = new OutMessage((short) 92, 0);
        writeCache(msg);
    }

    private void sendOrderParamsReq() {
        OutMessage msg = new OutMessage((short) 101, 0);
        writeCache(msg);
    }

    private void sendCrewStatesReq() {
        OutMessage msg = new OutMessage((short) 30, 0);
        write(msg);
    }

    public void sendGetOrderInQueue(int orderId) {
        OutMessage msg = new OutMessage((short) 86, 4);
        msg.writeInt(orderId);
        writeCache(msg);
    }

    public void sendParkingRegister(int parkingId) {
        OutMessage msg = new OutMessage(5);
        byte subcode = 9;
        msg.writeByte(subcode);
        msg.writeInt(parkingId);
        Core.getInstance().myParkingPosition = -1;
        writeCache(msg);
    }

    public void sendParkInfoReq(int parkingId) {
        OutMessage msg = new OutMessage(5);
        byte subcode = 8;
        msg.writeByte(subcode);
        msg.writeInt(parkingId);
        lastCrewsParkId = parkingId;
        writeCache(msg);
    }

    public void sendParkingOrdersReq(int parkingId) {
        OutMessage msg = new OutMessage(5);
        byte subcode = 10;
        msg.writeByte(subcode);
        msg.writeInt(parkingId);
        if (ServerSettings.getExtraProtoVersion() <= 99)
            lastParkingReq = parkingId;
        write(msg);
    }

    public void sendSetCrewState(int state) {
        OutMessage msg = new OutMessage((short) 31, 4);
        msg.writeInt(state);
        writeCache(msg);
    }

    public void sendGetOrder(OrderListItem order, byte marketId) {
        OutMessage msg = new OutMessage(6);
        byte subCode = 11;
        msg.writeByte(subCode);
        msg.writeInt(order.id);
        msg.writeByte(marketId);
        writeCache(msg);
        currentOrder = order;
    }

    public void sendGetPreOrder(int preOrderId) {
        OutMessage msg = new OutMessage(5);
        byte subCode = 24;
        msg.writeByte(subCode);
        msg.writeInt(preOrderId);
        writeCache(msg);
        ignoreNextOrderAnotherDriverMsg = true;
    }

    public void sendGetMyPreOrder(int orderId) {
        OutMessage msg = new OutMessage((short) 288, 4);
        msg.writeInt(orderId);
        writeCache(msg);
    }

    public void sendConfirmIncomingOrder(OrderListItem orderListItem, byte marketId) {
        OutMessage msg = new OutMessage(6);
        byte subcode = 21;
        msg.writeByte(subcode);
        msg.writeByte(marketId);
        msg.writeInt(orderListItem.id);
        writeCache(msg);
        currentOrder = orderListItem;
    }

    public void sendAtPlace() {
        writeOneByteCache((byte) 28);
    }

    public void sendCancelOrder(boolean isFromPreOrdersList, int orderId, int reason, String reasonStr) {
        int lenHead;
        int len = 0;
        if (reason > 0) {
            lenHead = 4;
            if (!reasonStr.equals("")) {
                lenHead += 4 + OutMessage.stringLength(reasonStr, charsetName);
            }
            len += lenHead + 7;
        } else {
            lenHead = 0;
        }

        if (isFromPreOrdersList)
            len += 11;
        else
            len += 5;

        OutMessage msg = new OutMessage(len);

        if (reason > 0) {
            msg.prepareUniMsgHead((short) 235, lenHead);
            msg.writeInt(reason);
            if (!reasonStr.equals("")) {
                msg.writeString(reasonStr, charsetName);
            }
        }

        if (isFromPreOrdersList) {
            msg.prepareUniMsgHead((short) 43, 4);
            msg.writeInt(orderId);
        } else {
            byte subcode = 12;
            msg.writeByte(subcode);
            msg.writeInt(orderId);
        }

        writeCache(msg);
    }

    public void sendClientAbsent(Handler handler) {
        writeOneByteCache((byte) 32);
        clientAbsentHandler = handler;
    }

    public void sendInside() {
        writeOneByteCache((byte) 29);
    }

    public void sendTaximeterState(TaximeterState state) {
        OutMessage msg = new OutMessage((short) 9, 1);
        byte value = (byte) (state.isStarted() ? 1 : 0);
        msg.writeByte(value);
        writeCache(msg);
    }

    public void sendTerminateOrder(OrderBox orderBox) {
        int len = 0;
        int fullLen;

        if (ServerSettings.isIdentifyAddressOnCoords()) {
            sendOrderAddress(orderBox);
        }

        OutMessage msg = new OutMessage(len);

        if (ServerSettings.getExtraProtoVersion() >= 91) {
            ArrayList<PaymentInfo> payments = orderBox.getCashlessPayment();
            for (PaymentInfo payment : payments)
                sendPaymentInfo(orderBox.getOrderId(), payment);
        } else {
            ArrayList<PaymentInfo> payments = orderBox.getCashlessPayment();
            sendCashlessPayment(msg, orderBox.getOrderId(), payments);
        }

        int lenOrderTaximeterLog = 0;
        if (orderBox.getTaximeterLog().length() > 0) {
            if (getTaximeterData().taximeterLogIsUsed) {
                lenOrderTaximeterLog = OutMessage.stringLength(orderBox.getTaximeterLog(), charsetName) + 15;
            }
        }

        int len2 = OutMessage.stringLength(orderBox.getOrderBillExtra(), charsetName) + 15;

        fullLen = 82 + lenOrderTaximeterLog + len2 + 55;

        msg.adjustOutBuffer(fullLen);

        msg.prepareUniMsgHead((short) 109, 6 * 4);
        msg.writeInt(orderBox.getOrderId());
        msg.writeFloat(orderBox.getCashSum());
        msg.writeFloat(orderBox.getCashlessSum());
        msg.writeFloat(orderBox.getBonusSum());
        msg.writeFloat(orderBox.getBankCardSum());
        msg.writeFloat(orderBox.getSum());

        msg.prepareUniMsgHead((short) 238, 4 + 4);
        msg.writeInt(orderBox.getOrderId());
        msg.writeFloat(orderBox.getCostForDriver());

        msg.prepareUniMsgHead((short) 136, 4);
        msg.writeInt(orderBox.getTariffId());

        msg.prepareUniMsgHead((short) 103, 8);
        msg.writeInt(0);
        int finishTime = Utils.date2UnixTime(new Date(orderBox.getFinishTime()));
        msg.writeInt(finishTime);

        byte successFlag = 14;
        msg.writeByte(successFlag);

        if (orderBox.getUseOnlyOperSum() == false) {
            float totalSum = orderBox.getTotalSum();
            msg.writeFloat(totalSum);
        } else {
            float totalSum = -1;
            msg.writeFloat(totalSum);
        }

        byte success = (byte) (orderBox.getOrderSuccess() ? 1 : 0);
        msg.writeByte(success);

        msg.writeInt(orderBox.getOrderId());

        if (orderBox.getTaximeterLog().length() > 0) {
            if (getTaximeterData().taximeterLogIsUsed) {
                int orderTaxiMetrLogSzStr = OutMessage.stringLength(orderBox.getTaximeterLog(), charsetName);
                msg.prepareUniMsgHead((short) 216, 8 + orderTaxiMetrLogSzStr);
                msg.writeInt(orderBox.getOrderId());
                msg.writeString(orderBox.getTaximeterLog(), charsetName);
            }
        }

        int rlSzStr = OutMessage.stringLength(orderBox.getOrderBillExtra(), charsetName);
        msg.prepareUniMsgHead((short) 65, 8 + rlSzStr);
        msg.writeInt(orderBox.getOrderId());
        msg.writeString(orderBox.getOrderBillExtra(), charsetName);

        msg.prepareUniMsgHead((short) 6, 48);
        msg.writeInt(orderBox.getOrderId());
        msg.writeFloat((float) orderBox.getOrderTripDistance());
        for (int i = 0; i < 5 * 4; i++)
            msg.writeByte((byte) 0x00);
        msg.writeInt((int) orderBox.getOrderTripTime());
        for (int i = 0; i < 16; i++)
            msg.writeByte((byte) 0x00);

        writeCache(msg, orderBox);
    }

    public void sendStartBorderOrder(int orderId, int tariffId, long tripStartTime, String borderGUID) {
        OutMessage msg = new OutMessage(36);

        msg.prepareUniMsgHead((short) 103, 8);
        int tripStartTime1 = Utils.date2UnixTime(new Date(tripStartTime));
        msg.writeInt(tripStartTime1); // дата начала поездки (unix)
        int tripFinishTime1 = 0; // не определена ==0
        msg.writeInt(tripFinishTime1); // дата окончания поездки (unix)

        msg.prepareUniMsgHead((short) 136, 4);
        msg.writeInt(tariffId);

        byte protoCode = 41; //0x29
        msg.writeByte(protoCode);
        byte swFlags = 0;
        msg.writeByte(swFlags);

        int tariffId1 = orderId;
        msg.writeInt(tariffId1);

        float crewTariffIdOrCash = 0;
        msg.writeFloat(crewTariffIdOrCash);

        int messageId = writeCache(msg);
        if (startBorderIndexesArray != null) {
            Iterator<BorderOrder> iter = startBorderIndexesArray.iterator();

            while (iter.hasNext()) {
                BorderOrder borderIndexes = iter.next();

                if (borderIndexes.getMessageId() == messageId)
                    iter.remove();
            }

            BorderOrder borderIndexes = new BorderOrder(messageId, borderGUID);
            startBorderIndexesArray.add(borderIndexes);
        }
    }

    public void sendTerminateBorder(OrderBox orderBox) {
        int len = 0;
        int len1 = 0;
        int fullLen = 0;

        if (ServerSettings.isIdentifyAddressOnCoordsForBorder()) {
            sendOrderAddress(orderBox);
        }

        OutMessage msg = new OutMessage(len);

        if (ServerSettings.getExtraProtoVersion() >= 91) {
            ArrayList<PaymentInfo> payments = orderBox.getCashlessPayment();
            for (PaymentInfo payment : payments)
                sendPaymentInfo(-1, payment);
        } else {
            ArrayList<PaymentInfo> payments = orderBox.getCashlessPayment();
            sendCashlessPayment(msg, -1, payments);
        }

        int lenOrderTaximeterLog = 0;
        if (orderBox.getTaximeterLog().length() > 0) {
            if (getTaximeterData().taximeterLogIsUsed) {
                lenOrderTaximeterLog = OutMessage.stringLength(orderBox.getTaximeterLog(), charsetName) + 15;
            }
        }

        int len2 = OutMessage.stringLength(orderBox.getOrderBillExtra(), charsetName) + 15;

        len = 80;
        if (orderBox.isBorder() && orderBox.getBorderGuid().length() > 0) {
            len1 += OutMessage.stringLength(orderBox.getBorderGuid(), charsetName) + 11;
        }
        len1 += 10;

        fullLen = len + len1;

        fullLen += lenOrderTaximeterLog + len2 + 55;

        msg.adjustOutBuffer(fullLen);

        msg.prepareUniMsgHead((short) 109, 6 * Integer.BYTES);
        msg.writeInt(orderBox.getOrderId());
        msg.writeFloat(orderBox.getCashSum());
        msg.writeFloat(orderBox.getCashlessSum());
        msg.writeFloat(orderBox.getBonusSum());
        msg.writeFloat(orderBox.getBankCardSum());
        msg.writeFloat(orderBox.getSum());

        msg.prepareUniMsgHead((short) 238, Integer.BYTES + Float.BYTES);
        msg.writeInt(orderBox.getOrderId());
        msg.writeFloat(orderBox.getCostForDriver());

        msg.prepareUniMsgHead((short) 136, 4);
        msg.writeInt(orderBox.getTariffId());

        msg.prepareUniMsgHead((short) 17, Byte.BYTES);
        byte success = (byte) (orderBox.getOrderSuccess() ? 1 : 0);
        msg.writeByte(success);

        msg.prepareUniMsgHead((short) 103, 2 * Integer.BYTES);
        int startTime = Utils.date2UnixTime(new Date(orderBox.getStartTime()));
        msg.writeInt(startTime);
        int finishTime = Utils.date2UnixTime(new Date(orderBox.getFinishTime()));
        msg.writeInt(finishTime);

        if (orderBox.isBorder() && orderBox.getBorderGuid().length() > 0) {
            msg.prepareUniMsgHead((short) 248, Integer.BYTES + OutMessage.stringLength(orderBox.getBorderGuid(), charsetName));
            msg.writeString(orderBox.getBorderGuid(), charsetName);
        }

        byte protoCode = 41; //0x29
        msg.writeByte(protoCode);
        byte swFlags = 1;
        msg.writeByte(swFlags);
        int tariffID = orderBox.getBorderTariffType();
        msg.writeInt(tariffID);

        float totalSum = orderBox.getTotalSum();
        msg.writeFloat(totalSum);

        if (orderBox.getTaximeterLog().length() > 0) {
            if (getTaximeterData().taximeterLogIsUsed) {
                int orderTaxiMetrLogSzStr = OutMessage.stringLength(orderBox.getTaximeterLog(), charsetName);
                msg.prepareUniMsgHead((short) 216, 8 + orderTaxiMetrLogSzStr);
                msg.writeInt(-1);
                msg.writeString(orderBox.getTaximeterLog(), charsetName);
            }
        }

        int rlSzStr = OutMessage.stringLength(orderBox.getOrderBillExtra(), charsetName);
        msg.prepareUniMsgHead((short) 65, 8 + rlSzStr);
        msg.writeInt(-1);          // order id not used here
        msg.writeString(orderBox.getOrderBillExtra(), charsetName);

        msg.prepareUniMsgHead((short) 6, 48);
        msg.writeInt(-1);
        msg.writeFloat((float) orderBox.getOrderTripDistance());
        for (int i = 0; i < 5 * 4; i++)
            msg.writeByte((byte) 0x00);
        msg.writeInt((int) orderBox.getOrderTripTime());
        for (int i = 0; i < 16; i++)
            msg.writeByte((byte) 0x00);

        writeCache(msg, orderBox);
    }

    private void sendOrderAddress(OrderBox orderBox) {

        RoutePoint src = orderBox.getSource();
        RoutePoint dst = orderBox.getDestination();
        RoutePoints stopPoints = orderBox.getStops();

        int len = 4;
        for (int i = 0; i < stopPoints.size(); i++)
            len += OutMessage.stringLength(stopPoints.get(i).name, charsetName) + 20;

        len = OutMessage.stringLength(src.name, charsetName) + 16 +
                OutMessage.stringLength(dst.name, charsetName) + 8 +
                len;

        OutMessage msg = new OutMessage((short) 170, len);

        msg.writeString(src.name, charsetName);
        msg.writeFloat((float) src.lat);
        msg.writeFloat((float) src.lon);

        msg.writeString(dst.name, charsetName);
        msg.writeFloat((float) dst.lat);
        msg.writeFloat((float) dst.lon);

        msg.writeInt(stopPoints.size());
        for (int i = 0; i < stopPoints.size(); i++) {
            RoutePoint stopPoint = stopPoints.get(i);

            msg.writeString(stopPoint.name, charsetName);
            msg.writeFloat((float) stopPoint.lat);
            msg.writeFloat((float) stopPoint.lon);

            int pointTime = Utils.date2UnixTime(new Date(stopPoint.time));
            msg.writeInt(pointTime);
        }

        for (int i = 0; i < stopPoints.size(); i++)
            msg.writeInt(orderBox.getStopDuration(i));

        writeCache(msg);
    }

    private void sendMessage(String user, String message) { // Чат
        String chat_message = user + ":" + message;
        int chat_message_len = OutMessage.stringLength(chat_message, charsetName);
        int msg_len = 3 + chat_message_len;
        OutMessage msg = new OutMessage(msg_len);
        byte u_code = 15;
        msg.writeByte(u_code);
        msg.writeString(2, chat_message, charsetName);
        writeCache(msg);
    }

    public void sendNewsListReq() {
        OutMessage msg = new OutMessage((short) 52, 0);
        write(msg);
    }

    public void sendNewsItemReq(int newsId) {
        OutMessage msg = new OutMessage((short) 53, 4);
        msg.writeInt(newsId);
        writeCache(msg);
    }

    public void sendShiftPlanReq(int crew_id) {
        OutMessage msg = new OutMessage((short) 13, 4);
        msg.writeInt(crew_id);
        writeCache(msg);
    }

    public void sendBuyShift(int plan_id) {
        OutMessage msg = new OutMessage((short) 14, 4);
        msg.writeInt(plan_id);
        writeCache(msg);
    }

    // ************************************************************************
    public void sendShiftHistReq(int shiftNum)
    {
        final OutMessage sm = new OutMessage((short) 15, 1);
        sm.writeByte((byte) shiftNum);
        write(sm);
    }

    public void sendReqHistDynPriorities(int shiftId)
    {
        final OutMessage sm = new OutMessage((short) 272, 4);
        sm.writeInt(shiftId);
        write(sm);
    }

    public void sendSellShift(int shiftId)
    {
        final OutMessage sm = new OutMessage((short) 16, 4);
        sm.writeInt(shiftId);
        writeCache(sm);
    }

    public void prepareBeforeStartShift()
    {
        if (AvailableCarStorage.INSTANCE.getUseAvailableCars())
        {
            sendGetAvailableCars();
        }
        else
        {
            startOrSelectShift();
        }
    }

    public void startOrSelectShift()
    {
        Core.setTryGetAndStartShift(true);

        if (ServerSettings.isUseFixedShifts())
        {
            Core.setWaitingForStartShift(true);
            sendStartShift(0);
        }
        else if (ServerSettings.isUseShiftsForSelect())
        {
            Core.showShiftList();
        }
        else
        {
            sendOnLine();
        }
    }

    public void sendStartShift(int shiftId)
    {
        final AvailableCar car = AvailableCarStorage.INSTANCE.getCurrentCar();

        final int messageSize = AvailableCarStorage.INSTANCE.getUseAvailableCars() && car != null ? 8 : 4;
        final OutMessage sm = new OutMessage((short) 191, messageSize);

        sm.writeInt(shiftId);

        if (car != null)
        {
            sm.writeInt(car.getId());
        }

        writeCache(sm);
    }

    public void sendShiftForSelect()
    {
        final OutMessage sm = new OutMessage((short) 192, 0);
        writeCache(sm);
    }

    private void sendOnLine()
    {
        writeOneByte((byte) 16);
    }

    public void sendOffLine()
    {
        writeOneByte((byte) 17);
    }

    public void sendOrdersHistoryReq(int ordersCount)
    {
        final OutMessage sm = new OutMessage((short) 41, 4);
        sm.writeInt(ordersCount);
        writeCache(sm);
    }

    public void sendMsgTemplateReq()
    {
        write(new OutMessage((short) 45, 0));
    }

    public void sendServerTimeReq()
    {
        extraServerTimeReceived = false;
        write(new OutMessage((short) 66, 0));
    }

    public void sendAlarm()
    {
        writeOneByteCache((byte) 26);
    }

    private void sendDriverReleasePlaceAndTime(TMDriverClasses.DriverRelease driverRelease)
    {
        try
        {
            //Освобождение на стоянке/сек.стоянке с указанием времени
            final OutMessage sm = new OutMessage((short) 95, 8);
            sm.writeInt(driverRelease.parkId);
            sm.writeInt(Utils.date2UnixTime(new Date(driverRelease.time)));

            writeCache(sm);
        }
        catch (Exception e)
        {
            Logger.error(e);
            disconnect();
        }
    }

    public void sendConnectClientAndDriver(int orderId)
    {
        final OutMessage sm = new OutMessage((short) 116, 4);
        sm.writeInt(orderId);
        write(sm);
    }

    /**
     * Отправка информации по безналичным платежам
     */
    private void sendCashlessPayment(OutMessage sm, int orderId, ArrayList<PaymentInfo> payments)
    {
        if (payments == null || payments.isEmpty())
        {
            return;
        }

        try
        {
            if (orderId == -1)
            {
                orderId = 0;
            }

            // Считаем размер сообщения, без тегов
            int size = 8; // id + list.size
            final int paymentsSize = payments.size();

            for (int i = 0; i < paymentsSize; ++i)
            {
                final PaymentInfo pi = payments.get(i);

                size += 8;  // amount + date
                size += 4 + OutMessage.stringLength(pi.pan, charsetName);
                size += 4 + OutMessage.stringLength(pi.payment, charsetName);
            }

            // Добавляем размер на теги
            size += 1; // MAGIC_TAG
            size += 2; // msg_TagSize
            size += 4; // tag_TMPaymentsList6

            sm.adjustOutBuffer(size);
            sm.prepareUniMsgHead((short) 105, size - 7);

            sm.writeInt(orderId);
            sm.writeInt(paymentsSize);

            final Date date = new Date();

            for (int i = 0; i < paymentsSize; ++i)
            {
                final PaymentInfo pi = payments.get(i);
                sm.writeFloat(pi.amount);
                sm.writeString(pi.pan, charsetName);
                sm.writeString(pi.payment, charsetName);
                sm.writeInt(pi.date - (date.getTimezoneOffset() * 60));
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
            disconnect();
        }
    }

    /**
     * Отправка информации по безналичным платежам
     *
     * @param orderId id заказа
     * @param paymentInfo данные по платежу
     */
    public void sendPaymentInfo(int orderId, PaymentInfo paymentInfo)
    {
        if (paymentInfo == null)
        {
            return;
        }
        int id;
        if (orderId == -1)
        {
            id = 0;
        }
        else
        {
            id = orderId;
        }

        // Размер сообщения
        int size = 4; // OrderId (id)
        size += 1; // Kind
        size += 4; // amount
        size += 4 + OutMessage.stringLength(paymentInfo.pan, charsetName); // строка + размер
        size += 4 + OutMessage.stringLength(paymentInfo.payment, charsetName); // строка + размер
        size += 4; // date
        size += 4 + OutMessage.stringLength(paymentInfo.phone, charsetName); // phone
        size += 4; // currency
        size += 4 + OutMessage.stringLength("", charsetName); // remark
        size += 4; // paySystemType

        final OutMessage sm = new OutMessage((short) 133, size);

        sm.writeInt(id);
        sm.writeByte(paymentInfo.kind);
        sm.writeFloat(paymentInfo.amount);
        sm.writeString(paymentInfo.pan, charsetName);
        sm.writeString(paymentInfo.payment, charsetName);

        final Date date = new Date();
        sm.writeInt(paymentInfo.date - (date.getTimezoneOffset() * 60));
        sm.writeString(paymentInfo.phone, charsetName);
        sm.writeInt(paymentInfo.currency);
        sm.writeString("", charsetName);
        sm.writeInt(paymentInfo.paySystemType);
        write(sm);
    }

    public void sendReqSounds(ArrayList<SoundStorage.Sound> sounds)
    {
        try
        {
            final int soundsSize = sounds.size();
            final OutMessage sm = new OutMessage((short) 119, 4 + soundsSize * 4);
            sm.writeInt(soundsSize);

            for (int i = 0; i < soundsSize; i++)
            {
                sm.writeInt(sounds.get(i).id);
            }
            write(sm);
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

    private void sendSoundPlayRuleListReq()
    {
        write(new OutMessage((short) 120, 0));
    }

    /**
     * Отправка статистики
     *
     * @param statistic_id - id статистики
     */
    private void sendStatistic(int statistic_id)
    {
        if (statistic_id == 1)
        {
            final OutMessage sm = new OutMessage((short) 124, 12);
            sm.writeInt(statistic_id);
            sm.writeInt(delayCounterPing.getTotalAVG());
            sm.writeInt(delayCounterPing.getTotalCount());
            write(sm);
        }
    }

    /**
     * Отправка фильтров поиска заказов
     *
     * @param orderFilters - массив фильтров
     */
    public void sendOrderFilters(ArrayList<BaseParam> orderFilters)
    {
        if (orderFilters == null)
        {
            return;
        }

        int paramsSize = 4;
        int okParams = 0;

        for (BaseParam param : orderFilters)
        {
            if (param.use)
            {
                okParams++;

                paramsSize += 4 + 1; //param.type + param.use(byte)

                int temp = 0;

                for (String str : param.values)
                {
                    if (temp > 0)
                    {
                        temp++;
                    }

                    temp += OutMessage.stringLength(str, charsetName);
                }

                temp += 4; //str.length
                paramsSize += temp;
            }
        }

        final OutMessage sm = new OutMessage((short) 125, paramsSize);
        sm.writeInt(okParams);

        for (BaseParam param : orderFilters)
        {
            if (param.use)
            {
                sm.writeInt(param.type);
                sm.writeByte((byte) (param.use ? 1 : 0));

                final StringBuilder str = new StringBuilder();

                for (String value : param.values)
                {
                    str.append(str.length() > 0 ? "," : "");
                    str.append(value);
                }

                sm.writeString(str.toString(), charsetName);
            }
        }
        write(sm);
    }

    public void sendDistribOrdersParams(ArrayList<BaseParam> params)
    {
        if (params == null)
        {
            return;
        }

        int paramsSize = 4;

        for (BaseParam param : params)
        {
            paramsSize += 4 + 1; //param.type + (byte)param.use

            int temp = 0;

            for (String str : param.values)
            {
                if (temp > 0)
                {
                    temp++;
                }

                temp += OutMessage.stringLength(str, charsetName);
            }

            temp += 4; //str.length
            paramsSize += temp;
        }

        final OutMessage sm = new OutMessage((short) 143, paramsSize);
        sm.writeInt(params.size());

        for (BaseParam param : params)
        {
            sm.writeInt(param.type);
            sm.writeByte((byte) (param.use ? 1 : 0));

            final StringBuilder str = new StringBuilder();

            for (String value : param.values)
            {
                str.append(str.length() > 0 ? "," : "");
                str.append(value);
            }

            sm.writeString(str.toString(), charsetName);
        }
        write(sm);
    }

    public void sendUseDistribOrdersParams(boolean useDistrib, boolean useFilters)
    {
        final OutMessage sm = new OutMessage((short) 153, 2);
        sm.writeByte((byte) (useDistrib ? 1 : 0));
        sm.writeByte((byte) (useFilters ? 1 : 0));
        write(sm);
    }

    // ****************************************************************************************************************
    // GPS
    // ****************************************************************************************************************

    public void sendGPS(float skLatitude, float skLongitude, float skSpeed, float skBearing, byte skFromGPS)
    {
        // не пишем координаты в сокет, если не пришло серверное время
        if (!extraServerTimeReceived) return;

        sendSpeedAndTime(skSpeed, skBearing, skFromGPS);

        final OutMessage sm = new OutMessage(9);
        sm.writeByte((byte) 31);
        sm.writeFloat(skLongitude);
        sm.writeFloat(skLatitude);
        writeCache(sm);
    }

    public void sendSpeedAndTime(float speed, float bearing, byte fromGPS)
    {
        if (!extraServerTimeReceived) return;

        final Date curTime = new Date(Core.getServerCurrentTimeMillis());
        final OutMessage sm = new OutMessage((short) 127, 13);
        sm.writeFloat(speed);
        sm.writeInt(Utils.date2UnixTime(curTime));
        sm.writeByte(fromGPS);
        sm.writeFloat(bearing);
        writeCache(sm);
    }

    /**
     * Отправка отметки освобождения
     */
    public void sendDriverRelease(TMDriverClasses.DriverRelease driverRelease)
    {
        // Освобождение на адресе с указанием времени и координат
        sendDriverReleaseAddressCoordsAndTime(driverRelease);

        //Освобождение на стоянке/сек.стоянке с указанием времени
        sendDriverReleasePlaceAndTime(driverRelease);
    }

    private void sendDriverReleaseAddressCoordsAndTime(TMDriverClasses.DriverRelease driverRelease)
    {
        int pnFullMsgSize = 0;
        pnFullMsgSize += 4 + OutMessage.stringLength(driverRelease.routePoint.name, charsetName); // длина + значение
        pnFullMsgSize += 4; // lat в float
        pnFullMsgSize += 4; // lon в float

        // Формируем тело сообщения об освобождении водителя
        final OutMessage sm = new OutMessage((short) 141, pnFullMsgSize);
        sm.writeString(driverRelease.routePoint.name, charsetName);
        sm.writeFloat((float) driverRelease.routePoint.lat);
        sm.writeFloat((float) driverRelease.routePoint.lon);
        writeCache(sm);
    }

    /**
     * Посылка данных о расчете стоимости поездки
     */
    public void sendCalcCompleted(OrderBox orderForSend)
    {
        // инициализируем сумму сообщения: четыре заголовка по 7 байт и их тела
        int size = 7 + 4 * 6
                + 7 + 4 * 2
                + 7 + 4
                + 7 + 4 * 3 + OutMessage.stringLength(orderForSend.getOrderBillExtra(), charsetName) + 4 + 4;

        // Начинаем формировать закрывающее сообщение
        OutMessage writeBuf = new OutMessage(size);

        //Головной тег проверки состояний
        writeBuf.prepareUniMsgHead((short) 109, 24); // Тело Номер заказа(4) + Сумма нал (4) +сумма безнал(4) + Сумма бонус + на банковской карте(4) +Общая сумма (4)

        // Номер заказа
        writeBuf.writeInt(orderForSend.getOrderId());

        // tag_OrderSum6
        float sumNal = orderForSend.getCashSum(); // наличными
        float sumCashLess = orderForSend.getCashlessSum();// безналичными
        float sumBonus = orderForSend.getBonusSum();// бонусами
        float sumBankCard = orderForSend.getBankCardSum();// на банковской карте
        float sumCommon = orderForSend.getSum();// общая

        writeBuf.writeFloat(sumNal);
        writeBuf.writeFloat(sumCashLess);
        writeBuf.writeFloat(sumBonus);
        writeBuf.writeFloat(sumBankCard);
        writeBuf.writeFloat(sumCommon);

        // tag_CostForDriver14
        writeBuf.prepareUniMsgHead((short) 238, 8);
        writeBuf.writeInt(orderForSend.getOrderId()); // OrderId
        writeBuf.writeFloat(orderForSend.getCostForDriver()); // Стоимость для водителя

        // TariffId
        writeBuf.prepareUniMsgHead((short) 136, 4);
        writeBuf.writeInt(orderForSend.getTariffId());

        // общая сумма + OrderId + сумма доп. услугами + длина пути + продолжительность
        writeBuf.prepareUniMsgHead((short) 154, 4 * 3 + OutMessage.stringLength(orderForSend.getOrderBillExtra(), charsetName) + 4 + 4);
        // общая
        writeBuf.writeFloat(orderForSend.getUseOnlyOperSum() ? -1 : orderForSend.getTotalSum());
        // OrderId
        writeBuf.writeInt(orderForSend.getOrderId());
        // сумма доп. услугами
        writeBuf.writeString(orderForSend.getOrderBillExtra(), charsetName);

        // Посылаем длину пути и продолжительность поездки
        writeBuf.writeFloat((float) orderForSend.getOrderTripDistance());
        writeBuf.writeInt((int) orderForSend.getOrderTripTime());

        writeCache(writeBuf, orderForSend);
    }

    public void sendConfirmOrderInQueue(int orderId)
    {
        final OutMessage sm = new OutMessage((short) 158, 4);
        sm.writeInt(orderId);
        writeCache(sm);
    }

    private void sendMarketZonesReq()
    {
        write(new OutMessage((short) 159, 0));
    }

    private void sendMarketZonesReq(int orderId, int tripId)
    {
        final OutMessage sm = new OutMessage((short) 159, 8);
        sm.writeInt(orderId);
        sm.writeInt(tripId);
        writeCache(sm);
    }

    private void sendMarketZonesPathsGroupsReq()
    {
        write(new OutMessage((short) 160, 0));
    }

    private void sendMarketZonesPathsGroupsReq(int orderId, int tripId)
    {
        final OutMessage sm = new OutMessage((short) 160, 8);
        sm.writeInt(orderId);
        sm.writeInt(tripId);
        writeCache(sm);
    }

    private void sendDistribAndFilterCollection()
    {
        write(new OutMessage((short) 163, 0));
    }

    public void sendRequestOrderById(ArrayList<ParkingOrder> possibleOrders)
    {
        if (possibleOrders == null || possibleOrders.size() <= 0) return;
        final int size = possibleOrders.size() * 4 + 4;
        final OutMessage sm = new OutMessage((short) 175, size);
        sm.writeInt(possibleOrders.size());
        for (ParkingOrder po : possibleOrders)
        {
            sm.writeInt(po.id);
        }
        writeCache(sm);
    }

    public void sendCurrentCrewShiftReq()
    {
        final OutMessage sm = new OutMessage((short) 165, 0);
        writeCache(sm);
    }

    private void sendCameraAngleListReq()
    {
        final OutMessage sm = new OutMessage((short) 180, 0);
        writeCache(sm);
    }

    public void sendPhotoUploadReq(byte[] data, String mimeType, int photoId, byte operation, int tripId, int cameraAngle, NetworkResultListener resultListener)
    {
        // Размер сообщения
        int size = 1; // op
        size += 4; // PhotoId
        size += 4 + OutMessage.stringLength(mimeType, charsetName); // строка + размер
        size += 4; // data.length
        size += data.length;
        size += 4; // cameraAngle
        size += 4; // TripId

        final OutMessage sm = new OutMessage((short) 182, size);

        sm.writeByte(operation);
        sm.writeInt(photoId);
        sm.writeString(mimeType, charsetName);
        sm.writeInt(data.length);
        sm.writeByte(data);
        sm.writeInt(cameraAngle);
        sm.writeInt(tripId);
        writeListener(sm, resultListener);
    }

    // ****************************************************************************************************************
    // Fixed shifts
    // ****************************************************************************************************************
    public void sendSubscribeOrdersReq(int shiftId)
    {
        final OutMessage sm = new OutMessage((short) 194, 4);
        sm.writeInt(shiftId);
        write(sm);
    }

    public void sendUnSubscribeOrdersReq(int shiftId)
    {
        final OutMessage sm = new OutMessage((short) 195, 4);
        sm.writeInt(shiftId);
        write(sm);
    }

    public void sendGetTariffInfoReq(int tariffId)
    {
        final OutMessage sm = new OutMessage((short) 201, 4);
        sm.writeInt(tariffId);
        writeCache(sm);
    }

    private void sendAppInfo()
    {
        final String packageName = "ru.taxi.id2722";
        int size = 0;
        size += 4 + OutMessage.stringLength(deviceId, charsetName); // строка + размер
        size += 4 + OutMessage.stringLength(packageName, charsetName); // строка + размер

        final OutMessage sm = new OutMessage((short) 206, size);
        sm.writeString(deviceId, charsetName);
        sm.writeString(packageName, charsetName);
        write(sm);
    }

    private void sendSellPriorityRulesReq()
    {
        write(new OutMessage((short) 217, 0));
    }

    private void sendRefusalReasonsReq()
    {
        write(new OutMessage((short) 234, 0));
    }

    public void sendBuyPriority(int rid)
    {
        final OutMessage sm = new OutMessage((short) 218, 4);
        sm.writeInt(rid);
        writeCache(sm);
    }

    public void sendCalcFullRoute(int orderId, ArrayList<RoutePoint> listRoute)
    {
        // Коорд маршрута описывается двумя float
        // Итого получаем четыре байта на float, два float на координаты
        // Четыре байта на количество точек
        // Итого получаем (кол-во точек)*8 + 8
        int size = listRoute.size() * 8 + 8;
        size += 1; // pnUseHist
        size += 1; // pnDontFindBetterRoute
        final OutMessage writeBuf = new OutMessage((short) 223, size);
        writeBuf.writeInt(orderId); // Посылаем маршрут для просчета на сервере
        writeBuf.writeInt(listRoute.size());

        for (RoutePoint rp : listRoute)
        {
            writeBuf.writeFloat((float) rp.lat);
            writeBuf.writeFloat((float) rp.lon);
        }

        writeBuf.writeByte((byte) 1);
        writeBuf.writeByte((byte) 1);
        writeCache(writeBuf);
    }

    public void sendGetAddressLike(int pnCityId, int pnStreetId, String pstrAddressLike)
    {
        int size = 12; // pnCityId(4) + pnStreetId(4) + pstrAddressLike(4+size)
        size += OutMessage.stringLength(pstrAddressLike, charsetName);
        OutMessage writeBuf = new OutMessage((short) 265, size);
        writeBuf.writeInt(pnCityId);
        writeBuf.writeInt(pnStreetId);
        writeBuf.writeString(pstrAddressLike, charsetName);
        write(writeBuf);
    }

    public void sendFindNearestAddress(int pnCityId, double pdLatitude, double pdLongitude)
    {
        int size = 12; // pnCityId(4) + pdLatitude(4) + pdLongitude(4)
        OutMessage writeBuf = new OutMessage((short) 266, size);
        writeBuf.writeInt(pnCityId);
        writeBuf.writeFloat((float) pdLatitude);
        writeBuf.writeFloat((float) pdLongitude);
        write(writeBuf);
    }

    public void sendFixedShifts(Date beginDate, Date endDate)
    {
        int size = 8; // beginDate(4) + endDate(4)
        OutMessage sm = new OutMessage((short) 230, size);
        sm.writeInt(Utils.date2UnixTime(beginDate));
        sm.writeInt(Utils.date2UnixTime(endDate));
        writeCache(sm);
    }

    // Разбор составного заказа
    // Выставление состояния части составного заказа
    // pnOrderLocalId - локальный идентификатор заказа
    // pnState - состояние части

    public void sendSetStateForPartCombinedOrder(int pnOrderLocalId, int pnState)
    {
        int size = 8; // pnOrderLocalId (4) +pnState(4)
        OutMessage sm = new OutMessage((short) 243, size);
        sm.writeInt(pnOrderLocalId);
        sm.writeInt(pnState);
        writeCache(sm);
    }

    // ****************************************************************************************************************
    // Fiscal
    // ****************************************************************************************************************
    // Отсылка запроса на создание фискальной операции
    public void sendCreateFiscalOperation(OrderBox box)
    {
        int size = 24; // pnOrderLocalId (4) +pdPaymentSum(4) +CashSum(4)+CashlessSum(4)+BonusSum(4)+BankCardSum(4)
        OutMessage sm = new OutMessage((short) 246, size);
        sm.writeInt(box.getOrderId());
        sm.writeFloat(box.getTotalSum());
        sm.writeFloat(box.getCashSum());
        sm.writeFloat(box.getCashlessSum());
        sm.writeFloat(box.getBonusSum());
        sm.writeFloat(box.getBankCardSum());
        writeCache(sm);
    }

    /**
     * Запрос на получение информации по операции
     *
     * @param pnOperationId - идентификатор операции
     */
    public void sendGetFiscalOperationInfo(int pnOperationId)
    {
        int size = 4; // pnOperationId (4)
        OutMessage sm = new OutMessage((short) 247, size);
        sm.writeInt(pnOperationId);
        writeCache(sm);
    }

    public void sendBorderGuid(String mGuidStr)
    {
        int sizeTheGuid = OutMessage.stringLength(mGuidStr, charsetName);
        int size = 4 + sizeTheGuid; // pstrGuid (4 + sizeTheGuid)
        OutMessage sm = new OutMessage((short) 248, size);
        sm.writeString(mGuidStr, charsetName);
        writeCache(sm);
    }

    // Причина недобора по поездке
    private void sendGetLostOrderReason(int pnTaximeterTripId, String pstrLostReason)
    {
        int sizeThePstrLostReason = OutMessage.stringLength(pstrLostReason, charsetName);
        int size = 4 + 4 + sizeThePstrLostReason; // pnTaximeterTripId (4) + pstrLostReason (4 + size)
        OutMessage sm = new OutMessage((short) 255, size);
        sm.writeInt(pnTaximeterTripId);
        sm.writeString(pstrLostReason, charsetName);
        writeCache(sm);
    }

    /**
     * Отправка оценки заказа
     *
     * @param mOrderId - идентификатор заказа
     * @param rating  - оценка
     * @param comment - комментарий к оценке
     */
    public void sendRateOrder(int mOrderId, byte rating, String comment)
    {
        int sizeTheComment = OutMessage.stringLength(comment, charsetName);
        int size = 4 + 1 + 4 + sizeTheComment; // mOrderId (4) + rating (1) + comment (4 + size)
        OutMessage sm = new OutMessage((short) 264, size);
        sm.writeInt(mOrderId);
        sm.writeByte(rating);
        sm.writeString(comment, charsetName);
        writeCache(sm);
    }

    // Запрос доступных автомобилей
    private void sendGetAvailableCars()
    {
        final OutMessage sm = new OutMessage((short) 254, 0);
        write(sm);
    }

    // Запрос на бронирование автомобиля
    public void sendGetCarToReserve()
    {
        final OutMessage sm = new OutMessage((short) 256, 0);
        write(sm);
    }

    // Запрос на подтверждение бронирования автомобиля
    public void sendAcceptReservedCar(int carId, String transactionIdHexadecimal)
    {
        int sizeTranId = OutMessage.stringLength(transactionIdHexadecimal, charsetName);
        int size = 4 + 4 + sizeTranId;
        OutMessage sm = new OutMessage((short) 258, size);
        sm.writeInt(carId);
        sm.writeString(transactionIdHexadecimal, charsetName);
        writeCache(sm);
    }

    // Запрос на отмену бронирования автомобиля
    public void sendReleaseReservedCar(int transactionId)
    {
        int size = 4;
        OutMessage sm = new OutMessage((short) 259, size);
        sm.writeInt(transactionId);
        writeCache(sm);
    }
    // Запрос на список событий дорожной обстановки
    public void sendRoadEventTypes()
    {
        OutMessage sm = new OutMessage((short) 268, 0);
        write(sm);
    }
    // Запрос на создание события дорожной обстановки
    public void sendCreateRoadEvent(long pnRoadEventTime, int rnRoadEventTypeRef, RoutePoint rnRoadEventPoint, String pstrInfo)
    {
        int sizeTheInfo = OutMessage.stringLength(pstrInfo, charsetName);
        int size = 4 + 4 + 4 + 4 + 4 + sizeTheInfo;
        OutMessage sm = new OutMessage((short) 270, size);
        sm.writeInt(Utils.date2UnixTime(new Date(pnRoadEventTime)));
        sm.writeInt(rnRoadEventTypeRef);
        sm.writeFloat((float) rnRoadEventPoint.lat);
        sm.writeFloat((float) rnRoadEventPoint.lon);
        sm.writeString(pstrInfo, charsetName);
        writeCache(sm);
    }

    // Запрос на получения счетов
    public void sendGetAccounts()
    {
        OutMessage sm = new OutMessage((short) 273, 0);
        write(sm);
    }

    // Запрос на получения типов заказов
    public void sendOrderBundleType()
    {
        final OutMessage sm = new OutMessage((short) 276, 0);
        write(sm);
    }

    // Переключение на автоматическое проставление "В пути к клиенту" в заявках
    public void sendSetMovingToSourceAddressOrderState(int value)
    {
        final OutMessage sm = new OutMessage((short) 285, 4);
        sm.writeInt(value);
        writeCache(sm);
    }

    // Запрос операций или последнего отчета
    // Запрос списка операций в период
    // pnBeginUnique - счетчик уникальности начала запрашиваемого периода
    // pnDays - количество дней за которое нужно получить операции
    // Запрос последней операции
    // iBeginUnique - если < 0, то берется последняя операция в очереди, иначе только операции, начиная с данного счетчика
    // pnDays - если > 0, , то все операции за период равный данному кол-ву дней от текущей даты, иначе только диапазон операций по счетчикам

    public void sendGetOperations(Integer pnDays, Integer pnBeginUnique)
    {
        final OutMessage sm = new OutMessage((short) 275, 8);
        sm.writeInt(pnBeginUnique);
        sm.writeInt(pnDays);
        writeCache(sm);
    }

    public void sendMessage(String messageText, int orderId, String driverInfo, String oldMessageText, int messageId, String driverName)
    {
        if (ServerSettings.getExtraProtoVersion() >= 199)
        {
            sendChatMessage(messageText, orderId, driverInfo, messageId, driverName);
        }
        else
        {
            sendMessage(oldMessageText, driverName);
        }
    }

    private void sendChatMessage(String smsTextOld, int orderId, String messageText, int fiId, String tariffName)
    {
        int size = 0;
        size += OutMessage.stringLength(smsTextOld, charsetName);
        size += 4;  // length
        size += 4;  // orderId
        size += OutMessage.stringLength(messageText, charsetName);
        size += 4;  //len
        size += 4;  //fiId
        size += 4;  //len
        size += OutMessage.stringLength(tariffName, charsetName);

        OutMessage sm = new OutMessage((short) 280, size);
        sm.writeString(smsTextOld, charsetName);
        sm.writeInt(orderId);
        sm.writeString(messageText, charsetName);
        sm.writeInt(fiId);
        sm.writeString(tariffName, charsetName);
        writeCache(sm);
    }

    public void sendChatMessageState(int fiChatMessageId, int fiState)
    {
        int size = 8;
        OutMessage sm = new OutMessage((short) 281, size);

        sm.writeInt(fiChatMessageId);
        sm.writeInt(fiState);

        writeCache(sm);
    }

    public void sendOrderChatMessagesHistory(int orderId, int chatMessageIdMin, int chatMessageIdMax)
    {
        int size = 12;
        OutMessage sm = new OutMessage((short) 283, size);

        sm.writeInt(orderId);
        sm.writeInt(chatMessageIdMin);
        sm.writeInt(chatMessageIdMax);

        writeCache(sm);
    }
    private void sendCacheMessages() {
        if (mMessageBox == null || mMessageBox.isEmpty()) return;

        for (int i=0; i<mMessageBox.getSize(); i++) {
            MessageBox.CacheMessage cachedMsg = mMessageBox.pull(i);
            BorderOrder borderOrder = new BorderOrder(-1, "");
            boolean borderGuidNotActual = false;
            boolean finded = false;
            if (startBorderIndexesArray != null) {
                for (BorderOrder border : startBorderIndexesArray) {
                    if (border.getMessageId() == cachedMsg.id) {
                        borderOrder = border;
                        finded = true;
                        break;
                    }
                }
            }

            if (finded) {
                if (getTaximeterData() == null) {
                    borderGuidNotActual = true;
                } else if (curBorderGuid == null || !curBorderGuid.equals(borderOrder.getBorderGuid()) && !curBorderGuid.isEmpty()) {
                    if (!Core.getTaximeterData().getOrderData().borderGUID.equals(borderOrder.getBorderGuid())) {
                        borderGuidNotActual = true;
                    }
                }
            }

            if (cachedMsg.listener == null && !borderGuidNotActual) {
                write(new OutMessage(cachedMsg.body));
                OutMessage keepAliveMsg = new OutMessage((short) 0x3B, 4);
                keepAliveMsg.writeInt(cachedMsg.id);
                write(keepAliveMsg);
            } else {
                mMessageBox.removeMsg(cachedMsg);
            }

            if (borderOrder.getMessageId() > 0 && startBorderIndexesArray != null) {
                startBorderIndexesArray.remove(borderOrder);
            }
        }
    }

    public void sendGetMeetingLogo(int meetID, int bitmapIndex) {
        OutMessage msg = new OutMessage((short) 0x124, 2 * 4);
        msg.writeInt(meetID);
        msg.writeInt(bitmapIndex);
        writeCache(msg);
    }

    public void sendStartCalling(){
        OutMessage msg = new OutMessage((short) 0x128, 0);
        write(msg);
    }

    public void setCarAttributes(GlobalAttributes attributes) {
        if (attributes == null) {
            return;
        }

        int bodySize = 4;
        for (GlobalAttribute attribute : attributes) {
            bodySize += 4 + 1 + 4 + 4 + OutMessage.stringLength(attribute.getStrValue(), charsetName);
        }
        OutMessage msg = new OutMessage((short) 0x12C, bodySize);
        msg.writeInt(attributes.size());
        for (GlobalAttribute attribute : attributes) {
            msg.writeInt(attribute.getId());
            msg.writeByte((byte) (attribute.getBoolValue() ? 1 : 0));
            msg.writeFloat(attribute.getNumValue());
            msg.writeString(attribute.getStrValue(), charsetName);
        }
        writeCache(msg);
    }

    public void sendGetPollTypes() {
        OutMessage msg = new OutMessage((short) 0x12D, 0);
        write(msg);
    }

    public void sendPollAnswer(PollAnswer pollAnswer) {
        OutMessage msg = new OutMessage((short) 0x12F, 2 * 4 + 4 + OutMessage.stringLength(pollAnswer.getComment(), charsetName));
        msg.writeInt(pollAnswer.getPollId());
        msg.writeInt(pollAnswer.getCode());
        msg.writeString(pollAnswer.getComment(), charsetName);
        writeCache(msg);
    }

    private void recvCacheListener() {
        if (mMessageBox.isEmpty()) return;
        for (int i=0; i<mMessageBox.getSize(); i++) {
            MessageBox.CacheMessage cacheMessage = mMessageBox.pull(i);

            if (cacheMessage.listener != null) {
                cacheMessage.listener.onResult(false);
                mMessageBox.removeMsg(cacheMessage);
            }
        }
    }

    private void removeCacheMessages(int messageID) {
        if (messageID == 0 || mMessageBox == null || mMessageBox.isEmpty() ) return;

        if (OrderStorage.getInstance().msgIdExists(messageID)) {
            ArrayList<OrderBox> boxes = OrderStorage.getInstance().loadOrderBoxes();
            if (boxes != null) {
                for (OrderBox orderBox : boxes) {
                    if (orderBox.getOrderMsgId() == messageID) {
                        if (orderBox.isBorder() && getTaximeterData() != null) {
                            getTaximeterData().lastBorderGUID = orderBox.getBorderGuid();
                        }
                        OrderStorage.getInstance().removeOrder(messageID, orderBox.getOrderId(), orderBox.isBorder());
                        break;
                    }
                }
            }
        }

        MessageBox.CacheMessage msgBoxMsg = mMessageBox.getByMsgId(messageID);
        if (msgBoxMsg != null && msgBoxMsg.listener != null) {
            msgBoxMsg.listener.onResult(true);
        }

        mMessageBox.removeMsg(msgBoxMsg);
    }

    private void recvGetMarketOrderReqSent() {
        currentOrder = null;
        sendDataHandler(99);
    }
    private boolean isInBuffer(int offset, long length) {
        return offset >= 0 && length >= 0 && offset + length <= inBuffer.length;
    }

    private void recvExtraDriverInfo(int bodySize) {
        short nameLengthCP = Utils.ByteaToShort(inBuffer, 0);// len name
        short nicLengthCP = Utils.ByteaToShort(inBuffer, 2);// len nic
        if (nameLengthCP < 0 || nicLengthCP < 0 || !isInBuffer(4, (long) nameLengthCP + nicLengthCP + 2)) return;
        String name = Utils.ByteaToString(inBuffer, 4, nameLengthCP, charsetName);
        int nextPos = 4;
        nextPos += nameLengthCP;
        String code = Utils.ByteaToString(inBuffer, nextPos, nicLengthCP, charsetName); // запишем nic code  водительский  - code

        String codeR = "";
        String phone = "";

        nextPos += nicLengthCP;
        short referralCodeLengthCP = Utils.ByteaToShort(inBuffer, nextPos); // len codeR
        nextPos += 2;
        if (referralCodeLengthCP > 0) {
            if (!isInBuffer(nextPos, referralCodeLengthCP)) return;
            codeR = Utils.ByteaToString(inBuffer, nextPos, referralCodeLengthCP, charsetName); // запишем ник человека который меня по коду-приглашал  - codeR

            nextPos += referralCodeLengthCP;
        }

        if (nextPos < bodySize && isInBuffer(nextPos, 2)) {
            short phoneLengthCP = Utils.ByteaToShort(inBuffer, nextPos);
            nextPos += 2;
            if (isInBuffer(nextPos, phoneLengthCP)) {
                phone = Utils.ByteaToString(inBuffer, nextPos, phoneLengthCP, charsetName);
            }
        }

        Bundle data = new Bundle();
        data.putString("name", name);
        data.putString("code", code);
        data.putString("referralCode", codeR);
        data.putString("phone", phone);
        sendDataHandler(3, data);
    }

    private void recvCrewStates() {
        int newVersion = Utils.ByteaToInt(inBuffer, 0); // new version
        int count = Utils.ByteaToInt(inBuffer, 4); // read crew state list size
        int padr = 8;
        if (count == 0) {
            Bundle data = new Bundle();
            data.putInt("version", newVersion);
            sendDataHandler(11, data);
        } else {
            if (count < 0 || !isInBuffer(padr, (long) count * 10)) return;
            crewStates = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                if (!isInBuffer(padr, 9)) return;
                CrewState item = new CrewState();
                item.id = Utils.ByteaToInt(inBuffer, padr);    //Id
                padr += 4;
                item.systemState = inBuffer[padr++]; // system state
                int nameLength = Utils.ByteaToInt(inBuffer, padr);
                padr += 4;
                if (!isInBuffer(padr, nameLength + 1L)) return;
                item.name = Utils.ByteaToString(inBuffer, padr, nameLength, charsetName);
                padr += nameLength;
                item.canSet = (inBuffer[padr++] != 0);

                crewStates.add(item);
            }
            Bundle data = new Bundle();
            data.putInt("version", newVersion);
            sendDataHandler(10, data);
        }
    }

    private void recvCurCrewState() {
        int curState = Utils.ByteaToInt(inBuffer, 0); // cur state
        Bundle data = new Bundle();
        data.putInt("stateid", curState);
        sendDataHandler(9, data);
    }

    private void recvExtraBorderCrewState() {
        int curState = Utils.ByteaToInt(inBuffer, 0); // cur state
        Bundle data = new Bundle();
        data.putInt("stateid", curState);
        sendDataHandler(12, data);
    }
    private void recvParksList () throws IOException {
        readBuffer(inBuffer, 2);
        short count = Utils.ByteaToShort(inBuffer, 0); // read parks list size
        readBuffer(inBuffer, 2);
        short townLength = Utils.ByteaToShort(inBuffer, 0); // length of the park names string
        if (count < 0 || townLength < 0) throw new IOException("invalid parks list");
        adjustInBuffer(count*4);
        readBuffer(inBuffer, count*4);
        ArrayList<ParkingItem> updatedParkingList = new ArrayList<>(count);
        for (int i=0; i<count; i++) {
            ParkingItem item = new ParkingItem();
            item.id = Utils.ByteaToInt(inBuffer, i * 4);
            item.carsCount = 0;
            item.orders = new ParkingOrder[0];
            for (int j=0;j<parkingList.size();j++) {
                if (parkingList.get(j).id == item.id) {
                    item.carsCount = parkingList.get(j).carsCount;
                    item.orders = parkingList.get(j).orders;
                    item.needUpdate = true;
                }
            }
            updatedParkingList.add(item);
        }
        adjustInBuffer(townLength);
        readBuffer(inBuffer, townLength);
        String str = Utils.ByteaToString(inBuffer, 0, townLength, charsetName);
        int nextPos = 0;
        for (int i = 0; i < updatedParkingList.size(); i++){
            int lastPos = nextPos;
            while (nextPos < str.length()) {
                if (str.charAt(nextPos) == 4) {
                    break;
                }
                nextPos++;
            }
            String result = str.substring(lastPos, nextPos);
            updatedParkingList.get(i).name = result;
            nextPos++;
        }
        parkingList = updatedParkingList;
        sendDataHandler(5);
    }

    private void recvParksStates() {
        StringBuilder notification = new StringBuilder();
        int nextPos = 0;
        int parksQuantityValue = Utils.ByteaToInt(inBuffer, nextPos);
        nextPos += 4;

        newOrderList = new ArrayList<>();
        for (int i=0;i<parksQuantityValue;i++) {
            if (!isInBuffer(nextPos, 12)) return;
            int parkID = Utils.ByteaToInt(inBuffer, nextPos);
            nextPos += 4;
            int carsCount = Utils.ByteaToInt(inBuffer, nextPos);
            nextPos += 4;

            int ordersCount = Utils.ByteaToInt(inBuffer, nextPos);
            nextPos += 4;
            if (!isInBuffer(nextPos, ordersCount * 5L)) return;
            ParkingOrder[] orders = new ParkingOrder[ordersCount];
            for (int j=0;j<ordersCount;j++) {
                ParkingOrder order = new ParkingOrder();
                order.id = Utils.ByteaToInt(inBuffer, nextPos);
                nextPos += 4;
                order.canGet=inBuffer[nextPos++] == 1;
                orders[j] = order;
            }

            if (parkID == -2) {//Свободные приоритетные заказы (-2)
                if (notifyFreeOrdersOptions.use && notifyFreeOrdersOptions.useFreePriorOrders &&
                    ((notifyFreeOrdersOptions.notifyFreePriorOrdersIfOnOrder) || Core.isNotOnOrder())) {
                    freePriorOrdersParking.configureNewOrdersNotification(notification, orders, newOrderList);
                }
                freePriorOrdersParking.orders = orders;
                continue;
            } else if (parkID == -1) { //Свободные заказы (-1)
                if (notifyFreeOrdersOptions.use && notifyFreeOrdersOptions.useFreeOrders &&
                        ((notifyFreeOrdersOptions.notifyFreeOrdersIfOnOrder) || Core.isNotOnOrder())) {
                    ordersWOParkParking.configureNewOrdersNotification(notification, orders, newOrderList);
                }
                ordersWOParkParking.orders = orders;
                continue;
            }

            for (int j=0; j<parkingList.size(); j++) { 		//парковки
                if (parkingList.get(j).id == parkID) {    //одинаковые ид (совпали)
                    ParkingItem item = parkingList.get(j);

                    if (notifyFreeOrdersOptions.use && notifyFreeOrdersOptions.useFreeOrders &&
                        ((notifyFreeOrdersOptions.notifyFreeOrdersIfOnOrder) || Core.isNotOnOrder())) {
                        item.configureNewOrdersNotification(notification, orders, newOrderList);
                    }

                    item.needUpdate = !(item.carsCount == carsCount && item.orders == orders);
                    item.carsCount = carsCount;
                    item.orders = orders;
                    break;
                }
            }
        }

        if (notification.length() > 0) {
            Bundle data = new Bundle();
            data.putString("val1", Core.getString(R.string.new_order) + notification.toString());
            sendDataHandler(66, data);
        }

        sendDataHandler(65);
    }

    private void recvOrderMarketCity() {
        int ordeID = Utils.ByteaToInt(inBuffer, 0);

        marketCity = new City();
        marketCity.id = Utils.ByteaToInt(inBuffer, 4);

        int nextPos = 8;
        int cityNameLen = Utils.ByteaToInt(inBuffer, nextPos);
        nextPos += 4;
        if (!isInBuffer(nextPos, cityNameLen + 4L)) return;
        marketCity.name = Utils.ByteaToString(inBuffer, nextPos, cityNameLen, charsetName);
        nextPos += cityNameLen;

        int pointCount = Utils.ByteaToInt(inBuffer, nextPos);
        nextPos += 4;
        if (!isInBuffer(nextPos, pointCount * 8L)) return;
        marketCity.points = new ArrayList<>(pointCount);
        for (int i = 0; i < pointCount; i++) {
            TMDriverClasses.MapPoint point = new TMDriverClasses.MapPoint();
            point.lat = Utils.ByteaToFloat(inBuffer, nextPos);
            nextPos += 4;
            point.lon = Utils.ByteaToFloat(inBuffer, nextPos);
            nextPos += 4;

            marketCity.points.add(point);
        }

        Bundle data = new Bundle();
        data.putInt("orderId", ordeID);
        sendDataHandler(64, data);
    }

    private void recvFreeOrdersNotifyOptions() {
        notifyFreeOrdersOptions.use = (inBuffer[0] == 1);
        notifyFreeOrdersOptions.useFreeOrders = (inBuffer[1] == 1);
        notifyFreeOrdersOptions.useFreePriorOrders = (inBuffer[2] == 1);
        notifyFreeOrdersOptions.freeOrdersPeriod = Utils.ByteaToInt(inBuffer, 3);
        notifyFreeOrdersOptions.freePriorOrdersPeriod = Utils.ByteaToInt(inBuffer, 7);
        notifyFreeOrdersOptions.notifyFreeOrdersIfOnOrder = (inBuffer[11] == 1);
        notifyFreeOrdersOptions.notifyFreePriorOrdersIfOnOrder = (inBuffer[12] == 1);
        sendDataHandler(67);
    }

    /**
     * читает ответ от сервера на запрос свойств.
     *  @throws java.io.IOException
     *
     */
    private void recvProperties() throws IOException {
        if (getTaximeterData() == null) throw new IOException("not TMServices, need reload");
        readBuffer(inBuffer, 4);

        ru.zenrenix.www.ServerSettings.setDriverStates(Enums.DriverStates.parseOf(Utils.ByteaToInt(inBuffer, 0)));

        readOneByte();

        if (Preferences.getServerAddressChanged()) {
            Core.clearData();                                  //очистка базы
        } else if (Preferences.getLoginChanged()) {
            AccountsStorage.INSTANCE.clearData();
        }

        readBuffer(inBuffer, 4);// read revision

        int tariffVersion = Utils.ByteaToInt(inBuffer, 0);
        if ((tariffVersion != TariffStorage.getVersion()) && (ru.zenrenix.www.ServerSettings.getExtraProtoVersion() < 0x8d)) {  //141
            OutMessage msg = new OutMessage((short) 0x44, 0);
            write(msg);
        }

        readBuffer(inBuffer, 4);// read revision
        if (Utils.ByteaToInt(inBuffer, 0) != tmService.getCityRanges().getVersion()) {
            writeOneByte((byte) 0x24);
        }

        getTaximeterData().setAmountModify(Enums.AmountModify.parseOf(readOneByte()));
        ru.zenrenix.www.ServerSettings.setDestAdrAccess(Enums.CommonAccessEnum.parseOf(readOneByte()));
        ru.zenrenix.www.ServerSettings.setAmountAccess(Enums.CommonAccessEnum.parseOf(readOneByte()));
        readBuffer(inBuffer, 4);// read tariff id
        int tariffID = Utils.ByteaToInt(inBuffer, 0);

        int len = readOneByte();// phone length
        readBuffer(inBuffer, len);
        Core.setDispPhone(Utils.ByteaToString(inBuffer, 0, len, charsetName));

        writeOneByte((byte) 0x1B);

        Core.resetLastAuthErrorCode();

        Bundle data = new Bundle();
        data.putInt("tariffId", tariffID);
        sendDataHandler(4, data);
        if (!Core.connectionConfirmed) Core.connectionConfirmed = true;

        if (firstConnected && getConnectionServerState() == Enums.NetworkStateEnum.connected) {
            Network.getInstance().sendSavedOrders();
            firstConnected = false;
        }
        sendDataHandler(117);
        Network.getInstance().sendParkingOrdersReq(-3);

        if (ServerSettings.getExtraProtoVersion() > 99) {
            Network.getInstance().sendParkingOrdersReq(-4);
        }
    }

    private void recvBalance() throws IOException {
        readBuffer(inBuffer, 4);
        Bundle data = new Bundle();
        data.putFloat("balance", Utils.ByteaToFloat(inBuffer, 0));
        sendDataHandler(92, data);
    }

    private void recvRushHour() throws IOException {
        readBuffer(inBuffer, 1);
        Bundle data = new Bundle();
        data.putBoolean("on", inBuffer[0] == 1);
        sendDataHandler(49, data);
    }

    private void recvParkingRegister() throws IOException {
        readBuffer(inBuffer, 4);
        Bundle data = new Bundle();
        data.putInt("parking", Utils.ByteaToInt(inBuffer, 0));
        sendDataHandler(6, data);
    }

    private void recvParkPosition() throws IOException {
        readBuffer(inBuffer, 2);
        writeOneByte((byte) 0x16);
        Bundle data = new Bundle();
        data.putInt("position", Utils.ByteaToShort(inBuffer, 0));
        sendDataHandler(7, data);
    }

    private void recvSubscribedOrdersChanges(){
        meetOrderExtraInfoFor = Enums.MeetOrderExtraInfoForEnum.PARKING_ORDERS;
        int parking = Utils.ByteaToInt(inBuffer, 0); //записали parking
        lastParkingReq = parking;
        int newState = inBuffer[4]; // 1 = new list
        parkingOrders = (newState == 1) ? new OrderList(lastParkingReq) : Orders.getParkingOrderList(lastParkingReq); // готовимся к новым заказам

        int changeCount = Utils.ByteaToInt(inBuffer, 5); // read changes count
        // the list is passed on only if every change is a deletion
        int restCount = changeCount;
        int padr = 9;
        for (int i = 0; i < changeCount; i++) {
            if (!isInBuffer(padr, 5)) return;
            int orderID = Utils.ByteaToInt(inBuffer, padr); // order ID
            padr += 4;
            OrderListItem.ChangeType changeType = OrderListItem.ChangeType.value(inBuffer[padr++]); // change type
            OrderListItem item;
            switch (changeType) {
                case Add:
                    item = new OrderListItem();
                    item.id = orderID;
                    item.changeType = changeType;
                    parkingOrders.add(item);
                    break;
                case Delete:
                    parkingOrders.remove(orderID);
                    restCount--;
                    break;
                case Diff:
                    item = parkingOrders.getByID(orderID);
                    if (item != null) {
                        item.changeType = changeType;
                    }
                    break;
                default:
                    break;
            }
        }
        if (restCount == 0)
        {
            Bundle data = new Bundle();
            data.putSerializable("orders", parkingOrders);
            sendDataHandler(8, data);
        }
    }

    private void recvParkingOrders() throws IOException {
        Logger.debug ("recvParkingOrders");
        meetOrderExtraInfoFor = Enums.MeetOrderExtraInfoForEnum.PARKING_ORDERS;
        parkingOrders = new OrderList (lastParkingReq);

        //кол-во заказов(2b) | длина сообщения(4b)
        readBuffer(inBuffer, 6);
        int orderCount = Utils.ByteaToShort(inBuffer, 0);
        int msgLen = Utils.ByteaToInt(inBuffer, 2);
        int msgPos = 0;

        msgLen += orderCount * 4;
        adjustInBuffer(msgLen);
        readBuffer(inBuffer, msgLen);

        for (int i = 0; i < orderCount; i++ ) {
            OrderListItem order = new OrderListItem();
            order.id = Utils.ByteaToInt(inBuffer, msgPos);
            parkingOrders.add(order);
            msgPos += 4;
        }
        String txtMsg = Utils.ByteaToString(inBuffer, msgPos, msgLen - msgPos,charsetName);
        msgPos = 0;
        for (int i = 0; i < orderCount; i++ ) {
            StringBuilder str = new StringBuilder();

            while (msgPos < txtMsg.length() && txtMsg.charAt(msgPos) != 4) {
                str.append(txtMsg.charAt(msgPos));
                msgPos++;
            }
            msgPos++;
            OrderListItem order = (OrderListItem) parkingOrders.getList().get(i);
            order.parseOrder(str.toString());
            parkingOrders.getList().set(i, order);
        }

        if (orderCount == 0){
            Bundle bundle = new Bundle();
            bundle.putSerializable("orders", parkingOrders);
            sendDataHandler(8, bundle);
        }

    }


    private void recvParkCars() throws IOException {

        readBuffer(inBuffer, 2);
        int msgLen = Utils.ByteaToShort(inBuffer,0);
        adjustInBuffer(msgLen);
        readBuffer(inBuffer, msgLen);
        String txtMsg = Utils.ByteaToString(inBuffer, 0, msgLen,charsetName);

        if (parkingCrews == null) parkingCrews = new ArrayList<>();

        boolean isEmpty = parkingCrews.isEmpty();


        msgLen = 0;
        int iter = 0;
        while (msgLen < txtMsg.length()) {
            int i = msgLen;
            while ((i < txtMsg.length()) && (txtMsg.charAt(i) != 4)) {
                i++;
            }
            // последний символ 0x01 означает, что экипаж на связи
            boolean online = txtMsg.charAt(i - 1) == 0x01;
            String strName = txtMsg.substring(msgLen, i - (online ? 1 : 0));
            if (isEmpty){
                parkingCrews.add(new TMDriverClasses.CarListItem(iter, strName, online));
            }else {
                parkingCrews.get(iter).id = iter;
                parkingCrews.get(iter).name = strName;
                parkingCrews.get(iter).online = online;
            }
            msgLen = i + 1;
            iter++;
        }
        sendDataHandler(45);
    }


    private void recvIncomingOrder() throws IOException {
        Logger.debug("recvIncomingOrder");
        meetOrderExtraInfoFor = Enums.MeetOrderExtraInfoForEnum.INCOMING_ORDER;

        int orderId;
        int msgLen;
        boolean exists = false;

        //ид заказа(4b)|размер инф.(4b)|код статусной группы(1b)|время показа заказа(1b)
        readBuffer(inBuffer, 4 + 4 + 1 + 1);
        orderId = Utils.ByteaToInt(inBuffer, 0);
        msgLen = Utils.ByteaToInt(inBuffer, 4);
        curOrderState = inBuffer[8];
        curOrderShowDelay = inBuffer[9] & 0xFF;

        readBuffer(inBuffer, msgLen);
        String orderInfoStr = Utils.ByteaToString(inBuffer, 0, msgLen,charsetName);

        curBorderGuid = "";

        // В состоянии Border входящий заказ не обрабатывается
        if (tmService.getTaximeterData().getOrderState() == Enums.OrderState.Border){
             return;
        }

        if ((currentOrder != null) && (currentOrder.id == orderId) &&
                tmService.getTaximeterData().getOrderState().isNone())
            exists = true;

        if (exists) {
            String prevSourceAddr = currentOrder.sourceAddress;
            String prevDestAddr = currentOrder.destAddress;
            int prevSourceTime = currentOrder.sourceTime;
            String prevCounterName = currentOrder.counterName;
            String prevCounterTariff = currentOrder.counterTariff;
            String prevComments = currentOrder.comments;
            String prevCustomerName = currentOrder.customer;
            String prevCustomerPhone = currentOrder.clientPhone;

            currentOrder.parseOrder(orderInfoStr);

            if (!prevSourceAddr.equals(currentOrder.sourceAddress)
                    || !prevDestAddr.equals(currentOrder.destAddress)
                    || prevSourceTime != currentOrder.sourceTime
                    || !prevCounterName.equals(currentOrder.counterName)
                    || !prevCounterTariff.equals(currentOrder.counterTariff)
                    || !prevComments.equals(currentOrder.comments)
                    || !prevCustomerName.equals(currentOrder.customer)
                    || !prevCustomerPhone.equals(currentOrder.clientPhone))
                sendDataHandler(51);
        }

        if (!exists && !OrderStorage.getInstance().orderExists(orderId)) {
            currentOrder = new OrderListItem();
            currentOrder.id = orderId;
            currentOrder.parseOrder(orderInfoStr);

            //подтверждение
            writeOneByte((byte) 20);
        }
    }

    //Маршрут заказа: данные читаются и не используются
    private void recvOrderRoute() throws IOException{
        readBuffer(inBuffer, 4+4);
        int adrCount = Utils.ByteaToInt(inBuffer, 4);
        readBuffer(inBuffer, adrCount * 4 * 2);
    }


			
	private void recvOrderCancelDisp() throws IOException{
	    readBuffer(inBuffer, 4);
        writeOneByte((byte) 19);
        if(ignoreNextOrderCancelDispMsg == false)
			sendDataHandler(15);
		else
			ignoreNextOrderCancelDispMsg = false;
	}

	private void recvGetOrder() {
		//Если есть обработчик того что заказ получен
		if(orderGetedHandler != null){
			orderGetedHandler.sendEmptyMessage(0);
			orderGetedHandler = null;
		}
	}

	//Водитель принял заказ
	private void recvOrderAccepted() throws IOException {
        //I4:Code
        readBuffer(inBuffer, 4);
        sendDataHandler(25);
        writeOneByte((byte) 13);
	}


	//Диспетчер отправил сообщение
	private void recvMessage() throws IOException {

        readBuffer(inBuffer, 2);
		int len = Utils.ByteaToShort(inBuffer, 0);
		adjustInBuffer(len);
        readBuffer(inBuffer, len);
        String txtMsg = Utils.ByteaToString(inBuffer, 0, len, charsetName);

        Bundle bundle = new Bundle();
        bundle.putString("message", txtMsg);

        sendDataHandler(27, bundle);
		writeOneByte((byte) 18);
	}


    private void recvExtraShiftsPlan() {

        int religiousCode = Utils.ByteaToInt(inBuffer, 0);
        int shiftsCount = Utils.ByteToInt(inBuffer[4]);
        int pos = 5;

        shiftsPlanList = new ShiftList(religiousCode, shiftsCount);
        Shift shift;
        for (int i = 0; i < shiftsCount; i++) {
            shift = new Shift();
            shift.shiftID = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;
            int strLen = inBuffer[pos] & 0xff;
            pos++;
            shift.name = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
            pos += strLen;
            shift.startTime = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;
            shift.finishTime = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;
            shift.cost = Utils.ByteaToFloat(inBuffer, pos);
            pos += 4;
            shift.type = inBuffer[pos];
            pos++;
            shift.status = -1;
            shiftsPlanList.add(shift);
        }
    }

    private void recvExtraShiftsPlanExtraInfo() {
        int shiftsCount = Utils.ByteToInt(inBuffer[0]);
        int pos = 1;

        for (int i = 0; i < shiftsCount; i++) {
            int shiftId = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;
            Shift shift = shiftsPlanList.getById(shiftId);

            if (shift != null) {
                shift.smenType = inBuffer[pos];
                pos++;
                shift.smenLength = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("val1", shiftsPlanList);
        sendDataHandler(31, bundle);
    }

    private void recvExtraBuyShift() {
        int result = inBuffer[0];
        int shiftId = -1;

        if (ServerSettings.isUseShiftsForSelect()) shiftId = Utils.ByteaToInt(inBuffer, 1);

        Bundle bundle = new Bundle();
        bundle.putInt("result", result);
        bundle.putInt("shiftId", shiftId);

        sendDataHandler(33, bundle);
    }


    private void recvExtraShiftHistory() {

        shiftsHistPage = inBuffer[0];
        shiftsHistPageCount = inBuffer[1];
        int shiftsCount = Utils.ByteToInt(inBuffer[2]);
        int pos = 3;

        if (shiftsHistPage==0 || shiftsHistList==null )shiftsHistList = new ShiftList(shiftsCount);
        Shift shift;
        for (int i = 0; i < shiftsCount; i++) {
            shift = new Shift();
            shift.shiftID = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;
            int strLen = inBuffer[pos] & 0xff;
            pos++;
            shift.name = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
            pos += strLen;
            shift.startTime = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;
            shift.finishTime = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;
            shift.cost = Utils.ByteaToFloat(inBuffer, pos);
            pos += 4;
            shift.status = inBuffer[pos];
            pos++;
            shiftsHistList.addOrReplace(shift);
        }

        if (shiftsHistPage < shiftsHistPageCount - 1) {
            getInstance().sendShiftHistReq(shiftsHistPage + 1);
        }
    }


    private void recvExtraShiftsHistoryExtraInfo() {
        int shiftsCount = Utils.ByteToInt(inBuffer[0]);
        int pos = 1;

        for (int i = 0; i < shiftsCount; i++) {
            int shiftId = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;

            Shift shift = shiftsHistList.getById(shiftId);

            if (shift != null) {
                shift.smenType = inBuffer[pos];
                pos++;

                shift.smenLength = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
            }
        }

        // последняя страница или страниц нет
        if ((shiftsHistPage == shiftsHistPageCount - 1) || (shiftsHistPageCount == 0))
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable("val1", shiftsHistList);
            sendDataHandler(32, bundle);
        }
    }


    private void recvExtraSellShift() {
        int result = inBuffer[0];

        Bundle bundle = new Bundle();
        bundle.putInt("result", result);

        this.sendDataHandler(34, bundle);
    }


    private void recvUseShifts() {
        boolean useShifts = inBuffer[0] == 1;

        Bundle bundle = new Bundle();
        bundle.putBoolean("val1", useShifts);

        this.sendDataHandler(35, bundle);
    }

    //Разрешено ли отменять предыдущий заказ
    private void recvAllowCancelPriorOrder() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("allow", (inBuffer[0] == 1));

        this.sendDataHandler(36, bundle);
    }

    //Упешно отменили предыдущий заказ
    private void recvPriorOrderCancelDrv() {
        if (priorOrderCancelDrvHandler != null) priorOrderCancelDrvHandler.sendEmptyMessage(0);
    }

    private void recvOrderAnotherDriver() throws IOException {
        readBuffer(inBuffer, 4);

        if (!ignoreNextOrderAnotherDriverMsg) {
            sendDataHandler(13);
        } else {
            ignoreNextOrderAnotherDriverMsg = false;
        }
    }

    private void recvAllowOrdersHistory() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("allow", inBuffer[0] == 1);


        this.sendDataHandler(37, bundle);
    }

    private void recvOrdersHistory() {
        int totalOrdersCount = Utils.ByteaToInt(inBuffer,0);
        float totalSum = 0f;
        int ordersCount = Utils.ByteToInt(inBuffer[4]);
        int pos = 5;
        ArrayList<OrderListItem> orders = new ArrayList<>(ordersCount);
        OrderListItem order;

        for (int i = 0; i < ordersCount; i++) {
            order = new OrderListItem();
            order.id = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;
            order.systemState = inBuffer[pos];
            pos++;
            int strLen;
            if (ServerSettings.isNewHistorySend()) {

                strLen = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.sourceAddress = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                strLen = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.destAddress = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                order.sourceTime = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.finishTime = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                strLen = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.customer = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                strLen = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.counterName = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                strLen = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.clientPhone = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                strLen = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.counterTariff = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                order.tariffID = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.clientTariff = inBuffer[pos] == 1;
                pos++;
                // байт пропускается
                pos++;

                strLen = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.orderParamName = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                order.amount = Utils.ByteaToFloat(inBuffer, pos);
                pos += 4;
                order.isBorderOrder = inBuffer[pos] == 1;
                pos++;
                order.isPrizeOrder = inBuffer[pos] == 1;
                pos++;
                order.isPrior = inBuffer[pos] == 1;
                pos++;
                order.isPersonalOrder = inBuffer[pos] == 1;
                pos++;
                strLen = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.comments = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;

            }else {

                strLen = Utils.ByteToInt(inBuffer[pos]);
                pos++;
                order.sourceAddress = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                strLen = Utils.ByteToInt(inBuffer[pos]);
                pos++;
                order.destAddress = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                order.sourceTime = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.finishTime = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                strLen = Utils.ByteToInt(inBuffer[pos]);
                pos++;
                order.customer = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                strLen = Utils.ByteToInt(inBuffer[pos]);
                pos++;
                order.counterName = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                strLen = Utils.ByteToInt(inBuffer[pos]);
                pos++;
                order.clientPhone = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                strLen = Utils.ByteToInt(inBuffer[pos]);
                pos++;
                order.counterTariff = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                order.tariffID = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.clientTariff = inBuffer[pos] == 1;
                pos++;
                // байт пропускается
                pos++;

                strLen = Utils.ByteToInt(inBuffer[pos]);
                pos++;
                order.orderParamName = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                order.amount = Utils.ByteaToFloat(inBuffer, pos);
                pos += 4;
                order.isBorderOrder = inBuffer[pos] == 1;
                pos++;
                order.isPrizeOrder = inBuffer[pos] == 1;
                pos++;
                order.isPrior = inBuffer[pos] == 1;
                pos++;
                order.isPersonalOrder = inBuffer[pos] == 1;
                pos++;
                strLen = Utils.ByteToInt(inBuffer[pos]);
                pos++;
                order.comments = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;

            }
            orders.add(order);
            if (order.systemState == 2) totalSum += order.amount;
        }

        ordersHistoryList = new OrdersHistoryList(orders, totalOrdersCount, totalSum);
    }


    private void recvOrdersHistory2() {


        int snt = 0;
        int aorderID;
        byte clientType;
        boolean cashless;
        int ordersCount = Utils.ByteToInt(inBuffer[snt]);
        snt++;

        for (int i = 0; i < ordersCount; i++) {
            aorderID = Utils.ByteaToInt(inBuffer, snt);
            snt += 4;
            clientType = inBuffer[snt];
            snt++;
            cashless = inBuffer[snt] == 0;
            snt++;
            ordersHistoryList.setClientTypeAndCashless(aorderID, clientType, cashless);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("val1", ordersHistoryList);

        this.sendDataHandler(38, bundle);
    }
  	
  	private void recvOrdersHistory3()
  	{
		int curOffset1 = 0;
		int count = Utils.ByteToInt(inBuffer[curOffset1]);
		curOffset1++; 
		
		for (int i = 0; i < count; i++) {
			int orderID = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			float value1 = Utils.ByteaToFloat(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			float value2 = Utils.ByteaToFloat(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			float value3 = Utils.ByteaToFloat(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			float value4 = Utils.ByteaToFloat(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			float value5 = Utils.ByteaToFloat(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			ordersHistoryList.setBalanceChangeAndPaymentSum(orderID, value1, value2, value3, value4, value5);
		} 
  		
  	}
  	
  	private void recvOrdersHistory4()
  	{
		int curOffset1 = 0;
		int count = Utils.ByteToInt(inBuffer[curOffset1]);
		curOffset1++; 
		
		for (int i = 0; i < count; i++) {
			int orderID = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			int offsetTime = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			ordersHistoryList.setServerTimeOffset(orderID, offsetTime);
		} 
  	}
  	
  	private void recvOrdersHistory5()
  	{
		int curOffset1 = 0;
		int count = Utils.ByteToInt(inBuffer[curOffset1]);
		curOffset1++; 
		
		for (int i = 0; i < count; i++) {
			int orderID = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			int taxiID = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			int marketID = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 += 4;

			int externalID_len = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 += 4;
			
			String externalID = Utils.ByteaToString(inBuffer, curOffset1, externalID_len, charsetName);
			curOffset1 += externalID_len;
			
			ordersHistoryList.setOrderBundle(orderID, taxiID, marketID, externalID);
		} 
  	}
  	
  	private void recvOrdersHistory6()
  	{
		int curOffset1 = 0;
		int count  = Utils.ByteToInt(inBuffer[curOffset1]);
		curOffset1++; 
		
		for (int i = 0; i < count; i++) {
			int orderID = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			boolean hasMessage = inBuffer[curOffset1] == 1;
			curOffset1++;
			
			ordersHistoryList.setHasChatMessages(orderID, hasMessage);
		}
		
		for (int i = 0; i < count; i++) {
			int orderID = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			int value1 = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			int value2 = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			int value3 = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			ordersHistoryList.setStateTime(orderID, value1, value2, value3);
		}
  	}
  	
  	private void recvOldCityRanges() throws IOException
  	{
  		readBuffer(inBuffer, 8);
		int count = Utils.ByteaToInt(inBuffer, 4);
		// each point is two 4-byte floats; the data is read and skipped
		int dataSize = count*4*2;
		adjustInBuffer(dataSize);
		readBuffer(inBuffer, dataSize);
  	}
  	
  	private void recvAllCitiesInfo()
  	{
		int curOffset1 = 0;
		int version = Utils.ByteaToInt(inBuffer, curOffset1);
		curOffset1 += 4;
		int cityCount = Utils.ByteaToInt(inBuffer, curOffset1);
		curOffset1 += 4;
		citiesList = new ArrayList<City>(cityCount);

		for (int i = 0; i < cityCount; i++) {
			City elem = new City();
			elem.id = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 += 4;
			int len = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 += 4;
			elem.name = Utils.ByteaToString(inBuffer, curOffset1, len, charsetName);
			curOffset1 += len;
			int count = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 += 4;
			for (int j = 0; j < count; j++) {
				TMDriverClasses.MapPoint point = new TMDriverClasses.MapPoint();
				point.lat = Utils.ByteaToFloat(inBuffer, curOffset1);
				curOffset1 += 4;
				point.lon = Utils.ByteaToFloat(inBuffer, curOffset1);
				curOffset1 += 4;
				elem.points.add(point);
			}
			if (count > 2) {
				citiesList.add(elem);
			}
		}
		
		Bundle data = new Bundle();
		data.putInt("version", version);
		sendDataHandler(39, data);
  	}

  	private void recvOrderTariffs() throws IOException
  	{
  		readBuffer(inBuffer, 8);
  		int count = Utils.ByteaToInt(inBuffer, 0);
  		int dataSize = count*47;
  		adjustInBuffer(dataSize);
  		readBuffer(inBuffer, dataSize);
  		for(int i=0; i<count; i++) {
  			readBuffer(inBuffer, 4);
  			dataSize = Utils.ByteaToInt(inBuffer, 0);
  			adjustInBuffer(dataSize);
  			readBuffer(inBuffer, dataSize);
  		}
  	}

  	private void recvOrderExtraInfoList1()
  	{
		Logger.debug("recvOrderExtraInfoList1");
		
		int offset = 0;
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2;
		for (int i = 0; i < count; ++i) {
			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			boolean isPersonalOrder = inBuffer[offset] == 1;
			offset += 1;
			int tariffID = Utils.ByteaToInt(inBuffer, offset);
			// tariff ID is followed by one byte that is skipped
			offset += 4 + 1;

			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.isPersonalOrder = isPersonalOrder;
				order.tariffID = tariffID;
			}
		}
  	}
  	
  	private void recvOrderExtraInfoList2()
  	{
		Logger.debug("recvOrderExtraInfoList2");
		int offset = 0;
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2;
		for(int i = 0; i < count; ++i)
		{
			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			boolean clientTariff = inBuffer[offset++] == (byte) 1;
			boolean isPrizeOrder = inBuffer[offset++] == (byte) 1;
			
			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.clientTariff = clientTariff;
				order.isPrizeOrder = isPrizeOrder;
			}
		}
  	}
  	
  	private void recvOrderExtraInfoList3()
  	{
		Logger.debug("recvOrderExtraInfoList3");
		int offset = 0;
		
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2;
		
		for (int i = 0; i < count; i++) {
			// Получаем параметры 
			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			float taximeterZonesSum = Utils.ByteaToFloat(inBuffer, offset);
			offset = offset + 4;
			
			// Сохраняем параметры
			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.taximeterZonesSum = taximeterZonesSum;
			}
		} 
	}
  	
  	private void recvOrderExtraInfoList4()
  	{
		Logger.debug("recvOrderExtraInfoList4");
		int offset = 0;
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2; 
		
		
		for (int i = 0; i < count; i++) {
			// Определяем параметры
			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset = offset+4;
			boolean isPrior = inBuffer[offset++] == (byte) 1;
			float totalAbsDisc = Utils.ByteaToFloat(inBuffer, offset);
			offset = offset + 4;
			float totalRelDisc = Utils.ByteaToFloat(inBuffer, offset);
			offset = offset + 4;
			
			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.isPrior = isPrior;
				order.totalAbsDisc = totalAbsDisc;
				order.totalRelDisc = totalRelDisc;
				
				order.configurePreTime();
				order.configureRoute();
			}
		} 
		
		Bundle data = new Bundle();
		switch (meetOrderExtraInfoFor) {
			case INCOMING_ORDER:
				
				if (currentOrder != null && Orders.getCurrentOrder() != null
						&& currentOrder.id == Orders.getCurrentOrder().id
						&& tmService.getTaximeterData().getOrderState() != Enums.OrderState.Confirmed
						&& tmService.getTaximeterData().getOrderState() != Enums.OrderState.None
						|| tmService.getTaximeterData().getOrderState() == Enums.OrderState.Border
						|| Orders.getCurrentOrder() != null
						&& OrderStorage.getInstance().orderExists(Orders.getCurrentOrder().id))
				{
					data.putByte("status", (byte) -1);
				}
				else
				{
					data.putByte("status", curOrderState);
				}
	
				data.putInt("timeout", curOrderShowDelay);
				sendDataHandler(14, data);
				break;
			case CHANGED_ORDER:
				sendDataHandler(51);
				break;
			case PARKING_ORDERS:
				data.putSerializable("orders", parkingOrders);
				sendDataHandler(8, data);
				break;
			default:
				break;
		}
  	}
  	
  	private void recvOrderExtraInfoList5()
  	{
		Logger.debug("recvOrderExtraInfoList5");
		
		int offset = 0;
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2; 
		
		for (int i = 0; i < count; i++) {

			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			int orderParamName_len = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			String orderParamName = Utils.ByteaToString(inBuffer, offset, orderParamName_len, charsetName);
			offset += orderParamName_len; 
			float orderParamSum = Utils.ByteaToFloat(inBuffer, offset);
			offset += 4;
			float orderParamPercent = Utils.ByteaToFloat(inBuffer, offset);
			offset += 4;
			
			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.orderParamName = orderParamName;
				order.orderParamSum = orderParamSum;
				order.orderParamPercent = orderParamPercent;
			}	
		} 
  	}
  	
  	private void recvOrderExtraInfoList6()
  	{
		Logger.debug("recvOrderExtraInfoList6");
		
		int offset = 0;
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2; 
		
		for (int i = 0; i < count; i++) {
			// Определяем параметры 
			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			boolean isReturnTrip = (int) inBuffer[offset++] == 1;
			
			// Делаем заказ возвратным.  
			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.backWay = isReturnTrip;			
			}
		} 
  	}
  	
  	private void recvOrderExtraInfoList7()
  	{
		Logger.debug("recvOrderExtraInfoList7");
		
		int offset = 0;
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2; 
		for (int i = 0; i < count; i++) {
			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			
			int src_desc_len = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			String src_desc = Utils.ByteaToString(inBuffer, offset, src_desc_len, charsetName);
			offset += src_desc_len;
			
			int dest_desc_len = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			String dest_desc = Utils.ByteaToString(inBuffer, offset, dest_desc_len, charsetName);
			offset += dest_desc_len;
			
			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.sourcePointDescription = src_desc;
				order.destPointDescription = dest_desc;
			}
		}
  	}
  	
  	private void recvOrderExtraInfoList8()
  	{
	  	Logger.debug("recvOrderExtraInfoList8");
	
	  	int offset = 0;
	  	
	  	short count = Utils.ByteaToShort(inBuffer, offset);
	  	offset = offset + 2; 
	  	
	  	for (int i = 0; i < count; i++) {
	  		int orderID = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		float sourceOutOfCity = Utils.ByteaToFloat(inBuffer, offset);
	  		offset = offset + 4;
	  		
	  		OrderListItem order = getOrderById(orderID);
	  		if (order != null) {
	  			order.sourceOutOfCity = sourceOutOfCity;
	  		}
	  	}
  	}
  	
  	private void recvOrderExtraInfoList9()
  	{
	  	Logger.debug("recvOrderExtraInfoList9");
	
	  	int offset = 0;
	  	
	  	short count = Utils.ByteaToShort(inBuffer, offset);
	  	offset = offset + 2; 
	  	
	  	for (int i = 0; i < count; i++) {
	  		int orderID = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		byte clientType = inBuffer[offset++];
	  		boolean clientCachelessPayAllow = inBuffer[offset++] == (byte) 0;
	  		
	  		OrderListItem order = getOrderById(orderID);
	  		if (order != null) {
	  			order.clientType = clientType;
	  			order.cashless = clientCachelessPayAllow;
	  		}
	  	}
  	}
  	
  	private void recvOrderExtraInfoList10()
  	{
	  	Logger.debug("recvOrderExtraInfoList10");
	
	  	int offset = 0;
	  	
	  	short count = Utils.ByteaToShort(inBuffer, offset);
	  	offset = offset + 2; 
	  	
	  	for (int i = 0; i < count; i++) {
	  		int orderID = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		boolean isCountryOrder = inBuffer[offset++] == (byte) 1;
	  		boolean isHourlyOrder = inBuffer[offset++] == (byte) 1;
	  		float distToClient = Utils.ByteaToFloat(inBuffer, offset);
	  		offset = offset + 4;
	  		
	  		OrderListItem order = getOrderById(orderID);
	  		if (order != null) {
	  			order.isCountry = isCountryOrder;
	  			order.isHourly = isHourlyOrder;
	  			
	  			order.setDistFromCrew(distToClient);
	  		}
	  	}
  	}

  	private void recvOrderExtraInfoList11()
  	{
	  	Logger.debug("recvOrderExtraInfoList11");
	
	  	int offset = 0;
	  	
	  	short count = Utils.ByteaToShort(inBuffer, offset);
	  	offset = offset + 2; 
	  	
	  	for (int i = 0; i < count; i++) {
	  		int orderID = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		boolean isVirtualMarketOrder = inBuffer[offset++] == (byte) 1;
	  		
	  		int hostTaxiMarketId = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		int hostTaxiMarketNameSize = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		String hostTaxiMarketName = Utils.ByteaToString(inBuffer, offset, hostTaxiMarketNameSize, charsetName);
	  		offset = offset + hostTaxiMarketNameSize;
	  		
	  		int hostTaxiMarketType = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		int hostTaxiID = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		int hostTaxiNameSize = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		String hostTaxiName = Utils.ByteaToString(inBuffer, offset, hostTaxiNameSize, charsetName);
	  		offset = offset + hostTaxiNameSize;
	  		
	  		OrderListItem order = getOrderById(orderID);
	  		if (order != null) {
	  			order.virtualMarketOrder = isVirtualMarketOrder;
	  			
	  			order.creatorTaxiMarketId = hostTaxiMarketId;
	  			order.creatorTaxiMarketName = hostTaxiMarketName;
	  			order.creatorTaxiMarketType = hostTaxiMarketType;
	  			order.creatorTaxiId = hostTaxiID;
	  			order.creatorTaxiName = hostTaxiName;
	  		}
	  	}
  	}
  	
  	private void recvOrderExtraInfoList12()
  	{
	  	Logger.debug("recvOrderExtraInfoList12");
	
	  	int offset = 0;
	  	
	  	short count = Utils.ByteaToShort(inBuffer, offset);
	  	offset = offset + 2; 
	  	
	  	for (int i = 0; i < count; i++) {
	  		int orderID = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		
	  		int marketOrderNumSize = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		String marketOrderNum = Utils.ByteaToString(inBuffer, offset, marketOrderNumSize, charsetName);
	  		offset = offset + marketOrderNumSize;
			
			float fixedCost = Utils.ByteaToFloat(inBuffer, offset);
	  		offset = offset + 4;
			
			int marketOrderTariffID = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		
	  		int marketOrderTariffParamsSize = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		String marketOrderTariffParams = Utils.ByteaToString(inBuffer, offset, marketOrderTariffParamsSize, charsetName);
	  		offset = offset + marketOrderTariffParamsSize;
	  			  		
	  		OrderListItem order = getOrderById(orderID);
	  		if (order != null) {
	  			order.marketOrderId = marketOrderNum;
	  			order.marketFixedSum = fixedCost;
				
	  			order.marketTariffId = marketOrderTariffID;
	  			order.marketTariffParams = marketOrderTariffParams;
	  		}
	  	}
  	}
  	
  	private void recvOrderExtraInfoList13()
  	{
		Logger.debug("recvOrderExtraInfoList13");
		
		int offset = 0;
		
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2; 
		
		for (int i = 0; i < count; i++) {
			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			int clientID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			int nameSize = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			String name = Utils.ByteaToString(inBuffer, offset, nameSize, charsetName);
			offset += nameSize;
			int numberSize = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			String number = Utils.ByteaToString(inBuffer, offset, numberSize, charsetName);
			offset += numberSize;
			int passengerSize = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			String passenger = Utils.ByteaToString(inBuffer, offset, passengerSize, charsetName);
			offset += passengerSize;
			int udsId = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			int udsNameSize = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			String udsName = Utils.ByteaToString(inBuffer, offset, udsNameSize, charsetName);
			offset += udsNameSize;
			int discountCardNameSize = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			String discountCardName = Utils.ByteaToString(inBuffer, offset, discountCardNameSize, charsetName);
			offset += discountCardNameSize;
			int attrsCount = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;

			int []attrs = new int[attrsCount];
			for (int j = 0; j < attrsCount; j++) {
				attrs[j] = Utils.ByteaToInt(inBuffer, offset);
				offset += 4;
			}

			int n_stops = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;

			String [] stops = new String[n_stops];
			for (int j = 0; j < n_stops; j++) {
				int len = Utils.ByteaToInt(inBuffer, offset);
				offset += 4;
				stops[j] = Utils.ByteaToString(inBuffer, offset, len, charsetName);
				offset += len;
			}

			int n_coords = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;

			TMDriverClasses.MapPoint[] coords = new TMDriverClasses.MapPoint[n_coords];
			for (int j = 0; j < n_coords; j++) {
				coords[j] = new TMDriverClasses.MapPoint();
				coords[j].lat = Utils.ByteaToFloat(inBuffer, offset);
				offset += 4;
				coords[j].lon = Utils.ByteaToFloat(inBuffer, offset);
				offset += 4;
			}

			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.clientId = clientID;
				order.clientName = name;
				order.clientNumber = number;
				order.passenger = passenger;
				order.udsId = udsId;
				order.udsName = udsName;
				order.discountCardName = discountCardName;
				order.attributes = attrs;
				
				order.coords = coords;
				order.stops = stops;
			}
		}
 	}

  	private void recvOrderExtraInfoList14()
  	{
		Logger.debug("recvOrderExtraInfoList14");
		
		int offset = 0;
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2; 
		
		for (int i = 0; i < count; i++) {
			// Получаем параметры 
			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			float marketDiscountSum = Utils.ByteaToFloat(inBuffer, offset);
			offset = offset + 4;
			float marketDiscountPercent = Utils.ByteaToFloat(inBuffer, offset);
			offset = offset + 4;
			
			// Сохраняем параметры
			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.marketDiscountSum = marketDiscountSum;
				order.marketDiscountPercent = marketDiscountPercent;
			}
		} 
	}

	private void recvOrderExtraInfoList15()
	{
		Logger.debug("recvOrderExtraInfoList15");
		
		short count = Utils.ByteaToShort(inBuffer, 0);
		
		int ptr = 2;
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Может использовать бонусы
			boolean canUseBonus = inBuffer[ptr++] == 1;
			//Сумма в виде оплаты картой
			float bankCardSum = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			//Сумма в виде оплаты наличными
			float cashSum = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			//Сумма в виде безналичного перечисления
			float cashlessSum = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			//Сумма бонусами
			float bonusSum = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			
			//Используется ли клиентом бонусный счет
			boolean clientUseBonus = inBuffer[ptr++] == 1;
			//Бонусный счет клиента, бонусы
			float clientBonusBalance = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			//Бонусный счет клиента, деньги
			float clientBalance = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			//Минимальный счет клиента, деньги
			float clientMinBalance = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			//Используется ли минимальное сальдо клиентом
			boolean clientUseMinBalance = inBuffer[ptr++] == 1;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null) 
			{
				item.canUseBonus   = canUseBonus;
				item.cashSum       = cashSum;
				item.bankCardSum   = bankCardSum;
				item.cashlessSum   = cashlessSum;
				item.bonusSum      = bonusSum;
				item.clientUseBonus = clientUseBonus;
				item.clientBonusBalance = clientBonusBalance;
				item.clientBalance      = clientBalance;
				item.clientMinBalance   = clientMinBalance;
				item.clientUseMinBalance = clientUseMinBalance;
			}
		}
	}
	
	private void recvOrderExtraInfoList16()
	{
		Logger.debug("recvOrderExtraInfoList16");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)		
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			//Идентификатор группы клиентов
			int clientGroupId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			//Название группы клиентов
			int nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			String clientGroupName = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			//Как создан заказ					
			int creationWay = Utils.ByteaToInt(inBuffer, ptr);
			Enums.OrderCreationWayEnum ocwe = Enums.OrderCreationWayEnum.parseOf(creationWay);
			ptr += 4;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.clientGroupId   = clientGroupId;
				item.clientGroupName = clientGroupName;
				item.creationWay     = ocwe;			
			}
		}
	}
	
	private void recvOrderExtraInfoList17()
	{
		Logger.debug("recvOrderExtraInfoList17");
		int ptr = 0;
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//ID зоны, куда был заказан
			int sourceZoneId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//ID целевой зоны
			int destZoneId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Промежуточные зоны между пунктами А и Б
			int stopCount = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			int[] stopZones = new int[stopCount];
			
			for(int j = 0; j < stopCount; j++)
			{
				stopZones[j] = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
			}
			
			//ID скидки
			int discountId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			//Название скидки
			int nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			String discountName = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.sourceZoneId = sourceZoneId;
				item.destZoneId   = destZoneId;
				item.stopZones    = stopZones;
				item.discountId   = discountId;
				item.discountName = discountName;				
			}									
		}
	}
	
	private void recvOrderExtraInfoList18()
	{
		Logger.debug("recvOrderExtraInfoList18");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)		
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Платеж осуществляется через яндекс касссы
			boolean yandexCreditCardPayment = inBuffer[ptr++] == 1;
			//ИД клиента для сервиса yandex
			ptr += 4;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.yandexCreditCardPayment = yandexCreditCardPayment;				
			}						
		}		
	}	
	
	private void recvOrderExtraInfoList19()
	{
		Logger.debug("recvOrderExtraInfoList19");
		int ptr = 0;
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Расстояние считается до точки отправления
			boolean isDistanceFromReleaseCoord = inBuffer[ptr++] == 1;
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.isDistanceFromReleaseCoord = isDistanceFromReleaseCoord;				
			}
		}
		
	}
	
	private void recvOrderExtraInfoList20()
	{
		Logger.debug("recvOrderExtraInfoList20");
		short count = Utils.ByteaToShort(inBuffer, 0);
		
		int ptr = 2;
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Состояние GPRS заказа
			int gprsState = Utils.ByteaToInt(inBuffer, ptr);
			Enums.GPRSOrderStateEnum gprsose = Enums.GPRSOrderStateEnum.value(gprsState);
			ptr += 4;
			
			//Время перехода заказа в состояние gprsState
			int gprsStateTimeUnix = Utils.ByteaToInt(inBuffer, ptr);
			long gprsStateTime = Utils.unixTime2Date(gprsStateTimeUnix).getTime();
			ptr += 4;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.gprsState = gprsose;
				item.gprsStateTime = gprsStateTime;				
			}						
		}
	}
	
	private void recvOrderExtraInfoList21()
	{
		Logger.debug("recvOrderExtraInfoList21");
		short count = Utils.ByteaToShort(inBuffer, 0);
		
		int ptr = 2;
		int orderId;
		while(count-- > 0)
		{
			orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Смс клиенту		
			int clientSmsStatus = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			//Статус перезвона
			int callBackToClientState = Utils.ByteaToInt(inBuffer, ptr);
			
			ptr += 4;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.clientSmsStatus = clientSmsStatus;
				item.callBackToClientState = callBackToClientState;					
			}						
			
		}
	}
	
	private void recvOrderExtraInfoList22()
	{
		Logger.debug("recvOrderExtraInfoList22");
		short count = Utils.ByteaToShort(inBuffer, 0);
		int ptr = 2;
		while(count-- > 0)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Время подачи
			int sourceTime = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.sourceTime = sourceTime;					
			}
		}
		
	}
	
	private void recvOrderExtraInfoList23()
	{
		Logger.debug("recvOrderExtraInfoList23");
		int ptr = 0;		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Отправлено на сервер как предзаказ
			boolean isRealPrior = inBuffer[ptr++] == 1;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)				
			{
				item.isRealPrior = isRealPrior;				
			}														
		}
	}
	
	private void recvOrderExtraInfoList24(int offset)
	{
		Logger.debug("recvOrderExtraInfoList24");
		int ptr = 0;
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		ArrayList<Integer> orderIds = new ArrayList<Integer>(count);
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			orderIds.add(orderId);
			//Использовать максимальное количество бонусов
			boolean useMaxBonusSum   = inBuffer[ptr++] == 1;
			//Максимальная сумма, которая может быть списана бонусами
			float maxBonusSum = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.useMaxBonusSum = useMaxBonusSum;
				item.maxBonusSum    = maxBonusSum;				
			}							
		}
		
		
		
		if(ptr < offset)
		{
			if(orderIds.size() > 0)
			{
				for(int i = 0; i < count; i++)
				{
					boolean useBonusSumRounding     = inBuffer[ptr++] == 1;
					float bonusSumRounding = Utils.ByteaToFloat(inBuffer, ptr);
					ptr += 4;
					
					OrderListItem item = getOrderById(orderIds.get(i));
					if(item != null)
					{
						item.useBonusSumRounding = useBonusSumRounding;
						item.bonusSumRounding    = bonusSumRounding;						
					}
				}
				
									
			}			
		}
	}
	
	private void recvOrderExtraInfoList25()
	{
		Logger.debug("recvOrderExtraInfoList25");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Использовать банковскую карту клиента
			boolean clientUseBankCard = inBuffer[ptr++] == 1;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.clientUseBankCard  = clientUseBankCard;
			}									
		}						
	}
	
	private void recvOrderExtraInfoList26()
	{
		Logger.debug("recvOrderExtraInfoList26");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			int nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			String sourceAddress = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			String destAddress = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			String counterName = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			float amount = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			
			nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			String clientPhone = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			String comments = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			String customer = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			boolean crewCanGetOrder = inBuffer[ptr++] == 1;
			
			//Показывать время подачи на расстоянии.
			boolean isShowSourceTime = inBuffer[ptr++] == 1;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.sourceAddress    = sourceAddress;
				item.source           = sourceAddress;
				item.destAddress      = destAddress;
				item.counterName      = counterName;
				item.clientPhone      = clientPhone;
				item.comments         = comments;
				item.customer         = customer;
				item.isShowSourceTime = isShowSourceTime;
				item.crewCanGetOrder  = crewCanGetOrder;
				item.amount           = amount;			
			}			
		}					
	}
	
	private void recvOrderExtraInfoList27()
	{
		Logger.debug("recvOrderExtraInfoList27");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			//Канал маркета
			int marketChannel = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Cумма маркет бонуса
			float marketBonusSum        = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.marketChannel = marketChannel;
				item.marketBonusSum = marketBonusSum;
			}									
		}						
	}
	
	private void recvOrderExtraInfoList28()
	{
		Logger.debug("recvOrderExtraInfoList28");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)		
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Короткий адрес
			int nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Адрес
			String shortSourceAddress = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.shortSourceAddress = shortSourceAddress;
			}		
			
		}						
	}
	
	private void recvOrderExtraInfoList29()
	{
		Logger.debug("recvOrderExtraInfoList29");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Временная мктока, когда экипаж принял заказ впервые
			int firstAcceptTimeUnix = Utils.ByteaToInt(inBuffer, ptr);
			long firstAcceptTime = Utils.unixTime2Date(firstAcceptTimeUnix).getTime();
			ptr += 4;
			
			//Экипаж отправил запрос на принятие заказа
			boolean driverSentOrderAcceptRequest = inBuffer[ptr++] == 1;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.firstAcceptTime = firstAcceptTime;
				item.driverSentOrderAcceptRequest = driverSentOrderAcceptRequest;
			}						
		}						
	}
	
	private void recvOrderExtraInfoList30()
	{
		Logger.debug("recvOrderExtraInfoList30");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Смещение времени относительно времени mtk
			int offset = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;			
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.timeOffset = offset;
			}									
		}						
	}
	
	private void recvOrderExtraInfoList31()
	{
		Logger.debug("recvOrderExtraInfoList31");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Стоимость для водителя
			float costForDriver = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;			
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.costForDriver = costForDriver;
			}											
		}						
	}
	
	private void recvOrderExtraInfoList32()
	{
		Logger.debug("recvOrderExtraInfoList32");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Длина номера рейса
			int nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Номер рейса
			String flightNumber = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.flightNumber = flightNumber;
			}		
			
		}						
	}
	
	private void recvOrderExtraInfoList33()
	{
		Logger.debug("recvOrderExtraInfoList33");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Тип объединения заказа
			int combinedOrderType = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			int subOrdersCount = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			OrderList subOrders = new OrderList(0);
			
			for(int j = 0; j < subOrdersCount; j++)
			{
				OrderListItem item = new OrderListItem();
				item.id = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.clientGroupId = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.callBackToClientState = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.clientSmsStatus = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.sourceTime = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				
				//Состояние GPRS заказа
				int gprsState = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.gprsState = Enums.GPRSOrderStateEnum.value(gprsState);
				
				//Номер клиента
				int nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.clientNumber = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;
				
				//Номер телефона
				nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.clientPhone = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;
				
				//ФИО клиента				
				nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.clientName = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;
				
				//Заказчик				
				nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.customer = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;
				
				//Пассажир				
				nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.passenger = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;
				
				//название группы клиента				
				nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.clientGroupName = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;				
				
				//Комментарий				
				nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.comments = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;				
				
				//Адрес А				
				nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.sourceAddress = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;
				
				item.source = item.sourceAddress;				
				
				//Адрес Б				
				nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.destAddress = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;
				
				int stopsCount = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				
				item.stops = new String[stopsCount];
				
				for(int k = 0; k < stopsCount; k++)
				{
					int stopLength = Utils.ByteaToInt(inBuffer, ptr);
					ptr += 4;
					item.stops[k] = Utils.ByteaToString(inBuffer, ptr, stopLength, charsetName);
					ptr += stopLength;
				}
				
				int coordCount = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				
				item.coords = new TMDriverClasses.MapPoint[coordCount];
				
				for(int k = 0; k < coordCount; k++)
				{
					TMDriverClasses.MapPoint mp = new TMDriverClasses.MapPoint();
					mp.lat = Utils.ByteaToFloat(inBuffer, ptr);
					ptr += 4;
					mp.lon = Utils.ByteaToFloat(inBuffer, ptr);
					ptr += 4;
					
					item.coords[k] = mp;										
				}		
				
				item.configureRoute();
				
				subOrders.add(item);
			}
			
			Order.CombinedOrderEnum coe = Order.CombinedOrderEnum.parse(combinedOrderType);
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				if(coe.isCombined())
					item.setCombinedOrders(subOrders);
				else
				{
					if(coe.isPart())
						item.addPartOrders(subOrders);
					else
						item.clearCombinedOrders();
				}
				
				item.isCombinedOrders = !coe.isUsual();
			}		
			
		}
	}

    private void recvOrderExtraInfoList34(){
        int in_p = 0;
        short cnt = Utils.ByteaToShort(inBuffer, in_p);
        in_p += 2;
        for(int i = 0; i < cnt; i ++){
            //id
            int id = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            //disabled
            boolean disabled = (inBuffer[in_p++] == 1);
            //status
            int status = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;

            boolean isCurrOrder = (currentOrder != null) && (currentOrder.id == id);
            if (meetOrderExtraInfoFor == Enums.MeetOrderExtraInfoForEnum.PARKING_ORDERS) {
                OrderListItem order = parkingOrders.getByID(id);
                if (order != null) {
                    order.useFiscalization = !disabled;
                    order.fiscalStatus = Enums.FiscalOperationStatusEnum.value(status);
                }
            } else if (isCurrOrder || ((getTaximeterData()!=null)&&(getTaximeterData().getOrderId() == id))) {
                if (getTaximeterData()!=null) {
                    getTaximeterData().setFiscalStatus(status);
                    if (Enums.FiscalOperationStatusEnum.value(status).isCompleted() && getTaximeterData().isWaitingForFiscOperation()) {
                        getTaximeterData().setWaitingForFiscOperation(false);
                        sendGetFiscalOperationInfo(id);
                    }
                }
                if (isCurrOrder) {
                    currentOrder.useFiscalization = !disabled;
                    currentOrder.fiscalStatus = Enums.FiscalOperationStatusEnum.value(status);
                }
            }
        }
    }

    private void recvOrderExtraInfoList35(){
        int in_p = 0;
        short cnt = Utils.ByteaToShort(inBuffer, in_p);
        in_p += 2;
        for(int i = 0; i < cnt; i++){
            //id
            int id = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            //guid len
            int len = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            //guid
            curBorderGuid = Utils.ByteaToString(inBuffer, in_p, len, charsetName);
            in_p += len;
            if(currentOrder != null) currentOrder.borderGUID = curBorderGuid;
            if(! curBorderGuid.isEmpty())
                Orders.updateOrderBorderGuidInList(id, curBorderGuid);

            if (meetOrderExtraInfoFor == Enums.MeetOrderExtraInfoForEnum.PARKING_ORDERS) {
                OrderListItem order = parkingOrders.getByID(id);
                if((order != null) && (order.borderGUID.equals(curBorderGuid)))
                    order.id = id;
            } else
                if (getTaximeterData()!=null) getTaximeterData().setOrderId(id, curBorderGuid);

        }
    }

    private void recvOrderExtraInfoList36(){
        Logger.debug("recvOrderExtraInfoList36");
        int in_p = 0;
        short cnt = Utils.ByteaToShort(inBuffer, in_p);
        in_p += 2;
        for(int i = 0; i < cnt; i++) {
            //id
            int id = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            //intercity
            boolean isIntercity = (inBuffer[in_p] == 1);
            in_p += 1;

            OrderListItem order = getOrderById(id);
            if (order != null) {
                order.intercity = isIntercity;
            }
        }
    }

    private void recvOrderExtraInfoList37(){
        Logger.debug("recvOrderExtraInfoList37");
        int in_p = 0;
        short cnt = Utils.ByteaToShort(inBuffer, in_p);
        in_p += 2;
        for(int i = 0; i < cnt; i++){
            int orderId = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            boolean waitPayType = (inBuffer[in_p] == 1);
            in_p += 1;
            int waitPayTimeout = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;

            OrderListItem order = getOrderById(orderId);
            if (order != null) {
                order.existExtra37 = true;
                order.waitPayType = waitPayType;
                order.waitPayTimeout = waitPayTimeout;
            }
        }
    }

    private void recvOrderExtraInfoList38() {
        Logger.debug("recvOrderExtraInfoList38");
        int in_p = 0;
        short cnt = Utils.ByteaToShort(inBuffer, in_p);
        in_p += 2;
        for(int i = 0; i < cnt; i++){
            //id
            int id = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            //clientRating
            float clientRating = Utils.ByteaToFloat(inBuffer, in_p);
            in_p += 4;

            OrderListItem order = getOrderById(id);
            if (order != null) {
                order.clientRating = clientRating;
            }
        }
    }

    private void recvOrderExtraInfoList39() {
        Logger.debug("recvOrderExtraInfoList39");
        int in_p = 0;
        short cnt = Utils.ByteaToShort(inBuffer, in_p);
        in_p += 2;
        for(int i = 0; i < cnt; i++){
            // id
            int orderId = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            // orderBundleId
            int bundleId = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            // orderBundleTypeId
            int bundleTypeId = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            // orderBundleComment
            int len = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            String bundleComment = Utils.ByteaToString(inBuffer, in_p, len, charsetName);
            in_p += len;

            OrderListItem order = getOrderById(orderId);
            if (order != null) {
                order.orderBundleId = bundleId;
                order.orderBundleTypeId = bundleTypeId;
                order.orderBundleComment = bundleComment;
            }
        }
    }

    private void recvOrderExtraInfoList40(){
        int in_p = 0;
        short orderCount = Utils.ByteaToShort(inBuffer, in_p);
        in_p += 2;
        for(int i = 0; i < orderCount; i ++){
            // order id
            int orderId = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            // attributes count
            short attrCount = Utils.ByteaToShort(inBuffer, in_p);
            in_p += 4;

            if(attrCount > 0){
                GlobalAttributes newOrderAttributes = new GlobalAttributes();
                for(int j = 0; j < attrCount; j ++){
                    int id		= Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;

                    boolean readOnly = inBuffer[in_p++] == 1;
                    boolean locked   = inBuffer[in_p++] == 1;

                    float value = Utils.ByteaToFloat(inBuffer, in_p);
                    in_p += 4;

                    int dataStringLen = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;
                    String dataString = Utils.ByteaToString(inBuffer, in_p, dataStringLen, charsetName);
                    in_p += dataStringLen;

                    GlobalAttribute attribute = new GlobalAttribute(id, readOnly, locked, value, dataString);
                    newOrderAttributes.add(attribute);
                }

                OrderListItem order = getOrderById(orderId);
                if (order != null) {
                    if(order.orderAttributes != null)
                        order.orderAttributes.clear();
                    else
                        order.orderAttributes = new GlobalAttributes();

                    order.orderAttributes = newOrderAttributes;
                }
            }
        }
    }

    private void recvOrderExtraInfoList41(){
        int in_p = 0;
        short cnt = Utils.ByteaToShort(inBuffer, in_p);
        in_p += 2;
        for (int i = 0; i < cnt; i++) {
            //id
            int id = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            // clientInfo
            int clientInfoLen = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            String clientInfo = Utils.ByteaToString(inBuffer, in_p, clientInfoLen, charsetName);
            in_p += clientInfoLen;

            OrderListItem order = getOrderById(id);
            if (order != null) {
                order.clientInfo = clientInfo;
            }
        }
    }

    // заказ со стоянки или текущий заказ, если его id совпадает
    private OrderListItem getOrderById(int orderId) {
        OrderListItem order;
        if (meetOrderExtraInfoFor.isParking()) {
            order = parkingOrders.getByID(orderId);
        } else {
            order = (currentOrder!=null && currentOrder.id == orderId) ? currentOrder : null;
        }
        return order;
    }

    private void recvMarketTariffs() {
        int i, j, k, z, in_p = 0;

        if (inBuffer[in_p] == 0) {
            in_p = 1;
            int cnt = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;

            MarketTariffsList tariffsList = new MarketTariffsList(cnt);
            for (i = 0; i < cnt; i++) {
                TaxiMarketTariffs marketTariffs = new TaxiMarketTariffs();

                marketTariffs.marketId = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                marketTariffs.version  = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;

                tariffsList.add(marketTariffs);
            }

            MarketTariffsList curTariffsList = MarketsStorage.getMarketTariffs();

            if (ServerSettings.isNewMarket()) {
                for (i = 0; i < cnt; i++) {
                    int marketID = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;

                    TaxiMarketTariffs marketTariffs = tariffsList.findById(marketID);
                    if (null != marketTariffs) {
                        int tariffsCount = Utils.ByteaToInt(inBuffer, in_p);
                        in_p += 4;

                        for (j = 0; j < tariffsCount; j++) {
                            MarketTariff newTariff = new MarketTariff();
                            newTariff.id = Utils.ByteaToInt(inBuffer, in_p);
                            in_p += 4;
                            newTariff.version = Utils.ByteaToInt(inBuffer, in_p);
                            in_p += 4;

                            marketTariffs.add(newTariff);
                        }
                    }
                }

                for (TaxiMarketTariffs item : tariffsList.getNeedTariffs(curTariffsList))
                    for (MarketTariff tItem : item)
                        getInstance().sendMarketTariffsReq(item.marketId, tItem.id);

                Bundle b = new Bundle();
                b.putSerializable("val1", tariffsList);
                sendDataHandler(161, b);

            } else if (tariffsList.checkNeedUpdate(curTariffsList)) {
                getInstance().sendMarketTariffsReq();
            }

        } else if (inBuffer[in_p] == 1 && !ServerSettings.isNewMarket()) {
            in_p += 1;
            int cnt = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;

            newMarketTariffsList = new MarketTariffsList(cnt);
            for (i = 0; i < cnt; i++) {
                TaxiMarketTariffs marketTariffs = new TaxiMarketTariffs();

                marketTariffs.marketId = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                marketTariffs.version  = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                int tariffsCnt = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;

                marketTariffs.clear();
                for (j = 0; j < tariffsCnt; j++) {
                    MarketTariff tariff = new MarketTariff();
                    tariff.id = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;

                    int len = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;
                    tariff.name = Utils.ByteaToString(inBuffer, in_p, len, charsetName);
                    in_p += len;

                    int execStrLen = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;
                    String execStr = Utils.ByteaToString(inBuffer, in_p, execStrLen, charsetName);
                    in_p += execStrLen;

                    tariff.exec = new byte[execStr.length()/2];
                    try {
                        tariff.exec = Base64.decode(execStr);
                    } catch (IOException e) {
                        Logger.error(e);
                        tariff.exec = null;
                    }

                    int paramsCount = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;

                    tariff.tariffParams.clear();
                    for (z = 0; z < paramsCount; z++) {
                        MarketTariffParam param = new MarketTariffParam();

                        int tmpLen = Utils.ByteaToInt(inBuffer, in_p);
                        in_p += 4;
                        param.code = Utils.ByteaToString(inBuffer, in_p, tmpLen, charsetName);
                        in_p += tmpLen;

                        tmpLen = Utils.ByteaToInt(inBuffer, in_p);
                        in_p += 4;
                        param.descr = Utils.ByteaToString(inBuffer, in_p, tmpLen, charsetName);
                        in_p += tmpLen;

                        param.type = inBuffer[in_p++];

                        tmpLen = Utils.ByteaToInt(inBuffer, in_p);
                        in_p += 4;
                        param.defaultValue = Utils.ByteaToString(inBuffer, in_p, tmpLen, charsetName);
                        in_p += tmpLen;

                        tariff.tariffParams.add(param);
                    }
                    marketTariffs.add(tariff);
                }
                newMarketTariffsList.add(marketTariffs);
            }
        } else if (inBuffer[in_p] == 1) {
            MarketTariff marketTariff = new MarketTariff();

            in_p = 1;
            marketTariff.marketId = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            marketTariff.id = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            marketTariff.version  = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;

            int len = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            marketTariff.name = Utils.ByteaToString(inBuffer, in_p, len, charsetName);
            in_p += len;

            int execStrLen = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            String execStr = Utils.ByteaToString(inBuffer, in_p, execStrLen, charsetName);
            in_p += execStrLen;

            marketTariff.exec = new byte[execStr.length()/2];
            try {
                marketTariff.exec = Base64.decode(execStr);
            } catch (IOException e) {
                Logger.error(e);
                marketTariff.exec = null;
            }

            int paramsCount = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;

            marketTariff.tariffParams.clear();
            for (i = 0; i < paramsCount; i++) {
                MarketTariffParam param = new MarketTariffParam();

                int tmpLen = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                param.code = Utils.ByteaToString(inBuffer, in_p, tmpLen, charsetName);
                in_p += tmpLen;

                tmpLen = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                param.descr = Utils.ByteaToString(inBuffer, in_p, tmpLen, charsetName);
                in_p += tmpLen;

                param.type = inBuffer[in_p++];

                tmpLen = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                param.defaultValue = Utils.ByteaToString(inBuffer, in_p, tmpLen, charsetName);
                in_p += tmpLen;

                marketTariff.tariffParams.add(param);
            }

            // заполним массив с зонами тарифа
            int citiesCnt = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            for (j = 0; j < citiesCnt; j ++) {
                City city = new City();
                city.id = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                int tmpLen = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                city.name = Utils.ByteaToString(inBuffer, in_p, tmpLen, charsetName);
                in_p += tmpLen;
                int pointsCnt = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                city.points.clear();
                for (k = 0; k < pointsCnt; k ++) {
                    TMDriverClasses.MapPoint pont = new TMDriverClasses.MapPoint();
                    pont.lat  = Utils.ByteaToFloat(inBuffer, in_p);
                    in_p += 4;
                    pont.lon = Utils.ByteaToFloat(inBuffer, in_p);
                    in_p += 4;
                    city.points.add(pont);
                }
                marketTariff.cities.add(city);
            }

            Bundle b = new Bundle();
            b.putSerializable("val1", marketTariff);
            sendDataHandler(160, b);

        } else if (inBuffer[in_p] == 2) {
            Logger.warning(getClass().getSimpleName() + ": TM not found MarketTariff " +
                    "[market id:" + Utils.ByteaToInt(inBuffer, 1) + ", tariff id : " + Utils.ByteaToInt(inBuffer, 5));
        }
    }

    private void recvMarketTariffsExtraInfo() {
        int marketCnt, marketID, tariffCnt, tariffID, in_p = 0;

        marketCnt = Utils.ByteaToInt(inBuffer, in_p);
        in_p += 4;
        for (int i = 0; i < marketCnt; i++) {
            marketID = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;

            tariffCnt = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;

            for (int j = 0; j < tariffCnt; j++) {
                tariffID = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;

                MarketTariff marketTariff = newMarketTariffsList.findTariffById(marketID, tariffID);

                // заполним массив с зонами тарифа
                int citiesCnt = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                if (marketTariff != null)
                    marketTariff.cities.clear();

                for (int p = 0; p < citiesCnt; p++) {
                    City city = new City();

                    city.id = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;
                    int tmpLen = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;
                    city.name = Utils.ByteaToString(inBuffer, in_p, tmpLen, charsetName);
                    in_p += tmpLen;
                    int pointsCnt = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;
                    city.points.clear();
                    for (int k = 0; k < pointsCnt; k++) {
                        TMDriverClasses.MapPoint pont = new TMDriverClasses.MapPoint();
                        pont.lat = Utils.ByteaToFloat(inBuffer, in_p);
                        in_p += 4;
                        pont.lon = Utils.ByteaToFloat(inBuffer, in_p);
                        in_p += 4;
                        city.points.add(pont);
                    }

                    if (marketTariff != null)
                        marketTariff.cities.add(city);
                }

            }
        }

        sendDataHandler(63);
    }

    private void recvZones() {
        int cnt, version, in_p = 0;
        version = Utils.ByteaToInt(inBuffer, in_p);
        in_p += 4;

        boolean needUpdateZones = (inBuffer[in_p] == 1);
        in_p += 1;

        if (needUpdateZones) {
            cnt = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            zones = new ArrayList<Zone>(cnt);
            for (int i = 0; i < cnt; i++) {
                Zone zone = new Zone();
                zone.id = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                int len = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                zone.name = Utils.ByteaToString(inBuffer, in_p, len, charsetName);
                in_p += len;
                zone.inCost = Utils.ByteaToFloat(inBuffer, in_p);
                in_p += 4;
                zone.outCost = Utils.ByteaToFloat(inBuffer, in_p);
                in_p += 4;
                zone.stopCost = Utils.ByteaToFloat(inBuffer, in_p);
                in_p += 4;
                int coordCnt = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;

                zone.coords.clear();
                for (int i1 = 0; i1 < coordCnt; i1++) {
                    TMDriverClasses.MapPoint pnt = new TMDriverClasses.MapPoint();
                    pnt.lat = Utils.ByteaToFloat(inBuffer, in_p);
                    in_p += 4;
                    pnt.lon = Utils.ByteaToFloat(inBuffer, in_p);
                    in_p += 4;
                    zone.coords.add(pnt);
                }
                zones.add(zone);
            }
            Bundle b = new Bundle();
            b.putInt("version", version);
            sendDataHandler(69, b);

        } else {
            if ((tmService == null) || (tmService.getZonesStorage() == null) ||
                    (version != tmService.getZonesStorage().getZonesVersion()))
                getInstance().sendZonesReq();
        }
    }

    private void recvZonePaths()
    {
        int curVersion = Utils.ByteaToInt(this.inBuffer, 0);
        boolean sendDataTo904 = this.inBuffer[4] == (byte) 1;
        if(sendDataTo904)
        {
            int total = Utils.ByteaToInt(this.inBuffer, 5);
            int offset = 9;
            this.zonePaths = new ArrayList(total);
            for(int i = 0; i < total; i++)
            {
                ZonePath zonePath = new ZonePath();
                zonePath.id = Utils.ByteaToInt(this.inBuffer, offset);
                offset += 4;
                zonePath.fromZone = Utils.ByteaToInt(this.inBuffer, offset);
                offset += 4;
                zonePath.toZone = Utils.ByteaToInt(this.inBuffer, offset);
                offset += 4;
                zonePath.cost = Utils.ByteaToFloat(this.inBuffer, offset);
                offset += 4;

                //Группы путей берутся из ранее полученного списка, если его размер совпадает
                if(zonePathsGroupsId != null && zonePathsGroupsId.length == total)
                {
                    zonePath.groupId = zonePathsGroupsId[i];
                }
                this.zonePaths.add(zonePath);
            }
            Bundle bdl = new Bundle();
            bdl.putInt("version", curVersion);
            sendDataHandler(70, bdl);
            return;
        }

        if(tmService != null && tmService.getZonesStorage() != null && curVersion == tmService.getZonesStorage().getZonePathsVersion())
        {
            return;
        }
        getInstance().sendZonePathsReq();
    }

    private void recvMarkets()
    {
        int curVersion = Utils.ByteaToInt(this.inBuffer, 0);
        boolean sendDataTo904 = this.inBuffer[4] == (byte) 1;
        if(sendDataTo904)
        {
            int total = Utils.ByteaToInt(this.inBuffer, 5);
            int offset = 9;
            marketsList = new ArrayList<Market>(total);
            for(int i = 0; i < total; i++)
            {
                Market market = new Market();
                market.id = Utils.ByteaToInt(this.inBuffer, offset);
                offset += 4;

                int tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset);
                offset += 4;
                market.name = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, charsetName);
                offset += tmpStringLen;

                market.type = Utils.ByteaToInt(this.inBuffer, offset);
                offset += 4;

                market.showCreatorTaxiName = this.inBuffer[offset] == 1;
                offset += 1;

                market.canPutOrdersInQueue = this.inBuffer[offset] == 1;
                offset += 1;

                marketsList.add(market);
            }
            Bundle dataBundle = new Bundle();
            dataBundle.putInt("version", curVersion);
            sendDataHandler(75, dataBundle);
            return;
        }

        if(curVersion != MarketsStorage.getMarketVersion())
        {
            getInstance().sendMarketsReq();
        }
    }

    private void recvMarketsExtraInfo()
    {
        if(marketsList == null || marketsList.isEmpty()) //Проверяем только что пустоту.
        {
            return;
        }
        int total = Utils.ByteaToInt(this.inBuffer, 0);
        int offset = 4;
        for(int i = 0; i < total; i++)
        {
            int marketId = Utils.ByteaToInt(this.inBuffer, offset);
            boolean useMarketCallback = this.inBuffer[offset + 4] == 1;
            offset += 5;

            for(int j = 0; j < marketsList.size(); j++)
            {
                if(marketId == marketsList.get(j).id)
                {
                    marketsList.get(j).canConnectClientAndDriver = useMarketCallback;
                    break;
                }
            }
        }

        Bundle dataBundle = new Bundle();
        dataBundle.putInt("version", -1);
        sendDataHandler(75, dataBundle);
    }

    private void recvMarketsExtraInfo2()
    {
        int total = Utils.ByteaToInt(this.inBuffer, 0);
        ArrayList<Market> marketsExtraInfo = new ArrayList<>(total);
        int offset = 4;
        for(int i = 0; i < total; i++)
        {
            Market market = new Market();
            market.id = Utils.ByteaToInt(this.inBuffer, offset);
            market.useMarketCallback = this.inBuffer[offset + 4] == 1;
            offset += 5;
            marketsExtraInfo.add(market);
        }
        if(total > 0)
        {
            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("val1", marketsExtraInfo);
            sendDataHandler(137, dataBundle);
        }
    }

    private void recvDriverAlarm()
    {
        TMDriverClasses.DriverAlarmInfo who = new TMDriverClasses.DriverAlarmInfo();

        int tmpStringLen = Utils.ByteaToInt(this.inBuffer, 0);
        int offset = 4;
        who.driverName = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, charsetName);
        offset += tmpStringLen;

        tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        who.driverPhone = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, charsetName);
        offset += tmpStringLen;

        tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        who.crewCode = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, charsetName);
        offset += tmpStringLen;

        who.lat = Utils.ByteaToFloat(this.inBuffer, offset);
        offset += 4;

        who.lon = Utils.ByteaToFloat(this.inBuffer, offset);

        sendDataHandler(76, who.getBundle());
    }

    private void recvTaximeterOptions()
    {
        ServerSettings.setShowBill(this.inBuffer[1] == 1);
    }

    private void recvAttributes(int len)
    {
        int i, j;

        int curVersion = Utils.ByteaToInt(this.inBuffer, 0);
        boolean sendDataTo904 = this.inBuffer[4] == (byte) 1;
        if(sendDataTo904)
        {
            int total = Utils.ByteaToInt(this.inBuffer, 5);
            int offset = 9;
            Attributes attributes = new Attributes(total);
            attributes.setVersion(curVersion);
            for(i = 0; i < total; i++)
            {
                Attribute attribute = new Attribute();

                attribute.id = Utils.ByteaToInt(this.inBuffer, offset); //0:3 - ID
                offset += 4;

                int tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset); //+4 - Name
                offset += 4;
                attribute.name = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, charsetName);
                offset += tmpStringLen;

                attribute.sum = Utils.ByteaToFloat(this.inBuffer, offset); //Sum
                offset += 4;

                attribute.percent = Utils.ByteaToFloat(this.inBuffer, offset); //Percent
                offset += 4;

                attributes.add(attribute);
            }

            //Проверка на старый протокол
            if(offset < len)
            {
                for(i = 0; i < total; i++)
                {
                    Attribute attribute = attributes.get(i);

                    int tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset); //ShortName
                    offset += 4;
                    attribute.shortName = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, charsetName);
                    offset += tmpStringLen;

                    attribute.rgbColor = Utils.ByteaToInt(this.inBuffer, offset); //Color (RGB)
                    offset += 4;
                }
            }

            //Проверка на старый протокол
            if(offset < len)
            {
                for(i = 0; i < total; i++)
                {
                    Attribute attribute = attributes.get(i);

                    attribute.curValue = "";
                    attribute.isGlobal = this.inBuffer[offset++] == 1;
                    attribute.isHidden = this.inBuffer[offset++] == 1;
                    attribute.valueType = Utils.ByteaToInt(this.inBuffer, offset); //ValueType
                    offset += 4;

                    attribute.typeNumFracLen = Utils.ByteaToInt(this.inBuffer, offset); //TypeNumFracLen
                    offset += 4;

                    attribute.typeNumIncrement = Utils.ByteaToFloat(this.inBuffer, offset); //TypeNumIncrement
                    offset += 4;

                    attribute.typeNumMinValue = Utils.ByteaToFloat(this.inBuffer, offset); //TypeNumMinValue
                    offset += 4;

                    attribute.typeNumMaxValue = Utils.ByteaToFloat(this.inBuffer, offset); //TypeNumMaxValue
                    offset += 4;

                    int countNumListValues = Utils.ByteaToInt(this.inBuffer, offset); //TypeNumListCount
                    offset += 4;

                    attribute.typeNumListValues.clear();
                    for(j = 0; j < countNumListValues; j++)
                    {
                        attribute.typeNumListValues.add(Utils.ByteaToFloat(this.inBuffer, offset)); //TypeNumListValue
                        offset += 4;
                    }

                    attribute.typeStrMaxLen = Utils.ByteaToInt(this.inBuffer, offset); //TypeStrMaxLen
                    offset += 4;

                    int countEnumValues = Utils.ByteaToInt(this.inBuffer, offset); //TypeEnumCount
                    offset += 4;

                    attribute.typeEnumValues.clear();
                    for(j = 0; j < countEnumValues; j++)
                    {
                        int id = Utils.ByteaToInt(this.inBuffer, offset); //TypeEnumValueID
                        offset += 4;

                        int tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset); //TypeEnumValueText
                        offset += 4;
                        String text = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, charsetName);
                        offset += tmpStringLen;

                        attribute.typeEnumValues.add(new AttributeField(id, text));
                    }
                }
            }

            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("val1", attributes);
            sendDataHandler(74, dataBundle);
            return;
        }

        if(AttributesStorage.getInstance().getVersion() == curVersion)
        {
            return;
        }
        getInstance().sendOrderParamsReq();
    }

    private void recvCrewInfo(int len)
    {
        int offset;
        int tmpStringLen;
        DriverInfo oDriverInfo = new DriverInfo();

        offset = 0;
        tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        oDriverInfo.drvCarMark = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, this.charsetName);
        offset += tmpStringLen;

        tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        oDriverInfo.drvCarModel = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, this.charsetName);
        offset += tmpStringLen;

        tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        oDriverInfo.drvCarColor = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, this.charsetName);
        offset += tmpStringLen;

        tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        oDriverInfo.drvCarGosnumber = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, this.charsetName);
        offset += tmpStringLen;

        oDriverInfo.drvGroupId = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        oDriverInfo.drvGroupName = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, this.charsetName);
        offset += tmpStringLen;

        if(offset < len)
        {
            oDriverInfo.drvCarId = Utils.ByteaToInt(this.inBuffer, offset);
            this.carAttributesNetwork.receiveCarId(oDriverInfo.drvCarId);
        }

        Bundle dataBundle = new Bundle();
        dataBundle.putSerializable("driverInfo", oDriverInfo);
        sendDataHandler(73, dataBundle);
    }

    private void recvMinutesTemplates()
    {
        int[] minutesTemplates;

        int strLen = Utils.ByteaToInt(this.inBuffer, 0);
        String minutesTemplatesStr = Utils.ByteaToString(this.inBuffer, 4, strLen, charsetName);

        if(!minutesTemplatesStr.equals(lastMinutesTemplatesStr))
        {
            if(strLen > 0)
            {
                int tmpMinutesTemplates[] = new int[8];
                String tmpStr = "";
                int tmpMinutesTemplatesCount = 0;
                for(int i = 0; i < strLen; i++)
                {
                    if(minutesTemplatesStr.charAt(i) >= '0' && minutesTemplatesStr.charAt(i) <= '9')
                    {
                        tmpStr = tmpStr + minutesTemplatesStr.charAt(i);
                    }
                    if(minutesTemplatesStr.charAt(i) == ',' || (i == (strLen - 1)))
                    {
                        if(!tmpStr.equals(""))
                        {
                            int tmpInt = 0;
                            try
                            {
                                tmpInt = Integer.parseInt(tmpStr);
                            }
                            catch(NumberFormatException e)
                            {
                                tmpInt = 0;
                            }
                            if(tmpInt != 0 && tmpMinutesTemplatesCount < 8)
                            {
                                tmpMinutesTemplates[tmpMinutesTemplatesCount] = tmpInt;
                                tmpMinutesTemplatesCount++;
                            }
                        }
                        tmpStr = "";
                    }
                }
                minutesTemplates = new int[tmpMinutesTemplatesCount];
                System.arraycopy(tmpMinutesTemplates, 0, minutesTemplates, 0, tmpMinutesTemplatesCount);
            }
            else
            {
                minutesTemplates = new int[0];
            }

            Bundle dataBundle = new Bundle();
            dataBundle.putIntArray("minutes", minutesTemplates);
            sendDataHandler(46, dataBundle);
            lastMinutesTemplatesStr = minutesTemplatesStr;
        }
    }

    private void recvResendChangedOrder()
    {
        this.meetOrderExtraInfoFor = Enums.MeetOrderExtraInfoForEnum.CHANGED_ORDER;

        int offset = 0;

        int orderId = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        int orderChangesCount = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        String changedFields = Utils.ByteaToString(this.inBuffer, offset, orderChangesCount, charsetName);

        if((Orders.getCurrentOrder() != null) && (Orders.getCurrentOrder().id == orderId))
        {
            Logger.info("recvResendChangedOrder orderId = " + orderId);
            Logger.info(" recvResendChangedOrder orderId getCurrentOrder() = " + Orders.getCurrentOrder().id);
            if(this.currentOrder == null)
            {
                this.currentOrder = new OrderListItem();
            }
            if(getTaximeterData() != null && getTaximeterData().isUseSystemLog())
            {
                getTaximeterData().addLog("Network.recvResendChangedOrder(): orderid =" + orderId, false);
            }
            this.currentOrder.id = orderId;
            if(!changedFields.isEmpty())
            {
                this.currentOrder.parseOrder(changedFields);
            }

            OutMessage msg = new OutMessage((short) 12, 0);
            writeCache(msg);
        }
    }

    private void recvOrderFinishedByDisp()
    {
        this.ignoreNextOrderCancelDispMsg = true;
        Bundle dataBundle = new Bundle();
        dataBundle.putBoolean("success", this.inBuffer[0] != 0);
        sendDataHandler(52, dataBundle);
        OutMessage msg = new OutMessage((short) 57, 0);
        writeCache(msg);
    }

    private void recvCantGetOrderCrewOnBreak()
    {
        this.ignoreNextOrderAnotherDriverMsg = true;
        sendDataHandler(55, null);
        OutMessage msg = new OutMessage((short) 44, 0);
        writeCache(msg);
    }

    private void recvBlockTime()
    {
        int blockPeriod = Utils.ByteaToInt(this.inBuffer, 0);
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("blockPeriodSeconds", blockPeriod);
        sendDataHandler(56, dataBundle);
    }

    private void recvTariffs()
    {
        int tariffsVersion;
        int total = Utils.ByteaToInt(this.inBuffer, 0);
        tariffsVersion = Utils.ByteaToInt(this.inBuffer, 4);
        int offset = 8;
        this.tariffsList = new ArrayList(total);
        for(int i = 0; i < total; i++)
        {
            Tariff tariff = new Tariff();
            tariff.id = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            int strLen = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            tariff.name = Utils.ByteaToString(this.inBuffer, offset, strLen, charsetName);
            offset += strLen;
            strLen = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            tariff.exec = new byte[strLen];
            System.arraycopy(this.inBuffer, offset, tariff.exec, 0, strLen);
            offset += strLen;

            this.tariffsList.add(tariff);
        }
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("version", tariffsVersion);
        sendDataHandler(40, dataBundle);
    }

    private void recvTermAccounts()
    {
        int total = Utils.ByteaToInt(this.inBuffer, 0);
        this.termAccounts = new ArrayList(total);
        int offset = 4;
        for(int i = 0; i < total; i++)
        {
            TMDriverClasses.TermAccount termAccount = new TMDriverClasses.TermAccount();
            int strLen = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            termAccount.paySystem = Utils.ByteaToString(this.inBuffer, offset, strLen, charsetName);
            offset += strLen;
            strLen = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            termAccount.account = Utils.ByteaToString(this.inBuffer, offset, strLen, charsetName);
            offset += strLen;

            this.termAccounts.add(termAccount);
        }
        sendDataHandler(59);
    }

    private void recvTariffShiftsVersion()
    {
        int tariffShiftsVersion = Utils.ByteaToInt(this.inBuffer, 0);
        if(tariffShiftsVersion != TariffShifts.getVersion())
        {
            OutMessage msg = new OutMessage((short) 81, 0);
            writeCache(msg);
        }
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("id", Utils.ByteaToInt(this.inBuffer, 4));
        sendDataHandler(61, dataBundle);
    }

    private void recvTariffShifts()
    {
        int tariffShiftsVersion;
        int total = Utils.ByteaToInt(this.inBuffer, 0);
        tariffShiftsVersion = Utils.ByteaToInt(this.inBuffer, 4);
        int offset = 8;
        this.tariffShiftsList = new ArrayList(total);
        for(int i = 0; i < total; i++)
        {
            TMDriverClasses.TariffShift oTariffShift = new TMDriverClasses.TariffShift();
            oTariffShift.id = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            int strLen = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            oTariffShift.name = Utils.ByteaToString(this.inBuffer, offset, strLen, charsetName);
            offset += strLen;
            strLen = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            oTariffShift.exec = new byte[strLen];
            System.arraycopy(this.inBuffer, offset, oTariffShift.exec, 0, strLen);
            offset += strLen;

            this.tariffShiftsList.add(oTariffShift);
        }
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("version", tariffShiftsVersion);
        sendDataHandler(62, dataBundle);
    }

    private void recvDriverReleaseParkAndTime()
    {
        try
        {
            TMDriverClasses.DriverRelease driverRelease = new TMDriverClasses.DriverRelease();

            int offset = 0;
            driverRelease.parkId = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;

            int releaseTimeSec = Utils.ByteaToInt(this.inBuffer, offset);
            driverRelease.time = Utils.unixTime2Date(releaseTimeSec).getTime();

            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("driverRelease", driverRelease);
            sendDataHandler(71, dataBundle);
        }
        catch(Exception e)
        {
            Logger.error(e);
        }
    }

    private void recvExtraServerTime()
    {
        try
        {
            int offset = 0;
            int serverTimeSec = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            long serverTimeDelta = Utils.unixTime2Date(serverTimeSec).getTime() - System.currentTimeMillis();
            int serverTimeZoneMinute = Utils.ByteaToInt(this.inBuffer, offset);

            Bundle dataBundle = new Bundle();
            dataBundle.putLong("serverTimeDelta", serverTimeDelta);
            dataBundle.putInt("serverTimeZone", serverTimeZoneMinute);
            sendDataHandler(72, dataBundle);

            this.extraServerTimeReceived = true;
        }
        catch(Exception e)
        {
            Logger.error(e);
        }
    }

    private void recvExtraDriverSourceTime()
    {
        int offset = 0;
        int sourceTimeDriverSec = Utils.ByteaToInt(this.inBuffer, offset);
        long sourceTimeDriverMs = Utils.unixTime2Date(sourceTimeDriverSec).getTime();

        Bundle dataBundle = new Bundle();
        dataBundle.putLong("val1", sourceTimeDriverMs);
        sendDataHandler(146, dataBundle);
    }

    private void recvDontShowParks()
    {
        try
        {
            int offset = 0;
            boolean dontShowParks = this.inBuffer[offset] == (byte) 1;

            Bundle dataBundle = new Bundle();
            dataBundle.putBoolean("dontShowParks", dontShowParks);
            sendDataHandler(77, dataBundle);
        }
        catch(Exception e)
        {
            Logger.error(e);
        }
    }

    private void recvFastGetOrderButton()
    {
        try
        {
            int offset = 0;
            boolean enable = this.inBuffer[offset] == (byte) 1;
            offset += 1;
            byte availablePeriod = this.inBuffer[offset];

            Bundle dataBundle = new Bundle();
            dataBundle.putBoolean("useFastGetOrderButton", enable);
            dataBundle.putByte("fastGetOrderButtonMinute", availablePeriod);
            sendDataHandler(78, dataBundle);
        }
        catch(Exception e)
        {
            Logger.error(e);
        }
    }

	private void recvTemplateForFreeOrder() {
		try {
			int pos = 0;

			// Шаблон обычного заказа.
			int templateNormalOrderSize = Utils.ByteaToInt(inBuffer, 0);
			String templateNormalOrder = Utils.ByteaToString(inBuffer, 4, templateNormalOrderSize, charsetName);
			pos += 4 + templateNormalOrderSize;

			// Шаблон предварительного заказа.
			int templatePriorOrderSize = Utils.ByteaToInt(inBuffer, pos);
			String templatePriorOrder = Utils.ByteaToString(inBuffer, pos + 4, templatePriorOrderSize, charsetName);

			Bundle bundle = new Bundle();
			bundle.putString("templateNormalOrder", templateNormalOrder);
			bundle.putString("templatePriorOrder", templatePriorOrder);
			sendDataHandler(79, bundle);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvClientGroupsAccessSettings() {
		try {
			int pos = 0;

			int count = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			checkItemCount(count, pos, 8);
			clientNameAccess = new ArrayList<>(count);
			for (int i = 0; i < count; i++) {
				ClientGroupsAccess item = new ClientGroupsAccess();

				// Id групы клиентов.
				item.clientGroupId = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;

				// Доступ к группе клиентов.
				int access = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
				item.access = Enums.CommonAccessEnum.parseOf(access);
				clientNameAccess.add(item);
			}

			sendDataHandler(80);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvAtPlaceButtonSetting(int size) {
		try {
			// Параметры активации кнопки «На месте» по времени.
			boolean useButtonInTime = (inBuffer[0] == 1);
			int buttonInTime = Utils.ByteaToInt(inBuffer, 1);

			// Параметры активации кнопки «На месте» по радиусу.
			boolean useButtonInRadius = (inBuffer[5] == 1);
			int buttonInRadius = Utils.ByteaToInt(inBuffer, 6);

			// Параметры активации кнопки калькулятора по радиусу.
			boolean useButtonCalc = false;
			int buttonCalcInRadius = 0;
			if (10 < size) {
				useButtonCalc = (inBuffer[10] == 1);
				buttonCalcInRadius = Utils.ByteaToInt(inBuffer, 11);
			}

			Bundle bundle = new Bundle();
			bundle.putBoolean("useEnableButtonAtPlaceInTime", useButtonInTime);
			bundle.putInt("enableButtonAtPlaceInTime", buttonInTime);
			bundle.putBoolean("useEnableButtonAtPlaceInRadius", useButtonInRadius);
			bundle.putInt("enableButtonAtPlaceInRadius", buttonInRadius);
			bundle.putBoolean("useEnableButtonCalcInRadius", useButtonCalc);
			bundle.putInt("enableButtonCalcInRadius", buttonCalcInRadius);
			sendDataHandler(81, bundle);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvTaximetrSoundPlayRules() {
		try {
			int pos = 0;

			// Обработчик событий "Начало поездки".
			int startSoundPlayRules = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			// Обработчик событий "Завершение поездки".
			int finishSoundPlayRules = Utils.ByteaToInt(inBuffer, pos);

			Bundle bundle = new Bundle();
			bundle.putInt("startSoundPlayRules", startSoundPlayRules);
			bundle.putInt("finishSoundPlayRules", finishSoundPlayRules);
			sendDataHandler(82, bundle);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvSounds() {
		try {
			int version = Utils.ByteaToInt(inBuffer, 0);
			boolean exec = (inBuffer[4] == 1);
			int count = Utils.ByteaToInt(inBuffer, 5);
			int pos = 9;

			// Загрузка соответствия Sound файл + Id звона
			checkItemCount(count, pos, 8);
			soundList = new ArrayList<>(count);

			for (int i = 0; i < count; i++) {
				// Id звона.
				final int id = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;

				// Хеш звука.
				int hashSize = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
				String hash = Utils.ByteaToString(inBuffer, pos, hashSize, charsetName);
				pos += hashSize;

				if (exec) {
					int fileSize = Utils.ByteaToInt(inBuffer, pos);
					pos += 4;
					checkItemCount(fileSize, pos, 1);
					final byte[] file = new byte[fileSize];
					System.arraycopy(inBuffer, pos, file, 0, fileSize);
					pos += fileSize;

					try {
						if (Core.getMainActivity() != null) {
							Core.getMainActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									new SaveFileAT().execute(new SaveFileParam(id, id + ".s", SoundStorage.getHandler(), file));
								}
							});
						} else {
							version = -1;
						}
					} catch (ExceptionInInitializerError err) {
						version = 0;
					}
				} else {
					SoundStorage.Sound sound = new SoundStorage.Sound();
					sound.id = id;
					sound.hash = hash;
					soundList.add(sound);
				}
			}

			if (!exec) {
				Bundle bundle = new Bundle();
				bundle.putInt("version", version);
				sendDataHandler(83, bundle);
			}
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvSoundPlayRules() {
		try {
			int pos = 0;
			int version = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			boolean exec = (inBuffer[pos] == 1);
			pos += 1;

			if (exec) {
				// Загрузка списка правил обработки событий водительской программы.
				int count = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
				checkItemCount(count, pos, 12);
				soundPlayRuleList = new ArrayList<>(count);

				for (int i = 0; i < count; i++) {
					SoundStorage.SoundPlayRule soundPlayRule = new SoundStorage.SoundPlayRule();

					// id правила.
					soundPlayRule.id = Utils.ByteaToInt(inBuffer, pos);
					pos += 4;

					// Название правила.
					int nameSize = Utils.ByteaToInt(inBuffer, pos);
					pos += 4;
					soundPlayRule.name = Utils.ByteaToString(inBuffer, pos, nameSize, charsetName);
					pos += nameSize;

					// Скомпилированое правило.
					int execSize = Utils.ByteaToInt(inBuffer, pos);
					pos += 4;
					if (execSize > 0) {
						checkItemCount(execSize, pos, 1);
						soundPlayRule.exec = new byte[execSize];
						System.arraycopy(inBuffer, pos, soundPlayRule.exec, 0, execSize);
						pos += execSize;
					}

					soundPlayRuleList.add(soundPlayRule);
				}

				Bundle bundle = new Bundle();
				bundle.putInt("version", version);
				sendDataHandler(85, bundle);
			} else {
				if (version != SoundStorage.getVersionSoundPlayRule()) {
					// Загрузка правил обработки событий водительской программы.
					Network.getInstance().sendSoundPlayRuleListReq();
				}
			}
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvStatisticsOptions() {
		try {
			int pos = 0;

			int maxStatisticsRequest = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			if (maxStatisticsRequest == 1) {
				// Использовать статистики задержки.
				useDelayPingStatistics = (inBuffer[pos] == 1);

				//Скидываем записанное количество пингов.
				delayCounterPing.clearList();
			}
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvOrderFilters() {
		try {
			int pos = 0;

			int count = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			checkItemCount(count, pos, 9);
			orderFilters = new BaseParam[count];
			for (int i = 0; i < count; i++) {
				// Тип фильтра.
				BaseParam filter = new BaseParam();
				filter.type = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;

				// Флаг использования.
				filter.use = (inBuffer[pos] == 1);
				pos += 1;

				int optionsSize = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;

				String options = Utils.ByteaToString(inBuffer, pos, optionsSize, charsetName);
				pos += optionsSize;

				switch (OrderFiltersEnum.value(filter.type)) {
					case OrderDistances:
						String[] list = options.split(";");
						for (String filterValue : list) {
							filter.values.add(filterValue.replaceAll(";", ""));
						}
						filter.values = Utils.sortDistance(filter.values);
						break;
				}

				orderFilters[i] = filter;
			}

			sendDataHandler(88);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvZonePathsGroups() {
		try {
			int pos = 0;

			int count = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			zonePathsGroupsId = null;
			checkItemCount(count, pos, 4);
			zonePathsGroupsId = new int[count];
			for (int i = 0; i < count; i++) {
				zonePathsGroupsId[i] = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
			}
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvPriority(int size) {
		int pos = 0;

		// Приоритет назначения
		int staticPriority = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		// Приоритет "получения" заказов
		int dynamicPriority = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		// Общий приоритет
		int commonPriority = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		int ratingPriority = 0;
		if (pos < size) {
			// Приоритет от рейтинга водителя
			ratingPriority = Utils.ByteaToInt(inBuffer, pos);
		}

		DriverPriority priority = new DriverPriority();
		priority.setStaticPriority(staticPriority);
		priority.setDynamicPriority(dynamicPriority);
		priority.setCommonPriority(commonPriority);
		priority.setRatingPriority(ratingPriority);
		driverPrioritySubject.onNext(priority);
	}

	private void recvParkCarsExtraInfo() {
		try {
			int pos = 0;

			int count = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			checkItemCount(count, pos, 8);
			parkingCrews = new ArrayList<>(count);

			for (int i = 0; i < count; i++) {
				int priority = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;

				int id = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
				parkingCrews.add(new TMDriverClasses.CarListItem(id, priority));
			}
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvShowOtherCrewsPriorityAndState() {
		try {
			int pos = 0;

			// Показывать приоритеты других водителей
			boolean showOtherCrewsPriority = (inBuffer[pos] == 1);
			pos += 1;

			// Показывать состояния других водителей.
			boolean showOtherCrewsState = (inBuffer[pos] == 1);

			Bundle bundle = new Bundle();
			bundle.putBoolean("showOtherCrewsPriority", showOtherCrewsPriority);
			bundle.putBoolean("showOtherCrewsState", showOtherCrewsState);
			sendDataHandler(90, bundle);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvConnectClientAndDriverOptions(int dataSize) {
		int pos = 0;

		// Тип подключения водителя и клиента.
		byte connectDriverAndClientType = inBuffer[pos];
		pos += 1;

		// Телефон службы поддержки.
		String servicePhone = "";
		if (pos < dataSize) {
			int servicePhoneSize = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			servicePhone = Utils.ByteaToString(inBuffer, pos, servicePhoneSize, charsetName);
		}

		Bundle bundle = new Bundle();
		bundle.putByte("connectDriverAndClientType", connectDriverAndClientType);
		bundle.putString("servicePhone", servicePhone);
		sendDataHandler(181, bundle);
	}

	private void recvConfirmPayment() {
		try {
			int pos = 0;

			// Сообщение для подтверждения оплаты.
			int confirmPaymentSize = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			String confirmPayment = Utils.ByteaToString(inBuffer, pos, confirmPaymentSize, charsetName);

			Bundle bundle = new Bundle();
			bundle.putString("payment", confirmPayment);
			sendDataHandler(91, bundle);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvOrderTypeAccessAndAutoCloseBillTime() {
		// Доступ к типам заказов.
		int pos = 0;
		byte orderTypeAccess = inBuffer[pos];
		pos++;

		// Время автозакрытия биллов.
		int autoCloseBillTime = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		boolean autoCloseBillEnabled = (inBuffer[pos] == 1);

		Bundle bundle = new Bundle();
		bundle.putByte("orderTypeAccess", orderTypeAccess);
		bundle.putInt("autoCloseBillTime", autoCloseBillTime);
		bundle.putBoolean("autoCloseBillEnabled", autoCloseBillEnabled);
		sendDataHandler(93, bundle);
	}

	private void recvDriverReleaseAddressAndCoords() {
		try {
			int pos = 0;

			int addressSize = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			RoutePoint releaseRoutePoint = new RoutePoint();
			releaseRoutePoint.name = Utils.ByteaToString(inBuffer, pos, addressSize, charsetName);
			pos += addressSize;
			releaseRoutePoint.lat = Utils.ByteaToFloat(inBuffer, pos);
			pos += 4;
			releaseRoutePoint.lon = Utils.ByteaToFloat(inBuffer, pos);

			Bundle bundle = new Bundle();
			bundle.putSerializable("routePoint", releaseRoutePoint);
			sendDataHandler(94, bundle);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvDriverReleaseSettings() {
		try {
			int pos = 0;

			boolean useDriverReleasePark = (inBuffer[pos] == 1);
			pos += 1;

			int minutesTemplatesCount = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			checkItemCount(minutesTemplatesCount, pos, 4);
			int[] driverReleaseMinutesTemplates = new int[minutesTemplatesCount];
			for (int i = 0; i < minutesTemplatesCount; i++) {
				driverReleaseMinutesTemplates[i] = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
			}

			Bundle bundle = new Bundle();
			bundle.putBoolean("useDriverReleasePark", useDriverReleasePark);
			bundle.putIntArray("driverReleaseMinutesTemplates", driverReleaseMinutesTemplates);
			sendDataHandler(96, bundle);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvDistribOrdersParams(int dataSize) {
		try {
			int pos = 0;

			// Фильтры заказов в радиусе назначения и ограничение времени назначения.
			int count = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			checkItemCount(count, pos, 9);
			BaseParam[] newDistribs = new BaseParam[count];

			for (int i = 0; i < count; i++) {
				// Тип фильтра.
				BaseParam filter = new BaseParam();

				filter.type = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;

				// Флаг использования.
				filter.use = (inBuffer[pos] == 1);
				pos += 1;

				int optionsSize = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;

				String options = Utils.ByteaToString(inBuffer, pos, optionsSize, charsetName);
				pos += optionsSize;

				switch (DistribOrdersParamsEnum.value(filter.type)) {
					case SourceAddressRadius:
						String[] list = options.split(";");
						for (String filterValue : list) {
							filter.values.add(filterValue.replaceAll(";", ""));
						}
						filter.values = Utils.sortDistance(filter.values);
						break;
					case SourceTimeLimit:
						String[] list1 = options.split(";");
						for (String filterValue : list1) {
							filter.values.add(filterValue.replaceAll(";", ""));
						}
						filter.values = Utils.sortDistance(filter.values);
						break;
				}

				newDistribs[i] = filter;
			}

			// Признак возможности выключить фильтр ("true" - значит можно выключить)
			boolean canTurnOffDistrib = ((pos == dataSize && count > 0) || inBuffer[pos] == 1);

			Bundle bundle = new Bundle();
			bundle.putSerializable("distribs", newDistribs);
			bundle.putBoolean("canTurnOffDistrib", canTurnOffDistrib);
			sendDataHandler(95, bundle);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void recvAllowCancelOrderInQueue() {
		int pos = 0;

		// Разрешение на снятие заказа из очереди.
		boolean allowCancelOrderInQueue = (inBuffer[pos] == 1);

		Bundle bundle = new Bundle();
		bundle.putBoolean("allow", allowCancelOrderInQueue);
		sendDataHandler(97, bundle);
	}

	private void recvCharsetName(final int dataSize) {
		int pos = 0;

		int charsetCode = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		charsetName = Utils.parseCodeToCharsetName(charsetCode);

		// Вторая кодировка; если не передана, совпадает с основной.
		String secondCharsetName;
		if (pos < dataSize) {
			int secondCharsetCode = Utils.ByteaToInt(inBuffer, pos);
			secondCharsetName = Utils.parseCodeToCharsetName(secondCharsetCode);
		} else {
			secondCharsetName = charsetName;
		}

		Bundle bundle = new Bundle();
		bundle.putString("val1", secondCharsetName);
		sendDataHandler(141, bundle);
	}

	private void recvCrewBlockedByBalanceLimit() {
		int pos = 0;

		// Блокировать экипаж, если он не уложился в лимит долга.
		boolean blockByBalanceLimit = (inBuffer[pos] == 1);

		Bundle bundle = new Bundle();
		bundle.putBoolean("blocked", blockByBalanceLimit);
		sendDataHandler(98, bundle);
	}

	private void recvCrewBlockedByNoCoords() {
		int pos = 0;

		// Блокировать экипаж, у которого нет данных координат.
		boolean blockCrewNoCoords = (inBuffer[pos] == 1);

		Bundle bundle = new Bundle();
		bundle.putBoolean("blocked", blockCrewNoCoords);
		sendDataHandler(136, bundle);
	}

	private void checkItemCount(int count, int pos, int minItemSize) {
		if (count < 0 || count > (inBuffer.length - pos) / minItemSize) {
			throw new IndexOutOfBoundsException("Invalid item count: " + count);
		}
	}
    //endregion

    private int listCapacity(int count) {
        return Math.max(0, Math.min(count, inBuffer.length));
    }

    private void recvMarketZones() {
        switch (inBuffer[0]) {
            case 0: {
                MarketZonesList marketsList;
                int zonesCount = Utils.ByteaToInt(inBuffer, 1);
                marketsList = new MarketZonesList(listCapacity(zonesCount));

                int startPos = 5;
                for (int i = 0; i < zonesCount; i++) {
                    MarketZones item = new MarketZones();
                    item.marketId = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.version = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    marketsList.add(item);
                }

                if (!ServerSettings.isNewMarket()) {
                    if (marketsList.checkNeedUpdate(MarketsStorage.getZonesList())) {
                        getInstance().sendMarketZonesReq();
                    }
                } else {
                    for (int ii = 0; ii < zonesCount; ii++) {
                        int marketId = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        int marketZonesCount = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;

                        MarketZones item = marketsList.findById(marketId);
                        for (int j = 0; j < marketZonesCount; j++) {
                            MarketZone zone = new MarketZone();
                            zone.id = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            zone.version = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            item.add(zone);
                        }
                    }

                    for (MarketZones item : marketsList.getNeedTariffs(MarketsStorage.getZonesList())) {
                        for (MarketZone zone : item) {
                            getInstance().sendMarketZonesReq(item.marketId, zone.id);
                        }
                    }

                    Bundle extraData = new Bundle();
                    extraData.putSerializable("val1", marketsList);
                    sendDataHandler(163, extraData);
                }
            }
            break;
            case 1: {
                if (ServerSettings.isNewMarket()) {
                    MarketZone item = new MarketZone();
                    int startPos = 1;

                    item.marketId = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.id = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.version = Utils.ByteaToInt(inBuffer, startPos);

                    startPos += 4;
                    int strSize = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.name = Utils.ByteaToString(inBuffer, startPos, strSize, charsetName);
                    startPos += strSize;

                    item.cityId = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    int coordsCount = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.coords.clear();
                    for (int j = 0; j < coordsCount; j++) {
                        TMDriverClasses.MapPoint cd = new TMDriverClasses.MapPoint();
                        cd.lat = Utils.ByteaToFloat(inBuffer, startPos);
                        startPos += 4;
                        cd.lon = Utils.ByteaToFloat(inBuffer, startPos);
                        startPos += 4;
                        item.coords.add(cd);
                    }

                    Bundle extraData = new Bundle();
                    extraData.putSerializable("val1", item);
                    sendDataHandler(162, extraData);
                } else {
                    int zonesCount = Utils.ByteaToInt(inBuffer, 1);

                    MarketZonesList marketsList;
                    marketsList = new MarketZonesList(listCapacity(zonesCount));

                    int startPos = 5;
                    for (int ii = 0; ii < zonesCount; ii++) {
                        MarketZones item = new MarketZones();
                        item.marketId = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        item.version = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        int marketCount = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        for (int j = 0; j < marketCount; j++) {
                            MarketZone zone = new MarketZone();
                            zone.id = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            int strSize = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            zone.name = Utils.ByteaToString(inBuffer, startPos, strSize, charsetName);
                            startPos += strSize;

                            zone.cityId = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            int coordsCount = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            zone.coords.clear();
                            for (int k = 0; k < coordsCount; k++) {
                                TMDriverClasses.MapPoint cd = new TMDriverClasses.MapPoint();
                                cd.lat = Utils.ByteaToFloat(inBuffer, startPos);
                                startPos += 4;
                                cd.lon = Utils.ByteaToFloat(inBuffer, startPos);
                                startPos += 4;
                                zone.coords.add(cd);
                            }
                            item.add(zone);
                        }
                        marketsList.add(item);
                    }
                    Bundle extraData = new Bundle();
                    extraData.putSerializable("val1", marketsList);
                    sendDataHandler(101, extraData);
                }
            }
            break;
            case 2:
                int marketId = Utils.ByteaToInt(inBuffer, 1);
                int zoneId = Utils.ByteaToInt(inBuffer, 5);
                Logger.warning("Network: not found market zone: marketId " + marketId + " zoneId " + zoneId);
                break;
        }
    }

    private void recvMarketZonesPathsGroups() {
        switch (inBuffer[0]) {
            case 0: {
                MarketZonesPathsGroupsList marketsList;
                int groupsCount = Utils.ByteaToInt(inBuffer, 1);
                marketsList = new MarketZonesPathsGroupsList(listCapacity(groupsCount));

                int startPos = 5;
                for (int i = 0; i < groupsCount; i++) {
                    MarketZonesPathsGroups item = new MarketZonesPathsGroups();
                    item.marketId = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.version = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    marketsList.add(item);
                }

                if (!ServerSettings.isNewMarket()) {
                    if (marketsList.checkNeedUpdate(MarketsStorage.getZonesPathsGroupsList())) {
                        getInstance().sendMarketZonesPathsGroupsReq();
                    }
                } else {
                    for (int ii = 0; ii < groupsCount; ii++) {
                        int marketId = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        int marketGroupsCount = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;

                        MarketZonesPathsGroups item = marketsList.findById(marketId);
                        for (int j = 0; j < marketGroupsCount; j++) {
                            MarketZonesPathsGroup group = new MarketZonesPathsGroup();
                            group.id = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            group.version = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            item.add(group);
                        }
                    }

                    for (MarketZonesPathsGroups item : marketsList.getNeedTariffs(MarketsStorage.getZonesPathsGroupsList())) {
                        for (MarketZonesPathsGroup group : item) {
                            getInstance().sendMarketZonesPathsGroupsReq(item.marketId, group.id);
                        }
                    }

                    Bundle extraData = new Bundle();
                    extraData.putSerializable("val1", marketsList);
                    sendDataHandler(165, extraData);
                }
            }
            break;
            case 1: {
                if (ServerSettings.isNewMarket()) {
                    MarketZonesPathsGroup item = new MarketZonesPathsGroup();
                    int startPos = 1;

                    item.marketId = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.id = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.version = Utils.ByteaToInt(inBuffer, startPos);

                    startPos += 4;
                    int strSize = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.name = Utils.ByteaToString(inBuffer, startPos, strSize, charsetName);
                    startPos += strSize;

                    int groupCount = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.zonesPaths = new ArrayList<>(listCapacity(groupCount));

                    for (int k = 0; k < groupCount; k++) {
                        ZonePath zp = new ZonePath();
                        zp.fromZone = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        zp.toZone = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        zp.cost = Utils.ByteaToFloat(inBuffer, startPos);
                        startPos += 4;
                        item.zonesPaths.add(zp);
                    }

                    Bundle extraData = new Bundle();
                    extraData.putSerializable("val1", item);
                    sendDataHandler(164, extraData);
                } else {
                    int groupCount = Utils.ByteaToInt(inBuffer, 1);

                    MarketZonesPathsGroupsList marketsList;
                    marketsList = new MarketZonesPathsGroupsList(listCapacity(groupCount));

                    int startPos = 5;
                    for (int ii = 0; ii < groupCount; ii++) {
                        MarketZonesPathsGroups item = new MarketZonesPathsGroups();
                        item.marketId = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        item.version = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        int marketCount = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        for (int j = 0; j < marketCount; j++) {
                            MarketZonesPathsGroup zone = new MarketZonesPathsGroup();
                            zone.id = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            int strSize = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            zone.name = Utils.ByteaToString(inBuffer, startPos, strSize, charsetName);
                            startPos += strSize;

                            int groupsCount = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            zone.zonesPaths = new ArrayList<>(listCapacity(groupsCount));
                            for (int k = 0; k < groupsCount; k++) {
                                ZonePath zp = new ZonePath();
                                zp.fromZone = Utils.ByteaToInt(inBuffer, startPos);
                                startPos += 4;
                                zp.toZone = Utils.ByteaToInt(inBuffer, startPos);
                                startPos += 4;
                                zp.cost = Utils.ByteaToFloat(inBuffer, startPos);
                                startPos += 4;
                                zone.zonesPaths.add(zp);
                            }
                            item.add(zone);
                        }
                        marketsList.add(item);
                    }
                    Bundle extraData = new Bundle();
                    extraData.putSerializable("val1", marketsList);
                    sendDataHandler(102, extraData);
                }
            }
            break;
            case 2:
                int marketId = Utils.ByteaToInt(inBuffer, 1);
                int groupId = Utils.ByteaToInt(inBuffer, 5);
                Logger.warning("Network: not found market zones path groups: marketId " + marketId + " groupId " + groupId);
                break;
        }
    }

    private void recvDistribAndFilterCollection() {
        boolean needFullUpdate = inBuffer[0] == 1;
        int distribCollectionVersion = Utils.ByteaToInt(inBuffer, 1);
        int filterCollectionVersion = Utils.ByteaToInt(inBuffer, 5);

        if (needFullUpdate) {
            int startPos = 9;
            int distribCollectionsCount = Utils.ByteaToInt(inBuffer, startPos);
            startPos += 4;
            ArrayList<DistribCollection> distribData = new ArrayList<>(listCapacity(distribCollectionsCount));

            for (int i = 0; i < distribCollectionsCount; ++i) {
                int str_size = Utils.ByteaToInt(inBuffer, startPos);
                startPos += 4;
                String distribCollectionName = Utils.ByteaToString(inBuffer, startPos, str_size, charsetName);
                DistribCollection distribCollection = new DistribCollection(distribCollectionName);
                // 4 more bytes follow the name and are skipped
                startPos += str_size + 4;

                distribCollection.systemType = Enums.CollectionType.Default.getNumber();

                int distribCollectionPropertiesCount = Utils.ByteaToInt(inBuffer, startPos);
                startPos += 4;
                for (int j = 0; j < distribCollectionPropertiesCount; ++j) {
                    int prop_type = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    BaseParam baseParam = distribCollection.getByType(prop_type);
                    baseParam.use = inBuffer[startPos++] == 1;

                    str_size = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    String strvalues = Utils.ByteaToString(inBuffer, startPos, str_size, charsetName);

                    startPos += str_size;

                    String[] values = strvalues.split(";");
                    for (String item : values) {
                        distribCollection.getByType(prop_type).values.add(item.replaceAll(";", ""));
                    }
                }
                distribData.add(distribCollection);
            }

            int filterCollectionsCount = Utils.ByteaToInt(inBuffer, startPos);
            startPos += 4;

            ArrayList<FiltersCollection> filterData = new ArrayList<>(listCapacity(filterCollectionsCount));
            for (int i = 0; i < filterCollectionsCount; ++i) {
                int str_size = Utils.ByteaToInt(inBuffer, startPos);
                startPos += 4;
                String filtersCollectionName = Utils.ByteaToString(inBuffer, startPos, str_size, charsetName);
                startPos += str_size;

                FiltersCollection filterCollection = new FiltersCollection(filtersCollectionName);

                filterCollection.systemType = Enums.CollectionType.Default.getNumber();

                int filtersCollectionPropertiesCount = Utils.ByteaToInt(inBuffer, startPos);
                startPos += 4;
                for (int j = 0; j < filtersCollectionPropertiesCount; ++j) {
                    int prop_type = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    BaseParam baseParam = filterCollection.getByType(prop_type);
                    baseParam.use = inBuffer[startPos++] == 1;

                    str_size = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    String strvalues = Utils.ByteaToString(inBuffer, startPos, str_size, charsetName);

                    startPos += str_size;

                    String[] values = strvalues.split(";");
                    for (String item : values) {
                        filterCollection.getByType(prop_type).values.add(item.replaceAll(";", ""));
                    }
                }
                filterData.add(filterCollection);
            }

            Bundle extraData = new Bundle();
            extraData.putInt("val1", distribCollectionVersion);
            extraData.putSerializable("val2", distribData);
            extraData.putInt("val3", filterCollectionVersion);
            extraData.putSerializable("val4", filterData);
            sendDataHandler(105, extraData);
        } else {
            Bundle extraData = new Bundle();
            extraData.putInt("val1", distribCollectionVersion);
            extraData.putInt("val2", filterCollectionVersion);
            sendDataHandler(104, extraData);
        }
    }

    private void recvCurrentCrewShift() {
        Shift shift = new Shift();
        int startPos = 0;
        int strSize = Utils.ByteaToInt(inBuffer, startPos);
        startPos += 4;
        shift.name = Utils.ByteaToString(inBuffer, startPos, strSize, charsetName);
        startPos += strSize;
        shift.startTime = Utils.ByteaToInt(inBuffer, startPos);
        startPos += 4;
        shift.finishTime = Utils.ByteaToInt(inBuffer, startPos);
        startPos += 4;
        shift.cost = Utils.ByteaToFloat(inBuffer, startPos);
        startPos += 4;
        shift.type = inBuffer[startPos++];
        shift.smenType = inBuffer[startPos++];
        shift.smenLength = Utils.ByteaToInt(inBuffer, startPos);

        Bundle extraData = new Bundle();
        extraData.putSerializable("val1", shift);
        sendDataHandler(107, extraData);
    }

    private void recvAutoStartTaimeter() {
        Bundle extraData = new Bundle();
        extraData.putBoolean("val1", inBuffer[0] != 0);
        sendDataHandler(119, extraData);
    }

    private void recvAutoStartTaximeter1(int inBufLen) {
        Bundle extraData = new Bundle();
        extraData.putInt("val1", Utils.ByteaToInt(inBuffer, 0));
        extraData.putInt("val2", Utils.ByteaToInt(inBuffer, 4));
        extraData.putBoolean("val3", inBuffer[8] == 1);
        extraData.putInt("val4", Utils.ByteaToInt(inBuffer, 9));
        extraData.putInt("val5", Utils.ByteaToInt(inBuffer, 13));
        int startPos = 17;
        if (startPos < inBufLen) {
            extraData.putBoolean("val6", inBuffer[startPos++] == 1);
            extraData.putInt("val7", Utils.ByteaToInt(inBuffer, startPos));
            startPos += 4;
            extraData.putInt("val8", Utils.ByteaToInt(inBuffer, startPos));
            startPos += 4;
        }
        if (startPos < inBufLen) {
            extraData.putBoolean("val9", inBuffer[startPos++] == 1);
            extraData.putInt("val10", Utils.ByteaToInt(inBuffer, startPos));
            startPos += 4;
            extraData.putInt("val11", Utils.ByteaToInt(inBuffer, startPos));
        }
        sendDataHandler(109, extraData);
    }

    private void recvCreatorTaxiPhone() {
        int startPos = 0;
        int strSize = Utils.ByteaToInt(inBuffer, startPos);
        startPos += 4;
        String creatorPhone = Utils.ByteaToString(inBuffer, startPos, strSize, charsetName);

        Bundle extraData = new Bundle();
        extraData.putString("val1", creatorPhone);
        sendDataHandler(112, extraData);
    }

    private void recvMarketCrewId() {
        int startPos = 0;
        int strSize = Utils.ByteaToInt(inBuffer, startPos);
        startPos += 4;
        String crewId = Utils.ByteaToString(inBuffer, startPos, strSize, charsetName);

        Bundle extraData = new Bundle();
        extraData.putString("val1", crewId);
        sendDataHandler(115, extraData);
    }

    private void recvCanReplenishBalanceOnline() {
        Bundle extraData = new Bundle();
        extraData.putBoolean("val1", inBuffer[0] == 1);
        sendDataHandler(116, extraData);
    }

    private void recvCameraAngleStorage() {
        int startPos = 0;
        int version = Utils.ByteaToInt(inBuffer, startPos);
        startPos += 4;

        boolean needUpdate = inBuffer[startPos++] == 1;

        if (needUpdate) {
            int count = Utils.ByteaToInt(inBuffer, startPos);
            startPos += 4;
            CameraAngleList items = new CameraAngleList(listCapacity(count));
            items.version = version;

            for (int i = 0; i < count; i++) {
                int angleNumber = Utils.ByteaToInt(inBuffer, startPos);
                startPos += 4;
                int strSize = Utils.ByteaToInt(inBuffer, startPos);
                startPos += 4;
                String angleName = Utils.ByteaToString(inBuffer, startPos, strSize, charsetName);
                startPos += strSize;
                items.add(new CameraAngle(angleNumber, angleName));
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("cameraAngleStorage", items);
            sendDataHandler(124, bundle);
        } else if (version != PhotoStorage.getInstance().getVersion()) {
            sendCameraAngleListReq();
        }
    }

	private void  recvPhotoInspTasks(){
		boolean usePlan = (inBuffer[0] == 0x01);
		int pos = 1;
		int nextCheckHours = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		float maxUsedMem = Utils.ByteaToFloat(inBuffer, pos);
		pos += 4;
		int nextCheckMinutes = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		boolean needPlan = (inBuffer[pos] == 0x01);
		pos++;
		boolean needExpress = (inBuffer[pos] == 0x01);
		pos++;
		byte planState = inBuffer[pos];
		pos++;

		int cnt = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		CameraAngleList availableCameras = new CameraAngleList(cnt);
		for (int i = 0; i < cnt; i++) {
			int angleId = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			CameraAngle camera = new CameraAngle(angleId);
			availableCameras.add(camera);
		}

		cnt = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		ArrayList<CameraAngle> checkedAngles = new ArrayList<>(cnt);
		for (int i = 0; i < cnt; i++) {
			int angleId = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			CameraAngle angle = new CameraAngle(angleId);
			checkedAngles.add(angle);
		}
		pos++;

		cnt = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		CameraAngleList availableExpressCameras = new CameraAngleList(cnt);
		for (int i = 0; i < cnt; i++) {
			int angleId = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			CameraAngle camera = new CameraAngle(angleId);
			availableExpressCameras.add(camera);
		}

		cnt = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		ArrayList<CameraAngle> expressCheckedAngles = new ArrayList<>(cnt);
		for (int i = 0; i < cnt; i++) {
			int angleId = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			CameraAngle angle = new CameraAngle(angleId);
			expressCheckedAngles.add(angle);
		}

		PhotoExams photoExams = new PhotoExams();
		photoExams.usePlan = usePlan;
		photoExams.maxPhotoSize = maxUsedMem;
		photoExams.nextPlanTime = nextCheckHours * 3600 + nextCheckMinutes;
		photoExams.needPlan = needPlan;
		photoExams.needExpress = needExpress;
		photoExams.planState = planState;

		CameraAngleList planList = availableCameras.removeCheckedTasks(checkedAngles);
		photoExams.planTasks = planList;
		CameraAngleList expressList = availableExpressCameras.removeCheckedTasks(expressCheckedAngles);
		photoExams.expressTasks = expressList;

		Bundle data = new Bundle();
		data.putSerializable("data", photoExams);
		sendDataHandler(125, data);
	}

	private void recvLastReceivedPhoto() {
		int pos = 0;
		int imageNameLen = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		String imageName = Utils.ByteaToString(inBuffer, pos, imageNameLen, charsetName);
		pos += imageNameLen;
		int photoCntForExam = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		int currPhotoCnt = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		Bundle data = new Bundle();
		data.putString("val1", imageName);
		data.putInt("val2", photoCntForExam);
		data.putInt("val3", currPhotoCnt);

		sendDataHandler(149, data);
	}

	private void recvBannedAppList() {
		int pos = 0;
		int bannedAppCount = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		ArrayList<String> bannedAppList = new ArrayList<>(bannedAppCount);

		for (int i = 0; i < bannedAppCount; i++) {
			int appNameLen = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			String appName = Utils.ByteaToString(inBuffer, pos, appNameLen, charsetName);
			pos += appNameLen;

			bannedAppList.add(appName);
		}

		Bundle data = new Bundle();
		data.putStringArrayList("val1", bannedAppList);

		sendDataHandler(126, data);
	}

	// Получаем список параметров звуков водителя //
	private void recvDriverSoundsParams() {
		int pos = 0;
		int soundsCount = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		SoundsParams soundsParams = new SoundsParams(soundsCount);

		for (int i = 0; i < soundsCount; i++) {
			int eventType = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			int numResource = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			soundsParams.add(eventType, numResource);
		}

		Bundle data = new Bundle();
		data.putSerializable("val1", soundsParams);

		sendDataHandler(129, data);
	}

	// Получаем название валюты //
	private void recvCurrencyName() {
		int pos = 0;
		int nameLength = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		String currencyName = Utils.ByteaToString(inBuffer, pos, nameLength, charsetName);

		Bundle data = new Bundle();
		data.putString("val1", currencyName);

		sendDataHandler(131, data);
	}

	private void recvZelloOptions() {
		int pos = 0;
		int outChannelLength = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		String outChannel = Utils.ByteaToString(inBuffer, pos, outChannelLength, charsetName);

		Bundle data = new Bundle();
		data.putString("val1", outChannel);

		sendDataHandler(147, data);
	}

	private void recvAutoPaymentStatus(int inBufferLength) {
		int pos = 0;
		int personID = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		boolean isPersonalAutoPayment = inBuffer[pos] == 1;
		pos++;
		// Если автоматическая оплата для физ. лица (isPersonalAutoPayment == true) то
		// значения полей: paymentMode (false - ручной запрос, true - автоматически) и
		// viaBonuses (false - перевод денежных средств, true - списание с бонусного счета)
		// если автоматическая оплата для юр. лица (isPersonalAutoPayment == false) то
		// значения полей: paymentMode (false - постоплата, true - предоплата) и
		// viaBonuses (false - обычная оплата, true - оплата по бонусу)
		byte paymentMode = inBuffer[pos];
		pos++;

		// для предоплаты
		long prepayParam = -1; // итог расчета
		if (pos < inBufferLength) {
			prepayParam = inBuffer[pos];
			pos++;
		}

		long appSumPrepayParam = 0; // суммма совершения заказа в приложении;
		if (pos < inBufferLength) {
			appSumPrepayParam = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
		}

		Bundle data = new Bundle();
		data.putInt("val1", personID);
		data.putBoolean("val2", isPersonalAutoPayment);
		data.putByte("val3", paymentMode);
		data.putBoolean("val4", prepayParam == 1);
		data.putInt("val5", (int) appSumPrepayParam);

		sendDataHandler(148, data);
	}

	private void recvShiftsForSelect() {
		int pos = 0;
		int shiftCount = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		ShiftList shiftList = new ShiftList(shiftCount);
		for (int i = 0; i < shiftCount; i++) {
			Shift shift = new Shift();
			shift.shiftID = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			int nameLen = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			shift.name = Utils.ByteaToString(inBuffer, pos, nameLen, charsetName);
			pos += nameLen;
			shift.startTime = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			shift.finishTime = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			shift.cost = Utils.ByteaToFloat(inBuffer, pos);
			pos += 4;
			shift.type = inBuffer[pos++];
			shift.smenType = inBuffer[pos++];
			shift.smenLength = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			shift.count = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			shift.status = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			shiftList.add(shift);
		}

		Bundle data = new Bundle();
		data.putSerializable("val1", shiftList);
		sendDataHandler(142, data);
	}

	private void recvTariffsVersions() {
		int pos = 0;
		int cnt = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		ArrayList<Tariff> preservingClasses = new ArrayList<>(cnt);

		for (int i = 0; i < cnt; i++) {
			Tariff classTariffIds = new Tariff();

			classTariffIds.id = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			classTariffIds.version = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			preservingClasses.add(classTariffIds);
		}

		PreservingClassTariffs preservingClassTariffs = new PreservingClassTariffs(0, preservingClasses);

		Bundle data = new Bundle();
		data.putSerializable("val1", preservingClassTariffs);
		sendDataHandler(134, data);
	}

	private void recvGetTariffInfo() {
		Tariff tariff = new Tariff();

		int tariffID = Utils.ByteaToInt(inBuffer, 0);
		tariff.id = tariffID;
		int tariffVersion = Utils.ByteaToInt(inBuffer, 4);
		tariff.version = tariffVersion;
		int nextLen = Utils.ByteaToInt(inBuffer, 8);
		String tariffName = Utils.ByteaToString(inBuffer, 12, nextLen, charsetName);
		tariff.name = tariffName;
		int execLen = Utils.ByteaToInt(inBuffer, nextLen + 12);
		byte[] tariffExec = new byte[execLen];
		System.arraycopy(inBuffer, nextLen + 16, tariffExec, 0, execLen);
		tariff.exec = tariffExec;

		Bundle data = new Bundle();
		data.putSerializable("val1", tariff);
		sendDataHandler(135, data);
	}

	private void recvTaximeterState() {
		int pos = 0;
		int statusTm = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		int currTariffId = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		Bundle data = new Bundle();
		data.putInt("status", statusTm);
		data.putInt("id", currTariffId);

		sendDataHandler(138, data);
	}

	private void recvTaxophoneOrderTimeBlock() {
		int pos = 0;
		int availableTimeSeconds = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		Bundle data = new Bundle();
		data.putInt("time", availableTimeSeconds);

		sendDataHandler(140, data);
	}

	private void recvShortSourceAddressBeforeAccept() {
		boolean enableShortSourceAddress = inBuffer[0] == 1;

		Bundle data = new Bundle();
		data.putBoolean("val1", enableShortSourceAddress);

		sendDataHandler(143, data);
	}

	private void recvForbidViewOrderDetailsBeforeAccept() {
		boolean isForbidViewInfoOrderBeforeAccept = inBuffer[0] == 1;

        Bundle data = new Bundle();
        data.putBoolean("val1", isForbidViewInfoOrderBeforeAccept);

        sendDataHandler(144, data);
    }

	private void recvDelayedOrderAcceptOptions() {
		int pos = 0;
		boolean isNeedNotifyAboutArrivalForMinuteToAddress = inBuffer[pos] == 1;
		pos++;
		int orderTypeForWhichDelayAreFunctional = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		Bundle data = new Bundle();
		data.putBoolean("val1", isNeedNotifyAboutArrivalForMinuteToAddress);
		data.putInt("val2", orderTypeForWhichDelayAreFunctional);
		sendDataHandler(145, data);
	}

	private void recvSellPriorityRules() {
		int pos = 0;
		int version = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		boolean needUpdate = inBuffer[pos] == 1;
		pos++;

		if (needUpdate) {
			int count = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			SellPriorities priorities = new SellPriorities(count);

			for (int i = 0; i < count; i++) {
				SellPriority priority = new SellPriority();
				priority.setId(Utils.ByteaToInt(inBuffer, pos));
				pos += 4;
				int nameLen = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
				priority.setName(Utils.ByteaToString(inBuffer, pos, nameLen, charsetName));
				pos += nameLen;
				priority.setValue(Utils.ByteaToInt(inBuffer, pos));
				pos += 4;
				priority.setDuration(Utils.ByteaToInt(inBuffer, pos));
				pos += 4;
				priority.setCost(Utils.ByteaToFloat(inBuffer, pos));
				pos += 4;

				priorities.add(priority);
			}

			priorities.setVersion(version);

			sellPrioritiesSubject.onNext(priorities);
		} else {
			if (version != PriorityStorage.INSTANCE.getVersion())
				getInstance().sendSellPriorityRulesReq();
		}
	}

	private void recvBuyPriority() {
		Bundle data = new Bundle();
		data.putByte("val1", inBuffer[0]);

		sendDataHandler(151, data);
	}

	private void recvDistDetermination() {
		Bundle data = new Bundle();
		data.putByte("val1", inBuffer[0]);
		data.putInt("val2", 1);

		sendDataHandler(152, data);
	}

	private void recvRating() {
		Bundle data = new Bundle();
		data.putFloat("val1", Utils.ByteaToFloat(inBuffer, 0));

		sendDataHandler(153, data);
	}

	private void recvTaximeterExtraInfo() {
		int pos = 0;
		int extraIDFieldLen = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		String extraIDField = Utils.ByteaToString(inBuffer, pos, extraIDFieldLen, charsetName);

		Bundle data = new Bundle();
		data.putString("val1", extraIDField);

		sendDataHandler(154, data);
	}

	private void recvAvgSpeed() {
		AvgSpeedSettings avgSpeedSettings = new AvgSpeedSettings();
		int pos = 0;
		avgSpeedSettings.useAutoCalcDriverSourceTime = (inBuffer[pos] == 1);
		pos++;
		avgSpeedSettings.defaultAvgSpeed = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		avgSpeedSettings.rushHourAvgSpeed = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;


		int rushHourSettingsCount = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		ArrayList<AvgSpeedInterval> rushHours = new ArrayList<>(rushHourSettingsCount);

		for (int i = 0; i < rushHourSettingsCount; i++) {
			AvgSpeedInterval rush = new AvgSpeedInterval();
			rush.dayOfWeek = inBuffer[pos];
			pos++;
			rush.startTimeMinuteOfDay = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			rush.avgSpeed = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			rushHours.add(rush);
		}

		avgSpeedSettings.setAvgSpeedIntervalsDays(rushHours);

		ServerSettings.setAvgSpeedSettings(avgSpeedSettings);
	}

	private void recvCalculatedRouteFromTM(int inBufferLength) {
		int pos = 0;
		int reqId = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		boolean success = (inBuffer[pos] == 1);
		pos++;

		float distance = Utils.ByteaToFloat(inBuffer, pos);
		pos += 4;
		float distanceInCity = Utils.ByteaToFloat(inBuffer, pos);
		pos += 4;
		float distanceOutsideCity = Utils.ByteaToFloat(inBuffer, pos);
		pos += 4;

		int travelTime = 0;
		RoutePoints fullPoint = null;

		if (inBufferLength > 17) {
			travelTime = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			int fullPointCnt = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			fullPoint = new RoutePoints(fullPointCnt);

			for (int i = 0; i < fullPointCnt; i++) {
				RoutePoint point = new RoutePoint();
				point.lat = Utils.ByteaToFloat(inBuffer, pos);
				pos += 4;
				point.lon = Utils.ByteaToFloat(inBuffer, pos);
				pos += 4;

				fullPoint.add(point);
			}
		}

		Bundle data = new Bundle();
		data.putInt("reqId", reqId);
		data.putBoolean("success", success);
		data.putFloat("totalDist", distance);
		data.putFloat("cityDist", distanceInCity);
		data.putFloat("countryDist", distanceOutsideCity);
		data.putInt("duration", travelTime);
		data.putSerializable("fullPoint", fullPoint);

		// если время проезда или полный путь есть, то тогда отрабатываем дальнейший расчет //
		if (travelTime > 0 || fullPoint != null) {
			sendDataHandler(174, data);
		}
	}

	private void recvFixedShifts() {
		int pos = 0;
		int cnt = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		ShiftList fixedShiftsList = new ShiftList(cnt);
		for (int i = 0; i < cnt; i++) {
			Shift shift = new Shift();
			shift.startTime = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			shift.finishTime = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			fixedShiftsList.add(shift);
		}

		Bundle data = new Bundle();
		data.putSerializable("list", fixedShiftsList);

		sendDataHandler(156, data);
	}

	private void recvRefusalReasons() {
		int pos = 0;
		int version = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		boolean needUpdate = inBuffer[pos] == 0x01;
		pos++;

		if (needUpdate) {
			int cnt = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			RefusalReasons refusalReasons = new RefusalReasons(cnt);

			for (int i = 0; i < cnt; i++) {
				RefusalReason reason = new RefusalReason();
				reason.id = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
				int nameLen = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
				reason.name = Utils.ByteaToString(inBuffer, pos, nameLen, charsetName);
				pos += nameLen;
				reason.needComment = inBuffer[pos] == 0x01;
				pos++;

				refusalReasons.add(reason);
			}

			refusalReasons.setVersion(version);

			Bundle data = new Bundle();
			data.putSerializable("val1", refusalReasons);
			sendDataHandler(157, data);
		} else {
			if (version != RefusalReasonManager.getInstance().getVersion())
				getInstance().sendRefusalReasonsReq();
		}
	}

	private void recvDecisionTimeForOrder() {
		int pos = 0;
		int newTimeToDecisionSec = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		int orderID = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		Bundle data = new Bundle();
		data.putInt("val1", newTimeToDecisionSec);
		data.putInt("val2", orderID);

		sendDataHandler(158, data);
	}

	private void recvClientEmail() {
		int pos = 0;
		int emailLen = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		String email = Utils.ByteaToString(inBuffer, pos, emailLen, charsetName);

		Bundle data = new Bundle();
		data.putString("val1", email);

		sendDataHandler(159, data);
	}

	private void recvGoogleGeocodingKey() {
		int pos = 0;
		int keyLen = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		String googleAPIKey = Utils.ByteaToString(inBuffer, pos, keyLen, charsetName);

		Bundle data = new Bundle();
		data.putString("val1", googleAPIKey);

		sendDataHandler(167, data);
	}

	private void recvIsCanStartFinishShift() {
		int pos = 0;
		boolean startShift = inBuffer[pos] == 0x01;
		pos++;
		boolean stopShift = inBuffer[pos] == 0x01;

		Bundle data = new Bundle();
		data.putBoolean("val1", startShift);
		data.putBoolean("val2", stopShift);

		sendDataHandler(166, data);
	}

	private void recvFiscalOptions() {
		int pos = 0;
		byte fiscalizationKind = inBuffer[pos];
		pos++;
		boolean hasFiscalBox = inBuffer[pos] == 1;
		pos++;
		byte printCheckInTMDriver = inBuffer[pos];
		pos++;
		int waitDataTimeout = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		Bundle data = new Bundle();
		data.putByte("fiscalizationKind", fiscalizationKind);
		data.putBoolean("hasOwnFiscalBox", hasFiscalBox);
		data.putByte("printCheckInTMDriver", printCheckInTMDriver);
		data.putInt("waitFiscalDataTimeout", waitDataTimeout);

		sendDataHandler(168, data);
	}

    private void recvFiscalOperationInfo() {
        int checkNo;
        FiscalOperation fiscOperInfo = new FiscalOperation();

        int orderId = ByteaToInt(inBuffer, 0);
        if (getTaximeterData().getOrderId() != orderId)
            return;

        boolean fiscalSuccess = (inBuffer[4] == 1 ? true : false);
        fiscOperInfo.fiscSuccess = fiscalSuccess;
        if (fiscalSuccess) {
            fiscOperInfo.kind = ByteaToInt(inBuffer, 5);
            fiscOperInfo.completeTime = ByteaToInt(inBuffer, 9);
            int taxationStrLen = ByteaToInt(inBuffer, 13);
            fiscOperInfo.taxation = ByteaToString(inBuffer, 17, taxationStrLen, charsetName);
            checkNo = 17 + taxationStrLen;

            fiscOperInfo.taxSum = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            int taxRateStrLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.taxRate = ByteaToString(inBuffer, checkNo, taxRateStrLen, charsetName);
            checkNo = checkNo + taxRateStrLen;

            int inCommodityNameStrLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.commodityName = ByteaToString(inBuffer, checkNo, inCommodityNameStrLen, charsetName);
            checkNo = checkNo + inCommodityNameStrLen;

            int organizationVatinLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.organizationVatin = ByteaToString(inBuffer, checkNo, organizationVatinLen, charsetName);
            checkNo = checkNo + organizationVatinLen;

            int organizationNameLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.organizationName = ByteaToString(inBuffer, checkNo, organizationNameLen, charsetName);
            checkNo = checkNo + organizationNameLen;

            int organizationAddressLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.organizationAddress = ByteaToString(inBuffer, checkNo, organizationAddressLen, charsetName);
            checkNo = checkNo + organizationAddressLen;

            int ofdVatinLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.ofdVatin = ByteaToString(inBuffer, checkNo, ofdVatinLen, charsetName);
            checkNo = checkNo + ofdVatinLen;

            int ofdNameLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.ofdName = ByteaToString(inBuffer, checkNo, ofdNameLen, charsetName);
            checkNo = checkNo + ofdNameLen;

            int fnsUrlLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.fnsUrl = ByteaToString(inBuffer, checkNo, fnsUrlLen, charsetName);
            checkNo = checkNo + fnsUrlLen;

            int operatorNameLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.operatorName = ByteaToString(inBuffer, checkNo, operatorNameLen, charsetName);
            checkNo = checkNo + operatorNameLen;

            int registrationNumberLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.registrationNumber = ByteaToString(inBuffer, checkNo, registrationNumberLen, charsetName);
            checkNo = checkNo + registrationNumberLen;

            int fiscalNumberLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.fiscalNumber = ByteaToString(inBuffer, checkNo, fiscalNumberLen, charsetName);
            checkNo = checkNo + fiscalNumberLen;

            int serialNumberLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.serialNumber = ByteaToString(inBuffer, checkNo, serialNumberLen, charsetName);
            checkNo = checkNo + serialNumberLen;

            fiscOperInfo.shiftNumber = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.checkNumber = ByteaToInt(inBuffer, checkNo); checkNo += 4;

            int fiscalDocumentSignLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.fiscalDocumentSign = ByteaToString(inBuffer, checkNo, fiscalDocumentSignLen, charsetName);
            checkNo = checkNo + fiscalDocumentSignLen;

            fiscOperInfo.fiscalDocumentNumber = ByteaToInt(inBuffer, checkNo); checkNo += 4;

            int clientEmailLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.clientEmail = ByteaToString(inBuffer, checkNo, clientEmailLen, charsetName);
            checkNo = checkNo + clientEmailLen;

            int clientPhoneLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.clientPhone = ByteaToString(inBuffer, checkNo, clientPhoneLen, charsetName);

            if (!getTaximeterData().fiscalInfoReceived)
                getTaximeterData().setFiscalOperationInfo(fiscOperInfo);
        }
    }

    private void recvLostOrderReason() {
        int orderid = ByteaToInt(inBuffer, 0);
        int guidSize = ByteaToInt(inBuffer, 4);
        String guid = ByteaToString(inBuffer, 8, guidSize, charsetName);
        int reason = ByteaToInt(inBuffer, 8 + guidSize);
        Bundle data = new Bundle();
        data.putInt("orderid", orderid);
        data.putString("guid", guid);
        data.putInt("reason", reason);
        sendDataHandler(170, data);
    }

    private void recvRatingAccessCAnRateOrder() {
        byte clientRatingAccess = inBuffer[0];
        boolean canRateOrder = (inBuffer[1] == 1);
        Bundle data = new Bundle();
        data.putByte("clientRatingAccess", clientRatingAccess);
        data.putBoolean("canRateOrder", canRateOrder);
        sendDataHandler(171, data);
    }

    private void recvGetAddressLike() {
        int reqId = ByteaToInt(inBuffer, 0);
        boolean result = (inBuffer[4] == 1 ? true : false);

        int pos = 9;
        int size = ByteaToInt(inBuffer, 5);
        RoutePoints points = new RoutePoints(size);
        for (int i = 0; i < size; i++) {
            RoutePoint point = new RoutePoint();

            int addrLen = ByteaToInt(inBuffer, pos); pos += 4;
            point.name = ByteaToString(inBuffer, pos, addrLen, charsetName); pos += addrLen;

            point.lat = ByteaToFloat(inBuffer, pos); pos += 4;
            point.lon = ByteaToFloat(inBuffer, pos); pos += 4;

            points.add(point);
        }

        Bundle data = new Bundle();
        data.putInt("reqId", reqId);
        data.putBoolean("success", result);
        data.putSerializable("points", points);
        sendDataHandler(172, data);
    }

    private void recvFindNearestAddress() {
        int reqId = ByteaToInt(inBuffer, 0);
        boolean result = (inBuffer[4] == 1 ? true : false);
        RoutePoint point = new RoutePoint();

        int pos = 5;
        int addrLen = ByteaToInt(inBuffer, pos); pos += 4;
        point.name = ByteaToString(inBuffer, pos, addrLen, charsetName); pos += addrLen;

        point.lat = ByteaToFloat(inBuffer, pos); pos += 4;
        point.lon = ByteaToFloat(inBuffer, pos);

        Bundle data = new Bundle();
        data.putInt("reqId", reqId);
        data.putBoolean("success", result);
        data.putSerializable("point", point);
        sendDataHandler(173, data);
    }

    private void recvCanHistDynPriority() {
        boolean can = (inBuffer[0] == 1);
        Bundle data = new Bundle();
        data.putBoolean("can", can);
        sendDataHandler(180, data);
    }

    private void recvDynPriorities() {
        int pos = 0;
        int version = ByteaToInt(inBuffer, pos); pos += 4;
        int size = ByteaToInt(inBuffer, pos); pos += 4;
        HistoryDynPriorities items = new HistoryDynPriorities(version, size);
        for (int i = 0; i < size; i++) {
            HistoryDynPriority item = new HistoryDynPriority();

            item.setDynPriorityID(ByteaToInt(inBuffer, pos)); pos += 4;
            int nameLen = ByteaToInt(inBuffer, pos); pos += 4;
            item.setName(ByteaToString(inBuffer, pos, nameLen, charsetName)); pos += nameLen;
            item.setPriority(ByteaToInt(inBuffer, pos)); pos += 4;
            item.setStatus(ByteaToInt(inBuffer, pos)); pos += 4;
            item.setStartTime(ByteaToInt(inBuffer, pos)); pos += 4;
            item.setFinishTime(ByteaToInt(inBuffer, pos)); pos += 4;
            item.setDuration(ByteaToInt(inBuffer, pos)); pos += 4;
            item.setOnlyOnlineTime(inBuffer[pos++] == 1);
            item.setLeftTime(ByteaToInt(inBuffer, pos)); pos += 4;
            items.add(item);
        }

        dynPrioritySubject.onNext(items);
    }

    private void recvUseAvailableCars() {
        boolean use = (inBuffer[0] == 1);
        Bundle data = new Bundle();
        data.putBoolean("use", use);
        sendDataHandler(175, data);
    }

    private void recvAvailableCars() {
        int pos = 0;
        int count = ByteaToInt(inBuffer, pos); pos += 4;
        ArrayList<AvailableCar> singleAvailCars = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int id = ByteaToInt(inBuffer, pos); pos += 4;
            int namelen = ByteaToInt(inBuffer, pos); pos += 4;
            String name = ByteaToString(inBuffer, pos, namelen, charsetName); pos = pos + namelen;

            int regionNumberLen = ByteaToInt(inBuffer, pos); pos += 4;
            String regionNumber = ByteaToString(inBuffer, pos, regionNumberLen, charsetName); pos += regionNumberLen;

            int colorLen = ByteaToInt(inBuffer, pos); pos += 4;
            String color = ByteaToString(inBuffer, pos, colorLen, charsetName); pos += colorLen;

            int stateNumberLen = ByteaToInt(inBuffer, pos); pos += 4;
            String stateNumber = ByteaToString(inBuffer, pos, stateNumberLen, charsetName);
            pos += stateNumberLen;

            boolean got = (inBuffer[pos] == 1); pos += 1;
            int hasLNKnBC = ByteaToInt(inBuffer, pos); pos += 4;
            int priority = ByteaToInt(inBuffer, pos); pos += 4;

            singleAvailCars.add(new AvailableCar(id, name, regionNumber, color, stateNumber, got, 0,hasLNKnBC, priority, 0));
        }

        Logger.info("startOrSelectShift -5");
        availCarsSubject.onNext(singleAvailCars);
    }

    private void recvRoadEventsRights() {
        boolean canViewRoadEvents = (inBuffer[0] == 1);
        boolean canCreateRoadEvent = (inBuffer[1] == 1);
        Bundle data = new Bundle();
        data.putBoolean("canViewRoadEvents", canViewRoadEvents);
        data.putBoolean("canCreateRoadEvent", canCreateRoadEvent);
        sendDataHandler(176, data);
    }

    private void recvRoadEventTypes() {
        int pos = 0;
        int version = ByteaToInt(inBuffer, pos); pos += 4;
        boolean notOnlyVersion = (inBuffer[pos++] == 1);
        Bundle data = new Bundle();
        data.putBoolean("notOnlyVersion", notOnlyVersion);
        if (notOnlyVersion) {
            int size = ByteaToInt(inBuffer, pos); pos += 4;
            RoadEventTypes types = new RoadEventTypes(size);
            types.setVersion(version);
            for (int i = 0; i < size; i++) {
                int id = ByteaToInt(inBuffer, pos); pos += 4;
                int len = ByteaToInt(inBuffer, pos); pos += 4;
                String name = ByteaToString(inBuffer, pos, len, charsetName); pos += len;
                int defaultInt = ByteaToInt(inBuffer, pos); pos += 4;
                int timeout = ByteaToInt(inBuffer, pos); pos += 4;
                types.add(new RoadEventType(id, name, defaultInt, timeout));
            }
            data.putSerializable("eventTypes", types);
        } else {
            data.putInt("version", version);
        }
        sendDataHandler(177, data);
    }

    private void recvRoadEventsChanges() {
        int pos = 0;
        boolean fullList = (inBuffer[pos++] == 1);
        int size = ByteaToInt(inBuffer, pos); pos += 4;
        RoadEvents events = new RoadEvents(size);
        for (int i = 0; i < size; i++) {
            RoadEvent e = new RoadEvent();
            e.id = ByteaToInt(inBuffer, pos); pos += 4;
            e.setChangingType(inBuffer[pos++]);
            e.typeId = ByteaToInt(inBuffer, pos); pos += 4;
            e.startUnixTime = ByteaToInt(inBuffer, pos); pos += 4;
            e.finishUnixTime = ByteaToInt(inBuffer, pos); pos += 4;
            RoutePoint rp = new RoutePoint();
            rp.lon = ByteaToFloat(inBuffer, pos); pos += 4;
            rp.lat = ByteaToFloat(inBuffer, pos); pos += 4;
            e.point = rp;
            int commentLen = ByteaToInt(inBuffer, pos); pos += 4;
            String comment = ByteaToString(inBuffer, pos, commentLen, charsetName); pos += commentLen;
            e.comment = comment;
            events.add(e);
        }
        Bundle data = new Bundle();
        data.putBoolean("fullList", fullList);
        data.putSerializable("events", events);
        sendDataHandler(178, data);
    }

    private void recvCarToReserve() {
        boolean found = (inBuffer[0] == 1);
        if (!found) {
            AvailableCar singleAvailCar = new AvailableCar(0, "", "", "", "", false, 0, 0, 0, 0);
            carToReserveSubject.onNext(singleAvailCar);
            return;
        }

        int pos = 1;
        int id = ByteaToInt(inBuffer, pos); pos += 4;
        int fk = ByteaToInt(inBuffer, pos); pos += 4;

        int namelen = ByteaToInt(inBuffer, pos); pos += 4;
        String name = ByteaToString(inBuffer, pos, namelen, charsetName); pos = pos + namelen;

        int regionNumberLen = ByteaToInt(inBuffer, pos); pos += 4;
        String regionNumber = ByteaToString(inBuffer, pos, regionNumberLen, charsetName); pos += regionNumberLen;

        int colorLen = ByteaToInt(inBuffer, pos); pos += 4;
        String color = ByteaToString(inBuffer, pos, colorLen, charsetName); pos += colorLen;

        int stateNumberLen = ByteaToInt(inBuffer, pos); pos += 4;
        String stateNumber = ByteaToString(inBuffer, pos, stateNumberLen, charsetName); pos += stateNumberLen;

        int hasLNK = ByteaToInt(inBuffer, pos); pos += 4;
        int hasBC = ByteaToInt(inBuffer, pos); pos += 4;
        int priority = ByteaToInt(inBuffer, pos); pos += 4;
        boolean got = (inBuffer[pos] == 1);

        AvailableCar singleAvailCar = new AvailableCar(fk, name, regionNumber, color, stateNumber, got, id, hasLNK, hasBC, priority);
        carToReserveSubject.onNext(singleAvailCar);
    }

    private void recvAllowOperations() {
        boolean allowed = (inBuffer[0] == 1);
        int operType = ByteaToInt(inBuffer, 1);

        driverOperAllowsSubject.onNext(new OperationsAllows(allowed, operType));
    }

    private void recvDriverBalance() {
        int pos = 0;
        float balance = ByteaToFloat(inBuffer, pos); pos += 4;
        mainAccountSubject.onNext((new DriverAccount(0, Core.getString(R.string.s_main_account), balance)));
        int size = ByteaToInt(inBuffer, pos); pos += 4;
        if (size <= 1) {
            //не имеет смысла публиковать системный счёт
            driverBalancesSubject.onNext(new ArrayList<>());
        } else {
            ArrayList<Balance> balances = new ArrayList<>(size - 1);
            for (int i = 0; i < size; i++) {
                int accountId = ByteaToInt(inBuffer, pos); pos += 4;
                balance = ByteaToFloat(inBuffer, pos); pos += 4;
                if (accountId != 0) {
                    //Системный счёт не публикуем
                    balances.add(new Balance(accountId, balance));
                }
            }
            driverBalancesSubject.onNext(balances);
        }
    }

    private void recvDriverAccounts() {
        int pos = 0;
        int version = ByteaToInt(inBuffer, pos);
        pos += 4;
        boolean withAccounts = (inBuffer[pos++] == 1);
        if (withAccounts) {
            int count = ByteaToInt(inBuffer, pos); pos += 4;
            ArrayList<DriverAccount> accounts = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                int accountInternalId = ByteaToInt(inBuffer, pos); pos += 4;
                int strLen = ByteaToInt(inBuffer, pos); pos += 4;
                String accountName = ByteaToString(inBuffer, pos, strLen, charsetName); pos += strLen;
                accounts.add(new DriverAccount(accountInternalId, accountName, 0.0));
            }
            driverAccountsSubject.onNext(accounts);
        } else {
            accountsVersionSubject.onNext(version);
        }
    }

	private int checkSize(int size, int offset) {
		if (size < 0 || offset < 0 || offset > inBuffer.length || size > inBuffer.length - offset) {
			throw new IndexOutOfBoundsException("Invalid size " + size + " at offset " + offset);
		}
		return size;
	}

	private void recvAccountOperations() {
		int date = Utils.ByteaToInt(inBuffer, 0);
		accountOperationsDateSubject.onNext(date);
		int i = 4;

		int count = Utils.ByteaToInt(inBuffer, i);
		i += 4;
		checkSize(count, i);

		ArrayList<AccountOperation> accountOperations = new ArrayList<>(count);
		for (int accountOperationsI = 0; accountOperationsI<count; accountOperationsI++) {
			int id = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			int accountId = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			int categoryId = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			int nameSize = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			checkSize(nameSize, i);
			String name = Utils.ByteaToString(inBuffer, i, nameSize, charsetName);
			i += nameSize;
			int noteSize = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			checkSize(noteSize, i);
			String note = Utils.ByteaToString(inBuffer, i, noteSize, charsetName);
			i += noteSize;
			float value = Utils.ByteaToFloat(inBuffer, i);
			i += 4;
			float balance = Utils.ByteaToFloat(inBuffer, i);
			i += 4;
			int date1 = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			boolean hasPartnerCard = inBuffer[i++] == 1;
			int partnerCardBalance = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			int partnerCardBalanceDate = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			accountOperations.add(new AccountOperation(id, accountId, categoryId, name, note, value, balance, date1, hasPartnerCard, partnerCardBalance, partnerCardBalanceDate));
		}
		accountOperationsSubject.onNext(accountOperations);
	}

	private void recvOrderBundleType() {
		int i = 0;
		int version = Utils.ByteaToInt(inBuffer, i);
		i+=4;
		boolean bundlesAllowed = inBuffer[i] == 1;
		i++;

		if (bundlesAllowed) {
			int bundleTypeCount = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			checkSize(bundleTypeCount, i);

			OrderBundleTypes bundleTypes = new OrderBundleTypes(version, bundleTypeCount);
			for (int j = 0; j < bundleTypeCount; j++) {
				int id = Utils.ByteaToInt(inBuffer, i);
				i += 4;
				int nameSize = Utils.ByteaToInt(inBuffer, i);
				i += 4;
				checkSize(nameSize, i);
				String name = Utils.ByteaToString(inBuffer, i, nameSize, charsetName);
				i += nameSize;

				bundleTypes.add(new OrderBundleType(id, name));
			}
			orderBundleTypeSubject.onNext(bundleTypes);
		} else {
			orderBundleVersionSubject.onNext(version);
		}
	}

	private void recvReservedCarAlowed() {
		boolean can = inBuffer[0] == 1;
		boolean canSet = inBuffer[1] == 1;

		Bundle bundle = new Bundle();
		ReservationCarStorage.INSTANCE.getCanAccept();
		bundle.putBoolean("canAccept", can);
		bundle.putBoolean("canRelease", canSet);

		sendDataHandler(179, bundle);
	}

	private void recvReservationCarResult(ReservationCarType type) {
		int resultCode = Utils.ByteaToInt(inBuffer, 0);
		reservedCarResultSubject.onNext(new ReservationCarResult(type, resultCode));
	}

	private void recvCarToReserveTime() {
		int sec = Utils.ByteaToInt(inBuffer, 0);
		carToReserveTimeSubject.onNext(sec);
	}

	private void recvCanSetMovingToSourceAddressState() {
		boolean canSet = inBuffer[0] == 1;
		Bundle bundle = new Bundle();
		bundle.putBoolean("right", canSet);
		sendDataHandler(182, bundle);
	}

	private void recvDriverOnReservedCar() {
		boolean onCar = inBuffer[0] == 1;
		driverOnReservedCar.onNext(onCar);
		if (onCar) {
			sendGetCarToReserve();
		}
	}

	private void recvGlobalAttributes() {
		int i = 0;
		int count = Utils.ByteaToInt(inBuffer, i);
		i+=4;
		checkSize(count, i);
		ArrayList<GlobalAttribute> globalAttributes = new ArrayList<>(count);

		for (int j = 0; j < count; j++) {
			int id = Utils.ByteaToInt(inBuffer, i);
			i+=4;

			boolean enabled = inBuffer[i] == 1;
			i++;

			float value = Utils.ByteaToFloat(inBuffer, i);
			i+=4;

			int textSize = Utils.ByteaToInt(inBuffer, i);
			i+=4;
			checkSize(textSize, i);

			String text = Utils.ByteaToString(inBuffer, i, textSize, charsetName);
			i+=textSize;

			GlobalAttribute globalAttribute = new GlobalAttribute(id, false, enabled, value, text);
			globalAttributes.add(globalAttribute);
		}
		globalAttributeSubject.onNext(new SubjectWrapper(globalAttributes, true));
	}

	private void recvMeetingLogo() {
		int i = 0;
		int type = Utils.ByteaToInt(inBuffer, i);
		i+=4;

		int id = Utils.ByteaToInt(inBuffer, i);
		i+=4;

		int filenameSize = Utils.ByteaToInt(inBuffer, i);
		i+=4;
		checkSize(filenameSize, i);

		String filename = Utils.ByteaToString(inBuffer, i, filenameSize, charsetName);
		i+=filenameSize;

		boolean exists = inBuffer[i] == 1;
		i++;
		if (!exists) return;

		int dataSize = Utils.ByteaToInt(inBuffer, i);
		i+=4;
		checkSize(dataSize, i);
		byte[] data = new byte[dataSize];
		System.arraycopy(inBuffer, i, data, 0, dataSize);

		switch (Enums.MeetingLogoTypeEnum.value(type)) {
			case Order:
			case Client:
				if (currentOrder!=null && currentOrder.id == id) {
					Orders.setMeetingLogo(new ImageObj(data, filename));
					meetingLogoSubject.onNext(id);
				}
				break;
			default: break;
		}

		if (DriverInfo.crewGroupId == id) {
			DriverInfo.meetingLogo = new ImageObj(data, filename);
			meetingLogoSubject.onNext(id);
		}
	}

	private void writeOneByteCache(byte b) {
		if (mMessageBox==null) mMessageBox = new MessageBox();
		outBuffer[0] = b;
		mMessageBox.push(outBuffer, ++countMsgId, 1);
		writeOneByte(b);
		getInstance().sendMsgId();
	}

	private void writeOneByte(byte b) {
		OutMessage message = new OutMessage(b);
		write(message);
	}

	private int writeCache(OutMessage message) {
		return writeCache(message, null);
	}

	private int writeCache(OutMessage message, OrderBox orderBox) {
		if (mMessageBox==null) mMessageBox = new MessageBox();

		countMsgId++;
		mMessageBox.push(message.getBuffer(), countMsgId, message.getSize());

		if (orderBox!=null) {
			OrderStorage.getInstance().saveOrderBox(countMsgId, orderBox);
			firstConnected = true;
		}

		write(message);
		getInstance().sendMsgId();
		return countMsgId;
	}

	private void writeListener(OutMessage message, NetworkResultListener listener) {
		if (mMessageBox==null) mMessageBox = new MessageBox();
		mMessageBox.push(++countMsgId, listener);

		write(message);
		getInstance().sendMsgId();
	}

	private void write(OutMessage message) {
		outMessages.add(message);
	}

	private class ReadThread extends Thread implements Runnable {
		@Override
		public void run() {
			while (true) {
				NetworkAddressSettings addressSettings = connectSettings.getAddress(isFirstAddress);
				isFirstAddress = !isFirstAddress;

				if (addressSettings == null || !addressSettings.isNotNull() || isStopConnected) {
					try { sleep(300); } catch (InterruptedException ignored) { }
					continue;
				}

				InetSocketAddress socketAddress = null;
				try {
					socketAddress = new InetSocketAddress(addressSettings.getAddress(), addressSettings.getPort());
				} catch (IllegalArgumentException e) {
					Logger.error(e);
				}
				if (socketAddress != null) {
					try {
						sleep(500);

						if (longReconnectPause) {
							int ms = 0;
							while (longReconnectPause && ms < 20) {
								sleep(500);
								ms++;
							}
						}

						tcp = new Socket();
						tcp.connect(socketAddress, socketDisconnectTimeout);

						connectStatusSubject.onNext(Enums.NetworkStateEnum.connected);

						inputStream = tcp.getInputStream();
						outputStream = tcp.getOutputStream();

						lastConnectTime = System.currentTimeMillis();

						try {
							getInstance().sendVersion();
							getInstance().sendProtoVersion();
							getInstance().sendExtraProtoVersion();
							getInstance().sendAppInfo();

							getInstance().sendAuth();

							setDefaultData();
							getInstance().sendCacheMessages();

							readThreadProc();
						} catch (Exception e) {
							disconnect();
							Logger.error(e);
						}

						tcp.close();
					} catch (Exception e) {
						Logger.error(e);
					}
				}
				connectStatusSubject.onNext(Enums.NetworkStateEnum.disconnected);
				tcp = null;
				inputStream = null;
				outputStream = null;

				delayCounterPing.clearList();
				try { sleep(4000); } catch (InterruptedException ignored) { }
			}
		}
	}
}
