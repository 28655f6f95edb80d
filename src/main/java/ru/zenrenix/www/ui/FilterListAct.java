/*
 * Lists the user's order filters from OrderFilterStorage, using the shared list screen of
 * CollectionListAct. Add, delete and item taps all go to the storage, and the list field is
 * reloaded from it whenever it may have changed.
 */
package ru.zenrenix.www.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.OrderFilter.OrderFilterStorage;

public class FilterListAct extends CollectionListAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCaption(R.string.btn_order_filters);
        setAddBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderFilterStorage.getInstance().addCollection(FilterListAct.this);
            }
        });
        setDeleteBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row index travels in the button tag; a missing or non-integer tag gives -1.
                int index = v.getTag() instanceof Integer ? (Integer) v.getTag() : -1;
                OrderFilterStorage.getInstance().removeCollection(index);
                // The list is reloaded from storage before update, so the removed filter
                // disappears at once.
                list = OrderFilterStorage.getInstance().getUserList();
                update();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume, so filters added or changed on other screens appear.
        list = OrderFilterStorage.getInstance().getUserList();
    }

    @Override
    protected void onClickItem(int index, View view) {
        // Opens the tapped filter for editing, not adding.
        OrderFilterStorage.getInstance().showCollection(this, index, false);
    }

    @Override
    protected int getTextNotDataResource() {
        return R.string.filter_not;
    }

    public static boolean show(Activity act)
    {
        return show(act, FilterListAct.class);
    }
}
