/*
 * Process-wide singleton holding attribute definitions, global attribute values and a car-specific
 * subset of the definitions. Definitions and globals are read from serialized files when the
 * instance is built, and both are written again whenever setAttributes is called. The constructor
 * subscribes to three network streams observed on the main thread: new globals refill
 * globalAttributes, new remote car values rebuild carAttributes, and a flag says whether to show
 * attributes before a shift. carAttributes joins definitions with remote values by id, so it is
 * rebuilt when either side changes. Getters turn a global value into an int, float or string
 * according to its definition's value type.
 */
package ru.zenrenix.www.Storage.Attributes;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.utils.Utils;

public class AttributesStorage {
    /**
     * volatile lets the unlocked check in getInstance see only a fully constructed instance.
     */
    private static volatile AttributesStorage instance;

    Disposable globalAttrDisp;
    Disposable carAttributesDisposable;
    Disposable needShowAtributesDisposable;
    private GlobalAttributes remoteCarAttributesValues;
    private boolean needShowAtributesBeforeShift = false;
    private Attributes attributes;
    private GlobalAttributes globalAttributes;
    private Attributes carAttributes;

    public static AttributesStorage getInstance() {
        if (instance == null) {
            synchronized (AttributesStorage.class) {
                if (instance == null)
                    instance = new AttributesStorage();
            }
        }
        return instance;
    }

    private AttributesStorage() {
        // Disk data is loaded first; results from the subscriptions below arrive later on the main
        // thread and replace or rebuild it.
        load();
        globalAttrDisp = Network.getInstance().globalAttributeSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A failed result keeps the current globals. A success clears the same
                    // collection in place and refills it with only GlobalAttribute elements, so a
                    // null list leaves it empty. These values are not written to disk until the
                    // next save.
                    if (result.getSuccess()) {
                        if (globalAttributes!=null)
                            globalAttributes.clear();
                        else globalAttributes = new GlobalAttributes();
                        if (result.getList() != null) {
                            for (Object o : result.getList()) {
                                if (o instanceof GlobalAttribute)
                                    globalAttributes.add((GlobalAttribute) o);
                            }
                        }
                    }
                });
        carAttributesDisposable = Network.getInstance().carAttributesNetwork.observeCarAttributes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // If no definitions are loaded yet, the rebuild returns early and only the
                    // remote values are kept.
                    remoteCarAttributesValues = result;
                    updateCarAttributes();
                });

        needShowAtributesDisposable = Network.getInstance().carAttributesNetwork.observeAttributesBeforeShift()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    needShowAtributesBeforeShift = result.component1();
                });
    }

    /**
     * Returns 0 when no definitions are loaded.
     */
    public int getVersion() {
        return attributes != null ? attributes.getVersion() : 0;
    }

    public Attribute getAttributeById(int id) {
        return attributes != null ? attributes.getById(id) : null;

    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public Attribute getAttributeByInd(int index) {
        return attributes != null && index >= 0 && index < attributes.size()
                ? attributes.get(index)
                : null;
    }

    /**
     * fromGiven picks the source: the given collection (0 if it is null) or the stored globals.
     * The result is 0 when the definition or the value is missing. Bool maps to 1 or 0, and
     * numeric types are rounded half up, so 2.5 gives 3 and -2.5 gives -2.
     */
    public int getGlobalAttributeInt(int attrId, boolean fromGiven, GlobalAttributes giventGlobalAttrs) {
        Attribute attr = getAttributeById(attrId);
        GlobalAttribute globalAttribute;

        if (fromGiven)
            if (giventGlobalAttrs != null)
                globalAttribute = giventGlobalAttrs.getById(attrId);
            else
                return 0;
        else
            globalAttribute = getGlobalAttributeById(attrId);

        if (attr == null || globalAttribute == null)
            return 0;

        switch (Enums.AttrValueTypeEnum.value(attr.valueType)) {
            case Bool:
                return globalAttribute.getBoolValue() ? 1 : 0;
            case NumList:
            case Num:
            case Enum:
                return Math.round(globalAttribute.getNumValue());
            default:
                return 0;
        }
    }

    /**
     * Unlike the int and string getters, a missing value falls back for some types: Num uses
     * getDefNumValue, NumList its first list entry or 0, and Enum 0. Other types, and a null given
     * collection with fromGiven, return 0.
     */
    public float getGlobalAttributeFloat(int attrId, boolean fromGiven, GlobalAttributes giventGlobalAttrs) {
        Attribute attr = getAttributeById(attrId);
        GlobalAttribute globalAttribute;

        if (fromGiven)
            if (giventGlobalAttrs != null)
                globalAttribute = giventGlobalAttrs.getById(attrId);
            else
                return 0;
        else
            globalAttribute = getGlobalAttributeById(attrId);

        if (attr == null)
            return 0;

        switch (Enums.AttrValueTypeEnum.value(attr.valueType)) {
            case Num:
                return globalAttribute == null ? attr.getDefNumValue() : globalAttribute.getNumValue();
            case Enum:
                return globalAttribute != null ? globalAttribute.getNumValue() : 0;
            case NumList:
                if (globalAttribute == null)
                    return attr.typeNumListValues.size() > 0 ? attr.typeNumListValues.get(0) : 0;
                else
                    return globalAttribute.getNumValue();
            default:
                return 0;
        }
    }

    /**
     * Turns the index into an id through the given collection, then reads from that same
     * collection.
     */
    public float getGlobalAttributeFloatByIndex(int index, GlobalAttributes giventGlobalAttrs) {
        if (giventGlobalAttrs == null)
            return 0;
        return getGlobalAttributeFloat(giventGlobalAttrs.getIdByIndex(index), true, giventGlobalAttrs);
    }

    /**
     * Returns "" when the definition or value is missing or the type isn't Str or Enum. For Enum
     * the numeric value is truncated to int and matched against field indexes, so 2.0 returns the
     * label of the field with index 2.
     */
    public String getGlobalAttributeString(int attrId, boolean fromGiven, GlobalAttributes giventGlobalAttrs) {
        Attribute attr = getAttributeById(attrId);
        GlobalAttribute globalAttribute;

        if (fromGiven)
            if (giventGlobalAttrs != null)
                globalAttribute = giventGlobalAttrs.getById(attrId);
            else
                return "";
        else
            globalAttribute = getGlobalAttributeById(attrId);

        if (attr == null || globalAttribute == null)
            return "";

        switch (Enums.AttrValueTypeEnum.value(attr.valueType)) {
            case Str:
                return globalAttribute.getStrValue();
            case Enum:
                for (AttributeField field : attr.typeEnumValues) {
                    if (field.getAttrIndex() == (int) globalAttribute.getNumValue()) {
                        return field.getStrValue();
                    }
                }
                return "";
            default:
                return "";
        }
    }

    public GlobalAttribute getGlobalAttributeById(int id) {
        return globalAttributes != null ? globalAttributes.getById(id) : null;
    }

    /**
     * Sorts the passed object in place before saving, so the file keeps sorted order and the
     * caller's object is sorted too. A null argument throws at sort. The car list and the
     * return-home attribute are then rederived from the new definitions.
     */
    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
        this.attributes.sort();
        updateCarAttributes();
        setReturnAttribute();
        save();
    }

    public boolean getShowAttributesBeforeShift() {
        return needShowAtributesBeforeShift;
    }

    public GlobalAttributes getRemoteCarAttributesValues() {
        return remoteCarAttributesValues;
    }

    public Attributes getCarAttributes() {
        return carAttributes;
    }

    /**
     * Copies only curValue onto the car attribute with the same id. Does nothing before a car list
     * exists.
     */
    public void setDriverAttribute(Attribute driverAttribute) {
        if (carAttributes == null)
            return;
        Attribute foundAttr = carAttributes.getById(driverAttribute.id);
        foundAttr.curValue = driverAttribute.curValue;
    }

    /**
     * Adds the definition objects themselves rather than copies, so setting curValue here also
     * changes them in attributes, and setDriverAttribute edits those same objects. Output follows
     * definition order, and an id that occurs twice in the remote values is added twice.
     */
    public void updateCarAttributes() {
        if (attributes == null || remoteCarAttributesValues == null)
            return;

        carAttributes = new Attributes();
        for (Attribute attr : attributes) {
            for (GlobalAttribute globAttr : remoteCarAttributesValues) {
                if (attr.id == globAttr.getId()) {
                    attr.curValue = getAttributeValue(attr, globAttr);
                    carAttributes.add(attr);
                }
            }
        }
    }

    /**
     * Bool becomes "true" or "false", and numbers use Float.toString, so 3 becomes "3.0". Enum
     * becomes its label, with "" when no field matches, and any other type gets the raw string.
     */
    private String getAttributeValue(Attribute attr, GlobalAttribute globAttr) {
        if (Enums.AttrValueTypeEnum.value(attr.valueType).isBool())
            return globAttr.getBoolValue() ? "true" : "false";
        else if (Enums.AttrValueTypeEnum.value(attr.valueType).isNum())
            return Float.toString(globAttr.getNumValue());
        else if (Enums.AttrValueTypeEnum.value(attr.valueType).isEnum())
            return attr.getEnumValue((int) globAttr.getNumValue());
        return globAttr.getStrValue();
    }


    /**
     * Reached only from setAttributes, after attributes has been set. The globals file is written
     * only when globals exist.
     */
    private void save() {
        AttributesStructure attrList = new AttributesStructure();
        attrList.list = new ArrayList<>(attributes);
        attrList.attributesVersion = attributes.getVersion();
        Utils.saveFileBySerializable("Attributes.dat", attrList);

        if (globalAttributes != null) {
            ArrayList<GlobalAttribute> globalAttrsList = new ArrayList<>(globalAttributes);
            Utils.saveFileBySerializable("GlobalAttributes.dat", globalAttrsList);
        }
    }

    /**
     * Runs only when the use_coorp resource is true. Every definition whose name equals
     * s_home_name, ignoring case, is passed on in order, so the last match is set last.
     */
    private void setReturnAttribute() {
        if (Core.getBoolean(R.bool.use_coorp)) {
            if (attributes == null)
                return;
            for (Attribute attr : attributes) {
                if (attr.name.equalsIgnoreCase(Core.getString(R.string.s_home_name))) {
                    ServerSettings.setReturnHomeAttribute(attr);
                }
            }
        }
    }

    /**
     * Each file is read in its own try, so a missing or unreadable file leaves only its own field
     * null and the other still loads.
     */
    private void load() {
        try {
            AttributesStructure attrList = (AttributesStructure) Utils.loadFileBySerializable("Attributes.dat");
            if (attrList != null) {
                attributes = new Attributes();
                attributes.addAll(attrList.list);
                attributes.setVersion(attrList.attributesVersion);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            ArrayList<GlobalAttribute> attrList = (ArrayList<GlobalAttribute>) Utils.loadFileBySerializable("GlobalAttributes.dat");
            if (attrList != null) {
                globalAttributes = new GlobalAttributes();
                globalAttributes.addAll(attrList);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        setReturnAttribute();
    }

    /**
     * Definitions and globals are kept. With the remote values cleared, any rebuild gives an empty
     * car list until a new remote result arrives.
     */
    public void clearAttributes() {
        if (carAttributes != null)
            carAttributes.clear();
        if (remoteCarAttributesValues != null)
            remoteCarAttributesValues.clear();
    }

    /**
     * Serialized shape of Attributes.dat: the version plus the plain list of definitions.
     */
    private static class AttributesStructure implements Serializable {
        int attributesVersion;
        ArrayList<Attribute> list;
    }
}
