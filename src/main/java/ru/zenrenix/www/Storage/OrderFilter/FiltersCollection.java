/*
 * A named set of order filter parameters tagged with a collection type number from
 * Enums.CollectionType (system, default or user), which the type checks, name-based equality and
 * deep cloning all work from.
 */
package ru.zenrenix.www.Storage.OrderFilter;

import java.io.Serializable;

import ru.zenrenix.www.interfaces.ICollectionSetting;
import ru.zenrenix.www.misc.BaseParam;
import ru.zenrenix.www.misc.Enums;

public class FiltersCollection extends OrderFiltersCollection implements ICollectionSetting, Serializable {

    public int systemType;

    public FiltersCollection(String name) {
        // Collections built with only a name get systemType 0.
        this(name, 0);
    }



    FiltersCollection(String name, int systemType) {
        super(name);
        this.systemType = systemType;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality looks at names only, so two collections with the same name are equal whatever
        // their type or parameters.
        return getName().equals(((FiltersCollection) obj).getName());
    }

    public boolean isSystem() {
        return systemType == Enums.CollectionType.System.getNumber();
    }

    public boolean isDefault() {
        return systemType == Enums.CollectionType.Default.getNumber();
    }

    @Override
    public void setUserType() {
        systemType = Enums.CollectionType.User.getNumber();
    }

    @Override
    protected FiltersCollection clone() throws CloneNotSupportedException {
        // The constructor pre-fills one param per enum value, so the list is cleared before each
        // param is copied through BaseParam.clone; edits to the clone's params then leave this
        // collection's params untouched.
        FiltersCollection filtersCollection = new FiltersCollection(getName());
        filtersCollection.systemType = systemType;
        filtersCollection.list.clear();
        for (BaseParam bp : list)
            filtersCollection.list.add(bp.clone());
        return filtersCollection;
    }
}
