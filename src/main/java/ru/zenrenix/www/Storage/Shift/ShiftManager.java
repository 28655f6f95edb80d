/*
 * Holds shift state in static fields: the plan list, the history list, the current shift, the
 * on-shift flag and the pending buy markers. Network responses fill this state through the
 * setters, and screens read it. A request stores a Handler before calling Network, so that
 * setPlanShifts or setHistList can message it when the matching list arrives; the plan handler is
 * used once and cleared, while the history handler stays set. Changes to the on-shift flag are
 * sent out through listeners and Rx subjects. A buy started with buyAndStartShift is finished by
 * showBuyResult, which starts the bought shift when the flag set there is still up.
 */
package ru.zenrenix.www.Storage.Shift;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.Calendar;
import java.util.Date;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.LoadingDialog;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Cars.AvailableCarStorage;
import ru.zenrenix.www.TwoTypesText;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.interfaces.UpdateValueListener;
import ru.zenrenix.www.misc.DriverInfo;
import ru.zenrenix.www.ui.ShiftHistAct;
import ru.zenrenix.www.ui.ShiftPlanAct;
import ru.zenrenix.www.utils.Utils;

public class ShiftManager {
    /**
     * Starts as empty lists; the setters may store null, and the getters then replace it with a
     * fresh empty list.
     */
    private static ShiftList planShifts = new ShiftList();
    private static ShiftList histList = new ShiftList();
    private static Shift currentShift;
    private static Handler shiftsPlanHandler;
    private static Handler shiftsHistHandler;
    private static UpdateListener updateCurrentShiftAct;
    /**
     * Opens the plan screen only while a main activity exists; the history handler below makes no
     * such check.
     */
    private static Handler openPlanHandler = new Handler() {
        public void handleMessage(final Message message) {
            if (Core.getMainActivity() != null)
                ShiftPlanAct.show(Core.getMainActivity());
        }
    };

    private static Handler openHistHandler = new Handler() {
        public void handleMessage(final Message message) {
            ShiftHistAct.show(Core.getMainActivity());
        }
    };

    private static boolean onShift = false;

    /**
     * needStartBuyShift tells showBuyResult to start the shift after a successful buy.
     * planShiftBuyingId names the plan shift whose cost picks the success message.
     */
    private static boolean needStartBuyShift = false;
    private static int planShiftBuyingId = 0;

    /**
     * A pending handler is messaged once and then cleared, so later lists do not reopen the screen
     * through it. With no handler waiting, and fixed shifts not in use, the plan is shown after a
     * delay instead.
     */
    public static void setPlanShifts(ShiftList planShifts) {
        ShiftManager.planShifts = planShifts;
        if (shiftsPlanHandler != null) {
            shiftsPlanHandler.sendEmptyMessage(0);//открываем список слотов
            shiftsPlanHandler = null;
        } else if (!ServerSettings.isUseFixedShifts())
            sendHandlerForShowPlan();
    }


    private static void sendHandlerForShowPlan() {
        //сбрасываем диалог и показываем список слотов
        new Handler() {
            public void handleMessage(final Message message) {
                LoadingDialog.getInstance(LoadingDialog.DialogType.ShiftPlan).close();
                if (Core.getMainActivity() != null)
                    ShiftPlanAct.show(Core.getMainActivity());
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    public static ShiftList getPlanShifts() {
        if (planShifts == null)
            planShifts = new ShiftList();
        return planShifts;
    }


    /**
     * The handler is not cleared here, so every later history delivery messages it again.
     */
    public static void setHistList(ShiftList histList) {
        ShiftManager.histList = histList;
        if (shiftsHistHandler != null)
            shiftsHistHandler.sendEmptyMessage(0);//открываем список
    }

    public static ShiftList getHistList() {
        if (histList == null)
            histList = new ShiftList();
        return histList;
    }

    /**
     * Calls update at once, so a newly set listener redraws from the current state.
     */
    public static void setUpdateCurrentShiftAct(UpdateListener updateCurrentShiftAct) {
        ShiftManager.updateCurrentShiftAct = updateCurrentShiftAct;
        updateShiftAct();

    }

    private static UpdateValueListener updateCurrentShiftListener = null;
    private static UpdateValueListener onShiftListener = null;

    /**
     * The PublishSubject reaches only current subscribers, while the BehaviorSubject replays the
     * last on-shift value to each new subscriber.
     */
    public static PublishSubject<Boolean> updateOrderSubject = PublishSubject.create();
    public static BehaviorSubject<Boolean> updateCurrentShiftSubject = BehaviorSubject.create();

    /**
     * Reports the current flag at once, so the new listener does not wait for the next change.
     */
    public static void setOnShiftListener(UpdateValueListener onShiftListener) {
        ShiftManager.onShiftListener = onShiftListener;
        if (onShiftListener != null)
            onShiftListener.update(onShift);
    }

    public static void setUpdateHandlerHistAct(Handler updateShiftsHandlerHist) {
        shiftsHistHandler = updateShiftsHandlerHist;
    }

    /**
     * Only updateOrderSubject depends on the flag actually changing; the other updates run on
     * every call. Each call with true also requests the current shift again.
     */
    public static void setOnShift(boolean onShift) {
        boolean changeOnShift = ShiftManager.onShift != onShift;
        ShiftManager.onShift = onShift;
        if (changeOnShift)
            updateOrderSubject.onNext(true);
        Core.updateMainActivity();
        updateShiftAct();
        Core.updateParkingSubject.onNext(true);
        Core.updateHomeAndParking(false);
        if (onShift)
            requestCurrentShift();
        updateCurrentShiftSubject.onNext(onShift);
        if (onShiftListener != null)
            onShiftListener.update(onShift);
    }

    public static boolean getOnShift() {
        return onShift;
    }


    public static void setCurrentShift(Shift currentShift) {
        ShiftManager.currentShift = currentShift;
        updateShiftAct();
    }

    /**
     * For example, with auto begin/end off and fixed shifts off, the button shows while on shift
     * only if finishing is allowed, and while off shift only if starting is allowed.
     */
    public static boolean isVisibleStartFinish() {
        return !Preferences.getAutoBeginEndShift() &&
                !ServerSettings.isUseFixedShifts() &&
                (onShift && ServerSettings.isCanFinishShift() || !onShift && ServerSettings.isCanStartShift());
    }

    public static boolean isVisibleHist() {
        return !ServerSettings.isUseFixedShifts();
    }

    public static boolean isCanBuy() {
        return !ServerSettings.isUseFixedShifts();
    }

    /**
     * The messages run later through the posted handler, while the start-shift check below runs
     * right away in the calling thread. On result 0 the message depends on the cost of the
     * remembered plan shift: 0 gives "gotten", anything else gives "bought". Codes 3 (no balance),
     * 8 (duplicate) and every other non-zero code emit false on startShiftSubject.
     */
    public static void showBuyResult(final int result, int shiftId) {
        new Handler() {
            public void handleMessage(final Message message) {
                switch (result) {
                    case 0:
                        int mesId = R.string.on_shift_success;
                        if (planShiftBuyingId > 0 && shiftId > 0) {
                            Shift shift = planShifts.getById(planShiftBuyingId);
                            if (shift != null) {
                                mesId = shift.cost == 0 ? R.string.shift_gotten : R.string.s_shift_success_buy;
                            }
                        }
                        Core.showToast(mesId);
                        break;
                    case 3:
                        //'недостаточно средств на счете фонда для покупки смены
                        Core.showMessage(R.string.s_no_balance_buy_shift);
                        Network.getInstance().startShiftSubject.onNext(false);
                        break;
                    case 8:
                        Core.showMessage(R.string.s_dubl_shift);
                        Network.getInstance().startShiftSubject.onNext(false);
                        break;
                    default:
                        Core.showMessage(R.string.s_not_buy_shift);
                        Network.getInstance().startShiftSubject.onNext(false);
                        break;
                }
                ShiftManager.planShiftBuyingId = 0;
            }
        }.sendEmptyMessage(0);
        // The shift starts only for a positive id with the flag set, and the flag is cleared
        // whatever the result.
        if (shiftId > 0 && needStartBuyShift)
            startShift(shiftId);
        needStartBuyShift = false;
    }

    /**
     * On success the history is requested again through requestShiftHist, which sets the
     * open-history handler, so the history screen is shown again.
     */
    public static void showSellResult(int result) {
        if (result == 0) {
            Core.showToast(R.string.s_shift_success_returned);
            requestShiftHist();
        } else {
            Core.showMessage(R.string.s_not_return_shift);
        }
    }


    public static void requestShiftBuy() {
        // Time 0 is sent for the plan date, and openPlanHandler shows the screen once the plan
        // arrives.
        requestPlanShiftsByDate(0, openPlanHandler);
    }

    public static void requestShiftHist() {
        shiftsHistHandler = openHistHandler;
        Network.getInstance().sendShiftHistReq(0);
    }

    /**
     * The handler is stored before the request is sent, so that the response path through
     * setPlanShifts finds it.
     */
    public static void requestPlanShiftsByDate(int time, Handler handler) {
        shiftsPlanHandler = handler;
        Network.getInstance().sendShiftPlanReq(time);
    }

    public static Spannable getCurrentShiftText(Context context) {
        if (currentShift == null || !getOnShift()) {
            TwoTypesText text = new TwoTypesText(context);
            // Off shift, this shows "no shift"; on shift but with no current shift yet, it shows
            // the default text.
            text.addSecond(getOnShift() ? R.string.spec_def : R.string.s_no_shift);
            return text.getSpannable();
        } else {
            return currentShift.getTextForCurrentShift(context);
        }
    }

    public static Spannable getCurShiftInfo(Context context) {
        // Returns null when off shift, when no shift is known, or when the name equals the
        // free-schedule string, so callers must handle null.
        return currentShift != null && !currentShift.name.equals(context.getString(R.string.free_shedule)) && getOnShift() ? currentShift.getTextForProfile(context) : null;
    }


    //пересоздание элементов диалога смены
    private static void updateShiftAct() {
        if (updateCurrentShiftAct != null)
            updateCurrentShiftAct.update();
    }

    public static void startOrSelectShift() {
        Network.getInstance().prepareBeforeStartShift();
    }

    public static void startShift(int shiftID) {
        // The waiting flag is set before the start request is sent.
        Core.setWaitingForStartShift(true);
        Network.getInstance().sendStartShift(shiftID);
    }

    //запустится после buy
    public static void buyAndStartShift(int shiftId) {
        // The flag is set after the buy request, and showBuyResult reads it to decide whether to
        // start the shift.
        ShiftManager.buyShiftAndOpenCurrentShiftAct(shiftId);
        ShiftManager.needStartBuyShift = true;
    }

    public static void offShift() {
        Network.getInstance().sendOffLine();
        // In available-cars mode the current car and the driver info are cleared locally, without
        // waiting for a reply to the offline request.
        if (AvailableCarStorage.INSTANCE.getUseAvailableCars()) {
            AvailableCarStorage.INSTANCE.setCurrentCar(null);
            DriverInfo.clear();
        }
    }

    public static void sellShift(int shiftId) {
        Network.getInstance().sendSellShift(shiftId);
    }


    public static void buyShiftAndOpenCurrentShiftAct(int shiftID) {
        Network.getInstance().sendBuyShift(shiftID);
    }

    public static void setPlanShiftBuyingId(int id) {
        ShiftManager.planShiftBuyingId = id;
    }

    private static void requestCurrentShift() {
        Network.getInstance().sendCurrentCrewShiftReq();
    }

    /**
     * Changes the caller's calendar, setting it to the bounds of its week according to the
     * calendar's first day of week. The MILLISECOND field is left as it was.
     */
    public static void requestFixedShift(Calendar calendar, Handler handler) {
        shiftsPlanHandler = handler;
        // forces the calendar to recompute its fields before the sets below
        calendar.get(Calendar.YEAR);
        // Start of the week at 00:00:00. For example, in a calendar whose week starts on Monday, a
        // Wednesday input gives that Monday.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date firstDayOfWeek = calendar.getTime();
        // The week ends on Saturday when it starts on Sunday, and on Sunday otherwise. Setting
        // DAY_OF_WEEK resolves within the current week, so the Wednesday example ends on the
        // following Sunday at 23:59:59.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek() == Calendar.SUNDAY ? Calendar.SATURDAY : Calendar.SUNDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        Date lastDayOfWeek = calendar.getTime();
        Network.getInstance().sendFixedShifts(firstDayOfWeek, lastDayOfWeek);
    }

    /**
     * True while on shift when the finish is less than 3600 s away on server time, including a
     * finish that has already passed and is clamped to 0. For example, 1800 s remaining gives
     * true.
     */
    public static boolean needShowReturnHome() {
        if (onShift && currentShift != null && currentShift.finishTime > 0) {
            long remained = Math.max(currentShift.finishTime - Utils.getCurrentServerTimeWithDelta(), 0);
            return remained < 3600;
        }
        return false;
    }

}
