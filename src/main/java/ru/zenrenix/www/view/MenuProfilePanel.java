/*
 * Builds the driver's profile menu as a vertical list of rows, one row for each name in the
 * menu_items string array that matches a known MenuItems entry, kept in array order. Each row is a
 * CommonMenuItem subclass that inflates its own view and sets its visibility, enabled state,
 * description and optional button through overridable hooks. Clicks either open a screen or call
 * shared singletons. update(activity) builds the rows on its first call, then calls onStart on
 * every item, which either redraws the row or registers a listener that redraws it later. onStop
 * lets items unregister those listeners.
 */
package ru.zenrenix.www.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.CrewStates;
import ru.zenrenix.www.NavigatorManager;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.PayGate.PayGateAPI;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Attributes.AttributesStorage;
import ru.zenrenix.www.Storage.BankCard.BankCardStorage;
import ru.zenrenix.www.Storage.Cars.ReservationCarStorage;
import ru.zenrenix.www.Storage.Distrib.DistribOrdersParamsStorage;
import ru.zenrenix.www.Storage.OrderFilter.OrderFilterStorage;
import ru.zenrenix.www.Storage.Photo.PhotoStorage;
import ru.zenrenix.www.Storage.Priority.PriorityStorage;
import ru.zenrenix.www.Storage.Shift.ShiftManager;
import ru.zenrenix.www.carattribute.presentation.CarAttributesActivity;
import ru.zenrenix.www.core.presentation.navigation.RouterMediatorImpl;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.interfaces.UpdateValueListener;
import ru.zenrenix.www.misc.DriverInfo;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.ui.DriverBalanceAct;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.ui.NewPhotoListAct;
import ru.zenrenix.www.ui.OnBoardAct;
import ru.zenrenix.www.ui.Preferences.PreferencesAct;
import ru.zenrenix.www.ui.PriorityAct;
import ru.zenrenix.www.ui.ReservationCarAct;
import ru.zenrenix.www.utils.Utils;

public class MenuProfilePanel extends LinearLayout {

    /**
     * Stays null until the first update call builds the rows; update and onStop use null to mean
     * "not built yet".
     */
    private List<CommonMenuItem> menuItems;

    public MenuProfilePanel(Context context) {
        super(context);
    }

    public MenuProfilePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuProfilePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rows follow the order of the resource array. A name that matches no MenuItems entry is
     * skipped. A name listed twice produces two rows.
     */
    private void create(Activity activity) {
        String[] menuItemNames = getResources().getStringArray(R.array.menu_items);
        menuItems = new ArrayList<>();

        for (String item : menuItemNames) {

            // The names are checked in four separate if/else-if chains, so one name is compared
            // against every chain. A name adds more than one item only if two MenuItems share the
            // same item name.
            if (item.equals(MenuItems.CarReservation.getItemName()))
                Collections.addAll(menuItems, new CarReservationItem(activity));
            else if (item.equals(MenuItems.PhotoInspection.getItemName()))
                Collections.addAll(menuItems, new PhotoInspectionItem(activity));
            else if(item.equals(MenuItems.Attributes.getItemName()))
                Collections.addAll(menuItems, new CarAttributes(activity));

            if (item.equals(MenuItems.Rating.getItemName()))
                Collections.addAll(menuItems, new SetRatingLastOrder(activity));
            else if (item.equals(MenuItems.Distrib.getItemName()))
                Collections.addAll(menuItems, new MyDistribItem(activity));

            if (item.equals(MenuItems.Filter.getItemName()))
                Collections.addAll(menuItems, new MyFilterItem(activity));
            else if (item.equals(MenuItems.Navigation.getItemName()))
                Collections.addAll(menuItems, new NavigatorItem(activity));

            if (item.equals(MenuItems.Priority.getItemName()))
                Collections.addAll(menuItems, new PriorityItem(activity));
            else if (item.equals(MenuItems.Call.getItemName()))
                Collections.addAll(menuItems, new DispCallItem(activity));
            else if (item.equals(MenuItems.Balance.getItemName()))
                Collections.addAll(menuItems, new BalanceItem(activity));
            else if (item.equals(MenuItems.BankCard.getItemName()))
                Collections.addAll(menuItems, new CardItem(activity));
            else if (item.equals(MenuItems.Shifts.getItemName()))
                Collections.addAll(menuItems, new ShiftItem(activity));
            else if (item.equals(MenuItems.OnBoardComp.getItemName()))
                Collections.addAll(menuItems, new OnBoardItem(activity));
            else if (item.equals(MenuItems.OrdersHist.getItemName()))
                Collections.addAll(menuItems, new OrderHistItem(activity));
            else if (item.equals(MenuItems.Settings.getItemName()))
                Collections.addAll(menuItems, new SettingsItem(activity));
            else if (item.equals(MenuItems.Instruction.getItemName()))
                addInstructionItem(activity);
            else if (item.equals(MenuItems.About.getItemName()))
                Collections.addAll(menuItems, new AboutAppItem(activity));
            else if (item.equals(MenuItems.Exit.getItemName()))
                Collections.addAll(menuItems, new ExitItem(activity));
            else if (item.equals(MenuItems.ReturnHome.getItemName()))
                Collections.addAll(menuItems, new ReturnItem(activity));

        }

        // Rows are attached only after the whole list is built, so the view order matches the list
        // order.
        for (CommonMenuItem item : menuItems)
            addView(item.getRow());
    }

    /**
     * The instruction row exists only when the instruction URL resource is non-empty. Otherwise
     * the name from the array is silently skipped.
     */
    private void addInstructionItem(Activity activity){
        String instructionUrl = getContext().getString(R.string.insctruction_url);
        if (!instructionUrl.isEmpty()) {
            Collections.addAll(menuItems, new InstructionItem(activity, instructionUrl));
        }
    }

    /**
     * Later calls do not rebuild the rows. The activity passed to a later call is ignored, because
     * every item keeps the activity it was created with.
     */
    public void update(Activity activity) {
        if (menuItems == null)
            create(activity);
        for (CommonMenuItem item : menuItems)
            item.onStart();
    }

    /**
     * Does nothing if update was never called, since the items do not exist yet.
     */
    public void onStop() {

        if (menuItems != null)
            for (CommonMenuItem item : menuItems)
                item.onStop();

    }

    /**
     * Base row for the menu. title and icon are resource ids. The constructor inflates the view
     * straight away, so subclass hooks used during inflation (such as getLayout) run before any
     * subclass field is set and must not depend on those fields.
     */
    class CommonMenuItem {

        protected Activity activity;
        private final int title;
        private final int icon;
        private View row;
        /**
         * Stays null when the inflated layout has no R.id.button view. Every use of it checks for
         * null.
         */
        protected View button;
        protected LinearLayout layout;

        CommonMenuItem(Activity activity, int title, int icon) {
            this.activity = activity;
            this.icon = icon;
            this.title = title;
            // Runs inside the base constructor. For example, InstructionItem.instructionUrl is
            // still null at this point and is assigned only after super returns.
            createViewItem();
        }

        public View getRow() {
            return row;
        }

        /**
         * Preferences returns dimension resource ids. getDimension turns them into pixels, so the
         * sizes are set in PX to avoid scaling them a second time. The same method is called again
         * from update, so a changed preference takes effect on the next refresh.
         */
        private void updateItemFont(TextView textView, TextView textViewDescription) {
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(Preferences.getMenuItemTextSize()));
            }
            if (textViewDescription != null) {
                textViewDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(Preferences.getMenuItemTextDescriptionSize()));
            }
        }

        void createViewItem() {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated without a parent. The row gets default layout params when create later adds
            // it with addView.
            row = inflater.inflate(getLayout(), null);
            // The item stores itself as the view tag. The click listeners read it back from the
            // tag to dispatch to this item's onClick or onClickButton.
            row.setTag(this);

            row.setOnClickListener(view -> ((CommonMenuItem) view.getTag()).onClick());

            TextView textView = (TextView) row.findViewById(R.id.text);
            TextView textViewDescription = (TextView) row.findViewById(R.id.text_description);
            updateItemFont(textView, textViewDescription);

            // The permission badge is set only on Android 10 (Q) and later. On older versions the
            // badge keeps the visibility given in the layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                boolean hasLocationBackgroundPermission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
                boolean hasStoragePermission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                // The "About" item shows a badge while any of these permissions is missing
                if(title == R.string.menu_about_app) {
                    // The About row's layout must contain a view with id badge_text, or this line
                    // throws.
                    row.findViewById(R.id.badge_text).setVisibility(hasLocationBackgroundPermission && hasStoragePermission ? View.GONE : View.VISIBLE);
                }
            }

            button = row.findViewById(R.id.button);

            if (button != null) {
                button.setTag(this);
                button.setOnClickListener(view -> ((CommonMenuItem) view.getTag()).onClickButton());
            }

            // The icon is tinted with the menu icon colour from Preferences. SRC_ATOP keeps the
            // drawable's shape and replaces its colours.
            ImageView imageView = (ImageView) row.findViewById(R.id.icon);
            if (imageView != null) {
                imageView.setImageResource(icon);
                imageView.setColorFilter(getResources().getColor(Preferences.getMenuItemIconColor()), PorterDuff.Mode.SRC_ATOP);
            }

        }

        /**
         * Subclasses that show a button return row_menu_profile_button instead.
         */
        protected int getLayout() {
            return R.layout.row_menu_profile;
        }

        protected String getDescription() {
            return null;
        }

        public boolean isVisible() {
            return true;
        }

        public boolean isEnable() {
            return true;
        }

        protected boolean isVisibleButton() {
            return false;
        }

        protected boolean isEnableButton() {
            return true;
        }

        protected String getButtonText() {
            return "";
        }

        /**
         * Copies the hook results into the views. Any layout returned by getLayout must contain
         * text and text_description, because both are dereferenced here without null checks.
         */
        public void update() {

            TextView t = (TextView) row.findViewById(R.id.text);
            t.setText(toString());

            String s = getDescription();
            View v = row.findViewById(R.id.text_description);
            // The description line is hidden whenever Utils.isEmpty reports it empty. Items that
            // keep the default getDescription (which returns null) show only a title line.
            v.setVisibility(Utils.isEmpty(s) ? View.GONE : View.VISIBLE);
            t = (TextView) row.findViewById(R.id.text_description);
            t.setText(s);

            row.findViewById(R.id.text).setEnabled(isEnable());

            updateItemFont((TextView) row.findViewById(R.id.text), (TextView) row.findViewById(R.id.text_description));

            // The whole row is enabled or disabled as well as its title, so a disabled row still
            // shows but does not take clicks the same way. A row hidden by isVisible uses GONE and
            // takes no space in the list.
            row.setEnabled(isEnable());
            row.setVisibility(isVisible() ? VISIBLE : GONE);

            if (button != null) {
                // A hidden button uses INVISIBLE rather than GONE, so it keeps its space and rows
                // with and without a button stay aligned.
                button.setVisibility(isVisibleButton() ? VISIBLE : INVISIBLE);
                button.setEnabled(isEnableButton());

                // Button text is set only when the view is a Button. Any other view type keeps the
                // content from its layout.
                if (button instanceof Button)
                    ((Button) button).setText(getButtonText());
            }
        }

        /**
         * Plain items simply redraw on start. Items that listen for updates override this method
         * and register a listener instead.
         */
        void onStart() {
            update();
        }

        void onStop() {

        }

        /**
         * The row title comes from this method (update calls toString), so subclasses change the
         * shown title by overriding it.
         */
        @Override
        public String toString() {
            return activity.getString(title);
        }

        public void onClick() {
        }

        protected void onClickButton() {

        }
    }

    /**
     * Opens the car attributes screen. It is shown only when remote attribute values exist and are
     * non-empty and a car id greater than zero is set.
     */
    private class CarAttributes extends CommonMenuItem {
        CarAttributes(Activity activity) {
            super(activity, R.string.s_driver_attributes, R.drawable.ic_construction_24);
        }

        @Override
        public boolean isVisible() {
            return AttributesStorage.getInstance().getRemoteCarAttributesValues() != null &&
                    AttributesStorage.getInstance().getRemoteCarAttributesValues().size() > 0 &&
                    DriverInfo.carId > 0;
        }

        @Override
        public void onClick() {
            CarAttributesActivity.Companion.show(activity);
        }
    }

    /**
     * Shown only when photo plans are in use and the driver is not blocked.
     */
    private class PhotoInspectionItem extends  CommonMenuItem {

        PhotoInspectionItem(Activity activity) {
            super(activity, R.string.menu_photo_inspection, R.drawable.ic_photo_camera_24dp);
        }

        @Override
        public boolean isVisible() {
            return PhotoStorage.getInstance().isUsePlan() && !Core.getDriverBlock();
        }

        @Override
        public void onClick() {
            NewPhotoListAct.show(activity);
        }

        @Override
        public String toString() {
            // The title spans two lines: the menu title, then the status text supplied by
            // PhotoStorage.
            return super.toString() + "\n" + PhotoStorage.getInstance().getTextForMenu(activity);
        }
    }

    /**
     * Offers a return to the server's home point when returning home is allowed, the driver is not
     * blocked and ShiftManager says to show it.
     */
    private class ReturnItem extends CommonMenuItem {
        ReturnItem(Activity activity) {
            super(activity, R.string.s_menu_return, R.drawable.ic_home_black_24dp);
        }

        @Override
        public void onClick() {
            // Navigation to the home point starts first, then the crew state "returning home" is
            // sent to the server.
            NavigatorManager.startNavigator(activity, ServerSettings.getHomePoint(), true);
            CrewStates.sendCrewStateReturnHome();
        }

        @Override
        public boolean isVisible() {
            return ServerSettings.getCanReturnHome() && !Core.getDriverBlock() && ShiftManager.needShowReturnHome();
        }
    }

    /**
     * Always visible and enabled. Clicking it hands the exit to Core.
     */
    private class ExitItem extends CommonMenuItem {
        ExitItem(Activity activity) {
            super(activity, R.string.menu_exit, R.drawable.ic_exit);
        }

        @Override
        public void onClick() {
            Core.exit(activity);
        }

    }

    private class AboutAppItem extends CommonMenuItem {
        AboutAppItem(Activity activity) {
            super(activity, R.string.menu_about_app, R.drawable.ic_about);
        }

        @Override
        public void onClick() {
            RouterMediatorImpl.INSTANCE.navigateToAboutApplication(activity);
        }

    }

    /**
     * Opens the instruction URL that create checked was non-empty.
     */
    private class InstructionItem extends CommonMenuItem {
        private final String instructionUrl;

        InstructionItem(Activity activity, String url) {
            super(activity, R.string.menu_instruction, R.drawable.ic_instruction);
            instructionUrl = url;
        }

        @Override
        public void onClick() {
            Core.openUri(activity, instructionUrl);
        }

    }

    private class SettingsItem extends CommonMenuItem {
        SettingsItem(Activity activity) {
            super(activity, R.string.menu_setting, R.drawable.ic_setting);
        }

        @Override
        public void onClick() {
            PreferencesAct.show(activity);
        }

    }

    /**
     * Shown only when OBD use is switched on in Preferences and the driver is not blocked.
     */
    private class OnBoardItem extends  CommonMenuItem {
        OnBoardItem(Activity activity) {
            super(activity, R.string.on_board_computer, R.drawable.ic_on_board);
        }

        @Override
        public boolean isVisible() {
            return Preferences.isUseOBD() && !Core.getDriverBlock();
        }

        @Override
        public void onClick() {
            OnBoardAct.show(activity);
        }
    }

    /**
     * Visibility and enabled state are separate. With history on, the row appears but stays
     * disabled until authorization succeeds.
     */
    private class OrderHistItem extends CommonMenuItem {
        OrderHistItem(Activity activity) {
            super(activity, R.string.menu_orders_hist, R.drawable.ic_order_history);
        }

        @Override
        public boolean isVisible() {
            return ServerSettings.isUseOrdersHistory() && !Core.getDriverBlock();
        }

        @Override
        public boolean isEnable() {
            return Core.getSuccessAuth() && !Core.getDriverBlock();
        }

        @Override
        public void onClick() {
            // Sends a request for today's order history rather than opening a screen directly.
            Orders.sendOrdersHistoryReqToday(activity);
        }

    }

    /**
     * Shown when a dispatcher phone is set or the taximeter data allows calling the taxi's
     * creator. Enabled only after authorization succeeds.
     */
    private class DispCallItem extends CommonMenuItem {
        DispCallItem(Activity activity) {
            super(activity, R.string.menu_disp_call, R.drawable.ic_candidate_phone);
        }

        @Override
        public boolean isVisible() {
            return (Core.isNotEmptyDispPhone() || Core.getTaximeterData().isCanCallCreatorTaxiPhone()) && !Core.getDriverBlock();
        }

        @Override
        public boolean isEnable() {
            return Core.getSuccessAuth() && !Core.getDriverBlock();
        }

        @Override
        public void onClick() {
            Core.makeDispCall();
        }
    }

    /**
     * Shows the driver's priority number and an "improve" button that opens the dialog for buying
     * priority.
     */
    private class PriorityItem extends CommonMenuItem implements UpdateValueListener {
        /**
         * Starts at zero and is changed only by update(Object), so the description reads "0" until
         * the storage reports a value.
         */
        int priority = 0;

        PriorityItem(Activity activity) {
            super(activity, R.string.priority, R.drawable.ic_priority);
        }

        @Override
        public void onClick() {
            PriorityAct.Companion.show(activity);
        }

        @Override
        protected boolean isVisibleButton() {
            // The improve button shows only after authorization succeeds and when there are
            // priorities for sale.
            return Core.getSuccessAuth() && PriorityStorage.INSTANCE.isExistSellPriorities();
        }

        @Override
        public boolean isVisible() {
            return PriorityStorage.INSTANCE.isUsePriority() && !Core.getDriverBlock();
        }

        @Override
        protected String getButtonText() {
            return activity.getString(R.string.improve);
        }

        @Override
        public String getDescription() {
            // Gives the decimal text of the cached value; for example, 7 gives "7" and 0 gives
            // "0".
            return priority != 0 ? String.valueOf(priority) : "0";
        }

        @Override
        protected void onClickButton() {
            PriorityStorage.INSTANCE.showSellPrioritiesDialog(activity);
        }

        /**
         * Does not call super.onStart, so this row is not redrawn on start. It is redrawn only
         * when PriorityStorage calls update(Object).
         */
        @Override
        void onStart() {
            PriorityStorage.INSTANCE.setUpdateCommonPriorityListener(this);
        }

        @Override
        void onStop() {
            super.onStop();
            // The listener is cleared so that the storage stops calling back into this row after
            // onStop.
            PriorityStorage.INSTANCE.setUpdateCommonPriorityListener(null);
        }

        /**
         * newValue must be an Integer. A null value fails on unboxing, and any other type fails
         * the cast. The row is redrawn right after the value is stored.
         */
        @Override
        public void update(Object newValue) {
            priority = (int) newValue;
            update();
        }

        @Override
        protected int getLayout() {
            return R.layout.row_menu_profile_button;
        }

        @Override
        protected boolean isEnableButton() {
            return true;
        }
    }

    /**
     * Enabled only after authorization succeeds, and visible only when the server allows shifts.
     * Either check fails while the driver is blocked.
     */
    private class ShiftItem extends CommonMenuItem {
        ShiftItem(Activity activity) {
            super(activity, R.string.menu_shift, R.drawable.ic_shift);
        }

        @Override
        public boolean isEnable() {
            return Core.getSuccessAuth() && !Core.getDriverBlock();
        }

        @Override
        public void onClick() {
            MainActivity.myShift();
        }

        @Override
        public boolean isVisible() {
            return ServerSettings.isVisibleShift() && !Core.getDriverBlock();
        }
    }

    /**
     * The same storage flag controls both visibility and enabled state, so a visible row is always
     * enabled.
     */
    private class CarReservationItem extends CommonMenuItem {

        CarReservationItem(Activity activity) {
            super(activity, R.string.menu_car_reservation, R.drawable.ic_car_reservation_item);
        }

        @Override
        public boolean isEnable() {
            return ReservationCarStorage.INSTANCE.getMenuCarReservationVisible();
        }

        @Override
        public void onClick() {
            // Asks the network for cars that can be reserved before opening the reservation
            // screen, which then shows the reply.
            Network.getInstance().sendGetCarToReserve();
            ReservationCarAct.show(activity);
        }

        @Override
        public boolean isVisible() {
            return ReservationCarStorage.INSTANCE.getMenuCarReservationVisible() && !Core.getDriverBlock();
        }

        @Override
        protected void onClickButton() {
            super.onClickButton();
        }
    }

    /**
     * Row for the driver's bank cards. It is shown only when the user is authorized, not blocked,
     * online top-up is allowed and the payment gate can be used.
     */
    private class CardItem extends CommonMenuItem implements UpdateListener {
        CardItem(Activity activity) {
            super(activity, R.string.s_my_bank_cards, R.drawable.ic_card);
        }

        @Override
        public boolean isVisible() {
            return Core.getSuccessAuth() && !Core.getDriverBlock() && ServerSettings.isCanReplenishBalanceOnline() && PayGateAPI.isCanUse();
        }

        /**
         * Casts the activity to MainActivity. Reaching this with any other activity throws
         * ClassCastException.
         */
        @Override
        protected void onClickButton() {
            ((MainActivity) activity).addCard();
        }

        @Override
        public void onClick() {
            BankCardAct.show(activity);
        }

        /**
         * Like the other listener items, it skips super.onStart. A pending "add card" request is
         * cleared before the button action runs, so it runs only once even if onStart is called
         * again.
         */
        @Override
        void onStart() {
            BankCardStorage.getInstance().setUpdateListener(this);
            if (BankCardStorage.needAddCard) {
                BankCardStorage.needAddCard = false;
                onClickButton();
            }
        }

        @Override
        void onStop() {
            super.onStop();
            BankCardStorage.getInstance().setUpdateListener(null);
        }

        /**
         * getDescription always returns an empty string here, so every colon is removed from the
         * title. For example, "Cards:" becomes "Cards".
         */
        @Override
        public String toString() {
            String title = super.toString();
            if (getDescription().isEmpty()) {
                title = title.replace(":", "");
            }
            return title;
        }

        @Override
        public String getDescription() {
            return "";
        }

        @Override
        protected boolean isVisibleButton() {
            return false;
        }

    }

    /**
     * Shows the driver's balance with a top-up button. Tapping the row opens the balance screen,
     * and tapping the button opens the list of payment methods.
     */
    private class BalanceItem extends CommonMenuItem implements UpdateListener {
        BalanceItem(Activity activity) {
            super(activity, R.string.s_message_balance, R.drawable.ic_balance);
        }

        @Override
        public boolean isVisible() {
            return Core.getSuccessAuth() && !Core.getDriverBlock();
        }

        @Override
        protected boolean isVisibleButton() {
            return Core.isCanPutBalance();
        }

        /**
         * Uses only the first word of the top-up label. For example, "Top up balance" gives "Top".
         * A label with no space, or whose only space is at index 0, is returned whole.
         */
        @Override
        protected String getButtonText() {

            if (activity.getString(R.string.btn_put_balance).indexOf(" ") > 0) {
                return activity.getString(R.string.btn_put_balance).
                        substring(0, activity.getString(R.string.btn_put_balance).indexOf(" "));
            } else {
                return activity.getString(R.string.btn_put_balance);
            }
        }

        @Override
        public String getDescription() {
            // The balance sum is cast to float, formatted by Utils.amnt2Str and followed by the
            // server's currency name.
            return Utils.amnt2Str((float) Core.getDriverBalanceSum()) + " " + ServerSettings.getCurrencyName();
        }

        @Override
        protected void onClickButton() {
            Core.showPaymentList(activity);
        }


        @Override
        public void onClick() {
            DriverBalanceAct.show(activity);
        }

        /**
         * Registers for balance changes instead of redrawing on start. The balance shown is
         * refreshed only when Core calls this listener.
         */
        @Override
        void onStart() {
            Core.setUpdateBalanceListener(this);
        }

        @Override
        void onStop() {
            super.onStop();
            Core.setUpdateBalanceListener(null);
        }

        @Override
        protected int getLayout() {
            return R.layout.row_menu_profile_button;
        }

        @Override
        protected boolean isEnableButton() {
            return true;
        }
    }

    /**
     * Shown whenever the navigator is enabled in Preferences, even for a blocked driver. A click
     * starts it with no destination and no order state.
     */
    private class NavigatorItem extends CommonMenuItem {
        NavigatorItem(Activity activity) {
            super(activity, R.string.menu_navigation, R.drawable.ic_navigation);
        }

        @Override
        public boolean isVisible() {
            return Preferences.isUseNavigator();
        }

        @Override
        public void onClick() {
            NavigatorManager.startNavigator(activity, null, false, Enums.OrderState.None);
        }

    }

    /**
     * Shown when the order filter storage reports a visible collection and the driver is not
     * blocked. A click opens the saved filters.
     */
    private class MyFilterItem extends CommonMenuItem {
        MyFilterItem(Activity activity) {
            super(activity, R.string.my_filters, R.drawable.ic_my_filter);
        }

        @Override
        public boolean isVisible() {
            return OrderFilterStorage.getInstance().isVisibleCollection() && !Core.getDriverBlock();
        }

        @Override
        public void onClick() {
            OrderFilterStorage.getInstance().showCollections();
        }
    }

    /**
     * Needs both permission to set distributions and a visible collection, and is hidden for a
     * blocked driver.
     */
    private class MyDistribItem extends CommonMenuItem {
        MyDistribItem(Activity activity) {
            super(activity, R.string.my_distribs, R.drawable.ic_my_distrib);
        }

        @Override
        public boolean isVisible() {
            return DistribOrdersParamsStorage.getInstance().isCanSetDistrib()
                    && DistribOrdersParamsStorage.getInstance().isVisibleCollection() && !Core.getDriverBlock();
        }

        @Override
        public void onClick() {
            DistribOrdersParamsStorage.getInstance().showCollections();
        }
    }

    /**
     * Shown only when Orders allows rating the last order and the driver is not blocked. A click
     * opens the rating screen.
     */
    private class SetRatingLastOrder extends CommonMenuItem {
        SetRatingLastOrder(Activity activity) {
            super(activity, R.string.set_rating, R.drawable.ic_star_black_24dp);
        }

        @Override
        public boolean isVisible() {
            return Orders.isCanSetRatingForLastOrder() && !Core.getDriverBlock();
        }

        @Override
        public void onClick() {
            Orders.showSetRatingActivity(activity);
        }
    }
}
