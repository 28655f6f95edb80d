/*
 * Contract for managing user collections: listing them as TMDriverClasses.ListItem rows, adding,
 * removing, showing and fetching one by integer id, committing with saveAndSend or reverting with
 * rollBackChanges, and reading allowed BaseParam values.
 */
package ru.zenrenix.www.interfaces;

import android.app.Activity;

import java.util.ArrayList;

import ru.zenrenix.www.misc.BaseParam;
import ru.zenrenix.www.misc.TMDriverClasses;

public interface ICollectionAction {

    public ArrayList<TMDriverClasses.ListItem> getUserList();

    public void addCollection(Activity activity);

    public void saveAndSend();

    public void rollBackChanges(boolean saveOrRestart);

    public void removeCollection(int id);

    public void showCollection(Activity activity, int id, boolean flag);

    public Object getCollection(int id);

    public BaseParam[] getAllowedArray();

    ArrayList<TMDriverClasses.ListItem> getValuesForSettings(int key, ArrayList<String> listId);
}
