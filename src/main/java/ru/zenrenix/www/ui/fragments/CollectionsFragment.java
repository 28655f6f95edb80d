/*
 * Shows a list of saved collections with an add button and an empty-state message. Loading,
 * adding, opening and removing items all go through an ICollectionAction that each nested subclass
 * assigns in its constructor. onResume reloads the list from that action and calls update, which
 * shows either the ListView or the no-data text. The inner ListAdapter reads count and items back
 * through the fragment's accessors, so replacing the list field takes effect on the next refresh.
 * Each row is bound by configureItem: tapping the row opens the item, and its delete button asks
 * for confirmation before removing it and reloading.
 */
package ru.zenrenix.www.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.Distrib.DistribOrdersParamsStorage;
import ru.zenrenix.www.Storage.OrderFilter.OrderFilterStorage;
import ru.zenrenix.www.interfaces.ICollectionAction;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.view.SimpleButton;

abstract public class CollectionsFragment extends CommonFragment implements UpdateListener{
    /**
     * Replaced as a whole by onResume and after a confirmed delete, never edited in place; the
     * adapter sees the new list because it reads through getListCount and getListItem.
     */
    protected ArrayList<TMDriverClasses.ListItem> list = new  ArrayList<TMDriverClasses.ListItem>();

    /**
     * Assigned only in subclass constructors; onResume and every click handler dereference it, so
     * any new subclass must set it.
     */
    protected ICollectionAction action;
    protected ListAdapter adapter;
    abstract int getCation();
    abstract int getNotDataText();
    /**
     * Returned text is upper-cased in onViewCreated, so subclasses return it in normal case.
     */
    abstract String getAddButtonText();

    /**
     * Overridable accessors that the adapter calls instead of reading list directly.
     */
    protected int getListCount(){
        return list.size();
    }
    protected TMDriverClasses.ListItem getListItem(int position){
        return list.get(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collections, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before any data is loaded; onResume fills list afterwards and update notifies
        // this adapter.
        adapter = new ListAdapter(this);
        ListView lv = (ListView)view.findViewById(R.id.listView);
        lv.setAdapter(adapter);

        SimpleButton b =  (SimpleButton)view.findViewById(R.id.simpleButtonAdd);
        b.setText(getAddButtonText().toUpperCase());
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is not reloaded here; a new item appears when onResume runs again after
                // returning to this screen.
                action.addCollection(getActivity());
            }
        });

        ((TextView)view.findViewById(R.id.noData)).setText(getNotDataText());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so items added or changed on another screen show up on return.
        list =  action.getUserList();
        update();
    }
    @Override
    public void update(){
        // Skips calls that arrive before the view exists or after it is destroyed.
        if (getView() == null)
            return;
        // This local ListView hides the list field, but getListCount still reads the field.
        ListView list = (ListView)getView().findViewById(R.id.listView);
        if (getListCount() > 0) {
            list.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.noData).setVisibility(View.GONE);
            // Notified only when there are rows; an empty list is hidden, so its stale rows are
            // never visible.
            adapter.notifyDataSetChanged();
        }else {
            list.setVisibility(View.GONE);
            getView().findViewById(R.id.noData).setVisibility(View.VISIBLE);
        }

    }
    /**
     * Binds one recycled row view: item is the entry at adapter position id, and id is also kept
     * as the delete button's tag.
     */
    private void configureItem(View v, final TMDriverClasses.ListItem item, final int id){



        // Hidden first so a recycled row does not keep an old icon; it is shown again below only
        // when item.icon is a positive resource id.
        setViewVisibility(v.findViewById(R.id.iv_add), false);

        View.OnClickListener onC = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action.showCollection(getActivity(), item.id, false);
            }
        };
        v.setOnClickListener(onC);


        View iv_del = v.findViewById(R.id.btn_del);
        iv_del.setTag(id);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The prompt is formatted at click time from the current entry's toString().
                String str = String.format(getString(R.string.s_deletion_question), getListItem(id).toString());
                DialogMsg dmsg = new DialogMsg(getActivity());
                dmsg.showMessageWithOkAndCancel(R.string.s_deletion_title, str, new DialogMsg.IDialogQuestionListener() {
                    @Override
                    public void onResult(boolean isOK) {
                        // Only on confirmation: the item is removed by its id, the list is
                        // reloaded, and update shows the no-data text if that was the last item.
                        if (isOK){
                            action.removeCollection(item.id);
                            list =  action.getUserList();
                            update();

                        }
                    }
                });
            }
        });


        if (item != null){
            TextView tvname = ((TextView)v.findViewById(R.id.tv_text));

            tvname.setText(item.name);
            TextView tvinfo = ((TextView)v.findViewById(R.id.tv_info));

            // TextUtils.isEmpty treats both null and "" as empty, so the info line is hidden in
            // either case.
            if (TextUtils.isEmpty(item.description)) {
                tvinfo.setVisibility(View.GONE);
            } else {
                tvinfo.setText(item.description);
                tvinfo.setVisibility(View.VISIBLE);
            }

            ImageView iv_add = (ImageView)v.findViewById(R.id.iv_add);
            if (iv_add !=null && item.icon > 0){
                iv_add.setImageResource(item.icon);
                iv_add.setVisibility(View.VISIBLE);
            } else if (iv_add != null)
                iv_add.setVisibility(View.GONE);
            // Highlighted items get the green row selector; all others use the selector from
            // Preferences.
            v.setBackgroundResource( item.highlighted ? R.drawable.sel_row_green : Preferences.getSelRow());
        }else {
            // A null entry binds nothing and calls update to re-sync visibility with the current
            // list.
            update();
        }
    }
    private class ListAdapter extends BaseAdapter {
        private CollectionsFragment fragment;

        public ListAdapter(CollectionsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            return  fragment.getListCount();
        }

        @Override
        public Object getItem(int position) {
            return fragment.getListItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids change whenever the list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = fragment.getLayoutInflater().inflate(R.layout.complex_list_item, null);
            }
            fragment.configureItem(convertView, getListItem(position), position);
            return convertView;
        }
    }


    public static class FiltersFragment extends CollectionsFragment{
        public FiltersFragment(){
            // Binds this screen to the filter storage singleton.
            action = OrderFilterStorage.getInstance();
        }


        @Override
        int getCation() {
            return R.string.my_filters;
        }
        @Override
        int getNotDataText(){
            return R.string.filter_not;
        }
        @Override
        String getAddButtonText(){
            // Joins two strings with a space, lower-casing the second.
            return getString(R.string.btn_add)+" "+ getString(R.string.filter).toLowerCase();
        }
    }
    public static class DistribsFragment extends CollectionsFragment{
        public DistribsFragment(){
            // Binds this screen to the distrib params storage singleton.
            action = DistribOrdersParamsStorage.getInstance();
        }
        @Override
        int getCation() {
            return R.string.my_distribs;
        }
        @Override
        int getNotDataText(){
            return R.string.distrib_not;
        }
        @Override
        String getAddButtonText(){
            return getString(R.string.add_distribs);
        }
    }
}
