/*
 * Configures the generic SettingsListAct screen for distrib order parameters: it supplies the
 * strings, icon and DistribOrdersParamsStorage as the collection action. Each parameter's numeric
 * type is mapped to DistribOrdersParamsEnum to choose its caption and its editor view.
 */
package ru.zenrenix.www.ui;

import android.content.Context;

import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.Distrib.DistribOrdersParamsEnum;
import ru.zenrenix.www.Storage.Distrib.DistribOrdersParamsStorage;
import ru.zenrenix.www.interfaces.ICollectionAction;
import ru.zenrenix.www.misc.BaseParam;

public class DistribOrdersParamsAct extends SettingsListAct {
    @Override
    protected int getEditHint() {
        return R.string.distrib;
    }

    @Override
    protected String getAddButtonText() {
        // The button reads as adding distribs for a new entry and as change otherwise.
        return getString(isNewAdd() ? R.string.add_distribs : R.string.change);
    }

    @Override
    protected int getDefaultName() {
        return R.string.distrib;
    }

    @Override
    protected int getIconId() {
        return R.drawable.ic_my_distrib;
    }

    @Override
    protected String getCaptionForSettings(int type) {
        return DistribOrdersParamsEnum.value(type).getCaptionForSettings(this);
    }

    @Override
    protected ICollectionAction getAction() {
        return DistribOrdersParamsStorage.getInstance();
    }

    @Override
    protected void addViewByAllowed(final BaseParam bp, final BaseParam top_param) {
        // The enum found for the parameter's type gives the kind of settings view and the name
        // passed to addView together with the parent parameter.
        DistribOrdersParamsEnum ropType = DistribOrdersParamsEnum.value(bp.type);
        addView(ropType.getSettingsViewEnum(), ropType.toString(), bp, top_param);
    }

    @Override
    protected boolean isMustSelectOne() {
        return true;
    }

    public static void show(Context context, int distrib_id, boolean is_new_add) {
        // Forwards the distrib id and the new-entry flag with this class to the shared show
        // helper.
        show(context, distrib_id, is_new_add, DistribOrdersParamsAct.class);
    }
}
