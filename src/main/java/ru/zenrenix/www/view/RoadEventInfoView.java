/*
 * Shows one road event inside a dialog view. set stores the RoadEventInfo, and addData replaces
 * all children with a freshly inflated road_event_info layout filled with the event's icon, title,
 * finish time and description. The close icon cancels the inherited alertDialog when one exists.
 */
package ru.zenrenix.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.RoadEvent.RoadEventInfo;

public class RoadEventInfoView extends DialogView {

    protected RoadEventInfo info;

    public RoadEventInfoView(Context context) {
        super(context);
    }

    public RoadEventInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoadEventInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * info must not be null, because addData reads it at once.
     */
    public void set(RoadEventInfo info) {
        this.info = info;
        addData();
    }

    protected void addData() {
        // Clearing first means repeated set calls show only the latest event.
        removeAllViews();
        View root = inflate(this.getContext(), R.layout.road_event_info, null);
        ((ImageView) root.findViewById(R.id.image_road_event)).setImageResource(info.getIconResId());
        ((TextView) root.findViewById(R.id.tv_title)).setText(info.getTitle());
        ((TextView) root.findViewById(ru.taxi.id2722.R.id.tv_time)).setText(info.getFinishTime(getContext()));
        // The finish time row is hidden, not emptied, when the info says not to show it.
        root.findViewById(ru.taxi.id2722.R.id.tv_time).setVisibility(info.isVisibleFinishTime() ? VISIBLE : GONE);
        ((TextView) root.findViewById(ru.taxi.id2722.R.id.tv_description)).setText(info.getDescription());
        root.findViewById(R.id.image_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) alertDialog.cancel();
            }
        });
        this.addView(root, this.createLayoutParams());
    }
}
