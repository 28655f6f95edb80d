/*
 * Base for list screens that show ListItem rows held in the protected list. It supplies the count
 * and items to CommonListAct, hides the settings and delete buttons for system collections, and
 * fills each row's name, description, icon and highlight background.
 */
package ru.zenrenix.www.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.zenrenix.www.R;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.TMDriverClasses.ListItem;

public abstract class CollectionListAct extends CommonListAct {
	protected ArrayList<ListItem> list = new ArrayList<ListItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getListCount() {
		return list.size();
	}

	@Override
	protected ListItem getListItem(int position) {
		return list.get(position);
	}
	
	@Override
	protected boolean isSettingsBtnVisibility(int position) {
		ListItem item = getListItem(position);
		// Item tags must be Enums.CollectionType. System collections never get the settings
		// button, whatever the superclass allows.
		return super.isSettingsBtnVisibility(position) && item != null
				&& !((Enums.CollectionType) item.tag).isSystem();
	}
	
	@Override
	protected boolean isDeleteBtnVisibility(int position) {
		ListItem item = getListItem(position);
		return super.isDeleteBtnVisibility(position) && item != null
				&& !((Enums.CollectionType) item.tag).isSystem();
	}	

	@Override
	protected void configureView(int position, View view) {
		ListItem item = getListItem(position);
		if (item != null) {
			TextView text = (TextView) view.findViewById(R.id.tv_text);
			text.setText(item.name);
			TextView info = (TextView) view.findViewById(R.id.tv_info);
			// An empty description hides the info line entirely, so rows without one keep a single
			// line.
			if (TextUtils.isEmpty(item.description)) {
				info.setVisibility(View.GONE);
			} else {
				info.setText(item.description);
				info.setVisibility(View.VISIBLE);
			}
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_add);
			// Icon ids of zero or below mean no icon, and layouts without the image view are
			// tolerated.
			if (imageView != null && item.icon > 0) {
				imageView.setImageResource(item.icon);
				imageView.setVisibility(View.VISIBLE);
			} else if (imageView != null) {
				imageView.setVisibility(View.GONE);
			}
			view.setBackgroundResource(item.highlighted ? R.drawable.sel_row_green
					: R.drawable.sel_row_day);
		} else {
			// A position with no item calls update instead of filling the row.
			update();
		}
	}
}
