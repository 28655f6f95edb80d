/*
 * Contract for one collection's settings: its name, BaseParam lookup by type, and setUserType.
 */
package ru.zenrenix.www.interfaces;

import ru.zenrenix.www.misc.BaseParam;

public interface ICollectionSetting {

    public BaseParam getByType(int i);

    public void setName(String name);

    public String getName();

    public void setUserType();
}
