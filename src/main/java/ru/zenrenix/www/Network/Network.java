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

}
