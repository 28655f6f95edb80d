/*
 * Drives the fiscal register through the driver's IFptr object, which is created lazily and
 * released in close. printCheck opens the connection if needed, logs in the operator, opens a sell
 * receipt with one item for the total, records the cash and card payments and closes the receipt.
 * Each checked driver call turns a negative result into a DriverException that carries the
 * driver's error text.
 */
package ru.zenrenix.www.printer;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import ru.obvonex.drivers10.fptr.Fptr;
import ru.obvonex.drivers10.fptr.IFptr;
import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;
import ru.zenrenix.www.interfaces.UpdateListener;

//Фискальный регистратор АТОЛ через драйвер ДТО10 (настройки связи хранит драйвер)
class PrinterAtol implements IPrinter {

    static class DriverException extends IOException {
        DriverException(String message) {
            super(message);
        }
    }

    private final PrinterEnum printerEnum;
    private IFptr fptr;

    PrinterAtol(PrinterEnum pe) {
        printerEnum = pe;
    }

    private IFptr getFptr() {
        if (fptr == null) fptr = new Fptr(Core.getApplication());
        return fptr;
    }

    /**
     * Uses a throwaway driver instance that is destroyed at once; an instance already held by a
     * PrinterAtol is not touched.
     */
    static void setSettings(Context context, String settings) {
        IFptr fptr = new Fptr(context);
        fptr.setSettings(settings);
        fptr.destroy();
    }

    /**
     * Driver calls report failure as a negative code. The message comes from the instance held
     * here, so a -1 from open becomes a DriverException with its description.
     */
    private void check(int result) throws DriverException {
        if (result < 0) throw new DriverException(getFptr().errorDescription());
    }

    @Override
    public boolean isConnected(Activity activity) {
        // Unlike printCheck, this does not check the result of open; it only reports whether the
        // driver is open afterwards.
        if (!getFptr().isOpened()) getFptr().open();
        return getFptr().isOpened();
    }

    @Override
    public void clickMore(Activity activity, UpdateListener updateListener) {
        AtolSettingsActivity.show(activity, getFptr().getSettings());
    }

    @Override
    public int getMoreText() {
        return R.string.printer_settings;
    }

    @Override
    public void cancelPrinterDialog() {
        getFptr().cancelReceipt();
    }

    @Override
    public PrinterEnum getEnum() {
        return printerEnum;
    }

    @Override
    public boolean printCheck(Activity activity, Check check) throws IOException {
        IFptr fptr = getFptr();
        if (!fptr.isOpened()) check(fptr.open());

        try {
            // Parameters 1021 and 1203 get the OperatorLogin and OperatorINN fields of the driver
            // settings JSON, and optString gives an empty string for a missing field. Settings
            // that fail to parse leave both unset, and login goes ahead anyway.
            JSONObject settings = new JSONObject(fptr.getSettings());
            fptr.setParam(1021, settings.optString("OperatorLogin"));
            fptr.setParam(1203, settings.optString("OperatorINN"));
        } catch (JSONException ignored) {}
        // The operator login must happen before the receipt is opened.
        check(fptr.operatorLogin());

        fptr.setParam(IFptr.LIBFPTR_PARAM_RECEIPT_TYPE, IFptr.LIBFPTR_RT_SELL);
        check(fptr.openReceipt());

        // The receipt holds one item named from a string resource at the full total, with quantity
        // 1 and no tax, so a total of 350 gives one line of 350.
        fptr.setParam(IFptr.LIBFPTR_PARAM_COMMODITY_NAME, activity.getString(R.string.atol_commodity_name));
        fptr.setParam(IFptr.LIBFPTR_PARAM_PRICE, check.totalSum);
        fptr.setParam(IFptr.LIBFPTR_PARAM_QUANTITY, 1);
        fptr.setParam(IFptr.LIBFPTR_PARAM_TAX_TYPE, IFptr.LIBFPTR_TAX_NO);
        check(fptr.registration());

        // Cash and card are recorded separately, and payment skips a zero or negative part; cash
        // 200 and card 150 give two payments.
        payment(IFptr.LIBFPTR_PT_CASH, check.cashSum);
        payment(IFptr.LIBFPTR_PT_ELECTRONICALLY, check.bankCardSum);
        // When neither part is positive, the whole total is recorded as cash, so a check without a
        // payment split still gets a cash payment.
        if (check.cashSum + check.bankCardSum <= 0) payment(IFptr.LIBFPTR_PT_CASH, check.totalSum);

        check(fptr.closeReceipt());
        return true;
    }

    private void payment(int type, double sum) throws DriverException {
        if (sum <= 0) return;
        getFptr().setParam(IFptr.LIBFPTR_PARAM_PAYMENT_TYPE, type);
        getFptr().setParam(IFptr.LIBFPTR_PARAM_PAYMENT_SUM, sum);
        check(getFptr().payment());
    }

    @Override
    public void close() {
        // close and destroy release the driver, and clearing the field makes the next getFptr
        // create a new instance.
        if (fptr != null) {
            fptr.close();
            fptr.destroy();
            fptr = null;
        }
    }
}
