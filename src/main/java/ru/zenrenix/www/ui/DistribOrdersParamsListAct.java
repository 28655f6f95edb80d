/*
 * Lists the user's distrib parameter collections from DistribOrdersParamsStorage and lets the user
 * add, delete or open one. The list is read again from storage in onResume and after each
 * deletion, so row positions index the storage's current list. Adding and opening hand this
 * activity to the storage, which handles those steps.
 */
package ru.zenrenix.www.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.Distrib.DistribOrdersParamsStorage;

public class DistribOrdersParamsListAct extends CollectionListAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCaption(R.string.distrib);

        setAddBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DistribOrdersParamsStorage.getInstance().addCollection(DistribOrdersParamsListAct.this);
            }
        });

        setDeleteBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is read from the delete button's tag.
                int position = v.getTag() instanceof Integer ? ((Integer) v.getTag()) : -1;
                DistribOrdersParamsStorage.getInstance().removeCollection(list.get(position).id);
                // Reloading before update() drops the removed collection from the screen.
                list = DistribOrdersParamsStorage.getInstance().getUserList();
                update();
            }
        });
    }

    @Override
    protected void onResume() {
        // The list is refreshed before super.onResume runs, so changes made on other screens
        // appear on return.
        list = DistribOrdersParamsStorage.getInstance().getUserList();
        super.onResume();
    }

    @Override
    protected void onClickItem(int position, View view) {
        // Opens the tapped collection by its id with the flag set to false.
        DistribOrdersParamsStorage.getInstance().showCollection(this, list.get(position).id, false);
    }

    public static void show(Activity open_activity) {
        show(open_activity, DistribOrdersParamsListAct.class);
    }

    @Override
    protected int getTextNotDataResource() {
        return R.string.distrib_not;
    }
}
