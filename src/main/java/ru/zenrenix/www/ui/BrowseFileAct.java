/*
 * File picker that lists the current directory with folders first and moves into readable folders
 * on tap. Choosing a file returns its path in the "file" extra with RESULT_OK. update rebuilds the
 * entry list from the file system, sorts it with an in-place quicksort and refreshes the adapter,
 * which reads the same list. The current path survives recreation through the saved instance
 * state, and show starts the screen for a result with request code 0.
 */
package ru.zenrenix.www.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;

public class BrowseFileAct extends CommonAct {
    /**
     * One row of the listing; canRead decides whether a folder row is enabled and can be entered.
     */
    private class Elem {
        public String name;
        public boolean isDir;
        public String path;
        public boolean canRead;
    }
    
    private class ListAdapter extends BaseAdapter {
        public int getCount()             { return list.size();        }
        public Object getItem(int i)      { return null;               }
        public long getItemId(int i)      { return i;                  }
        public View getView(int i, View view, ViewGroup viewgroup) {
            if (view == null) view = context.getLayoutInflater().inflate(R.layout.simple_list_1row, null);
            TextView name = (TextView) view.findViewById(R.id.text);
            if (list.get(i).isDir) {
                // Folders are shown in brackets and greyed out when unreadable, while files are
                // always enabled.
                name.setText("[ " + list.get(i).name + " ]");
                name.setEnabled(list.get(i).canRead);
            } else {              
                name.setText(list.get(i).name);
                name.setEnabled(true);
            }
            return view;
        }
    }

    private ArrayList<Elem> list = new ArrayList<Elem>();
    private ListAdapter listAdapter;
    private ListView listView;
    private Activity context;
    private String curPath = "/sdcard/";

    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that views inflated afterwards use it.
        setTheme(Preferences.getTheme());
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (Preferences.getNoScreenTimeout()) getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        // Defaults to cancelled, so leaving without choosing a file reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.simple_list);
        this.listView = (ListView) findViewById(R.id.linearLayout);
        this.listAdapter = new ListAdapter();
        this.listView.setAdapter(listAdapter);
        this.listView.setOnItemClickListener(new ListOnItemClickListener());
        if (savedInstanceState != null) {
            curPath = savedInstanceState.getString("curPath");
        }        
        update();
    }

    private void update() {
        list.clear();
        File dir = new File(curPath);
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory. The listing then falls
        // back to the root, and to an empty array if even that fails.
        if (files == null) {
            curPath = "/";
            dir = new File(curPath);
            files = dir.listFiles();
            if (files == null) files = new File[0];
        }
        if (!curPath.equals("/")) {
            Elem elem = new Elem();
            elem.name = "..";
            elem.isDir = true;
            // The ".." entry points to the parent: for "/sdcard/" the parent is "/", and at "/" no
            // ".." entry is added.
            elem.path = dir.getParent();
            elem.canRead = true;
            list.add(elem);
        }
        for (File file: files) {
            Elem elem = new Elem();
            elem.name = file.getName();
            elem.isDir = file.isDirectory();
            elem.path = file.getPath();
            elem.canRead = file.canRead();
            list.add(elem);
        }
        if (list.size() > 1) sort(0, list.size() - 1);
        listAdapter.notifyDataSetChanged();
        this.listView.setSelection(0);
        TextView caption = (TextView) findViewById(R.id.tv_caption);
        caption.setText(curPath);
    }
    
    /**
     * Hoare-style quicksort of the list between inclusive indices, using the middle element as
     * pivot and sortCompare as the order.
     */
    private void sort(int left, int right) {
        if (left >= right) return;
        Elem centralElem = list.get((left + right) / 2);
        int i = left;
        int j = right;
        while (i <= j) {
            while (sortCompare(list.get(i), centralElem) < 0) i++;
            while (sortCompare(list.get(j), centralElem) > 0) j--;
            if (i <= j) {           
                // Swaps the elements at i and j in one step: set(i, ...) stores the element from j
                // and returns the old element at i, which is then stored at j.
                list.set(j, list.set(i, list.get(j)));
                i++;
                j--;
            }
        }
        if (left < j) sort(left, j);
        if (i < right) sort(i, right);
    }
    
    private int sortCompare(Elem elem1, Elem elem2) {
        // Entries of the same kind compare by name ignoring case, so "docs" precedes "Music". A
        // folder always precedes a file, e.g. folder "z" comes before file "a".
        if ((elem1.isDir && elem2.isDir) || (!elem1.isDir && !elem2.isDir)) {
            return elem1.name.compareToIgnoreCase(elem2.name);
        } else {
            return elem1.isDir ? -1 : 1;
        }
    }
    
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("curPath", curPath);
    }

    class ListOnItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Positions beyond the current list are ignored.
            if (position < list.size()) {
                Elem elem = list.get(position);
                if (elem.isDir) {
                    // Tapping an unreadable folder does nothing.
                    if (elem.canRead) {
                        curPath = elem.path;
                        update();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("file", elem.path);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

   public static boolean show(Activity activity) {
        try {
            Intent intent = new Intent(activity, BrowseFileAct.class);
            activity.startActivityForResult(intent, 0);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
