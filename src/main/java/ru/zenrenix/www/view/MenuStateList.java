/*
 * Builds a grid of crew-state buttons inside a vertical LinearLayout held by this TableRow,
 * followed by full-width radio rows taken from the distribution and order-filter storages. setList
 * stores the states and the shared click listener, then calls update, which calls create the first
 * time to pick the column count and insert the layout. update clears the layout in startAdding,
 * places each button through addButton and pads the last row in finishAdding. A click on a radio
 * row reruns update, so the whole content is rebuilt from the current list and storages.
 */
package ru.zenrenix.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Distrib.DistribOrdersParamsStorage;
import ru.zenrenix.www.Storage.OrderFilter.OrderFilterStorage;
import ru.zenrenix.www.misc.CrewState;
import ru.zenrenix.www.misc.TMDriverClasses;

public class MenuStateList extends TableRow {
	/**
	 * Buttons per grid row, set only by setDisplayParams: 2 for rotation 0 or 180, and 3
	 * otherwise.
	 */
	private int 			colCount = 2;
	/**
	 * Buttons placed since startAdding, padding buttons included; addButton opens a new row
	 * whenever this is a multiple of colCount.
	 */
	private int 			btnCount = 0;
	private LinearLayout 	linearLayout;
	private TableRow 		currentRow = null;
	private View.OnClickListener 	onClickListener = null;
	private ArrayList<CrewState> 	items = null;


	public MenuStateList(Context context) {
		super(context);
	}

	public MenuStateList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setList(ArrayList<CrewState> array, OnClickListener listener) {
		onClickListener = listener;
		items = array;
		update();
	}

	private TableRow.LayoutParams getTableRowLayoutParams() {
		TableRow.LayoutParams tableRowLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		tableRowLayoutParams.weight = 1;
		return tableRowLayoutParams;
	}

	private TableRow.LayoutParams getButtonLayoutParams() {
		TableRow.LayoutParams tableRowLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		tableRowLayoutParams.weight = 1;

		// Converts 8dp to pixels for the screen density, e.g. 16 px at density 2.0, used as the
		// left, right and top margin of each button.
		int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());

		tableRowLayoutParams.leftMargin = pixel;
		tableRowLayoutParams.rightMargin = pixel;
		tableRowLayoutParams.topMargin = pixel;

		return tableRowLayoutParams;
	}

	public void create() {

		// The column count is read only here, and update calls create only while linearLayout is
		// null, so later updates keep the column count chosen at the first create.
		setDisplayParams();

		removeAllViews();

		linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		this.addView(linearLayout, params);
	}

	private void setDisplayParams() {
		int orientation = 0;
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		if (wm != null) {
			Display display = wm.getDefaultDisplay();
			orientation = display.getRotation();
		}

		// If no window manager is returned, orientation stays 0 and the grid uses 2 columns.
		colCount = (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) ? 2 : 3;

	}

	private void update() {
		if (items == null) {
			return;
		}
		if (linearLayout == null) {
			create();
		}

		startAdding();

		for (CrewState state : items) {
			// When the server allows returning home, the state whose name matches the home-state
			// string, ignoring case, gets no button.
			if (ServerSettings.getCanReturnHome()) {
				if (state.name.equalsIgnoreCase(Core.getString(R.string.s_home_state_name))) {
					continue;
				}
			}
			SimpleButton stateButton = createButton(state);
			// Each button copies this view's enabled state at the time of the update.
			stateButton.setEnabled(this.isEnabled());
			if (getContext() != null && getContext().getResources() != null) {
				stateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(Preferences.getSingleDescriptionTextSize()));
			}
			addButton(stateButton);
		}
		finishAdding();

		ArrayList<TMDriverClasses.ListItem> 	listItems = new ArrayList<TMDriverClasses.ListItem>();

		// Radio rows appear only after a successful auth, with distribution items first and filter
		// items after, all below the button grid.
		if ( Core.getSuccessAuth() && DistribOrdersParamsStorage.getInstance().isCanSetDistrib() )
			listItems.addAll( DistribOrdersParamsStorage.getInstance().getListItems(getContext()) );

		if ( Core.getSuccessAuth() && OrderFilterStorage.getInstance().isVisibleCollection() )
			listItems.addAll( OrderFilterStorage.getInstance().getListItems(getContext()) );

		for ( TMDriverClasses.ListItem listItem : listItems )
		{
			View view = getListItemRow(listItem);
			linearLayout.addView( view, getTableRowLayoutParams() );
		}

	}

	private View getListItemRow( final TMDriverClasses.ListItem listItem )
	{
		// Load new row
		int layoutId = R.layout.row_radio;
		final View view = inflate(getContext(), layoutId, null);

		RadioButton t = (RadioButton) view.findViewById(R.id.radioButton);
		ImageView 	iv= (ImageView) view.findViewById(R.id.icon);
		TextView tv= (TextView) view.findViewById(R.id.tv_text);
		// An enabled item shows its radio button and icon, and a disabled one shows only its name
		// in upper case as plain text.
		t.setVisibility(listItem.enabled ? View.VISIBLE : View.GONE);
		iv.setVisibility(listItem.enabled ? View.VISIBLE : View.GONE);
		tv.setVisibility(listItem.enabled ? View.GONE : View.VISIBLE);
		// Устанавливаем текст на кнопку
		t.setText(listItem.name);
		t.setChecked(listItem.checked);
		t.setTag(listItem);
		iv.setImageResource(listItem.icon);
		tv.setText(listItem.name.toUpperCase());
		t.setOnClickListener(new OnClickListener() {
			                      @Override
			                      public void onClick(View v) {
				                      // After the item's own listener runs, update rebuilds every
				                      // row, so checked states are read again from the storages.
				                      listItem.listener.onClick(v);
				                      update();
			                      }
		                      }
		);

		return view;
	}

	private void startAdding() {
		TableRow row = new TableRow(getContext());
		TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
		// Clearing the layout first drops the old grid and radio rows, and the empty weighted row
		// added here always sits at the top.
		params.weight = 10;
		linearLayout.removeAllViews();
		linearLayout.addView(row, params);
		// Resetting both makes the first addButton call open a new row.
		currentRow = null;
		btnCount = 0;
	}

	// Pads the last row with invisible buttons so it has colCount cells
	private void finishAdding() {
		// Example with 3 columns and 5 buttons: 5 % 3 = 2, so 3 - 2 = 1 invisible button is added;
		// with 6 buttons the remainder is 0 and nothing is added.
		int cnt = btnCount % colCount;
		if (cnt == 0 || cnt % colCount == 0) {
			return;
		}
		cnt = colCount - (cnt % colCount);
		for (int i = 0; i < cnt; i++) {
			SimpleButton btn = createButton(null);
			btn.setVisibility(View.INVISIBLE);
			addButton(btn);
		}
	}

	private void addButton(SimpleButton btn) {
		// With 2 columns, new rows start before buttons 0, 2, 4 and so on.
		if (btnCount == 0 || btnCount % colCount == 0) {
			addRow();
		}
		currentRow.addView(btn, getButtonLayoutParams());
		btnCount++;
	}

	private void addRow() {
		currentRow = new TableRow(getContext());
		linearLayout.addView(currentRow, getTableRowLayoutParams());
	}

	/**
	 * A null state gives an empty-text button with a null tag, as used for padding, while real
	 * buttons carry their CrewState as the tag for the shared listener.
	 */
	private SimpleButton createButton(CrewState state) {
		SimpleButton btn = new SimpleButton(getContext(), null, R.attr.shape_button);

		btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_rounding_button_green));

		btn.setTag(state);
		btn.setText(state != null ? state.name : "");
		if (onClickListener != null) {
			btn.setOnClickListener(onClickListener);
		}
		return btn;
	}

}
