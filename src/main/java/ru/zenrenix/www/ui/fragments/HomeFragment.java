/*
 * Hosts a single child screen in fragment_home_container and switches it according to shift, block
 * and connection state. When the driver is on shift and available, a bottom navigation panel
 * switches between a park list and the free and prior order lists. Otherwise a one-button status
 * screen explains why no orders are shown. Between onResume and onPause, two Core subjects drive
 * update() and updateOneButtonFragment() on the main thread, and update() refreshes the child
 * before updateUI() re-decides which child belongs in the container. Each switch records the shown
 * list in parkId and reports it to the activity through setShowOrderList.
 */
package ru.zenrenix.www.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.NavigatorManager;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Photo.PhotoStorage;
import ru.zenrenix.www.Storage.Shift.ShiftManager;
import ru.zenrenix.www.interfaces.IOnClickListener;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.ui.NewPhotoListAct;
import ru.zenrenix.www.ui.OrderListContract;
import ru.zenrenix.www.ui.Preferences.PreferencesAct;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;
import ru.zenrenix.www.view.AnimLongClickView;
import ru.zenrenix.www.view.HomeNavigationPanel;

public class HomeFragment extends CommonFragment {
 
    /**
     * Each child placed in the container gets one of these tags, so the show methods can use
     * findFragmentByTag to skip a replace when that child is already present.
     */
    public static final String TAG_HOME = "FRAGMENT_HOME";
    private static final String TAG_PARK = "FRAGMENT_PARK";
    private static final String TAG_ORDER_LIST_FREE = "FRAGMENT_ORDER_LIST_FREE";
    private static final String TAG_ORDER_LIST_PRIOR = "FRAGMENT_ORDER_LIST_PRIOR";
    private static final String TAG_BLOCK = "TAG_BLOCK";
    private static final String TAG_WRONG_AUTH = "TAG_WRONG_AUTH";
    private static final String TAG_PHOTO_EXAM = "TAG_PHOTO_EXAM";
    private static final String TAG_START_SHIFT = "TAG_START_SHIFT";
    private static final String TAG_NO_SHIFT = "TAG_NO_SHIFT";

    /**
     * These negative codes stand for the free and prior order lists wherever a park id is
     * expected. onViewCreated treats any negative incoming parkId as an order-list request, and
     * orders() routes these two values locally.
     */
    private static final int free_code = -1;
    private static final int prior_code = -2;

    /**
     * These hold the panel item that was selected before the alarm or the map was opened, and
     * onResume restores it. A value of 0 means nothing was saved.
     */
    private int prevItemIdAlarm = 0;
    private int prevItemIdMap = 0;

    /**
     * Both start from the "homeParkId" and "parkingPageNum" arguments. pageNum is forwarded to
     * ParkFragment, and setShowOrderList later overwrites parkId with the list actually shown.
     */
    private int parkId = 0;
    private int pageNum = 0;
    OneButtonFragment oneButtonFragment;
    ParkFragment parkFragment;
    OrderListFragment orderListFragmentFree;
    OrderListFragment orderListFragmentPrior;
    HomeNavigationPanel homeNavPanel;


    /**
     * These are non-null only between onResume and onPause, so the null checks in onResume prevent
     * a second subscription.
     */
    private Disposable updateParkingDisp;
    private Disposable updateOneButtonFragmentObserver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an activity, none of the child fragments or panel listeners are set up.
        if (getActivity() == null) {
            Logger.error("Not found Main Activity: HomeFragment");
            return;
        }

        // Fresh child instances are built on every view creation, but the show methods insert one
        // only when no fragment with its tag exists.
        parkFragment = new ParkFragment();
        orderListFragmentFree = new OrderListFragment();
        orderListFragmentPrior = new OrderListFragment();

        orderListFragmentFree.setParkId(free_code);
        orderListFragmentPrior.setParkId(prior_code);

        if (getArguments() != null) {
            parkId = getArguments().getInt("homeParkId");
            pageNum = getArguments().getInt("parkingPageNum");
        }

        homeNavPanel = view.findViewById(R.id.nav_panel);
        homeNavPanel.subject();
        homeNavPanel.setOnClickListener(new HomeNavigationPanel.OnPanelClickListener() {
            @Override
            public void onClickPark() {
                // When parks are hidden, the park slot (item 1) opens the map instead. The
                // previous item is saved, unless item 1 was already selected, so that onCancel can
                // put the highlight back.
                if (ServerSettings.isDontShowParks()) {
                    if (homeNavPanel.getSelectedItem() != 1)
                        prevItemIdMap = homeNavPanel.getSelectedItem();

                    NavigatorManager.setOnMapListener(new NavigatorManager.OnMapListener() {
                        @Override
                        public void onCancel() {
                            homeNavPanel.updateSelectedItem(prevItemIdMap);
                        }
                    });
                    NavigatorManager.startNavigator(getActivity(), null, false, Enums.OrderState.None);
                } else
                    park();

                // Item 1 is highlighted in both branches.
                homeNavPanel.updateSelectedItem(1);
            }

            @Override
            public void onClickFree() {
                freeOrders();
                homeNavPanel.updateSelectedItem(2);
            }

            @Override
            public void onClickPrior() {
                prior();
                homeNavPanel.updateSelectedItem(3);
            }

            @Override
            public void onClickAlarm(boolean isSilent) {
                // The item in use before the alarm is saved, unless the alarm item (4) was already
                // selected.
                if (homeNavPanel.getSelectedItem() != 4)
                    prevItemIdAlarm = homeNavPanel.getSelectedItem();

                Core.alarm();
                // A silent alarm leaves the current highlight unchanged.
                if (!isSilent) {
                    homeNavPanel.updateSelectedItem(4);
                }
            }
        });

        CommonFragment currentFragment = (CommonFragment) myFragmentManager.findFragmentById(R.id.fragment_home_container);
        // Both values are null only on first creation. After a restore the FragmentManager brings
        // the child back by itself, so only the highlight is resynced from its tag.
        if (savedInstanceState == null && currentFragment == null) {
            FragmentTransaction ft = myFragmentManager.beginTransaction();
            String tag;
            // For example, on shift and available with homeParkId -2, updateOrderListItems selects
            // item 3 and shows the prior list. With homeParkId 5 and parks shown, the park list is
            // shown with item 1.
            if (ShiftManager.getOnShift() && Core.driverIsAvailable()) {
                if (parkId < 0) {
                    updateOrderListItems();
                } else if (ServerSettings.isDontShowParks()) {
                    freeOrders();
                    homeNavPanel.updateSelectedItem(2);
                } else {
                    park();
                    homeNavPanel.updateSelectedItem(1);
                }
            } else {
                // Only this branch puts anything into ft. The other branches switch the child
                // through replaceFragment.
                tag = prepareOneButtonAndGetTag();
                ft.add(R.id.fragment_home_container, oneButtonFragment, tag);

            }
            ft.commit();
            // On first creation only, an empty network preference shows a message whose tap opens
            // the preferences screen.
            if (Preferences.isEmptyNetworkPreference())
                Core.showMessage(Core.getString(R.string.fill_data_for_connection), 10, new IOnClickListener() {
                    @Override
                    public void onClick() {
                        if (Core.getMainActivity() != null)
                            PreferencesAct.show(Core.getMainActivity(), true);
                    }
                });
        }else if (currentFragment != null && currentFragment.getTag() != null){
            // The park tag is not matched here; that highlight comes from the item saved in
            // onSaveInstanceState.
            if (currentFragment.getTag().equals(TAG_ORDER_LIST_FREE))
                homeNavPanel.updateSelectedItem(2);
            else if (currentFragment.getTag().equals(TAG_ORDER_LIST_PRIOR))
                homeNavPanel.updateSelectedItem(3);
        }
        updateAlarmButton();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle args) {
        super.onSaveInstanceState(args);
        // onActivityCreated reapplies this item after recreation.
        args.putInt("homeNavPanelItem", homeNavPanel.getSelectedItem());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            int selectedItem = savedInstanceState.getInt("homeNavPanelItem");
            homeNavPanel.updateSelectedItem(selectedItem);
        }
    }

    public MainActivity getMainActivity() {
        return (MainActivity) super.getActivity();
    }

    @Override
    public boolean backKeyDown() {
        // The base class gets the back key first, and the current child gets it only if the base
        // class did not consume it.
        return super.backKeyDown() || backKeyDownCurrentFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Subscription runs on the io scheduler and delivery on the main thread, because update()
        // touches views and fragment transactions.
        if (updateParkingDisp == null)
            updateParkingDisp = Core.updateHomeSubject
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> update());

        if (updateOneButtonFragmentObserver == null) {
            updateOneButtonFragmentObserver = Core.driverBlockSubject
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(blockState -> updateOneButtonFragment());
        }

        CommonFragment fragment = (CommonFragment) myFragmentManager.findFragmentById(R.id.fragment_home_container);
        Logger.info("onResume Home " + myFragmentManager.getFragments() + " " + fragment);
        if (fragment != null) {
            // Detaching and reattaching makes the child rebuild its view before update() refreshes
            // its data.
            myFragmentManager.beginTransaction().detach(fragment).attach(fragment).commit();
            fragment.update();
        }

        // The map item is applied after the alarm item, so if both are saved, the map's value
        // wins.
        if (prevItemIdAlarm != 0)
            homeNavPanel.updateSelectedItem(prevItemIdAlarm);

        if (prevItemIdMap != 0)
            homeNavPanel.updateSelectedItem(prevItemIdMap);

        // The fragment is registered with PhotoStorage only while resumed, and onPause clears the
        // registration.
        PhotoStorage.getInstance().setListener(this, null);

        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        PhotoStorage.getInstance().setListener(null, null);

        if (updateParkingDisp != null && !updateParkingDisp.isDisposed()) {
            updateParkingDisp.dispose();
            updateParkingDisp = null;
        }

        if (updateOneButtonFragmentObserver != null && !updateOneButtonFragmentObserver.isDisposed()) {
            updateOneButtonFragmentObserver.dispose();
            updateOneButtonFragmentObserver = null;
        }
    }

    @Override
    public void update() {
        CommonFragment fragment = (CommonFragment) myFragmentManager.findFragmentById(R.id.fragment_home_container);
        if (fragment != null)
            fragment.update();

        updateUI();
    }

    private void updateUI() {
        updateHomeFragment();

        updateAlarmButton();
        if (homeNavPanel != null)
            homeNavPanel.updateSelectedItem();
    }

    private void updateHomeFragment() {
        // A required photo exam, being off shift or the driver being unavailable hides the panel
        // and shows the status screen. Otherwise the panel is revealed and the default list is
        // shown, but only when the panel was hidden or the status screen is still in the
        // container, for example right after a shift starts.
        if (PhotoStorage.getInstance().isNeedPlanOrExpress() || !ShiftManager.getOnShift() || !Core.driverIsAvailable()) {
            homeNavPanel.setVisibility(View.INVISIBLE);
            setViewVisibility(R.id.cardViewNav, false);

            updateOneButtonFragment();
        } else {
            if (homeNavPanel.getVisibility() != View.VISIBLE || isShowOneButtonFragment()) {
                setViewVisibility(homeNavPanel, true);
                setViewVisibility(R.id.cardViewNav, true);

                if (ServerSettings.isDontShowParks()) {
                    freeOrders();
                } else
                    park();
            }
            updateSpecItem();
        }
        // The activity's menu buttons and order navigation are refreshed on every pass, whichever
        // branch ran.
        getMainActivity().updateMenuButtons();
        getMainActivity().setNavigationToOrderIfNeed();
    }

    private void updateSpecItem() {
        if (ServerSettings.isDontShowParks()) {
            // When parks are hidden but item 1 is still selected as a park button, the selection
            // moves to the free list. If the free list is already in the container, only its
            // highlight (item 2) is restored.
            if (homeNavPanel.getSelectedItem() == 1 && homeNavPanel.isParkButton()) {
                homeNavPanel.updateSelectedItem(2);
                freeOrders();
            } else if (homeNavPanel.getSelectedItem() != 2) {
                CommonFragment fragment = (CommonFragment) myFragmentManager.findFragmentById(R.id.fragment_home_container);
                if (fragment != null && fragment.getTag() != null) {
                    String tag = fragment.getTag();
                    if (tag.equals(TAG_ORDER_LIST_FREE))
                        homeNavPanel.updateSelectedItem(2);
                }
            }
            // The park button's mode is set from whether parks are hidden. The else branch calls
            // updateParkButton(false) only when the panel does not already report a park button.
            homeNavPanel.updateParkButton(true);
        } else if (!homeNavPanel.isParkButton()) {
            homeNavPanel.updateParkButton(false);
        }
    }

    private String prepareOneButtonAndGetTag() {
        // The checks run in priority order: block, then authorization or connection, then photo
        // exam, then shift start, then no shift. If none applies, "" is returned and
        // oneButtonFragment keeps its previous value.
        if (Core.getDriverBlock() || Core.isCrewBlocked()) {
            getMainActivity().updateMenuButtons();
            String blockText;
            if (Core.getDriverBlock())
                blockText = getString(R.string.s_until_lockout, Utils.sec2String(Core.getDriverBlockRemainderSec()));
            else {
                blockText = Core.getCurrentCrewStateText();
            }

            oneButtonFragment = getOneButtonFragmentByTag(TAG_BLOCK);
            oneButtonFragment.setText(blockText);

            return TAG_BLOCK;

        } else if (!Core.getSuccessAuth() || Core.isTMDisconnected()) {
            oneButtonFragment = getOneButtonFragmentByTag(TAG_WRONG_AUTH);
            String text = Core.getWrongAuthText();
            // An empty failure text falls back to the generic no-connection string.
            if (text.isEmpty())
                text = getString(R.string.no_connecting);
            oneButtonFragment.setText(text);

            return TAG_WRONG_AUTH;

        } else if (PhotoStorage.getInstance().isNeedPlanOrExpress()) {
            oneButtonFragment = getOneButtonFragmentByTag(TAG_PHOTO_EXAM);
            oneButtonFragment.setButton(getString(R.string.s_start_photo), R.drawable.sel_rounding_button_blue,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewPhotoListAct.show(getContext());
                        }
                    });

            return TAG_PHOTO_EXAM;

        } else if (!ShiftManager.getOnShift() && ServerSettings.isCanStartShift()) {
            oneButtonFragment = getOneButtonFragmentByTag(TAG_START_SHIFT);
            oneButtonFragment.setButton(getString(R.string.menu_start_shift), R.drawable.sel_rounding_button_blue, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Network.getInstance().prepareBeforeStartShift();
                    // The button is disabled after the first tap, so a second tap cannot repeat
                    // the shift-start request.
                    v.setEnabled(false);
                }
            });

            return TAG_START_SHIFT;

        } else if (!ShiftManager.getOnShift()) {
            oneButtonFragment = getOneButtonFragmentByTag(TAG_NO_SHIFT);
            oneButtonFragment.setText(getString(R.string.s_no_shift));

            return TAG_NO_SHIFT;
        }

        return "";
    }

    private OneButtonFragment getOneButtonFragmentByTag(String tag) {
        OneButtonFragment fragment = (OneButtonFragment) myFragmentManager.findFragmentByTag(tag);
        // An existing instance is reused, so the new text or button is applied to the fragment
        // already shown rather than to a detached copy.
        return fragment == null ? new OneButtonFragment() : fragment;
    }

    private void park() {
        Logger.info("park");
        ParkFragment parkingFragment = (ParkFragment) myFragmentManager.findFragmentByTag(TAG_PARK);
        // The park list is replaced in only if it is absent. setShowOrderList(0) then reports that
        // no order list is shown.
        if (parkingFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("parkingPageNum", pageNum);
            parkFragment.setArguments(bundle);
            replaceFragment(R.id.fragment_home_container, parkFragment, TAG_PARK);
            setShowOrderList(0);
        }
    }

    private void updateOneButtonFragment() {
        String tag = prepareOneButtonAndGetTag();
        // An empty tag means no status applies, so the container is left alone.
        if (!tag.equals("") && oneButtonFragment != null) {
            OneButtonFragment fragment = (OneButtonFragment) myFragmentManager.findFragmentByTag(tag);
            // A status fragment that is not yet attached replaces the current child. One already
            // attached is refreshed in place.
            if (fragment == null) {
                replaceFragment(R.id.fragment_home_container, oneButtonFragment, tag);
                setShowOrderList(0);
            } else if (oneButtonFragment != null) {
                oneButtonFragment.update();
                setShowOrderList(0);
            }
        }
    }

    private boolean isShowOneButtonFragment() {
        CommonFragment fragment = (CommonFragment) myFragmentManager.findFragmentById(R.id.fragment_home_container);
        return fragment instanceof OneButtonFragment;
    }

    private boolean freeOrders() {
        Logger.info("freeOrders");
        OrderListFragment orderListFragment = (OrderListFragment) myFragmentManager.findFragmentByTag(TAG_ORDER_LIST_FREE);
        // The list is replaced in only if it is absent, which avoids rebuilding the free list on
        // repeated taps.
        if (orderListFragment == null) {
            replaceFragment(R.id.fragment_home_container, orderListFragmentFree, TAG_ORDER_LIST_FREE);
            setShowOrderList(free_code);
        }
        // The result is always true; it exists so that orders() can return it.
        return true;
    }

    private boolean prior() {
        Logger.info("prior");
        OrderListFragment orderListFragment = (OrderListFragment) myFragmentManager.findFragmentByTag(TAG_ORDER_LIST_PRIOR);
        if (orderListFragment == null) {
            replaceFragment(R.id.fragment_home_container, orderListFragmentPrior, TAG_ORDER_LIST_PRIOR);
            setShowOrderList(prior_code);
        }
        return true;
    }

    /**
     * For example, orders(-1) shows the free list, orders(-2) shows the prior list, and orders(7)
     * is passed to MainActivity.orderList(7).
     */
    public boolean orders(int parkId) {
        if (parkId == free_code) {
            return freeOrders();
        }
        if (parkId == prior_code) {
            return prior();
        }

        return getMainActivity().orderList(parkId);
    }

    private void updateAlarmButton() {
        // The alarm view is looked up in this fragment's view, so nothing happens before the view
        // exists.
        if (homeNavPanel != null && getView() != null) {
            AnimLongClickView alarmView = getView().findViewById(R.id.topmostView);
            homeNavPanel.updateAlarmButton(alarmView);
        }

    }

    private void updateOrderListItems() {
        // Only prior_code selects the prior list; any other negative id falls back to the free
        // list.
        if (parkId == HomeFragment.prior_code) {
            homeNavPanel.updateSelectedItem(3);
            prior();
        } else {
            homeNavPanel.updateSelectedItem(2);
            freeOrders();
        }
    }

    /**
     * This stores the shown list (0 for park or status screens) and notifies the activity when it
     * implements OrderListContract.
     */
    private void setShowOrderList(int parkId) {
        this.parkId = parkId;
        if (getActivity() != null && getActivity() instanceof OrderListContract) {
            ((OrderListContract) getActivity()).showingHomeOrderList(parkId);
        }
    }
}
