/*
 * Named list of BaseParam filter entries: the constructor creates one unused param for each
 * OrderFiltersEnum position, and getByType finds a param by type, appending a new unused one when
 * none matches.
 */
package ru.zenrenix.www.Storage.OrderFilter;

import java.io.Serializable;
import java.util.ArrayList;

import ru.zenrenix.www.misc.BaseParam;

public class OrderFiltersCollection implements Serializable {
    public ArrayList<BaseParam> list;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    /**
     * Returns the first param whose equals matches the type; when none does, appends new
     * BaseParam(type, false) and returns it, so the list may grow.
     */
    public BaseParam getByType(int type) {
        for (BaseParam p : list) {
            if (p.equals(type))
                return p;
        }
        list.add(new BaseParam(type, false));
        return list.get(list.size() - 1);
    }

    OrderFiltersCollection(String name) {
        this.name = name;
        list = new ArrayList<>();
        for (int i = 0; i < OrderFiltersEnum.values().length; i++)
            list.add(new BaseParam(i, false));
    }
}
