/*
 * Keeps the driver's order filter collections, remembers in Preferences which one is current,
 * persists them as XML in a private file and sends the current collection's parameters through
 * Network. createDefault puts a system collection named with the "off" text at index 0, and
 * selecting it stops filtering; setCurrentIndex never records 0 as the last choice, so
 * onOffOrderFilters can toggle back. setDefaultOrdersFiltersCollections swaps in server-supplied
 * default collections while trying to keep the same selection, then saves and sends. load parses
 * the file and sends the current collection when one is in use; save writes the same XML layout
 * back.
 */
package ru.zenrenix.www.Storage.OrderFilter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.Zone.Zone;
import ru.zenrenix.www.misc.BaseCollectionStorage;
import ru.zenrenix.www.misc.BaseParam;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.ParkingItem;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.ui.FilterAct;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class OrderFilterStorage extends BaseCollectionStorage<FiltersCollection> {
    /**
     * Shared instance created on first getInstance call; the static version helpers reach the
     * preference keys through it.
     */
    protected static volatile OrderFilterStorage instance;
    /**
     * Login that made the stored choice; getCurrentIndex resets the choice to 0 when a different
     * login is active.
     */
    private final String LOGIN = "loginDriverSetFilter";
    private final String INDEX = "orderFiltersCollectionIndex";
    /**
     * Last non-zero choice, restored when filtering is switched back on.
     */
    private final String LAST_INDEX = "lastOrderFiltersCollectionIndex";
    private final String DEFAULT_VERSION = "defaultOrdersFiltersCollectionsVersion";


    public static OrderFilterStorage getInstance() {
        if (instance == null) {
            synchronized (OrderFilterStorage.class) {
                instance = new OrderFilterStorage();
            }
        }
        return instance;
    }

    public OrderFilterStorage() {
    }

    /**
     * Takes the allowed OrderDistances param and passes it to setAllowedValue on the
     * OrderDistances param of each non-system collection that has params.
     */
    @Override
    protected void checkExist() {
        BaseParam dp = getAllowedParamByType(OrderFiltersEnum.OrderDistances.getNumber());
        for (FiltersCollection fc : collections)
            if (!fc.isSystem() && fc.list.size() > 0)
                fc.getByType(OrderFiltersEnum.OrderDistances.getNumber()).setAllowedValue(dp);
    }

    /**
     * Only indexes 1..size-1 are kept and also saved as the last choice; anything else becomes 0.
     * With 3 collections, 2 is stored in both keys, while 5 stores 0 and leaves LAST_INDEX as it
     * was. The login is stored each time and the listener hears the new in-use state.
     */
    protected void setCurrentIndex(int index) {
        if (index > 0 && index < collections.size())
            Preferences.setValue(LAST_INDEX, index);
        else index = 0;

        Preferences.setValue(LOGIN, Preferences.getLogin());
        Preferences.setValue(INDEX, index);

        if(updateListener != null) updateListener.changeUse(isUse(), false);
    }

    /**
     * A choice saved under another login is reset to 0 first; a stored index outside the current
     * list (for example after collections shrank) is overwritten with 0 and 0 is returned.
     */
    protected int getCurrentIndex() {
        if (!Preferences.getString(LOGIN, "").equals(Preferences.getLogin()))
            setCurrentIndex(0);

        int index = Preferences.getInt(INDEX, 0);
        if (index > -1 && collections != null && index < collections.size())
            return index;

        Preferences.setValue(INDEX, 0);
        return 0;
    }

    private int getLastCurrentIndex() {
        return Preferences.getInt(LAST_INDEX, 0);
    }

    /**
     * Builds one menu row per collection whose id is its position; the current row is checked,
     * default-type rows are highlighted, and a click selects that collection and sends it. A
     * header row with id -1 goes on top only when there is at least one row.
     */
    public ArrayList<TMDriverClasses.ListItem> getListItems(Context context) {
        ArrayList<TMDriverClasses.ListItem> items = new ArrayList<>();
        for (int i = 0; i < getOrderFiltersCollectionsCount(); i++) {
            final FiltersCollection col = collections.get(i);
            if (col != null) {
                final TMDriverClasses.ListItem item = new TMDriverClasses.ListItem(i, col.getName());
                item.icon = col.isSystem() ? R.drawable.ic_filter : R.drawable.ic_my_filter;
                item.checked = i == getCurrentIndex();
                Enums.CollectionType t = Enums.CollectionType.value(col.systemType);
                item.highlighted = t.isDefault();
                item.description = t.toString();
                item.tag = t;
                item.listener = new View.OnClickListener() {
                    public void onClick(View v) {
                        setCurrentIndex(item.id);
                        sendCurrentCollection();
                    }
                };
                items.add(item);
            }
        }
        if (items.size() > 0)
            items.add(0, new TMDriverClasses.ListItem(-1, context.getString(R.string.filter), false));
        return items;
    }

    /**
     * Lists only user collections (neither system nor default); row ids keep the positions in the
     * full list so they can be passed to showCollection.
     */
    @Override
    public ArrayList<TMDriverClasses.ListItem> getUserList() {
        ArrayList<TMDriverClasses.ListItem> items = new ArrayList<>();

        for (int i = 0; i < getOrderFiltersCollectionsCount(); i++) {
            FiltersCollection col = collections.get(i);
            if (col != null && !col.isSystem() && !col.isDefault()) {
                final TMDriverClasses.ListItem item = new TMDriverClasses.ListItem(i, col.getName(), R.drawable.ic_my_filter);
                item.tag = Enums.CollectionType.value(col.systemType);
                items.add(item);
            }
        }
        return items;
    }

    private int getOrderFiltersCollectionsCount() {
        return collections != null ? collections.size() : 0;
    }

    /**
     * Returns -1 until a version has been stored.
     */
    public static int getDefaultOrdersFiltersCollectionsVersion() {
        return Preferences.getInt(getInstance().DEFAULT_VERSION, -1);
    }

    private static void setDefaultOrdersFiltersCollectionsVersion(int value) {
        Preferences.setValue(getInstance().DEFAULT_VERSION, value);
    }

    /**
     * The selection is kept in one of two ways before defaults are replaced: a current default
     * collection is remembered by name, since it is removed and re-added; otherwise the index
     * shifts left by the number of defaults before it. Example: current index 4 with defaults at 1
     * and 2 becomes index 2.
     */
    public void setDefaultOrdersFiltersCollections(ArrayList<FiltersCollection> list, int version) {
        String currentName = null;
        if (isUse()) {
            FiltersCollection currentFC = getCurrentCollection();
            if (currentFC != null)
                if (currentFC.systemType == Enums.CollectionType.Default.getNumber())
                    currentName = currentFC.getName();
                else {
                    int index = getCurrentIndex();
                    int countDefault = 0;
                    for (int i = 0; i < index; i++)
                        if (collections.get(i).systemType == Enums.CollectionType.Default.getNumber())
                            countDefault++;
                    if (countDefault > 0)
                        setCurrentIndex(index - countDefault);
                }
        }

        // Removes every default collection; stepping i back after a removal keeps the element that
        // slid into place i from being skipped.
        for (int i = 0; i < collections.size(); i++)
            if (collections.get(i).systemType == Enums.CollectionType.Default.getNumber()) {
                collections.remove(i);
                i--;
            }

        // New defaults go to the end; a remembered default is looked up by name among them, and if
        // none matches the selection stays at 0, meaning filtering is off.
        collections.addAll(list);
        if (currentName != null && currentName.length() > 0) {
            setCurrentIndex(0);
            for (int i = 0; i < collections.size(); i++) {
                FiltersCollection col = collections.get(i);
                if (col.systemType == Enums.CollectionType.Default.getNumber() &&
                        col.getName().equals(currentName)) {
                    setCurrentIndex(i);
                    break;
                }
            }
        }
        setDefaultOrdersFiltersCollectionsVersion(version);
        saveAndSend();
    }

    /**
     * Collections count as visible only when at least one allowed parameter exists.
     */
    @Override
    public boolean isVisibleCollection() {
        return allowedArray != null && allowedArray.length > 0;
    }

    /**
     * Sorts allowed params by type number, except that the hide/show orders-without-coordinates
     * types rank with OrderDistances and CityCountryOrdersEnabled ranks with CountryOrders, so
     * they sit next to those; Arrays.sort on objects is stable, so equal ranks keep their prior
     * order. Any exception is only logged.
     */
    @Override
    protected void sortAllowed() {
        try {
            Arrays.sort(allowedArray, new Comparator<BaseParam>() {

                @Override
                public int compare(BaseParam lhs, BaseParam rhs) {
                    int type1 = getNumber(lhs.type);
                    int type2 = getNumber(rhs.type);
                    if (type1 < type2)
                        return -1;
                    if (type1 > type2)
                        return 1;
                    return 0;
                }

                private int getNumber(int value) {
                    switch (OrderFiltersEnum.value(value)) {
                        case HideOrdersWithoutCoords:
                        case ShowOrdersWithoutCoords:
                            return OrderFiltersEnum.OrderDistances.getNumber();

                        case CityCountryOrdersEnabled:
                            return OrderFiltersEnum.CountryOrders.getNumber();

                        default:
                            return value;
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Makes sure index 0 holds the system "off" collection: a null list becomes empty, a leading
     * system collection gets its name re-set to the current localized text, and otherwise a new
     * one is inserted at 0.
     */
    @Override
    protected ArrayList<FiltersCollection> createDefault(ArrayList<FiltersCollection> list) {
        if (list == null)
            list = new ArrayList<>();
        if (list.size() > 0 && list.get(0).isSystem()) {
            list.get(0).setName(Core.getString(R.string.s_off));
            list.get(0).systemType = Enums.CollectionType.System.getNumber();
        } else {
            FiltersCollection defaultCollection = new FiltersCollection(Core.getString(R.string.s_off), Enums.CollectionType.System.getNumber());
            list.add(0, defaultCollection);
        }
        return list;
    }

    @Override
    public boolean isUseDefault() {
        return false;
    }

    /**
     * Toggles filtering: when in use selects 0; otherwise restores the last non-zero choice, which
     * setCurrentIndex turns into 0 if it no longer fits the list. The result is sent right away.
     */
    public void onOffOrderFilters() {
        setCurrentIndex(isUse() ? 0 : getLastCurrentIndex());
        sendCurrentCollection();
    }

    /**
     * Index 0 and out-of-range indexes never open the editor, so the system collection cannot be
     * edited here.
     */
    @Override
    public void showCollection(Activity a, int index, boolean isUser) {
        if (index > 0 && index < collections.size())
            FilterAct.show(a, index, isUser);
    }

    public void showCollections() {
        MainActivity.filters();
    }

    /**
     * Appends an unnamed collection (systemType 0) and opens it in the editor as a user
     * collection.
     */
    @Override
    public void addCollection(Activity a) {
        collections.add(new FiltersCollection(""));
        showCollection(a, collections.size() - 1, true);
    }

    /**
     * Sends the current collection's params only when filtering is in use and allowed params
     * exist; otherwise, or with no current collection, an empty list is sent.
     */
    protected void sendCurrentCollection() {
        if (isUse() && isVisibleCollection()) {
            FiltersCollection col = getCurrentCollection();
            Network.getInstance().sendOrderFilters(col != null ? col.list : new ArrayList<BaseParam>());
        } else Network.getInstance().sendOrderFilters(new ArrayList<BaseParam>());
    }

    /**
     * A missing file returns at once, leaving collections unchanged and sending nothing. Any parse
     * error is logged and also leaves collections as they were.
     */
    @Override
    public void load() {
        InputStream stream;
        try {
            stream = Core.getApplication().openFileInput("OrderFilter1.dat");
        } catch (FileNotFoundException e) {
            return;
        }

        try {
            Document doc = null;
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            try {
                // Both streams are closed in finally blocks even when parsing fails; the bytes
                // come from String.getBytes with the platform default charset.
                String str = Utils.XorString(Utils.convertStreamToString(stream), "");
                InputStream is = new ByteArrayInputStream(str.getBytes());
                try {
                    doc = db.parse(is);
                } finally {
                    is.close();
                }
            } finally {
                stream.close();
            }

            if (doc != null) {
                ArrayList<FiltersCollection> list = new ArrayList<>();
                NodeList nodeList = doc.getDocumentElement().getElementsByTagName("filter");
                Element element;
                for (int i = 0; i < nodeList.getLength(); i++) {
                    element = (Element) nodeList.item(i);
                    String name = element.getAttribute("name");
                    FiltersCollection col = new FiltersCollection(name);
                    // An absent or unparsable systemType falls back to 0.
                    col.systemType = Utils.str2Int(element.getAttribute("systemType"), 0);
                    NodeList _nodeList = element.getElementsByTagName("item");
                    Element _element;
                    for (int j = 0; j < _nodeList.getLength(); j++) {
                        _element = (Element) _nodeList.item(j);
                        boolean use = Boolean.parseBoolean(_element.getAttribute("use"));
                        int type = Utils.str2Int(_element.getAttribute("type"), 0);
                        ArrayList<String> values = new ArrayList<>();
                        NodeList __nodeList = _element.getElementsByTagName("value");
                        for (int k = 0; k < __nodeList.getLength(); k++)
                            values.add(((Element) __nodeList.item(k)).getAttribute("v"));
                        // getByType appends a param when the type is not yet in the list, so types
                        // read from the file are always stored.
                        col.getByType(type).use = use;
                        col.getByType(type).values = new ArrayList<>(values);
                    }
                    list.add(col);
                }
                // createDefault then guarantees the system collection at index 0, renaming a saved
                // one to the current localized text.
                collections = createDefault(list);
            }
        } catch (FileNotFoundException e) {
            //ignore
        } catch (Exception e) {
            Logger.error(e);
        }

        // Runs whether or not the file parsed, so the server gets the selection as it now stands.
        if (isUse())
            sendCurrentCollection();
    }

    /**
     * Writes the layout load reads: filters, then filter with name and systemType, item with use
     * and type, and value with v. Names go through Utils.textToXml; any failure is only logged.
     */
    public void save() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            sb.append("<filters>");
            for (FiltersCollection col : collections) {
                sb.append("<filter name=\"").append(Utils.textToXml(col.getName())).append("\"");
                sb.append(" systemType=\"").append(col.systemType).append("\" >");
                for (BaseParam param : col.list) {
                    sb.append("<item use=\"").append(param.use).append("\" ");
                    sb.append(" type=\"").append(param.type).append("\" >");
                    for (String s : param.values)
                        sb.append("<value v=\"").append(s).append("\" />");
                    sb.append("</item>");
                }
                sb.append("</filter>");
            }
            sb.append("</filters>");
            Utils.saveDatFile(Core.getApplication(), "OrderFilter1.dat", sb);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Only park and zone filter types produce rows; other types, a missing parking list or missing
     * zone storage give an empty list.
     */
    @Override
    public ArrayList<TMDriverClasses.ListItem> getValuesForSettings(int type, ArrayList<String> values) {
        ArrayList<TMDriverClasses.ListItem> items = new ArrayList<>();
        OrderFiltersEnum p = OrderFiltersEnum.value(type);
        try {
            switch (p) {
                case DestParks:
                case SourceParks:
                    if (Core.getParkingList() != null) {
                        // Each row is checked when its id's decimal text is in values; an id-0 "no
                        // park"/"no zone" row comes first. For values ["0","7"] that first row and
                        // the entry with id 7 are checked.
                        boolean checked = values != null && !values.isEmpty() && values.indexOf(String.valueOf(0)) > -1;
                        items.add(checkedItem(0, Core.getString(R.string.s_no_parks), checked));
                        List<ParkingItem> list = Core.getParkingList();
                        for (int i = 0; i < list.size(); i++) {
                            checked = values != null && !values.isEmpty() &&
                                    values.indexOf(String.valueOf(list.get(i).id)) > -1;
                            items.add(checkedItem(list.get(i).id, list.get(i).name, checked));
                        }
                    }
                    break;

                case DestZones:
                case SourceZones:
                    if (Core.getTMService() != null && Core.getTMService().getZonesStorage() != null &&
                            Core.getTMService().getZonesStorage().getZones() != null) {
                        boolean checked = values != null && !values.isEmpty() && values.indexOf(String.valueOf(0)) > -1;
                        items.add(checkedItem(0, Core.getString(R.string.s_no_zone), checked));
                        for (Zone zone : Core.getTMService().getZonesStorage().getZones()) {
                            checked = values != null && !values.isEmpty() &&
                                    values.indexOf(String.valueOf(zone.id)) > -1;
                            items.add(checkedItem(zone.id, zone.name, checked));
                        }
                    }

                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return items;
    }
}
