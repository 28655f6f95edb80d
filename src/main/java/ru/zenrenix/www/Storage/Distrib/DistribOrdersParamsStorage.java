/*
 * Keeps the driver's list of distribution collections and which one is selected. The list is
 * persisted as XML in Distribs1.dat, the selection is kept in Preferences, and the selection is
 * reported to the server through Network. Index 0 is the system "off" collection and index 1 the
 * system "default" one, both placed there by createDefault. Higher indices hold downloaded
 * Default-type and user collections, which are offered only when isVisibleCollection finds allowed
 * values. Selection changes go through setCurrentIndex, which notifies updateListener, and are
 * followed by sendCurrentCollection.
 */
package ru.zenrenix.www.Storage.Distrib;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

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
import ru.zenrenix.www.misc.CityCountryOrderEnum;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.ParkingItem;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.ui.DistribOrdersParamsAct;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class DistribOrdersParamsStorage extends BaseCollectionStorage<DistribCollection> {
    protected static volatile DistribOrdersParamsStorage instance;

    /**
     * Preference keys for the login the stored index belongs to, the selected index, the last
     * non-off index to restore, and the version of the downloaded default collections.
     */
    private final String LOGIN = "loginDriverSetAutoDistrib";
    private final String INDEX = "indexDistribOrdersParams";
    private final String LAST_INDEX = "lastIndexDistribOrdersParams";
    private final String DEFAULT_VERSION = "defaultDistribCollectionsVersion";

    public static DistribOrdersParamsStorage getInstance() {
        if (instance == null) {
            synchronized (DistribOrdersParamsStorage.class) {
                instance = new DistribOrdersParamsStorage();
            }
        }

        return instance;
    }

    public DistribOrdersParamsStorage() {
    }

    /**
     * When false, the off entry is hidden from getListItems, and distribution can be set only
     * while collections are visible.
     */
    private boolean canTurnOffDistrib = true;

    public boolean isCanTurnOffDistrib() {
        return canTurnOffDistrib;
    }

    /**
     * Listeners learn whether distribution can be set, which depends on this flag and on the
     * allowed values.
     */
    public void setCanTurnOffDistrib(boolean canSetDistrib) {
        this.canTurnOffDistrib = canSetDistrib;

        if (updateListener != null)
            updateListener.changeVisible(isCanSetDistrib());
    }

    public boolean isCanSetDistrib() {
        return canTurnOffDistrib || isVisibleCollection();
    }

    @Override
    protected int getCurrentIndex() {
        // A selection stored under another login is discarded, and the index is reset to 1, the
        // default system collection.
        if (!Preferences.getString(LOGIN, "").equals(Preferences.getLogin()))
            setCurrentIndex(1);

        if (isCanSetDistrib()) {
            int currIdx = Preferences.getInt(INDEX, 1);

            // An out-of-range stored index falls back to 1 and is rewritten. For example, a stored
            // 5 with four collections becomes 1.
            if ((currIdx < 0) || (collections == null) || (currIdx >= collections.size())) {
                Preferences.setValue(INDEX, 1);
                currIdx = 1;
            }

            return currIdx;
        } else
            return 1;
    }

    @Override
    public void setCurrentIndex(int currentIndex) {
        // Anything at or below 0, or past the end, turns distribution off (index 0). Only a real
        // selection of 1 or more is kept as LAST_INDEX, for switchDistrib to restore.
        if ((currentIndex <= 0) || (currentIndex >= collections.size()))
            currentIndex = 0;
        else
            Preferences.setValue(LAST_INDEX, currentIndex);

        // Storing the login ties the index to this driver; getCurrentIndex checks it again later.
        Preferences.setValue(LOGIN, Preferences.getLogin());
        Preferences.setValue(INDEX, currentIndex);

        if (updateListener != null)
            updateListener.changeUse(isUse(), isUseDefault());
    }

    private static int getLastCurrentIndex() {
        return Preferences.getInt(getInstance().LAST_INDEX, 0);
    }

    private boolean isUseDriverDistribOrdersParams() {
        int currentIndex = getCurrentIndex();
        // True for off (0) or for a collection beyond the default one, and false for 1, the
        // default system collection. With five collections, indices 0, 2, 3 and 4 give true.
        return (currentIndex == 0) || ((currentIndex > 1) && (collections != null) && (currentIndex < collections.size()));
    }

    public static int getDefaultDistribCollectionsVersion() {
        return Preferences.getInt(getInstance().DEFAULT_VERSION, -1);
    }

    private static void setDefaultDistribCollectionsVersion(int version) {
        Preferences.setValue(getInstance().DEFAULT_VERSION, version);
    }

    public ArrayList<TMDriverClasses.ListItem> getListItems(Context context) {
        ArrayList<TMDriverClasses.ListItem> items = new ArrayList<>();

        int currentIndex = getCurrentIndex();

        for (int i = 0; i < collections.size(); i++)
            if (((i == 0) && canTurnOffDistrib) || (i == 1) || ((i > 1) && isVisibleCollection())) {
                DistribCollection collection = collections.get(i);

                TMDriverClasses.ListItem item = new TMDriverClasses.ListItem(i, collection.getName());

                if (collection.isSystem())
                    item.icon = R.drawable.ic_distrib;
                else
                    item.icon = R.drawable.ic_my_distrib;

                item.checked = i == currentIndex;
                Enums.CollectionType type = Enums.CollectionType.value(collection.systemType);
                // Default-type collections are highlighted, and the type's text serves as the
                // description.
                item.highlighted = type.isDefault();
                item.description = type.toString();
                item.tag = type;

                item.listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A click selects the collection and sends it to the server at once.
                        setCurrentIndex(item.id);

                        sendCurrentCollection();
                    }
                };

                items.add(item);
            }

        // A header item with id -1 is put on top only when there is something under it.
        if (items.size() > 0)
            items.add(0, new TMDriverClasses.ListItem(-1, context.getString(R.string.distrib), false));

        return items;
    }

    @Override
    public ArrayList<TMDriverClasses.ListItem> getUserList() {
        ArrayList<TMDriverClasses.ListItem> items = new ArrayList<>();

        for (int i = 0; i < collections.size(); i++) {
            DistribCollection collection = collections.get(i);

            // Only user collections qualify; system and downloaded default ones are left out. The
            // ids still carry the full collection index.
            if (!collection.isSystem() && !collection.isDefault()) {
                TMDriverClasses.ListItem item = new TMDriverClasses.ListItem(i, collection.getName(), R.drawable.ic_my_distrib);
                item.tag = Enums.CollectionType.value(collection.systemType);

                items.add(item);
            }
        }

        return items;
    }

    public void setDefaultDistribCollections(ArrayList<DistribCollection> list, int version) {
        // The selection is kept across the replacement. A selected Default-type collection is
        // remembered by name. Any other selection is shifted down by the number of Default-type
        // collections before it, since those are removed and the new ones are appended at the end.
        String currentCollectionName = null;

        boolean useDistrib = isUse();

        if (useDistrib && isUseDriverDistribOrdersParams()) {
            DistribCollection currentCollection = getCurrentCollection();

            if (currentCollection != null) {
                if (currentCollection.systemType == Enums.CollectionType.Default.getNumber())
                    currentCollectionName = currentCollection.getName();
                else {
                    int currentIndex = getCurrentIndex();
                    int start = 0;

                    for (int i = 0; i < currentIndex; i++) {
                        currentCollection = collections.get(i);

                        if (currentCollection.systemType == Enums.CollectionType.Default.getNumber())
                            start++;
                    }

                    // For example, [off, default, D1, D2, U1] with U1 at 4 gives start 2. The
                    // index becomes 2, where U1 sits once D1 and D2 are removed.
                    if (start > 0)
                        setCurrentIndex(currentIndex - start);
                }
            }
        }

        int i = 0;
        while (i < collections.size()) {
            DistribCollection collection = collections.get(i);

            if (collection.systemType == Enums.CollectionType.Default.getNumber()) {
                collections.remove(i);
                // Steps back so the element that slid into position i is not skipped.
                i--;
            }

            i++;
        }

        collections.addAll(list);

        if ((currentCollectionName != null) && (currentCollectionName.length() > 0)) {
            // Off is selected first, so if no new default collection has the old name,
            // distribution ends up off.
            setCurrentIndex(0);

            i = 0;
            while (i < collections.size()) {
                DistribCollection collection = collections.get(i);

                if ((collection.systemType == Enums.CollectionType.Default.getNumber()) && collection.getName().equals(currentCollectionName)) {
                    setCurrentIndex(i);

                    break;
                }

                i++;
            }
        }

        // The version is stored only after the list has been replaced.
        setDefaultDistribCollectionsVersion(version);
        saveAndSend();
    }

    @Override
    protected void checkExist() {
        // Applies the allowed radius and time-limit values to every non-system collection that has
        // params. getByType adds either param if it is missing.
        BaseParam allowedSourceAddressRadius = getAllowedParamByType(DistribOrdersParamsEnum.SourceAddressRadius.getNumber());
        BaseParam allowedSourceTimeLimit = getAllowedParamByType(DistribOrdersParamsEnum.SourceTimeLimit.getNumber());

        for (DistribCollection collection : collections)
            if (!collection.isSystem() && (collection.list.size() > 0)) {
                BaseParam param = collection.getByType(DistribOrdersParamsEnum.SourceAddressRadius.getNumber());
                param.setAllowedValue(allowedSourceAddressRadius);

                param = collection.getByType(DistribOrdersParamsEnum.SourceTimeLimit.getNumber());
                param.setAllowedValue(allowedSourceTimeLimit);
            }
    }

    @Override
    protected void sortAllowed() {
    }

    @Override
    public boolean isUseDefault() {
        // Index 1 is the default system collection.
        int currentIndex = getCurrentIndex();
        return currentIndex == 1;
    }

    @Override
    public boolean isVisibleCollection() {
        // Collections past index 1 are offered only when an allowed-values array with at least one
        // entry exists.
        return (allowedArray != null) && (allowedArray.length > 0);
    }

    @Override
    protected ArrayList<DistribCollection> createDefault(ArrayList<DistribCollection> list) {
        // Makes positions 0 and 1 the off and default system collections. A system entry already
        // there is renamed from resources; otherwise a new one is inserted in front. For example,
        // a loaded [U1] becomes [off, U1] and then [off, default, U1].
        if (list == null)
            list = new ArrayList<>();

        for (int i = 0; i < 2; i++) {
            int stringID = R.string.s_default;

            if (i == 0)
                stringID = R.string.s_off;

            if ((list.size() > i) && list.get(i).isSystem())
                list.get(i).setSystemStateAndName(Core.getString(stringID));
            else
                list.add(i, new DistribCollection(stringID, Enums.CollectionType.System));
        }

        return list;
    }

    public void switchDistrib(boolean b) {
        // Toggles only when the wanted state differs from isUse.
        if (b != isUse())
            switchDistrib();
    }

    public void switchDistrib() {
        // Goes off when in use. Otherwise it restores the last remembered index if more
        // collections are visible, or falls back to the default at 1.
        setCurrentIndex(isUse() ? 0 : isVisibleCollection() ? getLastCurrentIndex() : 1);

        sendCurrentCollection();
    }

    @Override
    public void showCollection(Activity activity, int id, boolean startEdit) {
        // An id of 0 (off) or below, including the -1 header, opens nothing.
        if (id <= 0)
            return;

        DistribOrdersParamsAct.show(activity, id, startEdit);
    }

    public void showCollections() {
        MainActivity.distribs();
    }

    @Override
    public void addCollection(Activity activity) {
        // The new collection has an empty name and every param seeded. It is appended and opened
        // straight into edit mode at its index.
        collections.add(new DistribCollection(""));

        int index = collections.size() - 1;
        showCollection(activity, index, true);
    }

    @Override
    protected void sendCurrentCollection() {
        // Reports the two flags first, then the params of the current collection. An empty list is
        // sent when neither flag holds or no collection is current. Only params from getList are
        // sent.
        Network.getInstance().sendUseDistribOrdersParams(isCanSetDistrib() && isUse(), isUseDriverDistribOrdersParams());

        if ((isCanSetDistrib() && isUse()) || isUseDriverDistribOrdersParams()) {
            DistribCollection collection = getCurrentCollection();
            Network.getInstance().sendDistribOrdersParams((collection != null) ? collection.getList() : new ArrayList<BaseParam>());
        } else
            Network.getInstance().sendDistribOrdersParams(new ArrayList<BaseParam>());
    }

    @Override
    public void load() {
        try {
            Document doc;
            try {
                // A missing file leaves collections untouched and skips sending.
                doc = Utils.loadDatFile(Core.getApplication(), "Distribs1.dat");
            } catch (FileNotFoundException e) {
                return;    // File not found
            }

            if (doc != null) {
                Element docEl = doc.getDocumentElement();
                // Every distrib element below the root is read; the root's name is not checked.
                NodeList distribs = docEl.getElementsByTagName("distrib");
                DistribCollection collection;
                boolean use;
                int type;
                ArrayList<String> values;
                NodeList nodesValue;
                NodeList nodes;

                ArrayList<DistribCollection> doters = new ArrayList<>();

                for (int i = 0; i < distribs.getLength(); i++) {
                    Element distribEl = (Element) distribs.item(i);
                    collection = new DistribCollection(distribEl.getAttribute("name"));
                    // A missing or unparsable systemType becomes 0.
                    collection.systemType = Utils.str2Int(distribEl.getAttribute("systemType"), 0);

                    nodes = distribEl.getElementsByTagName("item");

                    for (int ii = 0; ii < nodes.getLength(); ii++) {
                        Element node = (Element) nodes.item(ii);

                        use = Boolean.parseBoolean(node.getAttribute("use"));
                        type = Utils.str2Int(node.getAttribute("type"), 0);

                        values = new ArrayList<>();

                        nodesValue = node.getElementsByTagName("value");

                        for (int iii = 0; iii < nodesValue.getLength(); iii++) {
                            Element nodeValue = (Element) nodesValue.item(iii);
                            values.add(nodeValue.getAttribute("v"));
                        }

                        // getByType returns an existing param of that type or appends one, so
                        // types absent from the seeded list still load.
                        collection.getByType(type).use = use;
                        collection.getByType(type).values = new ArrayList<>(values);
                    }

                    doters.add(collection);
                }

                // Loaded lists get the off and default entries restored at 0 and 1.
                collections = createDefault(doters);
            }
        } catch (Exception e) {
            // A parse failure is only logged, and collections keep their earlier content.
            Logger.error(e);
        }

        // Sending still runs after a logged failure.
        if (getCurrentIndex() >= 0)
            sendCurrentCollection();
    }

    @Override
    public void save() {
        try {
            StringBuilder sb = new StringBuilder();

            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<distirbs>");

            for (DistribCollection collection : collections) {
                // Names, and below them each value, pass through Utils.textToXml before going into
                // attributes.
                sb.append("<distrib name=\"" + Utils.textToXml(collection.getName()) + "\"");
                sb.append(" systemType=\"" + collection.systemType + "\" >");

                // System collections are saved without params; on load the constructor seeds them
                // again and createDefault renames them.
                if (collection.systemType != Enums.CollectionType.System.getNumber()) {
                    for (BaseParam param : collection.list) {
                        // Params that are unused and have no values are left out; the constructor
                        // seeds them again on load.
                        if (!param.use && (param.values.size() <= 0))
                            continue;

                        sb.append("<item use=\"" + param.use + "\" ");
                        sb.append("type=\"" + param.type + "\" >");

                        for (String value : param.values)
                            sb.append("<value v=\"" + Utils.textToXml(value) + "\" />");

                        sb.append("</item>");
                    }
                }

                sb.append("</distrib>");
            }

            sb.append("</distirbs>");

            Utils.saveDatFile(Core.getApplication(), "Distribs1.dat", sb);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public ArrayList<TMDriverClasses.ListItem> getValuesForSettings(int type, ArrayList<String> values) {
        // Builds the checkable options for list-type params. Each option is checked when its
        // number appears in values as a decimal string. Other types give an empty list.
        DistribOrdersParamsEnum distribType = DistribOrdersParamsEnum.value(type);

        ArrayList<TMDriverClasses.ListItem> items = new ArrayList<>();
        try {
            switch (distribType) {
                case MarketOrderClass:
                    items.add(checkedItem(MarketOrderClassEnum.Economy.getNumber(), Core.getString(R.string.distrib_market_order_class_economy), checkedValueInList(values, MarketOrderClassEnum.Economy.getNumber())));
                    items.add(checkedItem(MarketOrderClassEnum.Comfort.getNumber(), Core.getString(R.string.distrib_market_order_class_comfort), checkedValueInList(values, MarketOrderClassEnum.Comfort.getNumber())));
                    items.add(checkedItem(MarketOrderClassEnum.Business.getNumber(), Core.getString(R.string.distrib_market_order_class_business), checkedValueInList(values, MarketOrderClassEnum.Business.getNumber())));
                    break;
                case SourceParks:
                case DestParks:
                    if (Core.getParkingList() != null) {
                        // Parks and zones start with a 0 entry meaning none, followed by each
                        // known park or zone. Nothing is listed if the source list is unavailable.
                        boolean checked = (values != null) && !values.isEmpty() && (values.indexOf(String.valueOf(0)) > -1);
                        items.add(checkedItem(0, Core.getString(R.string.s_no_parks), checked));

                        List<ParkingItem> parksItems = Core.getParkingList();

                        for (int i = 0; i < parksItems.size(); i++) {
                            checked = (values != null) && !values.isEmpty() && (values.indexOf(String.valueOf(parksItems.get(i).id)) > -1);
                            items.add(checkedItem(parksItems.get(i).id, parksItems.get(i).name, checked));
                        }
                    }
                    break;
                case SourceZones:
                case DestZones:
                    if ((Core.getTMService() != null) && (Core.getTMService().getZonesStorage() != null) && (Core.getTMService().getZonesStorage().getZones() != null)) {
                        boolean checked = (values != null) && !values.isEmpty() && (values.indexOf(String.valueOf(0)) > -1);
                        items.add(checkedItem(0, Core.getString(R.string.s_no_zone), checked));

                        for (Zone z : Core.getTMService().getZonesStorage().getZones()) {
                            checked = (values != null) && !values.isEmpty() && (values.indexOf(String.valueOf(z.id)) > -1);
                            items.add(checkedItem(z.id, z.name, checked));
                        }
                    }

                    break;
                case CityCountryOrders:
                    items.add(checkedItem(CityCountryOrderEnum.City.getNumber(), CityCountryOrderEnum.City.toString(), checkedValueInList(values, CityCountryOrderEnum.City.getNumber())));
                    items.add(checkedItem(CityCountryOrderEnum.Country.getNumber(), CityCountryOrderEnum.Country.toString(), checkedValueInList(values, CityCountryOrderEnum.Country.getNumber())));
                    break;
            }
        } catch (Exception e) {
            // On failure the error is logged and the items built so far are returned.
            Logger.error(e);
        }

        return items;
    }

    private boolean checkedValueInList(ArrayList<String> values, int value) {
        // Null or empty values mean unchecked. For example, value 2 is checked when values holds
        // "2".
        return (values != null) && (!values.isEmpty()) && (values.indexOf(String.valueOf(value)) > -1);
    }
}
