/*
 * Enumerates the order-queue filters, each with a fixed integer code, and supplies what a settings
 * screen needs to show one: a localized title through toString, a list caption, spinner choices
 * and a layout kind. value maps a stored code back to a constant. The other methods switch on the
 * constant and use a default branch for the constants they don't cover.
 */
package ru.zenrenix.www.Storage.OrderFilter;

import android.content.Context;

import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;
import ru.zenrenix.www.misc.CityCountryOrderEnum;
import ru.zenrenix.www.misc.SettingsViewEnum;
import ru.zenrenix.www.misc.TMDriverClasses;

public enum OrderFiltersEnum {

    None(0),
    YandexOrders(1),                  //  Заказы из YandexTaxi
    OECOrders(2),                     //  Фильтация заказов для зоны входящего ОЕК
    OrderDistances(3),                //  Фильтрация заказов расстоянию от водителя до подачи
    CountryOrders(4),
    PriorOrders(5),                   //  Отображение предварительных заказов
    SourceZones(6),
    SourceParks(7),                   //  Отображение заказов для конкретного парка
    DestZones(8),                     //  Показывать только заказы конкретной зоны
    DestParks(9),                     //  Показывать в очереди только заказы конкретного парка
    ShowOrdersWithoutCoords(10),      //  Показывать заказы без координат
    HideOrdersWithoutCoords(11),      //  Не показывать заказы без координат
    CityCountryOrdersEnabled(12);

    /**
     * Code used by value() for lookup. The declared values run 0 to 12 with no repeats, so the
     * scan finds at most one match.
     */
    private int number;

    OrderFiltersEnum(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * A linear scan over values(). An unknown code such as 99 matches nothing and gives None, so
     * this never returns null.
     */
    public static OrderFiltersEnum value(int newItemId) {
        OrderFiltersEnum result = None;
        for (OrderFiltersEnum node : values()) {
            if (node.number == newItemId) {
                result = node;
                break;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // None has no case and falls to default, which returns the empty string.
        switch (this) {
            case OECOrders:
                return Core.getString(R.string.filter_oec);
            case OrderDistances:
                // The distance title is formatted with the unit text from
                // Core.getStringMetrOrFeet, so the shown title follows the current unit.
                return Core.getString(R.string.filter_distance, Core.getStringMetrOrFeet());
            case CountryOrders:
                return Core.getString(R.string.filter_country);
            case PriorOrders:
                return Core.getString(R.string.filter_prior);
            case SourceZones:
                return Core.getString(R.string.filter_source_zones);
            case SourceParks:
                return Core.getString(R.string.filter_source_parks);
            case DestZones:
                return Core.getString(R.string.filter_dest_zones);
            case DestParks:
                return Core.getString(R.string.filter_dest_parks);
            case ShowOrdersWithoutCoords:
                return Core.getString(R.string.filter_show_orders_without_coords);
            case HideOrdersWithoutCoords:
                return Core.getString(R.string.filter_orders_without_coords);
            case YandexOrders:
                return Core.getString(R.string.filter_yandex);
            case CityCountryOrdersEnabled:
                return Core.getString(R.string.filter_city_country);
            default:
                return "";
        }
    }

    /**
     * Reads resources through the given Context rather than Core. The shared caption prefix plus a
     * space is built first; SourceZones, for example, gives that prefix, a space and the
     * source-zones text.
     */
    public String getCaptionForSettings(Context context) {

        String resultString = context.getString(R.string.filter_list_caption) + " ";
        switch (this) {
            case SourceZones:
                return resultString + context.getString(R.string.filter_list_source_zones);
            case SourceParks:
                return resultString + context.getString(R.string.filter_list_source_parks);
            case DestZones:
                return resultString + context.getString(R.string.filter_list_dest_zones);
            case DestParks:
                return resultString + context.getString(R.string.filter_list_dest_parks);
            // Filters other than the four zone and park lists return the empty string, not the
            // bare prefix.
            default:
                return "";
        }
    }

    /**
     * Only CityCountryOrdersEnabled offers choices: two items whose ids are the City and Country
     * codes and whose labels are their toString texts. Every other filter gets null, so callers
     * must check before use.
     */
    public ArrayList<TMDriverClasses.ListItem> getValuesForSpinner() {
        switch (this) {
            case CityCountryOrdersEnabled:
                ArrayList<TMDriverClasses.ListItem> list = new ArrayList<>();
                list.add(new TMDriverClasses.ListItem(CityCountryOrderEnum.City.getNumber(), CityCountryOrderEnum.City.toString()));
                list.add(new TMDriverClasses.ListItem(CityCountryOrderEnum.Country.getNumber(), CityCountryOrderEnum.Country.toString()));
                return list;
            default:
                return null;
        }
    }

    /**
     * Picks the settings row layout. The four zone and park filters get a checkbox with a button,
     * the distance filter gets a checkbox with a spinner, city/country gets the
     * spinner-with-default layout, and all others get a plain checkbox.
     */
    public SettingsViewEnum getSettingsViewEnum() {
        switch (this) {
            case DestParks:
            case DestZones:
            case SourceParks:
            case SourceZones:
                return SettingsViewEnum.CheckBoxAndButton;
            case OrderDistances:
                return SettingsViewEnum.CheckBoxAndSpinner;
            case CityCountryOrdersEnabled:
                return SettingsViewEnum.CheckBoxAndSpinnerWittDefault;
            default:
                return SettingsViewEnum.CheckBox;
        }
    }
}
