// Stand-in for the ATOL Drivers10 fiscal printer driver interface (ru.atol.drivers10.fptr.IFptr, renamed here);
// the real driver is a native device library that no registry serves. Only the members the app calls.
package ru.obvonex.drivers10.fptr;

public interface IFptr {
    int LIBFPTR_PARAM_MAPPING_KEY = 65652;
    int LIBFPTR_PARAM_MAPPING_VALUE = 65653;

    String getSettings();

    int setSettings(String settings);

    void setParam(int paramId, String value);

    String getParamString(int paramId);

    int utilMapping();

    void destroy();
}
