/*
 * Dialog content for reporting a road event: a horizontal list of event types to pick one from,
 * plus a comment field. The caller passes the types and the route point through set before the
 * view is attached. onAttachedToWindow then builds the content only when there are types and the
 * point has coordinates. The adapter reports each tapped type id back into selectTypeId, and
 * getInfo packs that id, the comment and the point into a NewRoadEvent.
 */
package ru.zenrenix.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.RoadEvent.NewRoadEvent;
import ru.zenrenix.www.Storage.RoadEvent.RoadEventType;
import ru.zenrenix.www.Storage.RoadEvent.RoadEventTypes;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.utils.Logger;

public class DialogRoadEventView extends DialogView {
    private EditText editText;

    private RoutePoint point = null;
    private RoadEventTypes types = null;

    /**
     * -1 means nothing is picked yet. addData replaces it with the first type's id, and a tap
     * replaces it with the tapped id.
     */
    private int selectTypeId = -1;

    public DialogRoadEventView(Context context) {
        super(context);
    }

    public DialogRoadEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogRoadEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * editText is only assigned in addData, so this relies on the content having been built on
     * attach.
     */
    public NewRoadEvent getInfo() {
        Logger.info("selectTypeId " + selectTypeId);
        Logger.info("comment " + editText.getText().toString());
        Logger.info("point " + point);

        NewRoadEvent newRoadEvent = new NewRoadEvent();
        newRoadEvent.typeId = selectTypeId;
        newRoadEvent.comment = editText.getText().toString();
        newRoadEvent.point = point;

        return newRoadEvent;
    }

    public void set(RoadEventTypes types, RoutePoint routePoint) {
        point = routePoint;
        this.types = types;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When types is null, the check stops before point is read.
        if (types != null && !types.isEmpty() && !point.isEmptyCoords()) {
            addData(types);
        }
    }

    protected void addData(RoadEventTypes types) {
        // Clears earlier content so a second attach does not stack a second copy of the form.
        removeAllViews();

        View v = inflate(getContext(), R.layout.dialog_road_event, null);
        editText = (EditText) v.findViewById(R.id.edit_comment);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        // Only an unset choice gets the default, so a type picked before the view was re-attached
        // is kept.
        if (types.size() > 0 && selectTypeId == -1) {
            selectTypeId = types.get(0).getId();
        }

        DialogRoadEventAdapter roadEventAdapter = new DialogRoadEventAdapter(getContext(), types);

        roadEventAdapter.setClickListener(id -> selectTypeId = id);
        recyclerView.setAdapter(roadEventAdapter);

        addView(v, createLayoutParams());
    }

    // notified with the type id of the clicked row
    interface ItemClickListener {
        void onItemClick(int id);
    }

    /**
     * Keeps its own selected id, starting at the first type, only to draw the highlight. The
     * dialog learns of changes through the click listener.
     */
    private static class DialogRoadEventAdapter extends RecyclerView.Adapter<DialogRoadEventAdapter.ViewHolder> {

        private final LayoutInflater mInflater;
        private ItemClickListener mClickListener;
        private final RoadEventTypes types;
        private int selectTypeId = 0;

        // data is passed into the constructor
        DialogRoadEventAdapter(Context context, RoadEventTypes types) {
            this.mInflater = LayoutInflater.from(context);
            this.types = types;
            if (types.size() > 0) selectTypeId = types.get(0).getId();
        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.row_road_event_type, parent, false);
            return new ViewHolder(view);
        }

        // binds the data to the view and textview in each row
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            RoadEventType type = types.get(position);

            if (type != null) {
                boolean isSelect = selectTypeId == type.getId();
                holder.typeId = type.getId();
                holder.imageView.setImageResource(type.getResIconId());
                holder.textView.setText(type.getText());
                holder.textView.setSelected(isSelect);
                // The selected row gets the blue background; the others get the row drawable from
                // Preferences.
                holder.itemView.setBackgroundResource(isSelect ? R.drawable.sel_row_blue : Preferences.getSelRow());
            }
        }

        @Override
        public long getItemId(int position) {
            // Returns the type id for a valid position and -1 otherwise, e.g. -1 for a position
            // equal to the list size.
            return position > -1 && position < types.size() ? types.get(position).getId() : -1;
        }

        // total number of rows
        @Override
        public int getItemCount() {
            return types != null ? types.size() : 0;
        }

        // stores and recycles views as they are scrolled off screen
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            AppCompatImageView imageView;
            TextView textView;
            /**
             * Set on bind; stays -1 until the holder shows a row.
             */
            int typeId = -1;

            ViewHolder(View itemView) {
                super(itemView);

                imageView = (AppCompatImageView) itemView.findViewById(R.id.icon);
                textView = (TextView) itemView.findViewById(R.id.text);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                selectTypeId = typeId;
                if (mClickListener != null)
                    mClickListener.onItemClick(typeId);
                // Rebinds every row so the old highlight is cleared and the new one drawn.
                notifyDataSetChanged();
            }
        }

        // allows clicks events to be caught
        void setClickListener(ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }
    }
}
