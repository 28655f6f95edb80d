// Stand-in for the ATOL Drivers10 fiscal printer driver interface (ru.atol.drivers10.fptr.IFptr, renamed here);
// the real driver is a native device library that no registry serves. Only the members the app calls.
package ru.obvonex.drivers10.fptr;

public interface IFptr {
    int LIBFPTR_PARAM_MAPPING_KEY = 65652;
    int LIBFPTR_PARAM_MAPPING_VALUE = 65653;
    int LIBFPTR_PARAM_RECEIPT_TYPE = 65545;
    int LIBFPTR_PARAM_COMMODITY_NAME = 65631;
    int LIBFPTR_PARAM_PRICE = 65632;
    int LIBFPTR_PARAM_QUANTITY = 65633;
    int LIBFPTR_PARAM_TAX_TYPE = 65569;
    int LIBFPTR_PARAM_PAYMENT_TYPE = 65564;
    int LIBFPTR_PARAM_PAYMENT_SUM = 65565;
    int LIBFPTR_RT_SELL = 1;
    int LIBFPTR_TAX_NO = 6;
    int LIBFPTR_PT_CASH = 0;
    int LIBFPTR_PT_ELECTRONICALLY = 1;

    String getSettings();

    int setSettings(String settings);

    void setParam(int paramId, String value);

    void setParam(int paramId, double value);

    int open();

    boolean isOpened();

    int close();

    String errorDescription();

    int operatorLogin();

    int openReceipt();

    int registration();

    int payment();

    int closeReceipt();

    int cancelReceipt();

    String getParamString(int paramId);

    int utilMapping();

    void destroy();
}
