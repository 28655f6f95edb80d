/*
 * Keeps the app-wide list of the driver's bank cards in step with the payment gateway. init
 * subscribes to the gateway's create and delete subjects on the main thread. Each card list
 * response replaces the local list by id, and each delete result shows a toast. Adding a card goes
 * through bankCardListener, which either stores an authorized card or starts confirmation by web
 * form or code dialog. While an update listener is registered and some card is unauthorized, a
 * timer re-requests the list; the list is also cleared and reloaded whenever the stored login
 * changes.
 */
package ru.zenrenix.www.Storage.BankCard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.PayGate.DeleteCardResult;
import ru.zenrenix.www.PayGate.PayGateAPI;
import ru.zenrenix.www.PayGate.PayGateSettings;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.SubjectWrapper;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.view.BankCardWebAct;

public class BankCardStorage {
    /**
     * Emits true after each successful deletion reported by the gateway, so screens can react.
     */
    public static PublishSubject<Boolean> deletedBankCardsSubject = PublishSubject.create();
    public static boolean needAddCard = false;

    private static final int UPDATE_TIME_IN_MSEC = 15000;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile BankCardStorage instance;
    private Disposable bankCardsObserver;
    private Disposable bankCardsDeleteDisposable;
    private UpdateListener updateListener = null;
    private UpdateListener updateBankCardListener = null;

    private String login = "";

    /**
     * -1 means no result since the last reset, 1 means the last list request succeeded, and 0
     * means it failed.
     */
    private int lastError = -1;
    private final ArrayList<BankCard> bankCardList = new ArrayList<>();
    /**
     * Polls while a card awaits authorization: each tick re-requests the list and notifies both
     * listeners, and the timer stops itself once isNeedUpdateTimer turns false.
     */
    private final EverySecTimer updateTimer = new EverySecTimer(UPDATE_TIME_IN_MSEC) {
        @Override
        public void onTick() {
            if (isNeedUpdateTimer()) {
                requestBankCards();
                updateBankCardListAct(true);
            } else {
                stop();
            }
        }
    };
    /**
     * Static guard so only one confirmation-code dialog is open at a time; it is set when the
     * dialog is shown and cleared in its callback.
     */
    private static boolean isShowingConfirmDialog = false;

    public static BankCardStorage getInstance() {
        BankCardStorage localInst = instance;
        if (localInst == null) {
            synchronized (BankCardStorage.class) {
                localInst = instance;
                if (localInst == null) {
                    localInst = new BankCardStorage();
                    instance = localInst;
                }
            }
        }
        return localInst;
    }

    /**
     * Must run before list or delete results can arrive; both handlers run on the main thread,
     * which is where bankCardList is changed.
     */
    public void init() {
        bankCardsObserver = PayGateAPI.bankCardsCreateSubject.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wrapper -> setBankCardList(wrapper),
                        e -> Logger.error("bankCardsObserver " + e.getMessage()));

        bankCardsDeleteDisposable = PayGateAPI.bankCardsDeleteSubject.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wrapper -> afterDeleteCard(wrapper),
                        e -> Logger.error("bankCardsDeleteDisposable" + e.getMessage()));
    }

    /**
     * The deleted card stays in the list, hidden by its isDelete flag, until the next list
     * response drops it.
     */
    private void afterDeleteCard(DeleteCardResult wrapper) {

        if (wrapper.getSuccess()) {
            Core.showToast(R.string.s_bank_card_success_delete);
            deletedBankCardsSubject.onNext(true);
        } else {
            if (wrapper.isInternalError()) {
                Core.showToast(R.string.s_failed_delete_old_bank_card);
            } else {
                Core.showToast(String.format(Core.getString(R.string.warn_failed_delete_bank_card), ""));
            }
        }
    }

    private ArrayList<BankCard> getNotDeleteBankCardList() {
        // Checks the login first, so a changed account yields an empty list while a fresh request
        // is on its way.
        checkAndClearBankCard();
        ArrayList<BankCard> bcl = new ArrayList<>();
        for (BankCard bc : bankCardList) {
            if (!bc.isDelete) {
                bcl.add(bc);
            }
        }
        return bcl;
    }

    public ArrayList<BankCard> getAuthBankCardList() {
        checkAndClearBankCard();
        ArrayList<BankCard> bcl = new ArrayList<>();
        for (BankCard bc : bankCardList) {
            if (!bc.isDelete && bc.authorized) {
                bcl.add(bc);
            }
        }
        return bcl;
    }

    /**
     * Merges a list response. A successful non-null list first drops local cards whose id is
     * absent, then updates or appends each received card. A failed response only sets lastError,
     * and a successful one with a null list leaves both list and error untouched. In every case
     * the timer is re-evaluated and listeners are notified.
     */
    private void setBankCardList(SubjectWrapper wrapper) {
        if (wrapper.getSuccess() && wrapper.getList() != null) {
            lastError = 1;

            // удаляем все карты, которые не пришли с сервера
            int i = 0;
            while (i < bankCardList.size()) {
                BankCard clientBC = bankCardList.get(i);
                if (!wrapper.getList().contains(clientBC)) {
                    bankCardList.remove(clientBC);
                } else {
                    i++;
                }
            }

            // обновляем и добавляем
            for (Object object : wrapper.getList()) {
                if (object instanceof BankCard) {
                    BankCard bankCard = (BankCard) object;
                    addOrUpdateBankCard(bankCard);
                }
            }
        } else if (!wrapper.getSuccess()) {
            lastError = 0;
        }
        startOrStopUpdateTimer();
        updateBankCardListAct(true);
    }

    /**
     * Registering or clearing the main listener also decides whether polling runs, since the timer
     * runs only while this listener is set; the new listener is notified at once.
     */
    public void setUpdateListener(UpdateListener updListener) {
        updateListener = updListener;
        startOrStopUpdateTimer();
        if (updateListener != null) {
            updateListener.update();
        }
    }

    public void setBankCardListener(UpdateListener updListener) {
        updateBankCardListener = updListener;
    }

    private void startOrStopUpdateTimer() {
        if (isNeedUpdateTimer()) {
            // startNow is called only when the timer is not already running, so repeated list
            // responses do not restart it.
            if (!updateTimer.isLaunched()) {
                updateTimer.startNow();
            }
        } else {
            updateTimer.stop();
        }
    }

    /**
     * Matches by id; an existing entry is updated in place so its identity is kept.
     */
    private void addOrUpdateBankCard(BankCard bankCard) {
        int index = bankCardList.indexOf(bankCard);
        if (index >= 0) {
            bankCardList.get(index).copyData(bankCard);
        } else {
            bankCardList.add(bankCard);
        }
    }

    /**
     * The card listener is notified only when updateBankCard is true; every caller here passes
     * true.
     */
    private void updateBankCardListAct(boolean updateBankCard) {
        if (updateListener != null) {
            updateListener.update();
        }
        if (updateBankCard && updateBankCardListener != null) {
            updateBankCardListener.update();
        }
    }

    /**
     * Handles both the registration result and the confirmation-code result: an authorized card is
     * stored, an unauthorized one goes to confirmation, and listeners are notified either way.
     */
    private PayGateAPI.IBankCardListener bankCardListener = new PayGateAPI.IBankCardListener() {
        @Override
        public void onResult(boolean success, BankCard bankCard) {
            if (success) {
                if (bankCard.authorized) {
                    Core.showToast(R.string.s_bank_card_success_create);
                    addOrUpdateBankCard(bankCard);
                } else {
                    authBankCard(bankCard);
                }
            } else {
                Core.showToast(R.string.s_bank_card_error_create);
            }
            updateBankCardListAct(true);
        }
    };

    public void addBankCards(BankCard bc) {
        PayGateAPI.authorization(Core.getMainActivity(), bc, bankCardListener);
    }

    public void deleteBankCards(BankCard bc) {
        // Only cards already in the list are deleted; the flag is set before the request so the
        // card disappears from listings at once.
        if (bankCardList.contains(bc)) {
            bc.isDelete = true;
            PayGateAPI.deleteBankCard(Core.getMainActivity(), bc.id);
        }
    }

    public int getLastError() {
        return lastError;
    }

    public void resetLastError() {
        lastError = -1;
    }

    private void authBankCard(BankCard bankCard) {
        if (!bankCard.authorized) {
            // WebForm cards open the gateway page at authUrl; other confirmation types ask for a
            // code in a dialog.
            if (bankCard.isWebForm()) {
                BankCardWebAct.show(Core.getMainActivity(), bankCard.authUrl);
            } else {
                showDialogConfirmPayment (bankCard);
            }
        }
    }

    /**
     * Opens authUrl outside the app and starts polling if it is not running, so the list picks up
     * the authorization.
     */
    private void openAuthBankCardUri(BankCard bankCard) {
        Core.openUri(Core.getMainActivity(), bankCard.authUrl);
        if (!updateTimer.isLaunched()) {
            updateTimer.start();
        }
    }

    private void checkAndClearBankCard() {
        String curLogin = Preferences.getLogin();
        // requestBankCards stores the current login, so the clear happens once per login change.
        if (!login.equals(curLogin)) {
            bankCardList.clear();
            requestBankCards();
        }
    }

    public void requestBankCards() {
        login = Preferences.getLogin();
        PayGateAPI.getBankCards(Core.getMainActivity());
    }

    /**
     * True only if an update listener is set and at least one card is not authorized; an empty
     * list gives false.
     */
    private boolean isNeedUpdateTimer() {
        if (updateListener != null) {
            for (BankCard bankCard : bankCardList) {
                if (!bankCard.authorized) {
                    return true; // если хоть одна карта не авторизована
                }
            }
        }
        return false;
    }

    /**
     * A limit of zero or less means no limit. For example, a limit of 3 with 2 visible cards
     * allows adding, but with 3 visible cards it does not. Without gateway settings, adding is
     * refused.
     */
    public boolean isCanAddCard() {
        boolean b = false;
        PayGateSettings payGateSettings = PayGateAPI.getSettings();
        if (payGateSettings != null) {
            int bankCountLimit = PayGateAPI.getSettings().getCardLimit();
            b = bankCountLimit <= 0 || bankCountLimit > this.getNotDeleteBankCardList().size();
        }
        return b;
    }

    /**
     * Builds one line per visible card, brand and title separated by a space, with newlines only
     * between lines. Unauthorized cards have no brand, so their line is just the not-authorized
     * text.
     */
    public String getCardStringList(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        ArrayList<BankCard> bankCardArrayList = this.getNotDeleteBankCardList();

        for (BankCard bank : bankCardArrayList) {

            String brand = bank.getBrand(context);
            if (!TextUtils.isEmpty(brand)) {
                stringBuilder.append(brand);
                stringBuilder.append(" ");
            }
            stringBuilder.append(bank.getTitle(context));

            if (i != (bankCardArrayList.size() - 1)) {
                stringBuilder.append("\n");
            }
            i++;
        }

        stringBuilder.trimToSize();

        return stringBuilder.toString();
    }


    private void showDialogConfirmPayment(BankCard bankCard) {
        if (!isShowingConfirmDialog) {
            Activity activity;
            // Prefers the foreground activity, falls back to the main activity, and shows the
            // dialog on that activity's UI thread.
            if (Core.getActivityOnFirstPlane() != null) {
                activity = Core.getActivityOnFirstPlane();
            } else {
                activity = Core.getMainActivity();
            }

            final Activity _act = activity;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    String msg = _act.getString(R.string.addCard_ConfirmAmount);
                    String showText_Title = "";
                    String showText_EditText = "";
                    new DialogMsg(_act)
                            .showEditText(msg, showText_Title, showText_EditText,
                                    new DialogMsg.IDialogEditListener() {
                                        @Override
                                        public void onResult(boolean isKeyOk, String value) {

                                            isShowingConfirmDialog = false;

                                            if (isKeyOk) {
                                                // The entered value is sent as the confirmation
                                                // code, and the result comes back through
                                                // bankCardListener just like a registration.
                                                PayGateAPI.authorizationFinishCode(_act, bankCard, value, bankCardListener);
                                            }
                                        }
                                    });
                    isShowingConfirmDialog = true;
                }
            });
        }
    }
}
