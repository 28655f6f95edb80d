/*
 * Holds the shared constants of a driver-side taxi messaging protocol. They cover field sizes in
 * bytes, protocol level thresholds, byte message IDs, short sub-message codes for the universal
 * message, order field separators, file names and a few default settings. Every member is a public
 * static final primitive or String set from a constant expression, so the compiler copies each
 * value into every class that reads it, and changing a value here needs those classes rebuilt too.
 * There is no state and no call order. CODE_WIN builds the same names as the fixed code pages:
 * String.format(CODE_WIN, 1251) gives "Cp1251", equal to CODE_WIN_1251.
 */
package ru.zenrenix.www.consts;

/**
 * Only holds constants: it has no instance fields or methods, and code reads every member through
 * the class name. The size fields match Java's own widths (short 2, int and float 4).
 * STRING_DELIMITER reserves INT_SIZE bytes for a string's length, so a 5-byte string takes 4 + 5 =
 * 9 bytes. MAX_PHOTO_PARTS_SIZE is 10 × 1024 = 10240 bytes, so a 25000-byte photo needs three
 * blocks: 10240, 10240 and 4520.
 */
public class Consts {
    /** Размер байта в байтах */
    public static final int BYTE_SIZE = 1;

    /** Размер двухбайтового слова в байтах */
    public static final int SHORT_SIZE = 2;

    /** Размер четырехбайтового слова в байтах */
    public static final int INT_SIZE = 4;

    /** Размер формата с плавающей точкой в байтах */
    public static final int FLOAT_SIZE = 4;

    /** Максимальный размер блока данных для отправки фото (10кб) */
    public static final int MAX_PHOTO_PARTS_SIZE = 10 * 1024;

    /** Версия протокола */
    public static final short PROTO_VERSION = (short) 0x0300;

    /** Версия расширенного протокола */
    public static final short EXTRA_PROTO_VERSION = 202;

    /** Минимальная версия протокола, начиная с которой поддерживается комментарий */
    public static final short MIN_COMMENT_EXTRA_PROTO_VERSION = 84;

    /** Минимальная версия протокола, начиная с которой поддерживается приём тарифов ТК */
    public static final short MIN_MARKET_TARIFFS_EXTRA_PROTO_VERSION = 178;

    /** Минимальная версия протокола, начиная с которой поддерживается список очередников */
    public static final short MIN_IN_QUEUE_LIST_EXTRA_PROTO_VERSION = 99;

    /** Минимальная версия протокола для нового формата истории заказов и доп. информации заказа 37 */
    public static final short MIN_NEW_ORDER_HIST_EXTRA_PROTO_VERSION_AND_EXTRA37 = 184;

    /** Минимальная версия протокола, с которой поддерживается запрос информации о тарифе */
    public static final short MIN_GET_TARIFF_INFO_EXTRA_PROTO_VERSION = 141;

    /** Минимальная версия протокола, с которой фото передаётся частями */
    public static final short MIN_PARTS_PHOTO_EXTRA_PROTO_VERSION = 154;

    /**
     * Like the documented thresholds above, each of these four is a minimum, so a level equal to
     * it already qualifies. Every MIN_* level in this class (84 to 199) lies at or below
     * EXTRA_PROTO_VERSION (202), so this class's own level meets them all. Raising any threshold
     * above 202 would make that level fail it.
     */
    public static final short MIN_PAYMENT_INFO_EXTRA_PROTO_VERSION = 91;
    /**
     * A peer at level 157 is below this threshold of 158, while level 158 or higher meets it.
     */
    public static final short MIN_RATING_EXTRA_PROTO_VERSION = 158;
    /**
     * Sits between MIN_PAYMENT_INFO (91) and MIN_IN_QUEUE_LIST (99) in value, even though it is
     * declared after both.
     */
    public static final short MIN_SERVICES_EXTRA_PROTO_VERSION = 94;
    /**
     * At 173, lower than MIN_MARKET_TARIFFS (178), so a level of 175 meets this threshold but not
     * that one.
     */
    public static final short MIN_TIMEOUT_EXTRA_PROTO_VERSION = 173;

    /** Минимальный уровень, с которого используются чаты в заказе */
    public static final int MIN_USE_NEW_CHAT_MESSAGE = 199;

    /**
     * Время задержки между двумя ping, через которые
     * посылается статистика. Выражается в количестве ping.
     */
    public static final int STATISTICS_PING_DELAY = 1;

    /**
     * Количество байт, отведённых на длину строки
     * в протоколе.
     */
    public static final int STRING_DELIMITER = 4;

    /**
     * Строка, сигнализирующая о том, что водитель
     * на линии.
     */
    public static final int STRING_DRIVER_ONLINE = 1;

    /**
     * Кириллическая кодовая страница для Windows
     */
    public static final String CODE_WIN_1251 = "Cp1251";

    /**
     * Турецкая кодовая страница для Windows
     */
    public static final String CODE_WIN_1254 = "Cp1254";

    /**
     * Кодировка UTF-8
     */
    public static final String CODE_UTF_8 = "UTF-8";

    /**
     * Формат для названия кодовой страницы
     */
    public static final String CODE_WIN = "Cp%d";

    /** Ключ крашрепортов */
    public static final String CRITTERCISM_KEY = "YOUR_CRITTERCISM_APP_ID";

    /**
     * These thresholds carry their meaning in trailing comments. As with the others, each is
     * inclusive and no higher than 202.
     */
    public static final short MIN_USE_SUBSCRIBE_ORDERS_EXTRA_PROTO_VERSION = 138; //< с какой версии можно использовать подписку на заказы
    public static final short MIN_REQUEST_ORDER_EXTRA_PROTO_VERSION = 123; //< с какой версии можно подать заявку на получение заказа из списка
    public static final short MIN_SHIFTS_FOR_SELECT_EXTRA_PROTO_VERSION = 146; //< с какой версии можно получать список смен для выбора
    /**
     * Value 180 is close to but distinct from MIN_MARKET_TARIFFS (178) and MIN_NEW_ORDER_HIST
     * (184); a level of 182 meets this one and the tariffs one, but not 184.
     */
    public static final short MIN_NEW_COORDS_EXTRA_PROTO_VERSION = 180; //< с какой версии можно использовать новые координаты
    /**
     * Declared int, unlike its short neighbours. Comparing it with a short level widens the short
     * to int first, so the outcome is the same as for a short threshold.
     */
    public static final int MIN_USE_AVAILABLE_CARS_VERSION = 185; //< с какой версии можно использовать доступные авто

    //*** Начало настроек часто используемых в различных классах ***//
    public static final float AVG_SPEED_KM = 23; //< средняя скорость для расчёта минут (по умолчанию), в км/ч
    /**
     * Both defaults turn a distance into minutes: at 23 km/h, 10 km takes 10 / 23 × 60 ≈ 26
     * minutes, and at 13 mph, 10 miles takes about 46 minutes. As floats, they keep an int
     * distance divided by them from being cut down by integer division.
     */
    public static final float AVG_SPEED_MILE = 13; //< то же самое, но в милях/ч

    /**
     * Message IDs are typed byte, so each value must fit in −128..127. Four-digit hex literals
     * such as 0x0000 still compile because the constant is in range. No two MSGID values in this
     * class are equal. They are not kept in numeric order: 0x002c is declared before 0x001e.
     */
    public final static byte MSGID_SOFTWARE_VERSION = 0x0000; //< Версия ПО
    /**
     * Decimal 1. The same number is also UNI_EXTRA_PROTO_VERSION, which belongs to the separate
     * short code set.
     */
    public final static byte MSGID_PING = 0x0001; //< Сообщение пинг
    public final static byte MSGID_AUTH = 0x0004; //< Сообщение аутентификации
    /**
     * Decimal 5, the same number as UNI_EXTRA_DRIVER_INFO. A bare number only means something
     * together with the set it was read as.
     */
    public final static byte MSGID_PROTO_VERSION = 0x0005; //< Сообщение указания версии протокола
    public final static byte MSGID_PARK_LIST = 0x0006; //< Сообщение списка парков
    public final static byte MSGID_PARK_CARS = 0x0008; //< Сообщение списка машин для парка
    public final static byte MSGID_PARK_REG = 0x0009; //< Сообщение регистрации/разрегистрации машины в парке
    /**
     * These literals are hex: 0x000a is 10, so the series after 0x0009 continues 10, 11, 12… and
     * not 0x0010.
     */
    public final static byte MSGID_PARK_ORDERS = 0x000a; //< Сообщение списка заказов для парка
    public final static byte MSGID_GET_ORDER = 0x000b; //< взятие заказа водителем
    public final static byte MSGID_ORDER_CANCEL_DRV = 0x000c; //< отмена заказа водителем
    public final static byte MSGID_ORDER_ACCEPTED = 0x000d; //< заказ принят водителем
    public final static byte MSGID_ORDER_TERMINATE = 0x000e; //< окончание заказа
    public final static byte MSGID_MESSAGE = 0x000f; //< передача текстового сообщения
    /**
     * 0x0010 is decimal 16 and directly follows 0x000f (15); it is not ten.
     */
    public final static byte MSGID_ONLINE = 0x0010; //< переход в эфир
    public final static byte MSGID_OFFLINE = 0x0011; //< переход в оффлайн
    public final static byte MSGID_MESSAGE_DELIV = 0x0012; //< доставка текстового сообщения
    public final static byte MSGID_ORDER_CANCEL_DIS = 0x0013; //< отмена заказа диспетчером
    public final static byte MSGID_ORDER_INCOMING = 0x0014; //< входящий заказ
    public final static byte MSGID_ORDER_DRIVER_CONFIRMED = 0x0015; //< подтверждение заказа водителем
    /**
     * Decimal 22. The next message ID in value, 0x0017 (23), is not defined in this class, and
     * 0x0018 to 0x001b appear further down.
     */
    public final static byte MSGID_PARK_POSITION = 0x0016; //< позиция в парке
    /**
     * 0x001c is 28 and 0x001d (next line) is 29. 0x001e (30) and 0x001f (31) are declared on other
     * lines.
     */
    public final static byte MSGID_ATPLACE = 0x001c; //< Сообщение об уведомлении о том, что водитель на месте.
    public final static byte MSGID_INSIDE = 0x001d; //< Сообщение об уведомлении о том, что водитель взял клиента в машину.
    public final static byte MSGID_GPS_COORDS = 0x001f; //< Сообщение с текущими координатами.
    /**
     * 0x002c (44) is the highest message ID in the class, placed ahead of the smaller 0x001e below
     * it.
     */
    public final static byte MSGID_NO_ORDER_AFTER_AUTH = 0x002c; //< нет заказа для водителя после аутентификации
    /**
     * Decimal 30. It fills the gap between MSGID_INSIDE (29) and MSGID_GPS_COORDS (31).
     */
    public final static byte MSGID_AUTH_COLLISION = 0x001e; //< коллизия аутентификации

    /** Маршрут заказа */
    public static final byte MSGID_ORDER_ROUTE = 0x0027;

    /** Клиент отсутствует */
    public static final byte MSGID_CLIENT_ABSENT = 0x0020;
    /**
     * 0x0021 is 33. It sits between MSGID_CLIENT_ABSENT (0x0020) and MSGID_ORDER_ANOTHER_DRIVER
     * (0x0022), so the three are consecutive.
     */
    public static final byte MSGID_CONNECTIONS_OVERFLOW = 0x0021; //< превышен лимит подключений
    /** Заказ у другого водителя */
    public static final byte MSGID_ORDER_ANOTHER_DRIVER = 0x0022;
    /** Запрос тарифа для заказа */
    public static final byte MSGID_ORDER_TARIFF_REQ = 0x0023;
    /** Запрос списка городов для заказа */
    public static final byte MSGID_ORDER_CITYRANGE_REQ = 0x0024;
    /**
     * 0x0029 is 41. It has no descriptive comment, so its role rests on its name and on the code
     * that reads it.
     */
    public static final byte MSGID_BORDER_ORDER = 0x0029;
    /**
     * Written without leading zeros, 0x1A is simply 26, the same kind of value as the four-digit
     * literals above.
     */
    public static final byte MSGID_ALARM = 0x1A; //< тревога от экипажа
    /**
     * 0x1B is 27, one above MSGID_ALARM.
     */
    public static final byte MSGID_PROPERTIES = 0x1B; //< сообщение с настройками
    /**
     * 0x2A is 42. With MSGID_UNI_MESSAGE (0x2b, 43) and MSGID_NO_ORDER_AFTER_AUTH (0x2c, 44) it
     * forms a consecutive run. The separate UNI_EXTRA_RUSH_HOUR code is 190.
     */
    public static final byte MSGID_RUSH_HOUR = 0x2A; //< "Час пик"
    /** Универсальная модель сообщения с подсообщениями */
    public static final byte MSGID_UNI_MESSAGE = 0x002b;
    /** Запрос баланса */
    public static final byte MSGID_GET_BALANCE = 0x0019;
    /** Взятие предварительного заказа */
    public static final byte MSGID_GET_PREORDER = 0x0018;

    /** Данные логотипа */
    public static final short UNI_EXTRA_LOGO_INFO = 292;
    /**
     * Sub-message codes are short rather than byte because they reach 303 (UNI_EXTRA_POLL_ANSWER),
     * far above a byte's limit of 127. Their numbers overlap the MSGID ones; this 0x0005 equals
     * MSGID_PROTO_VERSION. The two sets must therefore never be mixed in one lookup.
     */
    public static final short UNI_EXTRA_DRIVER_INFO = 0x0005; //< сведения о водителе
    /**
     * Written in decimal while its neighbours use hex; 33 is 0x21.
     */
    public static final short UNI_EXTRA_BORDER_CREW_STATE = 33; //< состояние бортового экипажа
    /** Код ошибки авторизации */
    public static final short UNI_EXTRA_AUTH_ERROR_CODE = 0x001a;
    /** Детальная информация о заказе */
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST = 0x0004;
    /**
     * A numbered variant of UNI_EXTRA_ORDER_EXTRA_INFO_LIST. The suffix is not the code: _10 is
     * 0x53 (83). The rest of the series, _2 to _41, is declared further down.
     */
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_10 = 0x0053;
    /**
     * 0x94 is 148. Like the others in the series, it needs a short, since it is above 127.
     */
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_18 = 0x0094;
    /**
     * 0x3d is 61, lower than _10's 83, so suffix order and code order do not match.
     */
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_7 = 0x003d;

    /** Параметры смены тарифа */
    public final static short UNI_EXTRA_TARIFF_SHIFT_INFO = 0x0002;
    /** Счёт по заказу */
    public final static short UNI_EXTRA_ORDER_BILL = 0x0006;

    /**
     * 0xF5 is 245 and 0xF9 (next line) is 249. Between them lies FISCAL_OPTIONS (244) and, after
     * them, _36 (251) and _37 (252).
     */
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_34 = 0x00F5;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_35 = 0x00F9;

    /** Данные распределения и фильтров */
    public static final short UNI_EXTRA_DISTRIB_AND_FILTER_COLLECTION = 163;

    /**
     * From here the codes are listed by name in ASCII order, with underscore sorting after letters
     * (ALLOWED before ALLOW_, ALLOW_ before ALL_). Their numbers therefore jump about. To pick a
     * new code or check for a clash, search by value, not by position.
     */
    public static final short UNI_EXTRA_ACCEPT_RESERVED_CAR = 258;
    public static final short UNI_EXTRA_ACCOUNT_KINDS = 273;
    public static final short UNI_EXTRA_ACTIVE_POLLS = 302;
    public static final short UNI_EXTRA_ALARM_SETTINGS = 150;
    public static final short UNI_EXTRA_ALLOWED_SELECT_BORDER_TYPE = 166;
    public static final short UNI_EXTRA_ALLOW_CANCEL_ORDER_IN_QUEUE = 145;
    public static final short UNI_EXTRA_ALLOW_CANCEL_PRIOR_ORDER = 42;
    public static final short UNI_EXTRA_ALLOW_OPERATIONS_HISTORY = 274;
    public static final short UNI_EXTRA_ALLOW_ORDERS_HISTORY = 48;
    public static final short UNI_EXTRA_ALLOW_ORDER_REFUSE_AFTER_CONFIRM_SEC = 149;
    public static final short UNI_EXTRA_ALL_CITIES_INFO = 50;
    public static final short UNI_EXTRA_APP_INFO = 206;
    public static final short UNI_EXTRA_ATTRIBUTES_FOR_CHANGE = 298;
    public static final short UNI_EXTRA_AT_PLACE_BUTTON_SETTINGS = 117;
    public static final short UNI_EXTRA_AUTO_PAYMENT_STATUS = 213;
    public static final short UNI_EXTRA_AUTO_REG_BY_COORDS = 179;
    public static final short UNI_EXTRA_AUTO_START_TAXIMETER = 19;
    /**
     * Shares a name root with UNI_EXTRA_AUTO_START_TAXIMETER (19) but has its own code, 167. The
     * _1 suffix marks a separate code, not an offset.
     */
    public static final short UNI_EXTRA_AUTO_START_TAXIMETER_1 = 167;
    public static final short UNI_EXTRA_AVG_SPEED = 224;
    public static final short UNI_EXTRA_A_GPS_SETTINGS = 198;
    public static final short UNI_EXTRA_BANNED_APP_LIST = 183;
    public static final short UNI_EXTRA_BLOCK_CASHLESS_TAXOPHONE_ORDER_TIME = 205;
    public static final short UNI_EXTRA_BLOCK_TIME = 56;
    public static final short UNI_EXTRA_BONUS_AND_BANK_CARD_ACCESS = 193;
    public static final short UNI_EXTRA_BORDER_GUID = 248;
    public static final short UNI_EXTRA_BUY_PRIORITY = 218;
    /**
     * Value 14. With SHIFTS_HISTORY (15) and SELL_SHIFT (16), it forms a consecutive run spread
     * across the name-sorted list.
     */
    public static final short UNI_EXTRA_BUY_SHIFT = 14;
    public static final short UNI_EXTRA_CALC_COMPLETED = 154;
    public static final short UNI_EXTRA_CALC_SUM_PARAMS = 80;
    public static final short UNI_EXTRA_CALL_TO_DISP = 296;
    public static final short UNI_EXTRA_CAMERA_ANGLE = 180;
    public static final short UNI_EXTRA_CANCEL_ORDER_REFUSE = 60;
    public static final short UNI_EXTRA_CANT_GET_ORDER_CREW_ON_BREAK = 44;
    public static final short UNI_EXTRA_CAN_CHANGE_ATTRIBUTES = 299;
    public static final short UNI_EXTRA_CAN_CONNECT_CLIENT_AND_DRIVER = 132;
    public static final short UNI_EXTRA_CAN_RECV_ORDER_BANK_CARD_ONLINE_PAYMENT = 225;
    public static final short UNI_EXTRA_CAN_REPLENISH_BALANCE_BANK_CARD = 134;
    public static final short UNI_EXTRA_CAN_REPLENISH_BALANCE_ONLINE = 177;
    public static final short UNI_EXTRA_CAN_SET_MOVING_TO_SOURCE_ADDRESS_STATE = 284;
    public static final short UNI_EXTRA_CARS_AVAILABLE_TO_DRIVER = 254;
    public static final short UNI_EXTRA_CASHLESS_PAYMENTS = 105;
    public static final short UNI_EXTRA_CHANGED_ATTRIBUTES = 300;
    public static final short UNI_EXTRA_CHAT_MESSAGE = 280;
    public static final short UNI_EXTRA_CHAT_MESSAGE_CREATE_RESULT = 290;
    public static final short UNI_EXTRA_CHAT_MESSAGE_STATE = 281;
    public static final short UNI_EXTRA_CHAT_WITH_CLIENT = 279;
    public static final short UNI_EXTRA_CLIENT_EMAIL = 237;
    public static final short UNI_EXTRA_CLIENT_GROUPS_ACCESS_SETTINGS = 113;
    public static final short UNI_EXTRA_CLIENT_INFO_ACCESS = 294;
    public static final short UNI_EXTRA_CLIENT_NAME_ACCESS = 29;
    public static final short UNI_EXTRA_CODE = 147;
    public static final short UNI_EXTRA_COMMENT_ACCESS = 131;
    public static final short UNI_EXTRA_CONFIRM_ORDER_IN_QUEUE = 158;
    public static final short UNI_EXTRA_CONFIRM_REALLY_PRIOR_ORDER = 288;
    public static final short UNI_EXTRA_CONNECT_CLIENT_AND_DRIVER = 116;
    public static final short UNI_EXTRA_COST_FOR_DRIVER = 238;
    public static final short UNI_EXTRA_CREATE_ROAD_EVENT = 270;
    public static final short UNI_EXTRA_CREATOR_TAXI_NAME_ACCESS = 228;
    public static final short UNI_EXTRA_CREATOR_TAXI_PHONE = 172;
    public static final short UNI_EXTRA_CREW_BLOCKED_BY_BALANCE_LIMIT = 151;
    public static final short UNI_EXTRA_CREW_BLOCKED_BY_NO_COORDS = 199;
    public static final short UNI_EXTRA_CREW_INFO = 100;
    public static final short UNI_EXTRA_CREW_ONLINE_ONLY_FOR_AVAILABLE_CARS = 253;
    public static final short UNI_EXTRA_CREW_STATES = 30;
    public static final short UNI_EXTRA_CURRENCY_NAME = 189;
    public static final short UNI_EXTRA_CURRENT_CREW_SHIFT = 165;
    public static final short UNI_EXTRA_CUR_CREW_STATE = 31;
    public static final short UNI_EXTRA_CUSTOMER_ACCESS = 138;
    public static final short UNI_EXTRA_DECISION_TIME_FOR_ORDER = 236;
    public static final short UNI_EXTRA_DELAYED_ORDER_ACCEPT_OPTIONS = 211;
    public static final short UNI_EXTRA_DIN_PRIORITY = 272;
    public static final short UNI_EXTRA_DIN_PRIORITY_ACCESS = 271;
    public static final short UNI_EXTRA_DISTRIB_ORDERS_PARAMS = 143;
    public static final short UNI_EXTRA_DIST_DETERMINATION = 220;
    public static final short UNI_EXTRA_DONT_SHOW_PARKS = 110;
    public static final short UNI_EXTRA_DRIVER_ALARM = 107;
    public static final short UNI_EXTRA_DRIVER_BALANCE = 173;
    public static final short UNI_EXTRA_DRIVER_BUSY = 21;
    public static final short UNI_EXTRA_DRIVER_MESSAGES_RIGHT = 226;
    public static final short UNI_EXTRA_DRIVER_ON_RESERVED_CAR = 261;
    public static final short UNI_EXTRA_DRIVER_RELEASE_ADDRESS_COORDS = 141;
    public static final short UNI_EXTRA_DRIVER_RELEASE_PARK_AND_TIME = 95;
    public static final short UNI_EXTRA_DRIVER_RELEASE_SETTINGS = 142;
    /**
     * 164 is a different code from DRIVER_RELEASE_SETTINGS (142) on the line above.
     */
    public static final short UNI_EXTRA_DRIVER_RELEASE_SETTINGS_1 = 164;
    public static final short UNI_EXTRA_DRIVER_SOUNDS_PARAMS = 186;
    public static final short UNI_EXTRA_DRIVER_SOURCE_TIME = 67;
    public static final short UNI_EXTRA_DRIVER_TERM_ACCOUNTS = 36;
    public static final short UNI_EXTRA_FAST_GET_ORDER_BUTTON = 111;
    public static final short UNI_EXTRA_FIND_NEAREST_ADDRESS = 266;
    public static final short UNI_EXTRA_FISCAL_OPERATION_INFO = 247;
    public static final short UNI_EXTRA_FISCAL_OPTIONS = 244;
    public static final short UNI_EXTRA_FIXED_SHIFTS = 230;
    public static final short UNI_EXTRA_FORBID_VIEW_ORDER_DETAILS_BEFORE_ACCEPT = 209;
    public static final short UNI_EXTRA_FREE_ORDERS_NOTIFY_OPTIONS = 99;
    public static final short UNI_EXTRA_GET_ADDRESSES_LIKE = 265;
    public static final short UNI_EXTRA_GET_LOST_ORDER_REASON = 255;
    public static final short UNI_EXTRA_GET_MARKET_ORDER_REQ_SENT = 87;
    public static final short UNI_EXTRA_GET_TARIFF_INFO = 201;
    public static final short UNI_EXTRA_GLOBAL_ATTRIBUTES = 289;
    public static final short UNI_EXTRA_GOOGLE_GEOCODING_API_KEY = 250;
    public static final short UNI_EXTRA_GPRS_NEWS_ITEM_REQ = 53;
    public static final short UNI_EXTRA_GPRS_NEWS_LIST = 52;
    public static final short UNI_EXTRA_IDENTIFY_ADDRESS_ON_COORDS = 169;
    public static final short UNI_EXTRA_INSPECTION_INFO = 181;
    public static final short UNI_EXTRA_IS_CAN_ACCEPT_RELEASE_RESERVED_CAR = 257;
    public static final short UNI_EXTRA_IS_CAN_START_FINISH_SHIFT = 241;
    public static final short UNI_EXTRA_LAST_RECEIVED_PHOTO = 215;
    public static final short UNI_EXTRA_LONG_PRESS_REGISTER_ON_PARK = 184;
    public static final short UNI_EXTRA_MARKETS = 106;
    public static final short UNI_EXTRA_MARKET_CREW_ID = 174;
    public static final short UNI_EXTRA_MARKET_EXTRA_INFO = 115;
    /**
     * Value 202, which happens to equal EXTRA_PROTO_VERSION. Codes and protocol levels are
     * different quantities and are never compared here.
     */
    public static final short UNI_EXTRA_MARKET_EXTRA_INFO_2 = 202;
    public static final short UNI_EXTRA_MARKET_TARIFFS = 89;
    public static final short UNI_EXTRA_MARKET_TARIFFS_EXTRA_INFO = 96;
    public static final short UNI_EXTRA_MARKET_ZONES = 159;
    public static final short UNI_EXTRA_MARKET_ZONES_PATHS_GROUPS = 160;
    public static final short UNI_EXTRA_MEETING_SIGN_ATTRIBUTE_SETTINGS = 291;
    public static final short UNI_EXTRA_MESSAGE_ID = 59;
    public static final short UNI_EXTRA_MESSAGE_TEMPLATES = 45;
    public static final short UNI_EXTRA_MINUTES_TEMPLATES = 58;
    public static final short UNI_EXTRA_MOVING_TO_SOURCE_ADDRESS = 285;
    public static final short UNI_EXTRA_MY_PRIOR_ORDERS_UPDATED = 62;
    public static final short UNI_EXTRA_NEXT_RESERVATION_TIME = 260;
    public static final short UNI_EXTRA_OPERATIONS_HISTORY = 275;
    /**
     * The ORDERS_HISTORY series grows with its suffix: 41, 70, 188, 233, 278 and 282 for _2 to _6.
     */
    public static final short UNI_EXTRA_ORDERS_HISTORY = 41;
    public static final short UNI_EXTRA_ORDERS_HISTORY_2 = 70;
    public static final short UNI_EXTRA_ORDERS_HISTORY_3 = 188;
    public static final short UNI_EXTRA_ORDERS_HISTORY_4 = 233;
    public static final short UNI_EXTRA_ORDERS_HISTORY_5 = 278;
    public static final short UNI_EXTRA_ORDERS_HISTORY_6 = 282;
    public static final short UNI_EXTRA_ORDERS_PARK_ID = 144;
    public static final short UNI_EXTRA_ORDERS_SORT_TYPE = 84;
    public static final short UNI_EXTRA_ORDER_ADDRESS = 170;
    public static final short UNI_EXTRA_ORDER_BUNDLE_TYPE = 276;
    public static final short UNI_EXTRA_ORDER_CHAT_MESSAGES_HISTORY = 283;
    /**
     * The _11 to _19 variants come before _2 because the names sort as text, character by
     * character.
     */
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_11 = 88;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_12 = 90;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_13 = 102;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_14 = 104;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_15 = 108;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_16 = 114;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_17 = 135;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_19 = 155;
    /**
     * _2 is code 20, lower than every variant listed above it.
     */
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_2 = 20;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_20 = 157;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_21 = 161;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_22 = 168;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_23 = 176;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_24 = 178;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_25 = 187;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_26 = 197;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_27 = 203;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_28 = 208;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_29 = 210;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_3 = 24;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_30 = 232;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_31 = 239;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_32 = 240;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_33 = 242;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_36 = 251;
    /**
     * Code 252 is the variant that MIN_NEW_ORDER_HIST_EXTRA_PROTO_VERSION_AND_EXTRA37 (184) refers
     * to by its suffix.
     */
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_37 = 252;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_38 = 263;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_39 = 277;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_4 = 32;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_40 = 286;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_41 = 293;
    /**
     * The code 37 belongs to variant _5, not to _37, whose code is 252.
     */
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_5 = 37;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_6 = 46;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_8 = 63;
    public static final short UNI_EXTRA_ORDER_EXTRA_INFO_LIST_9 = 69;
    public static final short UNI_EXTRA_ORDER_FILTERS = 125;
    public static final short UNI_EXTRA_ORDER_FINISHED_BY_DISP = 57;
    public static final short UNI_EXTRA_ORDER_MARKET_CITY = 97;
    public static final short UNI_EXTRA_ORDER_PARAMS = 101;
    public static final short UNI_EXTRA_ORDER_REFUSAL_REASON = 235;
    public static final short UNI_EXTRA_ORDER_ROUTE_CALCULATION = 223;
    public static final short UNI_EXTRA_ORDER_START_FINISH_TIME = 103;
    public static final short UNI_EXTRA_ORDER_TARIFF_ID = 136;
    public static final short UNI_EXTRA_ORDER_TAXIMETER_LOG = 216;
    public static final short UNI_EXTRA_ORDER_TYPE_ACCESS_AND_AUTO_CLOSE_BILL_TIME = 139;
    public static final short UNI_EXTRA_PARKS_STATES = 98;
    public static final short UNI_EXTRA_PARK_CARS_EXTRA_INFO = 129;
    public static final short UNI_EXTRA_PAYMENT_INFO = 133;
    public static final short UNI_EXTRA_PAYMENT_TYPE_ACCESS = 73;
    public static final short UNI_EXTRA_PHONE_ACCESS = 11;
    public static final short UNI_EXTRA_PHOTO = 182;
    /**
     * 303 is the largest code in this class, next to ACTIVE_POLLS (302) and POLL_TYPES (301).
     */
    public static final short UNI_EXTRA_POLL_ANSWER = 303;
    public static final short UNI_EXTRA_POLL_TYPES = 301;
    public static final short UNI_EXTRA_PRIORITY = 128;
    public static final short UNI_EXTRA_PRIOR_ORDER_CANCEL_DRV = 43;
    public static final short UNI_EXTRA_PRIOR_ORDER_OPTIONS = 287;
    public static final short UNI_EXTRA_PROCESS_FISCAL_OPERATION = 246;
    /**
     * 1 is the smallest sub-message code here, the same number as MSGID_PING in the byte set.
     */
    public static final short UNI_EXTRA_PROTO_VERSION = 1;
    public static final short UNI_EXTRA_QUEUE_ORDERS_COUNT = 85;
    public static final short UNI_EXTRA_RATE_ORDER = 264;
    public static final short UNI_EXTRA_RATING = 219;
    public static final short UNI_EXTRA_RATING_ACCESS_CAN_RATE_ORDER = 262;
    public static final short UNI_EXTRA_REFUSAL_REASONS = 234;
    public static final short UNI_EXTRA_REGISTER_PARK_AND_CANT_SEE_PRIOR_ORDERS = 227;
    public static final short UNI_EXTRA_REJECT_ORDER_IN_QUEUE_TIME = 156;
    public static final short UNI_EXTRA_RELEASE_RESERVED_CAR = 259;
    public static final short UNI_EXTRA_REPLACE_NOT_PAID_BY_CALL_DISP = 171;
    public static final short UNI_EXTRA_REQUEST_ORDER_BY_ID = 175;
    public static final short UNI_EXTRA_RESEND_CHANGED_ORDER = 12;
    public static final short UNI_EXTRA_RESERVED_CAR_INFO = 256;
    public static final short UNI_EXTRA_ROAD_EVENTS_CHANGES = 269;
    public static final short UNI_EXTRA_ROAD_EVENTS_RIGHTS = 267;
    public static final short UNI_EXTRA_ROAD_EVENT_TYPES = 268;
    /**
     * The sub-message code 190 differs from the byte message ID MSGID_RUSH_HOUR (0x2A), although
     * both carry the same feature name.
     */
    public static final short UNI_EXTRA_RUSH_HOUR = 190;
    public static final short UNI_EXTRA_SELL_PRIORITY_RULES = 217;
    public static final short UNI_EXTRA_SELL_SHIFT = 16;
    public static final short UNI_EXTRA_SERVER_TIME = 66;
    public static final short UNI_EXTRA_SERVER_TIME_OFFSET = 231;
    public static final short UNI_EXTRA_SET_BORDER_RESULT = 17;
    public static final short UNI_EXTRA_SET_CREW_CAR = 72;
    public static final short UNI_EXTRA_SET_ORDER_IN_QUEUE = 86;
    public static final short UNI_EXTRA_SET_STATE_FOR_PART_COMBINED_ORDER = 243;
    public static final short UNI_EXTRA_SHIFTS_FOR_SELECT = 192;
    public static final short UNI_EXTRA_SHIFTS_HISTORY = 15;
    public static final short UNI_EXTRA_SHIFTS_HISTORY_EXTRA_INFO = 28;
    public static final short UNI_EXTRA_SHIFTS_PLAN = 13;
    public static final short UNI_EXTRA_SHIFTS_PLAN_EXTRA_INFO = 27;
    public static final short UNI_EXTRA_SHORT_SOURCE_ADDRESS_BEFORE_ACCEPT = 207;
    public static final short UNI_EXTRA_SHOW_ORDER_ID = 214;
    public static final short UNI_EXTRA_SHOW_OTHER_CREWS_PRIORITY_AND_STATE = 130;
    public static final short UNI_EXTRA_SHOW_PAUSE_BUTTON_IN_TAXIMETER = 93;
    public static final short UNI_EXTRA_SHOW_STOP_BUTTON_IN_TAXIMETER = 82;
    public static final short UNI_EXTRA_SMS_STATUS_AND_CALL_BACK_ACCESS = 162;
    /**
     * 51 is the identifying code of this sub-message, not a timeout in any unit.
     */
    public static final short UNI_EXTRA_SOCKET_DISCONNECT_TIMEOUT = 51;
    public static final short UNI_EXTRA_SOUNDS = 119;
    public static final short UNI_EXTRA_SOUND_PLAY_RULES = 120;
    public static final short UNI_EXTRA_SPEED_AND_TIME = 127;
    public static final short UNI_EXTRA_START_SHIFT = 191;
    public static final short UNI_EXTRA_START_WAITING = 122;
    public static final short UNI_EXTRA_STATISTICS = 124;
    public static final short UNI_EXTRA_STATISTICS_OPTIONS = 123;
    public static final short UNI_EXTRA_SUBSCRIBED_ORDERS_CHANGES = 196;
    public static final short UNI_EXTRA_SUBSCRIBE_ORDERS = 194;
    public static final short UNI_EXTRA_TARIFFS_VERSIONS = 200;
    public static final short UNI_EXTRA_TARIFF_ACCESS = 71;
    public static final short UNI_EXTRA_TARIFF_EXEC_REQ = 68;
    public static final short UNI_EXTRA_TARIFF_SHIFT_EXEC_REQ = 81;
    public static final short UNI_EXTRA_TAXIMETER_BILL_INFO = 65;
    public static final short UNI_EXTRA_TAXIMETER_EXTRA_INFO = 221;
    public static final short UNI_EXTRA_TAXIMETER_OPTIONS = 22;
    public static final short UNI_EXTRA_TAXIMETER_SOUND_PLAY_RULES = 118;
    public static final short UNI_EXTRA_TAXIMETER_STATE = 9;
    public static final short UNI_EXTRA_TAXOPHONE_ORDER_ACCESS = 222;
    public static final short UNI_EXTRA_TEMPLATE_ORDER = 112;
    public static final short UNI_EXTRA_TMDRIVER_SUM_PARTS = 109;
    public static final short UNI_EXTRA_UDS_NAME_AND_PRIZE_ACCESS = 137;
    public static final short UNI_EXTRA_UNSUBSCRIBE_ORDERS = 195;
    public static final short UNI_EXTRA_USE_ACCEPT_BUTTON = 185;
    public static final short UNI_EXTRA_USE_BORDER = 146;
    public static final short UNI_EXTRA_USE_CALL_CENTER = 295;
    public static final short UNI_EXTRA_USE_DISTRIB_ORDERS_PARAMS = 153;
    public static final short UNI_EXTRA_USE_DRIVER_RELEASE = 94;
    public static final short UNI_EXTRA_USE_FIXED_SHIFTS = 229;
    public static final short UNI_EXTRA_USE_MILES_AND_FEET = 204;
    public static final short UNI_EXTRA_USE_SMENS = 23;
    public static final short UNI_EXTRA_USE_START_WAITING_ORDER_STATE = 121;
    public static final short UNI_EXTRA_ZELLO_OPTIONS = 212;
    public static final short UNI_EXTRA_ZONES = 91;
    public static final short UNI_EXTRA_ZONE_PATHS = 92;
    /**
     * The last name in the sorted list; its code, 126, sits between UNI_EXTRA_ORDER_FILTERS (125)
     * and UNI_EXTRA_SPEED_AND_TIME (127).
     */
    public static final short UNI_EXTRA_ZONE_PATHS_GROUPS = 126;

    /** Размер заголовка универсального сообщения в байтах */
    public static final int UNI_MSG_HEAD_SIZE = 7;

    /**
     * Distance in metres: a point 300 m from the route's start is inside the 500 m zone, and one
     * 700 m away is outside. As an int, it holds whole metres only.
     */
    public final static int ORDER_STOPS_RADIUS = 500; //< радиус зоны вокруг начала и конца маршрута для определения времени погрузки и разгрузки пассажира, в м
    /**
     * Compared as single chars, so case matters: 'o' is a different value from 'O'.
     */
    public final static char ORDER_TYPE_OUTCOUNTRY = 'O'; //< загородный заказ
    public final static char ORDER_TYPE_HOURBY = 'H'; //< почасовка
    /**
     * File names are plain strings; taximeter.dat is lower-case and the others start with a
     * capital. On a case-sensitive file system, a file written under one spelling is not found
     * under another, so keep each spelling as it is.
     */
    public final static String FILE_NAME_TAXIM = "taximeter.dat";
    public final static String FILE_NAME_TARIF_SHIFTS = "tariffShifts.dat";
    public final static String FILE_NAME_ZONES = "Zones.dat";
    public final static String FILE_NAME_SOUNDS = "Sounds.dat";
    /**
     * The digit 1 is part of the name itself and must be kept when the name is used.
     */
    public final static String FILE_NAME_ORDER_FILTERS_NEW = "OrderFilter1.dat";
    public final static String FILE_NAME_CITY = "cities.dat";
    public final static String FILE_NAME_PAYMENT = "Payment.dat";
    public final static String FILE_NAME_PAYMENTS = "Payments.dat";
    /**
     * Also ends in 1 before the extension, the same as FILE_NAME_ORDER_FILTERS_NEW.
     */
    public final static String FILE_NAME_DISTRIBS_NEW = "Distribs1.dat";
    public final static String FILE_NAME_ATTRIBUTES = "Attributes.dat";
    public final static String FILE_NAME_GLOBAL_ATTRIBUTES = "GlobalAttributes.dat";
    public final static String FILE_NAME_MARKETS = "Markets.dat";
    public final static String FILE_NAME_SOUND_PLAY_RULES = "SoundPlayRules.dat";

    /** Имя файла списка углов наклона камеры */
    public final static String FILE_NAME_CAMERA_ANGLE_LIST = "CameraAngleList.dat";
    /**
     * Includes the leading dot, so it is appended straight to a base name without another
     * separator.
     */
    public final static String EXT_SOUND = ".s";
    /**
     * Starts and ends with doubled slashes. On POSIX file systems repeated separators count as
     * one, so joining it between a directory path and a file name still resolves.
     */
    public final static String OSM_TILES_PATH = "//osmdroid//";
    /**
     * These six lower-case strings are matched by exact text wherever they are used. Changing one
     * here changes the key the program reads and writes.
     */
    public final static String SPECIAL = "special";
    public final static String HEADER = "header";
    public final static String BODY = "body";
    public final static String DATE = "date";
    public final static String TEXT = "text";
    public final static String IS_IMPORTANT = "is_important";
    /**
     * A table name kept as a constant so every reader and writer uses the same spelling.
     */
    public final static String TABLE_NAME_POLL_TYPES = "PollTypes";
    /**
     * 86400 = 24 × 60 × 60, the number of seconds in a day; two days are 172800.
     */
    public final static int DAY_TIME = 86400;
    /**
     * Market type values: 0 is unknown, and 1 is not defined in this class.
     */
    public final static int MARKET_TYPE_UNKNOWN = 0;
    public final static int MARKET_TYPE_YANDEX = 2;
    public final static int MARKET_TYPE_OEC = 3;
    public static final int REQUEST_CODE_BUTTON = 1;
    /**
     * The two result codes differ ("balance" and "order"), so a returned code shows which of the
     * two cases produced it.
     */
    public static final String LIFE_PAY_PAYMENT_RESULT_CODE_BALANCE = "balance";
    public static final String LIFE_PAY_PAYMENT_RESULT_CODE_ORDER = "order";
    /**
     * Declared int like MIN_USE_AVAILABLE_CARS_VERSION. At 187 it is also no higher than
     * EXTRA_PROTO_VERSION (202).
     */
    public static final int MIN_USE_TM_FOR_CALC_ROUTE_VERSION = 187;

    public static final String MAGIC_KEY = "YOUR_MAGIC_KEY";

    /**
     * Separators are the control characters 1 to 11, built from int constants. These values rarely
     * appear in ordinary text, which lets them split order fields. Value 4 is not used in this
     * set.
     */
    public static final char ORDER_DELIM_SOURCE = 1;
    public static final char ORDER_DELIM_NAME = 2;
    public static final char ORDER_DELIM_DEST = 3;
    public static final char ORDER_DELIM_PRETIME = 5;
    public static final char ORDER_DELIM_COUNAME = 6;
    /**
     * Value 7 is the bell control character; only its numeric value matters as a separator.
     */
    public static final char ORDER_DELIM_COUTARIFF = 7;
    public static final char ORDER_DELIM_COMMENT = 8;
    public static final char ORDER_DELIM_AMOUNT = 9;
    /**
     * Value 10 is the line-feed character '\n'.
     */
    public static final char ORDER_DELIM_TYPE = 10;
    /**
     * Value 11 is the vertical-tab character, the highest separator in this set.
     */
    public static final char ORDER_DELIM_CLIENT_PHONE =  11;

    /**
     * Identifiers are kept as bytes; 0x00 is zero.
     */
    public static final byte SOFTWARE_ID = 0x00;
    /**
     * 0x03 is decimal 3.
     */
    public static final byte PLATFORM_ID = 0x03;
}
