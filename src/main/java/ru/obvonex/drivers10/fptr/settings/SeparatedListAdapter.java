/*
 * Flattens several adapters into one list and puts a header row before each section. Each section
 * takes up its adapter's count plus one header slot. locate maps a flat position to a section
 * index and an index inside that section. Headers are reported as disabled. Sections keep the
 * order of addSection calls, and their sizes are read from the adapters on every call.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Список из разделов: заголовок раздела, затем элементы его адаптера
 */
public class SeparatedListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * headers and sections are parallel lists: index s in one belongs to index s in the other.
     */
    private final List<String> headers = new ArrayList<>();
    private final List<Adapter> sections = new ArrayList<>();

    public SeparatedListAdapter(Context context) {
        this.context = context;
    }

    public void addSection(String header, Adapter adapter) {
        headers.add(header);
        sections.add(adapter);
    }

    @Override
    public int getCount() {
        int count = 0;
        // For example, sections of 3 and 2 items give (3+1)+(2+1) = 7 rows.
        for (Adapter adapter : sections) count += adapter.getCount() + 1;
        return count;
    }

    //Раздел и позиция в нём (-1 - заголовок)
    private int[] locate(int position) {
        // Trace with sections of 3 and 2 items. Position 5 does not fit section 0 (size 4) and
        // becomes 1, which fits section 1 (size 3), giving {1, 0}: the first item of the second
        // section. Position 0 gives {0, -1}, the first header.
        for (int s = 0; s < sections.size(); s++) {
            int size = sections.get(s).getCount() + 1;
            if (position < size) return new int[]{s, position - 1};
            position -= size;
        }
        // Reached only when the position is at or past getCount.
        return null;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? headers.get(at[0]) : sections.get(at[0]).getItem(at[1]);
    }

    @Override
    public long getItemId(int position) {
        // The flat position itself serves as the id.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows (inner index -1) are disabled, so the list treats only section items as
        // selectable.
        return locate(position)[1] >= 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row instead of assuming every row
        // is enabled.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        // null is passed instead of convertView, so a section adapter never receives a header view
        // or a view from another section to reuse.
        if (at[1] >= 0) return sections.get(at[0]).getView(at[1], null, parent);
        TextView header = new TextView(context);
        header.setText(headers.get(at[0]));
        // These paddings are raw pixels and are not scaled by density.
        header.setPadding(16, 16, 16, 8);
        return header;
    }
}
