/*
 * Holds one named set of order-distribution parameters, one BaseParam per parameter type, together
 * with a numeric collection kind compared against Enums.CollectionType numbers. The storage class
 * creates, loads, saves and sends these sets: getList yields the parameters that are sent, and
 * getByType fetches or adds a parameter by type.
 */
package ru.zenrenix.www.Storage.Distrib;

import java.io.Serializable;
import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.interfaces.ICollectionSetting;
import ru.zenrenix.www.misc.BaseParam;
import ru.zenrenix.www.misc.Enums;

public class DistribCollection implements ICollectionSetting, Serializable {
    private String name;

    public int systemType;

    public ArrayList<BaseParam> list;

    public DistribCollection(String name) {
        this.name = name;
        list = new ArrayList<>();
        // Seeds one param per enum constant. The constants are numbered 0 through 10 in
        // declaration order, so the loop index is the param type.
        for (int i = 0; i < DistribOrdersParamsEnum.values().length; i++) {
            list.add(new BaseParam(i, false));
        }
    }

    DistribCollection(int stringID, Enums.CollectionType type) {
        this(Core.getString(stringID));

        systemType = type.getNumber();
    }

    public boolean isSystem() {
        return systemType == Enums.CollectionType.System.getNumber();
    }

    public boolean isDefault() {
        return systemType == Enums.CollectionType.Default.getNumber();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setSystemStateAndName(String name) {
        this.name = name;
        systemType = Enums.CollectionType.System.getNumber();
    }

    public ArrayList<BaseParam> getList() {
        ArrayList<BaseParam> result = new ArrayList<>();
        for (final BaseParam item : list) {
            // Drops type 0 (None) and any type at or above the upper bound, so only real parameter
            // types are returned. The returned params are the same objects held in list.
            if (item.type > 0 && item.type < 2147483646) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public BaseParam getByType(int type) {
        for (BaseParam param : list)
            if (param.equals(type))
                return param;

        // When nothing matches, a new param of that type is appended and returned, so this never
        // returns null and may grow the list.
        list.add(new BaseParam(type, false));
        return list.get(list.size() - 1);
    }

    @Override
    public void setUserType() {
        systemType = Enums.CollectionType.User.getNumber();
    }

    @Override
    protected DistribCollection clone() throws CloneNotSupportedException {
        DistribCollection result = new DistribCollection(this.name);
        result.systemType = this.systemType;
        // The constructor already seeded params, so they are cleared and the copy holds clones of
        // this collection's params only.
        result.list.clear();
        for (final BaseParam param : this.list)
            result.list.add(param.clone());
        return result;
    }

    @Override
    public String toString() {
        return name + "|" + systemType + "|[" + list.toString() + "]";
    }
}
