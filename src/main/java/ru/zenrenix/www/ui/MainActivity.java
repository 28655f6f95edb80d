/*
 * Hosts the driver's main screen: one fragment container whose content is switched by a bottom
 * navigation panel, with item 1 for the order home screen, 2 for home, 3 for messages and 4 for
 * the menu. Static fields hold the fragment manager, the order home fragment and the current
 * activity, so the static methods such as order(), distribs() and isShowFragment() can swap
 * screens from other classes, but only after onCreate has stored the manager. Rx subscriptions
 * made in onCreate react to connection, shift, car and poll events by showing banners or switching
 * screens. They are disposed in onDestroy together with the three broadcast receivers. onResume
 * and the update() callback re-check theme and language, banned apps, location permission and
 * which navigation item should be selected.
 */
package ru.zenrenix.www.ui;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.LocaleManager;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Attributes.AttributesStorage;
import ru.zenrenix.www.Storage.Photo.PhotoStorage;
import ru.zenrenix.www.Storage.Shift.ShiftList;
import ru.zenrenix.www.Storage.Shift.ShiftListContract;
import ru.zenrenix.www.Storage.Shift.ShiftListFragment;
import ru.zenrenix.www.Storage.Shift.ShiftManager;
import ru.zenrenix.www.categorymessages.presentation.CategoryMessagesFragment;
import ru.zenrenix.www.core.presentation.navigation.RouterMediatorImpl;
import ru.zenrenix.www.core.presentation.notification.BaseNotificationReceiver;
import ru.zenrenix.www.headactivity.presentation.HeadActivityPresentationModule;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.misc.Enums.OrderViewActEnum;
import ru.zenrenix.www.ui.fragments.AddNewCardFragment;
import ru.zenrenix.www.ui.fragments.BillFragment;
import ru.zenrenix.www.ui.fragments.CollectionsFragment;
import ru.zenrenix.www.ui.fragments.CombinedOrdersFragment;
import ru.zenrenix.www.ui.fragments.CommonFragment;
import ru.zenrenix.www.ui.fragments.CommonFragment.BackKeyListener;
import ru.zenrenix.www.ui.fragments.HomeFragment;
import ru.zenrenix.www.ui.fragments.MenuFragment;
import ru.zenrenix.www.ui.fragments.MyShiftFragment;
import ru.zenrenix.www.ui.fragments.OrderFragment;
import ru.zenrenix.www.ui.fragments.OrderHomeFragment;
import ru.zenrenix.www.ui.fragments.OrderListFragment;
import ru.zenrenix.www.ui.fragments.ParkOrdersFragment;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;
import ru.zenrenix.www.view.MainNavigationPanel;
import ru.zenrenix.www.view.StateView;

@AndroidEntryPoint
public class MainActivity extends Hilt_MainActivity implements UpdateListener,
        OrderListContract,
        ParkingListContract,
        ShiftListContract,
        View.OnClickListener {
    /**
     * Set to the newest instance at the end of onCreate, and read by closeActivity() and
     * myShift().
     */
    public static Activity thisActivity;
    public static final String TAG_CAR_RESERVATION = "FRAGMENT_CAR_RESERVATION";
    public static final String TAG_ORDER_HOME = "FRAGMENT_ORDER_HOME";

    private static final String TAG_DISTRIBS = "FRAGMENT_DISTRIBS";
    private static final String TAG_ORDER_LIST = "FRAGMENT_ORDER_LIST";
    private static final String TAG_COMBINED_ORDER = "FRAGMENT_COMBINED_ORDER";
    private static final String TAG_PARK_ORDER_LIST = "FRAGMENT_PARK_ORDER_LIST";
    private static final String TAG_ORDER = "FRAGMENT_MAIN_ORDER";
    private static final String TAG_MENU = "FRAGMENT_MENU";
    private static final String TAG_MY_SHIFT = "FRAGMENT_MY_SHIFT";

    private static final String TAG_ADD_CARD = "FRAGMENT_ADD_CARD";
    private static final String TAG_FILTERS = "FRAGMENT_FILTERS";
    private static final String TAG_CHATS = "FRAGMENT_CHATS";
    /**
     * Bundle key for the selected navigation index; onCreate restores it only when the saved value
     * is 3, the messages item.
     */
    private static final String NAVIGATION_PANEL_CURRENT_ITEM_INDEX = "NAVIGATION_PANEL_CURRENT_ITEM_INDEX";
    /**
     * Collects every subscription made in initSubscribers so that onDestroy can dispose them all
     * at once.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Request code passed with the location permission request in runCheckPermission.
     */
    private final static int REQUEST_BASE_PERMISSION = 608;
    /**
     * Replaced by a new instance in every onCreate. It is static so the static order() and
     * navigateToOrderFromList() can hand it to replaceOrUpdate.
     */
    static OrderHomeFragment orderHomeFragment;
    HomeFragment homeFragment;
    MenuFragment menuFragment;
    /**
     * The three receivers are injected by Hilt, registered at the end of onCreate and unregistered
     * in onDestroy.
     */
    @Inject @HeadActivityPresentationModule.FcmNotificationReceiverType BaseNotificationReceiver fcmNotificationReceiver;
    @Inject @HeadActivityPresentationModule.NewsNotificationReceiverType BaseNotificationReceiver newsNotificationReceiver;
    @Inject @HeadActivityPresentationModule.ChatNotificationReceiverType BaseNotificationReceiver chatNotificationReceiver;
    /**
     * Null until the first onCreate and refreshed in onResume. Every static fragment helper
     * dereferences it, and isUseFragmentManager reports whether it is set.
     */
    static FragmentManager mainFragmentManager;
    MainNavigationPanel navigationPanel;
    /**
     * theme and lang are a snapshot taken in onCreate; checkNeedReCreateAct compares them with the
     * current preferences to detect a change.
     */
    private int theme;
    private String lang;
    private TextView tmConnectText;
    private TextView gpsConnectText;
    /**
     * Remembered visibility of each connection banner, so that dismissing one banner can restore
     * the other to its previous state.
     */
    private int tmConnectVisibility;
    private int gpsConnectVisibility;
    /**
     * Event time of the last ENTER press, on the same clock as KeyEvent.getEventTime. It is used
     * to detect an ENTER followed by VOLUME_UP.
     */
    private long keyDownEnterEventTime = 0;
    /**
     * homeParkId and myParkId are reported by the list screens through the contract callbacks and
     * saved in the instance state. homeParkId is also passed to HomeFragment in home().
     */
    private int homeParkId = 0;
    private int myParkId = 0;
    private StateView stateView;
    /**
     * Cleared only after the first-launch dialog is shown, so that dialog appears at most once per
     * activity instance.
     */
    private boolean needShowLocationPermission = true;
    /**
     * Last parking page reported by showingParkingList; home() passes it to HomeFragment as an
     * argument.
     */
    private int parkingPageNum = 0;
    /**
     * Static flag: when set, the next update() or onResume moves the navigation panel to the order
     * item and then clears the flag.
     */
    static boolean needSelectOrderHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscriptions start before the views are looked up, so the banner handlers return early
        // while the banner views are still null.
        initSubscribers();
        // The theme must be applied before setContentView so that the inflated layout uses it.
        applyThemeSettings();

        // requestWindowFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        updateKeepScreenOn();
        getCurrentPreferences();

        stateView = findViewById(R.id.state);
        tmConnectText = findViewById(R.id.tm_connect_text);
        tmConnectText.setOnClickListener(this);
        // Both banners start hidden, and their remembered visibility is seeded as GONE.
        tmConnectText.setVisibility(View.GONE);
        tmConnectVisibility = tmConnectText.getVisibility();
        gpsConnectText = findViewById(R.id.gps_connect_text);
        gpsConnectText.setOnClickListener(this);
        gpsConnectText.setVisibility(View.GONE);
        gpsConnectVisibility = gpsConnectText.getVisibility();

        // The static manager must be stored before any fragment helper below runs.
        mainFragmentManager = getSupportFragmentManager();

        menuFragment = new MenuFragment();
        homeFragment = new HomeFragment();
        orderHomeFragment = new OrderHomeFragment();

        navigationPanel = findViewById(R.id.nav_panel);
        navigationPanel.setOnClickListener(new MainNavigationPanel.OnPanelClickListener() {
            @Override
            public void onClickOrders() {
                // Opening orders from the panel resets the order list flag and sets the bill page
                // to -1 before switching to the order home screen.
                OrderListFragment.isShowedOrderList = false;
                BillFragment.currentPageNum = -1;
                order();
            }

            @Override
            public void onClickHome() {
                home();
            }

            @Override
            public void onClickMessages() {
                // Tapping messages while item 3 is already selected does nothing. The chat screen
                // is not added to the back stack.
                if (navigationPanel.getSelectedItem() != 3) {
                    navigationPanel.updateSelectedItem(3);
                    replaceFragment(CategoryMessagesFragment.Companion.newInstance(), TAG_CHATS,
                            false);
                }
            }

            @Override
            public void onClickMore() {
                more();
            }
        });

        // On a fresh start the initial screen is chosen here. After recreation the fragment
        // manager restores the fragments itself, so only the ids and the messages selection are
        // read back.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = mainFragmentManager.beginTransaction();
            // The order home screen is chosen when taximeter data exists and either the driver is
            // available and on shift or an order exists. Example: the driver is available but off
            // shift and has no order, so the home fragment is added with item 2 selected.
            if (Core.getTaximeterData() != null && ((Core.driverIsAvailable() &&
                    ShiftManager.getOnShift()) || Core.isExistOrder())) {
                needSelectOrderHome = false;
                transaction.add(R.id.fragment_container, orderHomeFragment, TAG_ORDER_HOME);
                transaction.commit();
                navigationPanel.updateSelectedItem(1);
                // select next order if has
                Core.showNextInQueueOrder(this);
            } else {
                transaction.add(R.id.fragment_container, homeFragment, "FRAGMENT_HOME");
                transaction.commit();
                navigationPanel.updateSelectedItem(2);
            }
        } else {
            // Values written by onSaveInstanceState; a missing key yields 0.
            myParkId = savedInstanceState.getInt("myParkId");
            homeParkId = savedInstanceState.getInt("homeParkId");
            if (savedInstanceState.getInt(NAVIGATION_PANEL_CURRENT_ITEM_INDEX) == 3) {
                navigationPanel.updateSelectedItem(3);
            }
        }

        // The panel stays hidden while the car choice or shift selection screen is present;
        // chooseCars and selectShift add those screens under these tags.
        if (isShowFragment("TAG_AVAILABLE_CAR") || isShowFragment("TAG_SELECT_SHIFT")) {
            navigationPanel.setVisibility(View.GONE);
        } else {
            navigationPanel.setVisibility(View.VISIBLE);
        }

        // The static handle is published only after the views and fragments are set up.
        thisActivity = this;
        registerNewsNotificationReceiver();
        registerChatNotificationReceiver();
        registerFcmNotificationReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The panel subscribes in onStart and unsubscribes in onStop, so it only listens while the
        // activity is visible.
        navigationPanel.subscribe();
    }

    @Override
    protected void onStop() {
        navigationPanel.unsubscribe();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // homeParkId and myParkId are read back in onCreate; the selected index lets the messages
        // item survive recreation.
        savedInstanceState.putInt("homeParkId", homeParkId);
        savedInstanceState.putInt("myParkId", myParkId);
        savedInstanceState.putInt("parkingPageNum", parkingPageNum);
        savedInstanceState.putInt(NAVIGATION_PANEL_CURRENT_ITEM_INDEX,
                navigationPanel.getSelectedItem());
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Only the positive answer leads to the
     * system permission request.
     */
    private void showDialogLocationPermission() {
        DialogMsg dialog = new DialogMsg(this);
        dialog.setCancelableBuilder(false);
        dialog.showMessageWithOkAndCancel(R.string.attention,
                getString(R.string.s_need_background_location), R.string.s_turn_on, aBoolean -> {
                    if (aBoolean) {
                        runCheckPermission();
                    }
                });
    }

    private void runCheckPermission() {
        final String[] permissions;
        // ACCESS_BACKGROUND_LOCATION exists from Android Q (API 29), so on those versions it is
        // requested together with the foreground permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
        }

        ActivityCompat.requestPermissions(this, permissions, REQUEST_BASE_PERMISSION);
    }

    /**
     * Becomes true once any onCreate has stored the fragment manager.
     */
    public static boolean isUseFragmentManager() {
        return mainFragmentManager != null;
    }

    public static void setSelectOrderHome(Boolean mNeedSelectOrderHome) {
        needSelectOrderHome = mNeedSelectOrderHome;
    }

    /**
     * Finishes the most recently created instance, if there is one.
     */
    public static void closeActivity() {
        if (thisActivity != null) {
            thisActivity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Each receiver registered in onCreate is unregistered, and the subscriptions are disposed
        // so their lambdas stop touching this activity's views.
        unregisterReceiver(newsNotificationReceiver);
        unregisterReceiver(chatNotificationReceiver);
        unregisterReceiver(fcmNotificationReceiver);

        compositeDisposable.dispose();
        super.onDestroy();

        // If Core no longer holds a main activity once this one is destroyed, the whole process is
        // killed.
        if (Core.getMainActivity() == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced with one localized by LocaleManager, so resources load in
        // the chosen language.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateKeepScreenOn();
        // Refreshed because a newer instance may have replaced the static manager since this one
        // was created.
        mainFragmentManager = getSupportFragmentManager();
        // Registered with Core while in the foreground and cleared again in onPause.
        Core.setActivityOnFirstPlane(this);
        checkBannedApplication();
        stateView.subscribe();
        // May finish this instance and start a new one if the theme or language preference
        // changed.
        checkNeedReCreateAct();
        Core.setUpdateMainActivityListener(this);
        // While an order is on screen and no switch is pending, the flag is set so that
        // setNavigationToOrderIfNeed below selects the order item.
        if (Core.getTaximeterData() != null && !needSelectOrderHome) {
            if (Orders.isShowingOrder()) {
                needSelectOrderHome = true;
            }
        }
        setNavigationToOrderIfNeed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Core.setActivityOnFirstPlane(null);
        stateView.unSubscribe();
    }

    @Override
    public void update() {
        checkBannedApplication();
        checkLocationPermission();
        // A pending order switch wins; the button refresh is skipped for that call, and the flag
        // is cleared afterwards.
        if (needSelectOrderHome) {
            setNavigationToOrder(true);
            needSelectOrderHome = false;
        } else {
            updateMenuButtons();
        }
    }

    private boolean isGrantedLocationPermission() {
        // On API 29 and above only background location counts as granted; below that, fine
        // location is checked.
        String permission =
                Build.VERSION.SDK_INT >= 29 ? Manifest.permission.ACCESS_BACKGROUND_LOCATION :
                        Manifest.permission.ACCESS_FINE_LOCATION;
        return isGrantedPermission(permission);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return backKeyDown();
            case KeyEvent.KEYCODE_MENU:
                // The menu key opens the more screen and always reports the key as consumed.
                return more();
            /*
             * Активация аварийного сообщения кнопкой CAMERA
             */
            case KeyEvent.KEYCODE_CAMERA:
                return Core.alarm();
            /*
             * Запоминаем время нажатия ENTER: следующее за ним в течение секунды
             * нажатие VOLUME_UP активирует аварийное сообщение
             */
            case KeyEvent.KEYCODE_ENTER:
                // ENTER is not consumed and still reaches the default handling through
                // super.onKeyDown.
                keyDownEnterEventTime = e.getEventTime();
                break;
            /*
             * Активация аварийного сообщения нажатием VOLUME_UP не позже секунды после ENTER
             */
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Example: ENTER at 5000 ms and VOLUME_UP at 5800 ms gives 800, which is not over
                // 1000, so the alarm fires. At 6200 ms the gap is 1200, and the key falls through
                // to normal volume handling.
                if ((e.getEventTime() - keyDownEnterEventTime) <= 1000) {
                    return Core.alarm();
                }
                break;
        }
        return super.onKeyDown(keyCode, e);
    }

    private void checkNeedReCreateAct() {
        // A missing language preference reads as "default", so the snapshot and current value
        // compare equal when neither has been set.
        boolean newLang = !Preferences.getString("lang", "default").equals(lang);
        if (Preferences.getTheme() != theme || newLang) {
            // Map tiles are deleted only on a language change, not on a theme change.
            reCreateActivity();
            applyThemeSettings();
            if (newLang) {
                Utils.deleteMapTiles();
            }
        }
    }

    private void updateKeepScreenOn() {
        // The flag is cleared first so that turning the preference off removes it on the next
        // resume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Preferences.getNoScreenTimeout()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void applyThemeSettings() {
        setTheme(Preferences.getTheme());
        getDelegate().setLocalNightMode(Preferences.getThemeMode());
    }

    protected void reCreateActivity() {
        Logger.info("reCreateActivity ");
        // The restart targets the same class and carries the original intent extras; this instance
        // is finished before the new one starts.
        Intent intent = new Intent(getBaseContext(), this.getClass());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        finish();
        startActivity(intent);
    }

    /**
     * Builds a launcher intent with NEW_TASK and CLEAR_TOP from Core's main activity. When
     * sendIntent is true it also fires the intent through a PendingIntent, and then starts it
     * directly in either case. Returns false only when no activity matches the intent.
     */
    public static boolean show(boolean sendIntent) {
        try {
            Intent intent = new Intent(Core.getMainActivity(), MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (sendIntent) {
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(Core.getMainActivity(), 0, intent, 0);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
            Core.getMainActivity().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the activity from the given context with a plain explicit intent and no extra flags.
     */
    public static void show(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Switches only when the current order state is not none; otherwise the flag stays set for a
     * later call. The finally block clears the flag even if setNavigationToOrder throws.
     */
    public void setNavigationToOrderIfNeed() {
        if (needSelectOrderHome) {
            if (!Core.getTaximeterData().getOrderState().isNone()) {
                try {
                    setNavigationToOrder(true);
                } finally {
                    needSelectOrderHome = false;
                }
            }
        }
    }

    private void getCurrentPreferences() {
        theme = Preferences.getTheme();
        lang = Preferences.getString("lang", "default");
    }


    /**
     * The back key is offered first to the current fragment, then to a visible order home
     * fragment, and only then to the screen-based rules below.
     */
    private boolean backKeyDown() {
        Logger.info("MainActivity backKeyDown");
        if (backKeyDownCurrentFragment()) {
            return true;
        }
        if (orderHomeFragment != null && orderHomeFragment.isVisible()) {
            return orderHomeFragment.backKeyDown();
        }
        // Any screen other than home and the menu's sub-screens goes back to home, with the panel
        // shown and item 2 selected.
        if (!isShowFragment("FRAGMENT_HOME") &&
            !isShowFragment(TAG_MY_SHIFT) &&
            !isShowFragment(TAG_ADD_CARD) &&
            !isShowFragment(TAG_FILTERS) &&
            !isShowFragment(TAG_DISTRIBS) &&
            !isShowFragment(TAG_CAR_RESERVATION)) {
            navigationPanel.updateSelectedItem(2);
            navigationPanel.setVisibility(View.VISIBLE);
            return home();
        }
        // Reaching here with none of the menu sub-screens present means home is shown. An active
        // order is brought forward, and then Core.exit runs because home is present.
        if (!isShowFragment(TAG_MY_SHIFT) && !isShowFragment(TAG_ADD_CARD) && !isShowFragment(TAG_FILTERS) &&
                !isShowFragment(TAG_DISTRIBS) &&
                !isShowFragment(TAG_CAR_RESERVATION)) {
            if (!Core.getTaximeterData().getOrderState().isNone()) {
                navigationPanel.updateSelectedItem(1);
                Core.showCurrentOrder();
            }
            if (isShowFragment("FRAGMENT_HOME")) {
                Core.exit(this);
            }
            return true;
        }
        // Remaining case: one of the menu sub-screens is shown, so back returns to the menu with
        // item 4 selected.
        navigationPanel.updateSelectedItem(4);
        return more();
    }

    private Fragment getCurrentFragment() {
        return mainFragmentManager.findFragmentById(R.id.fragment_container);
    }

    protected boolean backKeyDownCurrentFragment() {
        Fragment currentFragment = getCurrentFragment();

        // Only CommonFragment subclasses get to handle back first; any other fragment falls
        // through to the activity's rules.
        if ((currentFragment instanceof CommonFragment)) {
            return ((CommonFragment) currentFragment).backKeyDown();
        }
        return false;
    }


    public void setNavigationToHome() {
        navigationPanel.updateSelectedItem(2);
    }

    /**
     * With true the order item is only marked as selected; with false order() actually switches
     * the container to the order home screen.
     */
    public void setNavigationToOrder(boolean sound) {
        if (sound) {
            navigationPanel.updateSelectedItem(1);
        } else {
            order();
        }
    }


    public void updateMenuButtons() {
        // кнопка "Заказ" блокируется, когда нужен фотоконтроль (план или экспресс) и нет текущего заказа
        boolean blockNewOrder =
                (PhotoStorage.getInstance().isNeedPlanOrExpress() && !Core.isExistOrder());

        // The orders button is re-evaluated only when there is no current order. Example: the
        // driver is available and on shift, but photo control is needed and there is no order, so
        // blockNewOrder is true and item 1 is disabled.
        if (!Core.isExistOrder()) {
            if (Core.needShowPriorOrders()) {
                navigationPanel.setEnabled(1, true);
            } else {
                boolean isEnableByDriverState =
                        !Core.getDriverBlock() && !blockNewOrder && Core.driverIsAvailable() &&
                                ShiftManager.getOnShift();
                navigationPanel.setEnabled(1, isEnableByDriverState);
            }
        }

        // The selected item follows whichever tagged screen is present, checked in this order. If
        // none matches, the selection is left as it is.
        int showViewId = -1;
        if (isShowFragment(TAG_ORDER_HOME)) {
            showViewId = 1;
        } else if (isShowFragment(TAG_CHATS)) {
            showViewId = 3;
        } else if (isShowFragment("FRAGMENT_HOME")) {
            showViewId = 2;
        } else if (isShowFragment(TAG_MENU)) {
            showViewId = 4;
        }

        if (showViewId != -1) {
            navigationPanel.updateSelectedItem(showViewId);
        }

        // The orders item blinks when an order exists but its screen is not the one shown.
        navigationPanel.blinkOrder(Core.getTaximeterData().isExistOrder() &&
                !isShowFragment(TAG_ORDER_HOME));

        // Если при переходе в смену произошел автоматический выход на домашнюю страницу
        // то сообщить об этом (сбросить флаг ожидания)
        boolean afterFixedShift = ShiftManager.getOnShift() && isShowFragment("TAG_SELECT_SHIFT");
        // Returns home when the order home screen is shown but has nothing to show, when the
        // driver is blocked on that screen, or when a shift has just started while the shift
        // selection screen is still present.
        if ((!Core.isExistOrder() && !ShiftManager.getOnShift() && isShowFragment(TAG_ORDER_HOME) &&
                !Core.needShowPriorOrders()) ||
                (Core.getDriverBlock() && isShowFragment(TAG_ORDER_HOME)) ||
                afterFixedShift) {
            home();
            if (afterFixedShift) {
                if (!AttributesStorage.getInstance().getShowAttributesBeforeShift()) {
                    Core.setWaitingForStartShift(false);
                }
                Core.showToast(R.string.on_shift_success);
            }
        }
    }

    private void checkBannedApplication() {
        // если обнаружены запрещённые приложения, покажем предупреждение пользователю
        if (!Core.firstBannedApplicationName.isEmpty()) {
            Core.showBannedAppListAttention(this);
        }
    }

    /**
     * Dismissing one banner restores the other to its remembered visibility; the state view
     * returns once both are gone. Example: the TM banner is already GONE and the GPS banner is
     * tapped, so both end up GONE and stateView becomes visible.
     */
    final void hideConnectedState(boolean tmMessageStatus, boolean gpsMessageStatus) {
        if (gpsMessageStatus) {
            gpsConnectText.setVisibility(View.GONE);
            gpsConnectVisibility = gpsConnectText.getVisibility();
            tmConnectText.setVisibility(tmConnectVisibility);
        }
        if (tmMessageStatus) {
            tmConnectText.setVisibility(View.GONE);
            tmConnectVisibility = tmConnectText.getVisibility();
            gpsConnectText.setVisibility(gpsConnectVisibility);
        }
        if (tmConnectText.getVisibility() == View.GONE &&
                gpsConnectText.getVisibility() == View.GONE) {
            stateView.setVisibility(View.VISIBLE);
        }
    }

    private void checkLocationPermission() {
        // Nothing is asked before a successful authorization.
        if (Core.getSuccessAuth()) {
            if (!isGrantedLocationPermission()) {
                // On the first launch an explanatory dialog is shown once. On later launches the
                // system request is made on every call while the flag is still true.
                if (Core.isFirstLaunch()) {
                    if (needShowLocationPermission) {
                        needShowLocationPermission = false;
                        showDialogLocationPermission();
                    }
                } else if (needShowLocationPermission) {
                    runCheckPermission();
                }
            }
        }
    }

    /**
     * Home fragment (home button)
     */
    public boolean home() {
        // The panel is always shown and the pending order switch is cancelled. The fragment is
        // replaced only if no HomeFragment is present, and it receives the current park id and
        // parking page as arguments.
        navigationPanel.setVisibility(View.VISIBLE);
        if ((HomeFragment) mainFragmentManager.findFragmentByTag(
                "FRAGMENT_HOME") == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("homeParkId", homeParkId);
            bundle.putInt("parkingPageNum", parkingPageNum);
            homeFragment.setArguments(bundle);
            replaceFragment(homeFragment, "FRAGMENT_HOME");
        }
        needSelectOrderHome = false;
        return true;
    }

    /**
     * Menu fragment (more button)
     */
    public boolean more() {
        // The single menuFragment instance is reused on every call.
        if (!isShowFragment(TAG_MENU)) {
            replaceFragment(menuFragment, TAG_MENU);
        }
        return true;
    }

    public void chooseCars() {
        AvailableCarsFragment availableCarsFragment =
                (AvailableCarsFragment) mainFragmentManager.findFragmentByTag("TAG_AVAILABLE_CAR");
        if (availableCarsFragment == null) {
            replaceFragment(new AvailableCarsFragment(), "TAG_AVAILABLE_CAR");
        }
    }

    public void selectShift() {
        ShiftListFragment shiftListFragment =
                (ShiftListFragment) mainFragmentManager.findFragmentByTag("TAG_SELECT_SHIFT");
        // An existing shift list is refreshed only while a shift start is awaited.
        if (shiftListFragment == null) {
            replaceFragment(new ShiftListFragment(), "TAG_SELECT_SHIFT");
        } else if (Core.isWaitingForStartShift()) {
            shiftListFragment.update();
        }
    }

    public void addCard() {
        if (!isShowFragment(TAG_ADD_CARD)) {
            replaceFragment(new AddNewCardFragment(), TAG_ADD_CARD);
        }
    }

    public static boolean order() {
        Logger.info("MainActivity.class order");
        // The order home screen opens when an order exists, or when the driver is available and
        // Core holds the main activity; otherwise false is returned and nothing changes.
        if (Core.isExistOrder() || (Core.driverIsAvailable() && !Core.mainActivityIsNull())) {
            OrderListFragment.isShowedOrderList = false;
            replaceOrUpdate(TAG_ORDER_HOME, orderHomeFragment);
            return true;
        }
        return false;
    }

    /**
     * Same as order() but without the existing-order shortcut, and it leaves the order list flag
     * untouched.
     */
    public static boolean navigateToOrderFromList() {
        if (Core.driverIsAvailable() && !Core.mainActivityIsNull()) {
            replaceOrUpdate(TAG_ORDER_HOME, orderHomeFragment);
            return true;
        }
        return false;
    }

    public static boolean order(int orderId, OrderViewActEnum viewAct, int listParkId) {
        return order(orderId, viewAct, listParkId, null);
    }

    /**
     * Reuses an OrderFragment already present under TAG_ORDER. If the tag holds another
     * CommonFragment type, no data is set. Because the commit is asynchronous, the data is set on
     * the new instance before it is attached. Always returns true.
     */
    public static boolean order(int orderId, OrderViewActEnum viewAct, int listParkId,
            final BackKeyListener backKeyListener) {
        OrderFragment fragment = null;
        CommonFragment commonFragment =
                (CommonFragment) mainFragmentManager.findFragmentByTag(TAG_ORDER);
        if (commonFragment == null) {
            fragment = new OrderFragment();
            replaceFragment(fragment, TAG_ORDER);
        } else if (commonFragment instanceof OrderFragment) {
            fragment = (OrderFragment) commonFragment;
        }
        if (fragment != null) {
            fragment.setOrderData(orderId, viewAct, listParkId);
            fragment.setBackKeyListener(backKeyListener);
        }
        return true;
    }

    /**
     * A new instance is built on every call but is discarded when an order screen is already
     * shown; the existing one receives the data instead.
     */
    public static boolean order(int orderId, OrderViewActEnum viewAct, OrderListItem order,
            final BackKeyListener backKeyListener) {
        OrderFragment fragment = new OrderFragment();
        if (!isShowFragment(TAG_ORDER)) {
            replaceFragment(fragment, TAG_ORDER);
        } else {
            fragment = (OrderFragment) mainFragmentManager.findFragmentByTag(TAG_ORDER);
        }
        fragment.setOrderData(orderId, viewAct, order);
        fragment.setBackKeyListener(backKeyListener);
        return true;
    }

    /**
     * The combined list's back key reopens the single order view for the same id, view mode and
     * park.
     */
    public static void combinedOrderList(final int orderId, final OrderViewActEnum viewAct, final int listParkId) {
        CombinedOrdersFragment fragment = new CombinedOrdersFragment();
        if (!isShowFragment(TAG_COMBINED_ORDER)) {
            replaceFragment(fragment, TAG_COMBINED_ORDER);
        } else {
            fragment = (CombinedOrdersFragment) mainFragmentManager.findFragmentByTag(TAG_COMBINED_ORDER);
        }
        fragment.setData(orderId, viewAct, listParkId);
        fragment.setBackKeyListener(new BackKeyListener() {
            @Override
            public boolean backKeyDown() {
                MainActivity.order(orderId, viewAct, listParkId);
                return true;
            }
        });
    }

    public boolean orderList(int parkId) {
        Logger.info("orderList " + parkId);
        OrderListFragment fragment = null;
        CommonFragment commonFragment =
                (CommonFragment) mainFragmentManager.findFragmentByTag(TAG_ORDER_LIST);
        // A positive park id always goes to the park orders screen through a static selection.
        // Zero or a negative id creates or updates the general order list with that id.
        if (parkId > 0) {
            ParkOrdersFragment.Companion.setSelectedParkingId(parkId);
            replaceFragment(new ParkOrdersFragment(), TAG_PARK_ORDER_LIST);
        } else if (commonFragment == null) {
            fragment = new OrderListFragment();
            fragment.setParkId(parkId);
            replaceFragment(fragment, TAG_ORDER_LIST);
        } else if (commonFragment instanceof OrderListFragment) {
            ((OrderListFragment) commonFragment).setParkId(parkId);
            commonFragment.update();
        }
        return true;
    }

    public static boolean isShowingMenu() {
        return isShowFragment(TAG_MENU);
    }

    /**
     * A fresh fragment is built on each call, but replaceOrUpdate uses it only when no fragment
     * with that tag exists.
     */
    public static void distribs() {
        replaceOrUpdate(TAG_DISTRIBS, new CollectionsFragment.DistribsFragment());
    }

    public static void filters() {
        replaceOrUpdate(TAG_FILTERS, new CollectionsFragment.FiltersFragment());
    }

    public static void myShift() {
        // With fixed shifts a separate screen is launched from the last stored activity instead of
        // swapping a fragment.
        if (ServerSettings.isUseFixedShifts()) {
            FixedShiftAct.show(thisActivity);
        } else {
            replaceOrUpdate(TAG_MY_SHIFT, new MyShiftFragment());
        }
    }

    private static void replaceOrUpdate(String tag, CommonFragment fragment) {
        // Does nothing while Core holds no main activity. Otherwise it adds the fragment if the
        // tag is absent, or calls update() on the existing one.
        if (Core.mainActivityIsNull()) {
            return;
        }
        CommonFragment commonFragment =
                (CommonFragment) mainFragmentManager.findFragmentByTag(tag);
        if (commonFragment == null) {
            replaceFragment(fragment, tag);
        } else {
            commonFragment.update();
        }
    }

    /**
     * Checks presence in the manager by tag, not visibility. Since replace removes the previous
     * fragment in the container, this usually identifies the current screen.
     */
    public static boolean isShowFragment(String tag) {
        Fragment fragment = mainFragmentManager.findFragmentByTag(tag);
        return fragment != null;
    }

    /**
     * Only hides the navigation panel; no fragment is replaced here.
     */
    public void replaceAndHideMenu() {
        navigationPanel.setVisibility(View.GONE);
    }

    /**
     * If a fragment with the tag already exists, that instance is put back and the passed one is
     * ignored. Allowing state loss lets the call run after onSaveInstanceState, at the cost of the
     * change possibly not surviving recreation.
     */
    private static void replaceFragment(CommonFragment fragment, String tag) {
        FragmentTransaction transaction = mainFragmentManager.beginTransaction();
        CommonFragment commonFragment =
                (CommonFragment) mainFragmentManager.findFragmentByTag(tag);
        transaction.replace(R.id.fragment_container, commonFragment == null ? fragment :
                commonFragment, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Always uses the passed instance and can optionally add it to the back stack; the messages
     * item passes false.
     */
    private static void replaceFragment(Fragment fragment, String tag, Boolean isReplaceBack) {
        FragmentTransaction transaction = mainFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, tag);
        if (isReplaceBack) transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Check self permissions.
     *
     * @param permission - the name of the permission being checked.
     */
    private boolean isGrantedPermission(String permission) {
        int result = ContextCompat.checkSelfPermission(this, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * homeParkId and myParkId are stored for the instance state and for the home screen arguments.
     */
    @Override
    public void showingHomeOrderList(int homeParkId) {
        this.homeParkId = homeParkId;
    }

    @Override
    public void showingMyOrderList(int myParkId) {
        this.myParkId = myParkId;
    }

    @Override
    public void showingParkingList(int pageNumber) {
        parkingPageNum = pageNumber;
    }

    /**
     * The list itself is ignored; this only opens or refreshes the shift selection screen.
     */
    @Override
    public void showList(@NonNull ShiftList list) {
        selectShift();
    }

    @Override
    public void onClick(View v) {
        // Tapping a banner dismisses it and possibly brings back the other one.
        switch (v.getId()) {
            case R.id.tm_connect_text:
                hideConnectedState(true, false);
                break;
            case R.id.gps_connect_text:
                hideConnectedState(false, true);
                break;
            default:
                break;
        }
    }

    /**
     * Each receiver is registered for a single action string and stays registered until onDestroy.
     */
    private void registerNewsNotificationReceiver() {
        IntentFilter iF = new IntentFilter();
        iF.addAction("BROADCAST_NEWS_ACTION");
        registerReceiver(newsNotificationReceiver, iF);
    }

    private void registerChatNotificationReceiver() {
        IntentFilter iF = new IntentFilter();
        iF.addAction("BROADCAST_CHAT_ACTION");
        registerReceiver(chatNotificationReceiver, iF);
    }

    private void registerFcmNotificationReceiver() {
        IntentFilter iF = new IntentFilter();
        iF.addAction("BROADCAST_FCM_ACTION");
        registerReceiver(fcmNotificationReceiver, iF);
    }

    private void initSubscribers() {
        // Every TM connection event shows its banner and hides the GPS banner and the state view.
        // A connected state turns green and hides itself after 3000 ms; a disconnected state stays
        // red until tapped.
        compositeDisposable.add(Core.getTMConnect().subscribe(aBoolean -> {
            if (tmConnectText == null) {
                return;
            }
            tmConnectText.setVisibility(View.VISIBLE);
            tmConnectVisibility = tmConnectText.getVisibility();
            gpsConnectText.setVisibility(View.GONE);
            stateView.setVisibility(View.GONE);
            if (aBoolean) {
                tmConnectText.setText(R.string.s_tm_connected);
                tmConnectText.setBackground(
                        ContextCompat.getDrawable(this, R.color.c_translucent_green));
                // hide the connection message after a delay
                new Handler() {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        hideConnectedState(true, false);
                    }
                }.sendEmptyMessageDelayed(0, 3000);
            } else {
                tmConnectText.setText(R.string.s_tm_disconnected);
                tmConnectText.setBackground(
                        ContextCompat.getDrawable(this, R.color.c_translucent_red));
            }
        }));

        // Mirrors the TM handler for GPS: it shows its own banner, hides the TM banner, and
        // auto-hides after 3000 ms only on a connected state.
        compositeDisposable.add(Core.getGpsConnect().subscribe(aBoolean -> {
            if (gpsConnectText == null) {
                return;
            }
            gpsConnectText.setVisibility(View.VISIBLE);
            gpsConnectVisibility = gpsConnectText.getVisibility();
            tmConnectText.setVisibility(View.GONE);
            stateView.setVisibility(View.GONE);
            if (aBoolean) {
                gpsConnectText.setText(R.string.s_gps_connected);
                gpsConnectText.setBackground(
                        ContextCompat.getDrawable(this, R.color.c_translucent_green));
                // hide the connection message after a delay
                new Handler() {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        hideConnectedState(false, true);
                    }
                }.sendEmptyMessageDelayed(0, 3000);
            } else {
                gpsConnectText.setText(R.string.s_gps_disconnected);
                gpsConnectText.setBackground(
                        ContextCompat.getDrawable(this, R.color.c_translucent_red));
            }
        }));

        // A true system message event brings the user back home.
        compositeDisposable.add(Core.getSystemMessage().subscribe(aBoolean -> {
            if (aBoolean) {
                MainActivity.this.home();
            }
        }));

        // The pair's first flag returns home, and the second opens the car attributes screen; both
        // can apply for one event.
        compositeDisposable.add(Core.getCarId().subscribe(showCars -> {
            if (showCars.first) {
                MainActivity.this.home();
            }
            if (showCars.second) {
                RouterMediatorImpl.INSTANCE.navigateToCarAttributes(MainActivity.this);
            }
        }));

        // Subscribed on the io scheduler, so the auto start attempt does not run on the emitting
        // thread.
        compositeDisposable.add(Core.getAutoStartShift()
                .subscribeOn(Schedulers.io())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        Core.tryToAutoStartShift();
                    }
                }));

        compositeDisposable.add(Core.getShiftList().subscribe(list -> MainActivity.this.selectShift()));

        // Results are delivered on the main thread because they change views. True hides the panel
        // and shows the car list; false returns home.
        compositeDisposable.add(Core.availCarsSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        MainActivity.this.replaceAndHideMenu();
                        MainActivity.this.chooseCars();
                    } else {
                        MainActivity.this.home();
                    }
                }));

        // Only polls with a positive id open the poll screen.
        compositeDisposable.add(Core.getActivePoll().subscribe(poll -> {
            if (poll.getId() > 0) {
                RouterMediatorImpl.INSTANCE.navigateToActivePoll(MainActivity.this, poll);
            }
        }));
    }
}
