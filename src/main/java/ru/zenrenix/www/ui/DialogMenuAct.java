/*
 * Shows a translucent menu built from the ListItem list passed in the intent under CM_MENU and
 * returns the picked item. One show overload starts it for a result and delivers the item as a
 * RESULT_OK extra under CM_MENU. The other stores a static ResultListener and calls it with the
 * item. The listener is shared static state: the first overload clears it, and returnResult clears
 * it after each pick. Without extras the activity finishes at once.
 */
package ru.zenrenix.www.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ru.zenrenix.www.R;
import ru.zenrenix.www.interfaces.ResultListener;
import ru.zenrenix.www.misc.TMDriverClasses.ListItem;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.view.SimpleButton;

public class DialogMenuAct extends CommonAct {
    public static final String CM_MENU = "DialogMenuAct";

    private static ResultListener resultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.context_menu);

        getWindow().setBackgroundDrawableResource(R.color.c_translucent_black);

        if ((getIntent() == null) || (getIntent().getExtras() == null)) {
            finish();
        } else {
            init(getIntent().getExtras());
        }
    }

    private void init(final Bundle args) {
        // The first item holds the header text, the rest are menu entries
        ArrayList<ListItem> listItems = (ArrayList<ListItem>) args.get(CM_MENU);
        // With a null list the screen shows no header and no entries; a non-null list must hold at
        // least the header item, since get(0) is called unguarded.
        if (listItems != null) {
            setTextInTextView(R.id.tv_header, listItems.get(0).name);
            // Removing the header leaves only menu entries for the loop; this changes the list
            // taken from the extras.
            listItems.remove(0);

            LinearLayout llRoot = findViewById(R.id.ll_root);
            for (final ListItem item : listItems) {
                View menuItem = getLayoutInflater().inflate(R.layout.menu_item, llRoot, false);
                SimpleButton btn = menuItem.findViewById(R.id.ib);
                btn.setText(item.name);
                btn.setTag(item);
                // Items flagged longClicked react only to a long press, animating topmostView;
                // every other item reacts to a plain click.
                if (item.longClicked) {
                    btn.setAnimView(findViewById(R.id.topmostView));
                    btn.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(final View v) {
                            Logger.info("DialogMenuAct setOnLongClickListener");
                            // Returning true marks the long press as consumed.
                            return returnResult(item);
                        }
                    });
                } else {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Logger.info("DialogMenuAct setOnClickListener");
                            returnResult(item);
                        }
                    });
                }
                llRoot.addView(menuItem);
            }
        }
    }

    /**
     * Delivers the item to the stored listener with code 0 if there is one, otherwise as the
     * result intent, then clears the listener and closes the menu.
     */
    private boolean returnResult(final ListItem item) {
        Logger.info("returnResult " + item);
        if (resultListener == null) {
            Intent resultData = new Intent();
            resultData.putExtra(CM_MENU, item);
            setResult(RESULT_OK, resultData);
        } else {
            resultListener.onResult(0, item);
        }
        resultListener = null;

        finish();
        return true;
    }

    public static boolean show(Activity open_activity, ArrayList<ListItem> menu_items, int result_code) {
        try {
            // Clearing the listener makes sure a listener left from an earlier call cannot take
            // the pick meant for the result intent.
            resultListener = null;
            Intent intent = new Intent(open_activity, DialogMenuAct.class);
            intent.putExtra(DialogMenuAct.CM_MENU, menu_items);
            open_activity.startActivityForResult(intent, result_code);
            return true;
        } catch (ActivityNotFoundException ex) {
            return false;
        }
    }

    public static boolean show(Activity open_activity, ArrayList<ListItem> menu_items, ResultListener resultListener) {
        try {
            // This path uses startActivity, so the opener receives no result intent and the pick
            // arrives only through the listener.
            DialogMenuAct.resultListener = resultListener;
            Intent intent = new Intent(open_activity, DialogMenuAct.class);
            intent.putExtra(DialogMenuAct.CM_MENU, menu_items);
            open_activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            return false;
        }
    }
}
