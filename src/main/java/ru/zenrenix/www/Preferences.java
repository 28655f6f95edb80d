/*
 * Wraps the app's default SharedPreferences in static getters and setters, and tracks which groups
 * of settings changed while the settings screen was open. startUp must run first: it binds the
 * store, registers the change listener, moves legacy keys to their new names and writes resource
 * defaults for keys that are missing. Each change the listener sees sets sticky flags.
 * preferencesWasClosed later reads those flags, clears them, rebuilds network parameters and
 * notifies the registered handlers and listener. Reads return the caller's default when the store
 * is unbound, the key is absent or the stored type does not match. Theme, colour and size getters
 * turn the stored theme and font strings into resource ids.
 */
package ru.zenrenix.www;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.Network.NetworkAddressSettings;
import ru.zenrenix.www.Network.NetworkConnectSettings;
import ru.zenrenix.www.Storage.Candidate.Candidate;
import ru.zenrenix.www.Storage.Candidate.CandidateState;
import ru.zenrenix.www.fcm.service.FcmService;
import ru.zenrenix.www.interfaces.UpdateValueListener;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class Preferences {

    /**
     * These strings are the keys saved on the device, so renaming one leaves any value already
     * stored under the old name unreachable.
     */
    private final static String DEVICE_ID = "device_id";
    private final static String FCM_TOKEN = "push_token";
    private final static String FCM_TOKEN_DATE = "data_device_id";
    public final static String PREF_FONT = "font";
    private final static String PREF_LOGIN = "login";
    private final static String PREF_USE_GS = "use_gs";
    private final static String PREF_USE_ZELLO = "use_zello";
    private final static String PREF_PASSWORD = "password";
    private final static String PREF_PASSWORD_HASH = "passwordHash";
    private final static String PREF_CAR_ID = "carid";
    private final static String PREF_ADDRESS_1 = "address";
    private final static String PREF_PORT_1 = "port";
    private final static String PREF_ADDRESS_2 = "address_2";
    private final static String PREF_PORT_2 = "port_2";
    private final static String PREF_MINUTE_FOR_RECONNECT = "minute_for_reconnect";
    private final static String PREF_DELAY_RESET_GPS = "delayResetGps";
    private final static String PREF_PRINTER_NAME_FOR_TYPE = "printerNameForType";
    private final static String PREF_NOTIFICATION_NEW_MESSAGE = "notification_new_message";
    private final static String PREF_USE_OBD = "use_obd";
    private final static String PREF_OBD_PROTOCOL = "obd_protocol";
    private final static String PREF_PORT_PARK_COLS = "portParkCols";
    private final static String PREF_PORT_PARK_ROWS = "portParkRows";
    private final static String PREF_LAND_PARK_COLS = "landParkCols";
    private final static String PREF_LAND_PARK_ROWS = "landParkRows";
    private final static String PREF_ALWAYS_USE_STANDOUT_TAXIMETER = "useStandoutTaximeter";
    private final static String PREF_THEME = "theme";
    private final static String PREF_ROUTE_APP = "routeApp";
    /**
     * Stays null until startUp runs. Until then the getters return their defaults and setValue
     * does nothing.
     */
    private static SharedPreferences preferences;
    /**
     * Хендлер для сообщения об изменении настроек
     */
    private static Handler changeHandler = null;

    /**
     * Emits true on every change to the login key. It is static, so subscribers share it across
     * the app.
     */
    public static PublishSubject<Boolean> preferenceUserNameChangeSubject = PublishSubject.create();
    /**
     * Листенер для сообщений об изменении настроек
     */
    private static final SharedPreferences.OnSharedPreferenceChangeListener onChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Any key change sends empty message 0 to the general handler, before the group flags
            // below are updated.
            if (changeHandler != null) {
                changeHandler.sendEmptyMessage(0);
            }
            // The flags are sticky ORs. Once one is true it stays true until preferencesWasClosed
            // clears it, so several edits in one session add up. For the password, only the hash
            // key counts here, not the plain password key.
            connectPreferencesWasChanged = connectPreferencesWasChanged //
                    || key.equals(PREF_LOGIN) //
                    || key.equals(PREF_PASSWORD_HASH) //
                    || key.equals(PREF_ADDRESS_1) //
                    || key.equals(PREF_PORT_1) //
                    || key.equals(PREF_ADDRESS_2) //
                    || key.equals(PREF_PORT_2) //
                    || key.equals(PREF_MINUTE_FOR_RECONNECT) //
                    || key.equals(PREF_CAR_ID);
            // A login change also sets the Zello flag below and pushes an event through
            // preferenceUserNameChangeSubject.
            loginWasChanged = loginWasChanged || key.equals(PREF_LOGIN);
            if (key.equals(PREF_LOGIN))
                preferenceUserNameChangeSubject.onNext(true);
            // Any change to either address or either port later makes preferencesWasClosed call
            // Core.clearData instead of the narrower Core.clearDriverData.
            serverAddressWasChanged = serverAddressWasChanged || key.equals(PREF_ADDRESS_1) //
                    || key.equals(PREF_PORT_1) //
                    || key.equals(PREF_ADDRESS_2) //
                    || key.equals(PREF_PORT_2);

            // Only the use_gs key drives the location flag.
            locationPrefWasChanged = locationPrefWasChanged //
                    || key.equals(PREF_USE_GS);

            zelloPrefWasChanged = zelloPrefWasChanged //
                    || key.equals(PREF_USE_ZELLO) //
                    || key.equals(PREF_LOGIN);

            // Any of the four park grid dimensions, for portrait or landscape, marks the park
            // layout as changed.
            parkPrefWasChanged = parkPrefWasChanged //
                    || key.equals(PREF_PORT_PARK_COLS) //
                    || key.equals(PREF_PORT_PARK_ROWS) //
                    || key.equals(PREF_LAND_PARK_COLS) //
                    || key.equals(PREF_LAND_PARK_ROWS);

            printerWasChanged = printerWasChanged
                    || key.equals(PREF_PRINTER_NAME_FOR_TYPE);
            // This runs after the value is already stored. Choosing route app "7" on an SDK below
            // 16 only shows a warning and does not undo the choice.
            if (key.equals(PREF_ROUTE_APP) && "7".equals(sharedPreferences.getString(PREF_ROUTE_APP, "0")) && Build.VERSION.SDK_INT < 16)
                Core.showMessage(R.string.warn_you_os_not_supported_functional);

            // Runs the route-app hint check, which may show a toast.
            refresh(true);
        }
    };

    /**
     * The listener writes these dirty flags and preferencesWasClosed reads and resets them.
     */
    private static boolean connectPreferencesWasChanged = false, loginWasChanged = false;
    private static boolean serverAddressWasChanged = false, locationPrefWasChanged = false;

    /**
     * Gets empty message 0 when the location flag is consumed. While this is null the flag stays
     * set, so the notice is delivered at a later close.
     */
    private static Handler locationPrefWasChangedHandler = null;

    private static boolean zelloPrefWasChanged = false;

    private static Handler zelloPrefWasChangedHandler = null;

    private static boolean parkPrefWasChanged = false;

    private static Handler parkPrefWasChangedHandler = null;

    private static boolean printerWasChanged = false;

    /**
     * Called with the current printer value when the printer flag is consumed, and also when the
     * listener is first set.
     */
    private static UpdateValueListener printerChangeListener = null;

    /**
     * The address and port getters fall back to resource strings. The first four checks are
     * therefore true only when the resource strings are empty too. Login and password are read
     * raw, with no fallback.
     */
    public static boolean isEmptyNetworkPreference() {
        return Utils.isEmpty(getServerAddress1()) //
                && Utils.isEmpty(getServerPort1()) //
                && Utils.isEmpty(getServerAddress2()) //
                && Utils.isEmpty(getServerPort2()) //
                && Utils.isEmpty(getString("login", "")) //
                && Utils.isEmpty(getString("password", ""));
    }

    /**
     * True only when both the login and the plain password key are empty. The stored hash is not
     * checked.
     */
    private static boolean isEmptyLogoPass() {
        return Utils.isEmpty(getString("login", ""))
                && Utils.isEmpty(getString("password", ""));
    }

    /**
     * Установка хендлера для сообщения об изменении настроек
     */
    public static void setChangeHandler(Handler handler) {
        // Passing null stops the per-change messages.
        Preferences.changeHandler = handler;
    }

    public static void setLocationPrefWasChangedHandler(Handler locationPrefWasChangedHandler) {
        // Setting a handler does not flush a pending flag. A pending change is delivered at the
        // next preferencesWasClosed.
        Preferences.locationPrefWasChangedHandler = locationPrefWasChangedHandler;
    }

    static void setZelloPrefWasChangedHandler(Handler zelloPrefWasChangedHandler) {
        Preferences.zelloPrefWasChangedHandler = zelloPrefWasChangedHandler;
    }

    public static void setParkPrefWasChangedHandler(Handler parkPrefWasChangedHandler) {
        Preferences.parkPrefWasChangedHandler = parkPrefWasChangedHandler;
    }

    public static void setPrinterChangeListener(UpdateValueListener printerChangeListener) {
        // The current printer value is pushed at once, so a new listener is in sync before any
        // change happens.
        Preferences.printerChangeListener = printerChangeListener;
        if (Preferences.printerChangeListener != null)
            printerChangeListener.update(Preferences.getPrinterValue());
    }

    public static SharedPreferences getPreferences() {
        // Returns null if startUp has not run.
        return preferences;
    }

    public static String getLogin() {
        return getString("login", "");
    }

    public static String getCarId() {
        return getString("carid", "");
    }

    public static boolean getLoginChanged() {
        // Reads true only between a login change and the next preferencesWasClosed, which resets
        // it.
        return loginWasChanged;
    }

    public static boolean getServerAddressChanged() {
        return serverAddressWasChanged;
    }

    public static String getServerAddress1() {
        // A stored empty string is treated like a missing key. Both cases fall back to the
        // R.string.address resource. The other three address and port getters work the same way.
        if (!getString("address", "").equals(""))
            return getString("address", "");
        else return Core.getString(R.string.address);
    }

    public static String getServerPort1() {
        if (!getString("port", "").equals(""))
            return getString("port", "");
        else return Core.getString(R.string.port);
    }

    public static String getServerAddress2() {
        if (!getString("address_2", "").equals(""))
            return getString("address_2", "");
        else return Core.getString(R.string.address_2);
    }

    public static String getServerPort2() {
        if (!getString("port_2", "").equals(""))
            return getString("port_2", "");
        else return Core.getString(R.string.port_2);
    }

    public static int getMinuteForReconnect() {
        // A non-numeric value or a missing key gives 0.
        return Utils.str2Int(getString("minute_for_reconnect", "0"), 0);
    }

    public static void setLogin(String login) {
        setValue("login", login);
    }

    /**
     * Установить пароль. При хранение происходит хешировка пароля
     *
     * @param password пароль
     * @param isHash   true если хеш не нужно
     */
    public static void setPassword(String password, Boolean isHash) {
        // An empty password is ignored and the stored hash stays as it was.
        if (password.isEmpty())
            return;
        // When isHash is true, the text is taken as an int hash that is already computed.
        // Integer.parseInt throws NumberFormatException on non-digits, and this method does not
        // catch it.
        if (isHash) {
            setPassword(Integer.parseInt(password));
        } else {
            // The plain password is hashed to an int and stored under passwordHash. The plain text
            // is not written by this method.
            setPassword(Utils.hashString(password));
        }
    }

    public static void setCarId(String carId) {
        setValue("carid", carId);
    }

    /**
     * Установить пароль
     *
     * @param hash пароль
     */
    private static void setPassword(int hash) {
        // Stored as an Integer through setValue, so getInt reads it back. If the key held a
        // String, getInt would catch the type error and return 0.
        setValue("passwordHash", hash);
    }

    public static boolean getAutoBeginEndShift() {
        return getBoolean("autoStart", false);
    }

    static boolean getAuthBeforeStart() {
        // Returns true if either driver authorization or car-id entry before start is enabled. The
        // driver flag defaults to the auth_before_start resource.
        return getBoolean("authBeforeStart", Core.getBoolean(R.bool.auth_before_start))
                || getBoolean("carIdBeforeStart", false);
    }

    public static boolean getEditCarIdBeforeStart() {
        return getBoolean("carIdBeforeStart", false);
    }

    public static boolean getEditDriverIdBeforeStart() {
        return getBoolean("authBeforeStart", Core.getBoolean(R.bool.auth_before_start));
    }

    public static boolean useDriverCandidate() {
        // Reads a build resource flag, not a user preference, so the settings screen cannot change
        // it.
        return Core.getBoolean(R.bool.use_driver_candidate);
    }

    public static boolean showDriverCandidateAuth() {
        // When candidates are disabled, this returns false before any Candidate state is read or
        // changed.
        if (!useDriverCandidate()) return false;
        String saveCandidateState = Candidate.INSTANCE.loadCandidateState();
        // && binds tighter than ||. The test is: credentials are present AND (the last auth
        // succeeded OR (the saved state is ERROR AND the candidate password is non-empty)).
        if (!isEmptyLogoPass()
                && (Core.getSuccessAuth()
                || saveCandidateState.equals(CandidateState.ERROR.getState())
                && !Candidate.INSTANCE.getCandidate().getPassword().isEmpty())) {
            // In this branch the method has side effects: it stops waiting for candidate state and
            // may save the password again before returning false.
            if (!Candidate.INSTANCE.isStoppedWaitCandidateState())
                Candidate.INSTANCE.setStoppedWaitCandidateState();
            // The candidate password is parsed as an int, with 0 on failure, and compared with the
            // stored hash. If a confirmed candidate's password differs, it is saved again under
            // the current login and hash.
            if (Candidate.INSTANCE.isConfirmedCandidate()
                    && getPasswordHash() != Utils.str2Int(Candidate.INSTANCE.getCandidate().getPassword(), 0)) {
                Candidate.INSTANCE.reSavePassword(getLogin(), getPasswordHash());
            }
            return false;
        } else
            return !saveCandidateState.equals(CandidateState.CONFIRMED.getState())
                    && !saveCandidateState.equals(CandidateState.STOPPED.getState());
    }

    public static int getPasswordHash() {
        return getInt("passwordHash", 0);
    }

    public static int getTheme() {
        // Theme "0" means day. Any other value, including the default "2", means night. A font
        // value other than "0" picks the _Big variant. For example, theme "1" with font "1" gives
        // NewNight_Big.
        if (getString("theme", "2").equals("0")) {
            return isNormFontTheme() ? R.style.NewDay : R.style.NewDay_Big;
        } else {
            return isNormFontTheme() ? R.style.NewNight : R.style.NewNight_Big;
        }
    }

    public static int getMainBackgroundColor() {
        return isDayTheme() ? R.color.white : R.color.night_background;
    }

    public static int getPriceColor() {
        return isDayTheme() ? R.color.blue_main : R.color.c_row_green;
    }

    public static int getDisabledButtonBackgroundColor() {
        return isDayTheme() ? R.color.white_background : R.color.white_translucent;
    }

    public static int getAddressesTextColor() {
        return isDayTheme() ? R.color.blue_main : R.color.orange_main;
    }

    public static int getPanelBackgroundColor() {
        return isDayTheme() ? R.color.white : R.color.navigation_menu_night;
    }

    public static int getItemButtonBackgroundColor() {
        return isDayTheme() ? R.color.navigation_menu_night : R.color.white;
    }

    public static int getParkColor() {
        return isDayTheme() ? R.color.park_button_color_day : R.color.park_button_color_night;
    }

    public static boolean isDayTheme() {
        // Derived from getTheme, so day means the stored theme is "0". Each call reads the store
        // up to twice.
        return getTheme() == R.style.NewDay || getTheme() == R.style.NewDay_Big;
    }

    public static int getMenuNavActiveButtonColor() {
        return isDayTheme() ? R.color.blue_main : R.color.yellow;
    }

    public static int getMenuNavInactiveButtonColor() {
        return isDayTheme() ? R.color.gray : R.color.white;
    }

    public static int getMenuNavTextSize() {
        return isNormFontTheme() ? R.dimen.nav_menu_text_size : R.dimen.nav_menu_text_size_big;
    }

    public static int getParkDrawable() {
        return isDayTheme() ? R.drawable.sel_park_shape_button_day : R.drawable.sel_park_shape_button_night;
    }

    public static int getShiftDrawable() {
        return isDayTheme() ? R.drawable.sel_row_day : R.drawable.sel_row_black;
    }

    public static int getOrderOddItemDrawable() {
        return isDayTheme() ? R.drawable.sel_row_day : R.drawable.sel_odd_row_black;
    }

    public static int getOrderItemDrawable() {
        return isDayTheme() ? R.drawable.sel_row_gray : R.drawable.sel_row_black;
    }

    public static int getSumEditColor() {
        return isDayTheme() ? R.color.blue_main : R.color.white_background;
    }

    public static int getSelRow() {
        return isDayTheme() ? R.drawable.sel_row_day : R.drawable.sel_row_night;
    }

    public static int getThemeMode() {
        // Returns 1 for day and 2 for night.
        return isDayTheme() ? 1 : 2;
    }

    public static int getMenuItemTextSize() {
        return isNormFontTheme() ? R.dimen.medium_text_app_norm : R.dimen.large_text_app_norm;
    }

    public static int getMenuItemTextDescriptionSize() {
        return isNormFontTheme() ? R.dimen.small_text_app_norm : R.dimen.small_text_app_big;
    }

    public static int getMenuItemIconColor() {
        return isDayTheme() ? R.color.gray : R.color.c_light_gray;
    }

    public static int getOrderDescriptionTextSize() {
        return isNormFontTheme() ? R.dimen.small_text_app_norm : R.dimen.medium_text_app_norm;
    }

    public static int getCrewStateTextSize() {
        return isNormFontTheme() ? R.dimen.small_text_app_norm : R.dimen.medium_text_app_norm;
    }

    public static int getDialogMessageTextSize() {
        return isNormFontTheme() ? R.dimen.small_text_app_norm : R.dimen.medium_text_app_norm;
    }

    public static int getDialogTitleTextSize() {
        return isNormFontTheme() ? R.dimen.medium_text_app_norm : R.dimen.medium_text_app_big;
    }

    public static int getOrderAddressTextSize() {
        return isNormFontTheme() ? R.dimen.medium_text_app_norm : R.dimen.large_text_app_norm;
    }

    public static int getOrderBillCaptionTextSize() {
        // Returns the same normal size whatever the font setting.
        return R.dimen.medium_text_app_norm;
    }

    public static int getSingleDescriptionTextSize() {
        return isNormFontTheme() ? R.dimen.medium_text_app_norm : R.dimen.large_text_app_norm;
    }


    public static boolean getNoScreenTimeout() {
        return getBoolean("noScreenTimeout", false);
    }

    public static boolean getStandoutAtPlace() {
        return getBoolean("standoutAtPlace", false);
    }

    public static int getPortParkRows() {
        // A non-numeric value gives the default, and zero or negative values become 1. For
        // example, "abc" gives 4 and "-3" gives 1. The other three park dimension getters work the
        // same way with their own defaults.
        int rows = Utils.str2Int(getString(PREF_PORT_PARK_ROWS, "4"), 4);
        return rows <= 0 ? 1 : rows;
    }

    public static int getPortParkCols() {
        int cols = Utils.str2Int(getString(PREF_PORT_PARK_COLS, "2"), 2);
        return cols <= 0 ? 1 : cols;
    }

    public static int getLandParkRows() {
        int rows = Utils.str2Int(getString(PREF_LAND_PARK_ROWS, "3"), 3);
        return rows <= 0 ? 1 : rows;
    }

    public static int getLandParkCols() {
        int cols = Utils.str2Int(getString(PREF_LAND_PARK_COLS, "3"), 3);
        return cols <= 0 ? 1 : cols;
    }

    public static boolean isNormFontTheme() {
        // Only the exact string "0" counts as the normal font. Any other stored value selects the
        // big sizes.
        return getString(PREF_FONT, "0").equals("0");
    }

    /**
     * Получить период показа сообщения
     *
     * @return период, -1 если не задан
     */
    public static int getFreeOrderShowMessagePeriod() {
        return Utils.str2Int(getString("freeOrderShowMessagePeriod", ""), -1);
    }

    public static String getMessageSound() {
        // These sound getters return an empty string when the key is unset.
        return getString("messageSound", "");
    }

    public static String getOrderSound() {
        return getString("orderSound", "");
    }

    public static String getFreeOrderSound() {
        return getString("freeOrderSound", "");
    }

    public static String getRefuseSound() {
        return getString("refuseSound", "");
    }

    public static String getIntMessageSound() {
        return getString("intMessageSound", "");
    }

    public static String getAlertSound() {
        return getString("soundAlert", "");
    }

    public static String getDisconnectSound() {
        return getString("disconnectSound", "");
    }

    public static String getLoseLocationSound() {
        return getString("loseLocationSound", "");
    }

    public static String getNewLocationSound() {
        return getString("newLocationSound", "");
    }

    public static boolean isUseNavigator() {
        // Returns false only when the stored routeApp resolves to None.
        return !getNavigatorApp().equals(Enums.NavigatorAppEnum.None);
    }

    public static Enums.NavigatorAppEnum getNavigatorApp() {
        return Enums.NavigatorAppEnum.value(getString("routeApp", ""));
    }

    public static int getPrinterValue() {
        // 0 - принтер выключен
        return Utils.str2Int(getString(PREF_PRINTER_NAME_FOR_TYPE, "0"), 0);
    }

    /**
     * Проверка, что используем радиосвязь Zello
     *
     * @return true если используем, false - в противном случае
     */
    public static boolean useZello() {
        return getBoolean(PREF_USE_ZELLO, false);
    }

    public static boolean getAlwaysUseStandoutTaximeter() {
        return getBoolean(PREF_ALWAYS_USE_STANDOUT_TAXIMETER, false);
    }

    public static int getDisconnectSoundDelay() {
        // Returns -1 when the value is unset or not numeric.
        return Utils.str2Int(getString("disconnectSoundDelay", ""), -1);
    }

    public static String getLang() {
        return getString("lang", "default");
    }

    public static boolean useLifePayReader() {
        return getBoolean("useLifePayReader", false);
    }

    public static boolean useMPosReader() {
        return getBoolean("useLifePayReader", false);
    }

    static ArrayList<Enums.MPosReaderEnum> getMPosReaderList() {
        // Holds at most one entry, LifePay, and only when useLifePayReader is true. Otherwise the
        // list is empty.
        ArrayList<Enums.MPosReaderEnum> readerEnums = new ArrayList<>();
        if (useLifePayReader()) readerEnums.add(Enums.MPosReaderEnum.LifePay);
        return readerEnums;
    }

    public static boolean isUseAutoDeleteMessageTime() {
        // Any value above zero turns auto-delete on. Zero or a non-numeric value turns it off.
        return Utils.str2Int(getString("auto_delete_message_time", "0"), 0) > 0;
    }

    public static int getAutoDeleteMessageTime() {
        return Utils.str2Int(getString("auto_delete_message_time", "0"), 0);
    }

    public static boolean isUseGoogleService() {
        // Defaults to true, so Google services are used until the user turns them off.
        return getBoolean(PREF_USE_GS, true);
    }

    public static boolean isUseOBD() {
        return getBoolean(PREF_USE_OBD, false);
    }

    static void setUseOBD(boolean value) {
        setValue(PREF_USE_OBD, value);
    }

    public static String getOBDProtocol() {
        return getString(PREF_OBD_PROTOCOL, "AUTO");
    }

    public static boolean isNotificationNewMessage() {
        return getBoolean(PREF_NOTIFICATION_NEW_MESSAGE, true);
    }

    public static void setNotifyDriverIncomingMessage(Boolean value) {
        setValue(PREF_NOTIFICATION_NEW_MESSAGE, value);
    }

    public static boolean getIsResetDevice() {
        return getBoolean("restartDevice", false);
    }

    public static int getDelayResetAGPS() {
        // The default comes from the delay_reset_gps resource string. A non-numeric stored value
        // gives 0.
        return Utils.str2Int(getString(PREF_DELAY_RESET_GPS, Core.getApplication().getResources().getString(R.string.delay_reset_gps)), 0);
    }

    /**
     * Начать соединение (с заполнением параметров {@link Network} из {@link Preferences})
     */
    public static void connect() {
        // Sends Core an identifier built as address1:port1_login. "!" stands in for the login when
        // no login key is stored.
        Core.setCrittercismUserName(Preferences.getServerAddress1() + ":" + Preferences.getServerPort1() + "_" + Preferences.getString("login", "!"));

        NetworkConnectSettings connect = new NetworkConnectSettings();
        // Сеть
        connect.setAddress1(new NetworkAddressSettings(Preferences.getServerAddress1(), Utils.str2Int(Preferences.getServerPort1(), 0)));
        connect.setAddress2(new NetworkAddressSettings(Preferences.getServerAddress2(), Utils.str2Int(Preferences.getServerPort2(), 0)));

        // The login is sent as an integer, so a non-numeric login is sent as 0. The password goes
        // as the stored int hash.
        connect.setLogin(Utils.str2Int(Preferences.getString("login", ""), 0));
        connect.setPasswordHash(Preferences.getInt("passwordHash", 0));
        connect.setCarId(Utils.str2Int(Preferences.getString("carid", "0"), 0));
        // This only hands the parameters to Network. preferencesWasClosed follows it with
        // disconnect so the new parameters take effect.
        connect.setMinuteForReconnect(Preferences.getMinuteForReconnect());

        // Подключаемся к ТМ
        Network.getInstance().setConnectParams(connect);
    }

    /**
     * Установка переменных, которые не были установлены в настройках
     */
    static void startUp(Context context) {
        // The store must be bound first because every helper below depends on it.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Android keeps only a weak reference to registered listeners. Holding the listener in a
        // static final field keeps it alive. Because it is registered before migration and
        // defaulting, the writes made by those steps also reach onChangeListener.
        preferences.registerOnSharedPreferenceChangeListener(onChangeListener);

        fillStaleValues();

        setDefaultPreferences(context);

        refresh(false);
    }

    /**
     * Перенос значений устаревших настроек в новые
     */
    private static void fillStaleValues() {
        // One try covers the whole migration. An exception in any step skips the rest, including
        // the removals, and is only logged.
        try {
            // A legacy boolean usePrinter maps to "3" when true and "0" when false. A non-boolean
            // value throws ClassCastException, which the catch below handles.
            if (preferences.contains("usePrinter"))
                setValue("printerNameForType", preferences.getBoolean("usePrinter", false) ? "3" : "0");

            // The legacy navigator flags are checked in priority order: CityGuide "3", then
            // Shturmann "2", then TMNavigator "1". If none is set, routeApp is left untouched.
            if (preferences.getBoolean("useCityGuide", false))
                setValue("routeApp", "3");
            else if (preferences.getBoolean("useExportShturmann", false))
                setValue("routeApp", "2");
            else if (preferences.getBoolean("useTMNavigator", false))
                setValue("routeApp", "1");

            // A non-zero legacy cardReader int turns on useMPosReader.
            if (getInt("cardReader", 0) != 0) setValue("useMPosReader", true);
            // This runs on every startup. When the resource flag is set, it writes
            // authBeforeStart=true again even if the user saved false.
            if (Core.getBoolean(R.bool.auth_before_start))
                setValue("authBeforeStart", true);

            // Removing the legacy keys after copying them means each one is migrated only once. On
            // later startups contains and the getBoolean defaults find nothing.
            remove("usePrinter");
            remove("useCityGuide");
            remove("useExportShturmann");
            remove("useTMNavigator");
            remove("cardReader");
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static void setDefaultPreferences(Context context) {
        try {
            // Theme, font and route app are stored as strings because their getters use getString.
            // An int stored here would make getString fail and fall back to the code default.
            setValueIfNotContains(PREF_THEME, "" + context.getResources().getInteger(R.integer.theme));
            setValueIfNotContains("font", "" + context.getResources().getInteger(R.integer.font));

            setValueIfNotContains(PREF_ROUTE_APP, "" + context.getResources().getInteger(R.integer.navigator_app));

            // Values are written only for keys that are missing, so choices the user already saved
            // are kept.
            setValueIfNotContains("autoStart", context.getResources().getBoolean(R.bool.auto_start_finish_shift));
            setValueIfNotContains("noScreenTimeout", context.getResources().getBoolean(R.bool.no_screen_timeout));
            setValueIfNotContains("standoutAtPlace", context.getResources().getBoolean(R.bool.standout_at_place));
            setValueIfNotContains(PREF_ALWAYS_USE_STANDOUT_TAXIMETER, context.getResources().getBoolean(R.bool.use_standout_taximeter));

            setValueIfNotContains("freeOrderShowMessagePeriod", "" + context.getResources().getInteger(R.integer.free_order_show_message_period));

            setValueIfNotContains(Preferences.PREF_PORT_PARK_ROWS, "" + context.getResources().getInteger(R.integer.port_park_rows));
            setValueIfNotContains(Preferences.PREF_PORT_PARK_COLS, "" + context.getResources().getInteger(R.integer.port_park_cols));
            setValueIfNotContains(Preferences.PREF_LAND_PARK_ROWS, "" + context.getResources().getInteger(R.integer.land_park_rows));
            setValueIfNotContains(Preferences.PREF_LAND_PARK_COLS, "" + context.getResources().getInteger(R.integer.land_park_cols));

            setValueIfNotContains("mapType", "" +
                    context.getResources().getString(R.string.tm_navigator_map_type));

            setValueIfNotContains("minute_for_reconnect", "" +
                    context.getResources().getString(R.string.minute_for_reconnect));

            // Unlike the defaults above, the device id is overwritten on every startup. It is the
            // package name followed by the FCM installation id.
            setDeviceId(context.getPackageName() + FcmService.Companion.getInstallationId());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static String getFcmToken() {
        return getString(FCM_TOKEN, "");
    }

    public static void setFcmToken(String fcmToken) {
        setValue(FCM_TOKEN, fcmToken);
    }

    public static long getFcmTokenDate() {
        // Stored as a long. The value is 0 when no token date has been saved.
        return getLong(FCM_TOKEN_DATE, 0);
    }

    public static void setFcmTokenDate(long fcmTokenDate) {
        setValue(FCM_TOKEN_DATE, fcmTokenDate);
    }

    public static String getDeviceId() {
        return getString(DEVICE_ID, "");
    }

    public static void setDeviceId(String deviceId) {
        setValue(DEVICE_ID, deviceId);
    }

    /**
     * Установка свойства, если оно не существует
     */
    private static void setValueIfNotContains(String prefName, Object prefValue) {
        // An existing key is kept even if it holds a different type than the default being
        // offered.
        if (!preferences.contains(prefName))
            setValue(prefName, prefValue);
    }

    /**
     * Показ информации об изменении настроек
     */
    private static void refresh(boolean show_hint) {
        // Shows a toast when the raw routeApp is "3" but Enums.NavigatorAppEnum.value does not
        // resolve it to CityGuide.
        if (show_hint) {
            if (Preferences.getString(PREF_ROUTE_APP, "1").equals("3") &&
                    !Preferences.getNavigatorApp().equals(Enums.NavigatorAppEnum.CityGuide)) {
                Core.showToast(R.string.pref_route_app_city_guide_hide);
            }
        }
    }

    /**
     * Окно настроек закрылось
     */
    public static void preferencesWasClosed() {
        // Runs first so that passwordHash exists before connect() reads it.
        reSavePassword();

        // The flag is cleared first and the auth error code is reset to -2. A server address
        // change wipes all data. A login change alone clears only driver data. If both changed,
        // the address branch wins.
        if (connectPreferencesWasChanged) {
            connectPreferencesWasChanged = false;
            Core.setLastAuthErrorCode(-2);
            if (serverAddressWasChanged) {
                Core.clearData();
            } else if (loginWasChanged) {
                Core.clearDriverData();
            }
            serverAddressWasChanged = false;
            loginWasChanged = false;

            // Если закрыли настройки, то пересоединяемся с новыми параметрами
            connect();

            // Переподключаемся принудительно
            Network.getInstance().disconnect();
        }

        // Each group flag is cleared only when its handler exists. With no handler the flag stays
        // set and is delivered at a later close.
        if (locationPrefWasChanged) {
            if (locationPrefWasChangedHandler != null) {
                locationPrefWasChanged = false;
                locationPrefWasChangedHandler.sendEmptyMessage(0);
            }
        }

        if (zelloPrefWasChanged) {
            if (zelloPrefWasChangedHandler != null) {
                zelloPrefWasChanged = false;
                zelloPrefWasChangedHandler.sendEmptyMessage(0);
            }
        }

        if (parkPrefWasChanged) {
            if (parkPrefWasChangedHandler != null) {
                parkPrefWasChanged = false;
                parkPrefWasChangedHandler.sendEmptyMessage(0);
            }
        }

        if (printerWasChanged) {
            // Passes the freshly read printer value, not just a bare notification.
            if (printerChangeListener != null) {
                printerWasChanged = false;
                printerChangeListener.update(Preferences.getPrinterValue());
            }
        }
    }

    /**
     * Сохранить хеш пароля, если сохранен только сам пароль
     */
    private static void reSavePassword() {
        try {
            // A hash is derived from the plain password only when no hash is stored yet.
            if (!preferences.contains("passwordHash") && preferences.contains("password"))
                setValue("passwordHash", Utils.hashString(preferences.getString("password", "")));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Does nothing when the store is unbound. Types other than String, Integer, Float, Boolean and
     * Long, including null, are silently skipped. Each call opens its own editor and uses apply,
     * which updates memory at once and writes to disk asynchronously.
     */
    public static void setValue(String name, Object value) {
        try {
            if (preferences == null) return;
            if (value instanceof String) {
                preferences.edit().putString(name, (String) value).apply();
            } else if (value instanceof Integer) {
                preferences.edit().putInt(name, (Integer) value).apply();
            } else if (value instanceof Float) {
                preferences.edit().putFloat(name, (Float) value).apply();
            } else if (value instanceof Boolean) {
                preferences.edit().putBoolean(name, (Boolean) value).apply();
            } else if (value instanceof Long) {
                preferences.edit().putLong(name, (Long) value).apply();
            }
        } catch (Exception e) {
            Logger.error(e);
            e.printStackTrace();
        }
    }

    public static String getString(String name, String dValue) {
        try {
            // The contains check makes a missing key return the caller's default. A value of the
            // wrong stored type throws ClassCastException, which is caught and also returns the
            // default. For example, a String under passwordHash makes getInt return 0.
            if (preferences == null || !preferences.contains(name)) return dValue;
            return preferences.getString(name, dValue);
        } catch (Exception e) {
            return dValue;
        }
    }

    public static int getInt(String name, int dValue) {
        try {
            if (preferences == null || !preferences.contains(name)) return dValue;
            return preferences.getInt(name, dValue);
        } catch (Exception e) {
            return dValue;
        }
    }

    public static boolean getBoolean(String name, boolean dValue) {
        try {
            if (preferences == null || !preferences.contains(name)) return dValue;
            return preferences.getBoolean(name, dValue);
        } catch (Exception e) {
            return dValue;
        }
    }

    private static long getLong(String name, long dValue) {
        try {
            if (preferences == null || !preferences.contains(name)) return dValue;
            return preferences.getLong(name, dValue);
        } catch (Exception e) {
            return dValue;
        }
    }

    private static void remove(String key) {
        // Needs the store bound by startUp. It is called only from fillStaleValues, after
        // preferences is set.
        if (preferences.contains(key))
            preferences.edit().remove(key).apply();
    }
}
