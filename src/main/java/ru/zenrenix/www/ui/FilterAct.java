/*
 * Settings screen for one order filter, built on SettingsListAct, which calls these hooks for its
 * texts, icon and storage. Each parameter type maps to an OrderFiltersEnum value, which supplies
 * the view kind, label and spinner values. Results are handed to OrderFilterStorage as the
 * collection action.
 */
package ru.zenrenix.www.ui;

import android.content.Context;

import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.OrderFilter.OrderFilterStorage;
import ru.zenrenix.www.Storage.OrderFilter.OrderFiltersEnum;
import ru.zenrenix.www.interfaces.ICollectionAction;
import ru.zenrenix.www.misc.BaseParam;

public class FilterAct extends SettingsListAct {

    /**
     * Opens the screen for the filter with this id, in add mode when add is true.
     */
    public static void show(Context context, int id, boolean add){ show(context, id, add, FilterAct.class); }

    @Override
    protected int getEditHint() {
        return R.string.s_filter_name;
    }

    @Override
    protected int getIconId() {
        return R.drawable.ic_my_filter;
    }

    @Override
    protected int getDefaultName() {
        return R.string.filter;
    }

    @Override
    protected void addViewByAllowed(BaseParam parameterNotAllowed, BaseParam parameterAllowed) {
        // The enum value is chosen from the type of the not-allowed parameter; both parameters go
        // to the same view.
        OrderFiltersEnum ofe = OrderFiltersEnum.value(parameterNotAllowed.type);
        addView(ofe.getSettingsViewEnum(), ofe.toString(), parameterNotAllowed, parameterAllowed, ofe.getValuesForSpinner());
    }

    @Override
    protected boolean isMustSelectOne() {
        // A filter may leave every option unselected.
        return false;
    }

    @Override
    protected String getCaptionForSettings(int type) {
        return OrderFiltersEnum.value(type).getCaptionForSettings(this);
    }

    @Override
    protected String getAddButtonText() {
        // Editing shows "change"; adding joins the add label with the lower-cased filter word,
        // e.g. "Add filter".
        return !isNewAdd() ? getString(R.string.change) : getString(R.string.btn_add)+" "+getString(R.string.filter).toLowerCase();
    }

    @Override
    protected ICollectionAction getAction() {
        return OrderFilterStorage.getInstance();
    }
}
