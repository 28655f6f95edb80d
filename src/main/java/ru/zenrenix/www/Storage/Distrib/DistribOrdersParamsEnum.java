/*
 * Lists the parameter types a distribution collection can hold, each with a fixed number that
 * matches a BaseParam type. The number drives the localized display name, the caption shown above
 * a selection list in settings, and the kind of settings view used to edit the parameter.
 */
package ru.zenrenix.www.Storage.Distrib;

import android.content.Context;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;
import ru.zenrenix.www.misc.SettingsViewEnum;

public enum DistribOrdersParamsEnum {
    None(0),
    MarketOrderClass(1),
    SourceAddressRadius(2),
    SourceTimeLimit(3),
    OECMarket(4),
    YandexMarket(5),
    CityCountryOrders(6),
    SourceParks(7),
    SourceZones(8),
    DestParks(9),
    DestZones(10);

    private int number;

    private DistribOrdersParamsEnum(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Linear search over the constants. Any number that is not declared, such as 11 or -1, maps to
     * None rather than failing.
     */
    public static DistribOrdersParamsEnum value(int number) {
        for (DistribOrdersParamsEnum item : DistribOrdersParamsEnum.values())
            if (item.number == number)
                return item;

        return None;
    }

    @Override
    public String toString() {
        // Looks this constant up by its own number, which yields the constant itself because the
        // numbers are unique. Each case then reads a localized resource string.
        switch (DistribOrdersParamsEnum.value(number)) {
            case CityCountryOrders:
                return Core.getString(R.string.distrib_city_country_orders) + Core.getString(R.string.order_str_in_city) + ", " + Core.getString(R.string.order_str_country);
            case DestParks:
                return Core.getString(R.string.distrib_dest_parks);
            case DestZones:
                return Core.getString(R.string.distrib_dest_zones);
            case SourceParks:
                return Core.getString(R.string.distrib_source_parks);
            case SourceZones:
                return Core.getString(R.string.distrib_source_zones);
            case MarketOrderClass:
                return Core.getString(R.string.distrib_market_class_order);
            case OECMarket:
                return Core.getString(R.string.distrib_oec_market);
            case SourceAddressRadius:
                // The radius label is formatted with the distance unit string returned by
                // Core.getStringMetrOrFeet.
                return Core.getString(R.string.distrib_yandex_source_address_radius, Core.getStringMetrOrFeet());
            case SourceTimeLimit:
                return Core.getString(R.string.distrib_yandex_source_time_limit);
            case YandexMarket:
                return Core.getString(R.string.distrib_yandex_market);
            default:
                // None has no resource string, so its constant name is returned.
                return super.toString();
        }
    }

    public String getCaptionForSettings(Context context) {
        // Types without a case below, such as OECMarket or SourceTimeLimit, keep just the shared
        // caption and a trailing space.
        String result = context.getString(R.string.distrib_list_caption) + " ";

        switch (DistribOrdersParamsEnum.value(number)) {
            case CityCountryOrders:
                result += context.getString(R.string.distrib_list_type_orders);
                break;
            case DestParks:
                result += context.getString(R.string.filter_list_dest_parks);
                break;
            case DestZones:
                result += context.getString(R.string.filter_list_dest_zones);
                break;
            case SourceParks:
                result += context.getString(R.string.filter_list_source_parks);
                break;
            case SourceZones:
                result += context.getString(R.string.filter_list_source_zones);
                break;
            case MarketOrderClass:
                // For this type the shared caption is replaced rather than appended to.
                result = context.getString(R.string.distrib_market_class_order_caption);
                break;
        }

        return result;
    }

    public SettingsViewEnum getSettingsViewEnum() {
        switch (DistribOrdersParamsEnum.value(number)) {
            case OECMarket:
            case YandexMarket:
                // Market toggles are check boxes, and radius and time limit pick a value from a
                // spinner. Every other type, including None, falls back to TextViewAndImageButton.
                return SettingsViewEnum.CheckBox;
            case SourceAddressRadius:
            case SourceTimeLimit:
                return SettingsViewEnum.TextViewAndSpinner;
            default:
                return SettingsViewEnum.TextViewAndImageButton;
        }
    }
}
