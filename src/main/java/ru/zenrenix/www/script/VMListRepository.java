package ru.zenrenix.www.script;

import java.util.HashMap;

import ru.zenrenix.www.utils.Utils;

// Global variables of the tariff script (int, float and string values by lower-case name), saved with the taximeter
public class VMListRepository {
    private static final String FILE_NAME = "VMListRepository.dat";
    private static final String CALC_BY_TAXIMETER = "calcbytaximeter";

    final HashMap<String, Object> vars = new HashMap<>();

    public void save() {
        Utils.saveFileBySerializable(FILE_NAME, vars);
    }

    @SuppressWarnings("unchecked")
    public void load() {
        Object saved = Utils.loadFileBySerializable(FILE_NAME);
        vars.clear();
        if (saved instanceof HashMap) vars.putAll((HashMap<String, Object>) saved);
    }

    public void clearAllLists() {
        vars.clear();
    }

    // The tariff's own "CalcByTaximeter" variable: whether the trip sum comes from the taximeter
    public boolean getCalcByTaximeter() {
        return getFieldCalcByTaximeterIsNull() || ScriptManager.truth(vars.get(CALC_BY_TAXIMETER));
    }

    public boolean getFieldCalcByTaximeterIsNull() {
        return !vars.containsKey(CALC_BY_TAXIMETER);
    }
}
