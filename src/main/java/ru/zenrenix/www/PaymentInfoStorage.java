package ru.zenrenix.www;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.PayGate.PayGateAPI;
import ru.zenrenix.www.Storage.BankCard.BankCard;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.PaymentInfo;
import ru.zenrenix.www.misc.QueryParams;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class PaymentInfoStorage {
    /**
     * Passed as the constructor argument of the polling timer below.
     */
    private static final int WAIT_TIME_IN_MSEC = 15000;

    private static LinkedList<PaymentPendingConfirm> paymentPendingConfirmList;
    /**
     * On each tick, every waiting id gets a status request through requestPaymentInfo. An empty or
     * null list stops the timer, and addPaymentInfoInWaitList starts it again.
     */
    private static EverySecTimer paymentPendingConfirmTimer = new EverySecTimer(WAIT_TIME_IN_MSEC) {
        @Override
        public void onTick() {
            try {
                if (paymentPendingConfirmList == null || paymentPendingConfirmList.isEmpty())
                    stop();
                else for (Iterator<PaymentPendingConfirm> it = paymentPendingConfirmList.iterator(); it.hasNext(); ) {
                    PaymentPendingConfirm ppc = it.next();
                    requestPaymentInfo(ppc.paymentId);
                    // The age check comes after the request, so an expired entry still gets one
                    // last status request on the tick that removes it.
                    if (ppc.isOverTime())
                        it.remove();
                }
            } catch (Exception e) {
                // A failure in one tick is logged and not rethrown.
                Logger.error(e);
            }
        }
    };
    /**
     * Lets only one confirmation dialog show at a time. It is set on the UI thread after the
     * dialog opens and cleared when the dialog returns with either answer.
     */
    private static boolean isShowingConfirmDialog = false;

    /**
     * Wraps the list so it is saved to "Payments.dat" as one object; load() casts the file back to
     * this type.
     */
    private static class PreservingClassPaymentInfo implements Serializable {
        public ArrayList<PaymentInfo> list;

        private PreservingClassPaymentInfo(ArrayList<PaymentInfo> list) {
            this.list = list;
        }
    }

    private static ArrayList<PaymentInfo> paymentInfoList;

    /**
     * load() always assigns a non-null list, so size() cannot meet a null list here.
     */
    private static boolean isExistPaymentInfo() {
        if (paymentInfoList == null)
            load();
        return paymentInfoList.size() > 0;
    }

    /**
     * Outcomes: a payment waiting for confirmation triggers confirmation and stays listed for the
     * next tick. A finished payment shows its text and leaves the list. A successful call with
     * null info also removes the id. A failed call leaves the id to be retried on the next tick.
     */
    private static void requestPaymentInfo(String paymentId) {
        PayGateAPI.getPayment(Core.getMainActivity(), paymentId, (success, paymentInfo) -> {
            if (success && paymentInfo != null) {
                if (paymentInfo.isWaitingConfirm())
                    paymentConfirm(paymentInfo);
                else if (!paymentInfo.isPending()) {
                    Core.showMessage(paymentInfo.getResponseText(Core.getApplication()));

                    deletePaymentInWaitPaymentList(paymentId);
                }
            } else if (success)
                deletePaymentInWaitPaymentList(paymentId);
        });
    }

    private static void paymentConfirm(PaymentInfo pi) {
        if (pi.isUseWebFormConfirm()) {
            // While the app is in the background nothing opens, but the id stays in the wait list,
            // so the next tick tries again.
            if (!Core.getApplication().isApplicationBroughtToBackground())
                Core.openUri(Core.getMainActivity(), pi.getConfirmationPath());
        } else
            showDialogConfirmPayment(pi);
    }

    private static void showDialogConfirmPayment(PaymentInfo pi) {
        if (!isShowingConfirmDialog) {
            // Uses the main activity when no activity is in the foreground.
            Activity activity = Core.getActivityOnFirstPlane() != null ? Core.getActivityOnFirstPlane() : Core.getMainActivity();
            activity.runOnUiThread(() -> {
                String text = activity.getString(R.string.s_confirm_payment_with_code, Utils.amnt2Str(pi.amount));
                new DialogMsg(activity).showEditText(text, "", "", (success, text1) -> {
                    isShowingConfirmDialog = false;
                    // An accepted dialog sends the entered code as confirmation; a cancelled one
                    // deletes the gateway payment.
                    if (success)
                        PayGateAPI.confirmPayment(activity, pi.payment, text1);
                    else
                        PayGateAPI.deletePayment(activity, pi.payment);
                });
                isShowingConfirmDialog = true;
            });
        }
    }

    private static void deletePaymentInWaitPaymentList(String paymentId) {
        try {
            if (paymentPendingConfirmList != null && !paymentPendingConfirmList.isEmpty())
                paymentPendingConfirmList.remove(new PaymentPendingConfirm(paymentId));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static void addPaymentInfoInWaitList(PaymentInfo paymentInfo) {
        if (paymentPendingConfirmList == null)
            paymentPendingConfirmList = new LinkedList<>();
        // The list is not checked for the id first, so an id added twice is requested twice per
        // tick.
        paymentPendingConfirmList.add(new PaymentPendingConfirm(paymentInfo.payment));
        if (!paymentPendingConfirmTimer.isLaunched())
            paymentPendingConfirmTimer.startNow();
    }

    public static void sendAllPaymentInfo() {
        if (!isExistPaymentInfo())
            return;
        // Records are resent without being cleared; they stay until removePaymentInfo drops them.
        for (PaymentInfo pi : paymentInfoList)
            Network.getInstance().sendPaymentInfo(0, pi);
    }

    private static void addPaymentInfo(PaymentInfo paymentInfo) {
        if (paymentInfoList == null)
            load();
        // Records already present by PaymentInfo.equals are neither saved nor sent again.
        if (!paymentInfoList.contains(paymentInfo)) {
            paymentInfoList.add(paymentInfo);
            save();
            Network.getInstance().sendPaymentInfo(0, paymentInfo);
        }
    }

    public static void removePaymentInfo(String payment) {
        if (paymentInfoList == null)
            load();
        for (PaymentInfo pi : paymentInfoList)
            if (pi.payment.equals(payment)) {
                paymentInfoList.remove(pi);
                save();
                // The loop must stop right after remove, because the for-each iterator would fail
                // on its next step once the list has changed. Only the first matching record is
                // removed.
                break;
            }
    }

    public static void load() {
        PreservingClassPaymentInfo pcpi = (PreservingClassPaymentInfo) Utils.loadFileBySerializable("Payments.dat");
        // A missing or unreadable file yields an empty list, never null.
        paymentInfoList = pcpi != null ? pcpi.list : new ArrayList<>();
    }

    public static void save() {
        Utils.saveFileBySerializable("Payments.dat", new PreservingClassPaymentInfo(paymentInfoList));
    }

    private static void openLifePay(Float am, String desc, String phoneToSend, String payType) {
        try {
            QueryParams lp = new QueryParams(false);
            lp.add("description", desc).add("amount", am).add("currency", 643).add("app_id", "LIFEPAY_APP_ID").add("additional_data", payType);
            // An empty result leaves customer_phone out of the query.
            phoneToSend = convertPhoneForLifePay(phoneToSend);
            if (!phoneToSend.isEmpty() && Utils.isValidNumberPhone(phoneToSend))
                lp.add("customer_phone", phoneToSend);
            Logger.debug("lifepay://?" + lp.toString());
            try {
                Core.getMainActivity().startActivity(new Intent()
                        .setData(Uri.parse("lifepay://?" + lp.toString())));
            } catch (ActivityNotFoundException e) {
                Core.showToastLong(String.format(Core.getString(R.string.err_app_not_found), "LifePay"), 0);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Examples: "+79001234567" is returned as is; "9001234567" becomes "+79001234567";
     * "89001234567" becomes "7900…", then "+79001234567". Any other 11-digit number, any other
     * length, and "" from putBalanceCardReader give "". The phone must not be null.
     */
    private static String convertPhoneForLifePay(String phone) {
        if (phone.startsWith("+7") && phone.length() == 12)
            return phone;
        if (phone.length() == 10)
            return "+7" + phone;
        if (phone.length() == 11) {
            if (phone.startsWith("8"))
                phone = "7" + phone.substring(1);
            if (phone.startsWith("7"))
                return "+" + phone;
        }
        return "";
    }

    private static PaymentInfo parseLifePayResponse(Uri data) {
        Logger.info("parseLifePayResponse " + data);
        if (data != null) {
            try {
                URLDecoder.decode(data.getQuery(), "utf-8");
                String type = data.getQueryParameter("additional_data");
                // Without additional_data the response is ignored. "balance" marks a top-up,
                // matching the payType set in openCardReaderApp.
                if (type != null)
                    return new PaymentInfo(data, type.equals("balance"));
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        return null;
    }

    private static void saveResponsePaymentInfo(PaymentInfo pi) {
        // This file is separate from the "Payments.dat" list and holds one result until
        // responseCardReaderApp(Application) reads and deletes it.
        Utils.saveFileBySerializable("Payment.dat", pi);
    }

    public static void orderPayByBankCard(Activity activity, int numOrder, float cost, String phoneToSend) {
        String strDesc;

        if (numOrder > 0)
            strDesc = activity.getString(R.string.s_description_order) + numOrder;
        else
            strDesc = activity.getString(R.string.s_description_border);

        // With several readers configured, the user picks one, and the spinner index plus one goes
        // to parseOf. Otherwise the first reader is used, so the list must not be empty.
        if (Preferences.getMPosReaderList().size() > 1) {
            String[] array = Utils.arrayListObjectToMassiv(Preferences.getMPosReaderList());
            String finalStrDesc = strDesc;
            new DialogMsg(activity).showSpinner(R.string.s_choose_paysystem, array, -1, (success, position) -> {
                if (success) {
                    openCardReaderApp(cost, finalStrDesc, phoneToSend, true, Enums.MPosReaderEnum.parseOf(position + 1));
                }
                return true;
            });
        } else
            openCardReaderApp(cost, strDesc, phoneToSend, true, Preferences.getMPosReaderList().get(0));
    }

    public static void putBalanceOnline(Context context, String text, Float value, BankCard bankCard) {
        try {
            // The message is shown for both pending and final payments; only pending ones are
            // polled afterwards.
            PayGateAPI.createPayment(context, bankCard.id, value, text, (success, paymentInfo) -> {
                if (success && paymentInfo != null) {
                    if (paymentInfo.isPending()) {
                        addPaymentInfoInWaitList(paymentInfo);
                    }
                    Core.showMessage(paymentInfo.getResponseText(context));
                } else Core.showToast(R.string.s_payment_error_create);
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static void putBalanceCardReader(String text, float value, Enums.MPosReaderEnum mPosReaderEnum) {
        openCardReaderApp(value, text, "", false, mPosReaderEnum);
    }

    private static void openCardReaderApp(float value, String text, String phoneToSend, boolean isOrder, Enums.MPosReaderEnum mPosReaderEnum) {
        // Nothing happens, without notice, if the text is empty or over 255 characters or the
        // rounded sum exceeds 9.9999999999E08. Only the LifePay reader is handled; others are
        // ignored.
        float summ = Utils.RoundSumm(value, 2);
        if (!text.equals("") && text.length() <= 255 && !(summ > 9.9999999999E08)) {
            if (mPosReaderEnum.equals(Enums.MPosReaderEnum.LifePay)) {
                // The type travels in additional_data and comes back in the response, where
                // parseLifePayResponse tells a balance payment from an order.
                String payType = isOrder ? "order" : "balance";
                openLifePay(summ, text, phoneToSend, payType);
            }
        }
    }

    public static void responseLifePay(Uri data) {
        try {
            Logger.debug("responseLifePay data = " + data);
            PaymentInfo pi = parseLifePayResponse(data);
            responseCardReaderApp(pi);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    static void responseCardReaderApp(Application application) {
        PaymentInfo pi = (PaymentInfo) Utils.loadFileBySerializable("Payment.dat");
        // The file is deleted right after reading, so a saved result is handled once.
        application.deleteFile("Payment.dat");
        responseCardReaderApp(pi);
    }

    private static void responseCardReaderApp(PaymentInfo pi) {
        Logger.debug("responseCardReaderApp pi = " + pi);
        if (pi != null) {
            try {
                // Without a taximeter the result is parked in "Payment.dat". Kind 0 goes to the
                // taximeter, and its handler gets an empty message 1100 ms later. Other kinds join
                // the stored list and are sent.
                if (!Core.isTaximeterNotNull())
                    saveResponsePaymentInfo(pi);
                else if (pi.kind == 0) {
                    Core.getTaximeterData().addPaymentInfo(pi);
                    Core.showTaximeterHandler.sendEmptyMessageDelayed(0, 1100);
                } else
                    addPaymentInfo(pi);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    private static class PaymentPendingConfirm {
        /**
         * Despite the name, the value is milliseconds: 15*60*1000 = 900000 ms, compared with a
         * currentTimeMillis difference, so entries expire after 15 minutes.
         */
        private static final int MAX_WAIT_TIME_IN_SEC = 15 * 60 * 1000;
        String paymentId;
        /**
         * Each temporary instance built for removal has its own time, but equals ignores it.
         */
        long createTime = System.currentTimeMillis();

        PaymentPendingConfirm(String paymentId) {
            this.paymentId = paymentId;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof PaymentPendingConfirm) {
                PaymentPendingConfirm ppc = (PaymentPendingConfirm) o;
                return paymentId.equals(ppc.paymentId);
            }
            // Objects of any other type fall back to identity comparison.
            return super.equals(o);
        }

        boolean isOverTime() {
            return System.currentTimeMillis() - createTime > MAX_WAIT_TIME_IN_SEC;
        }
    }
}
