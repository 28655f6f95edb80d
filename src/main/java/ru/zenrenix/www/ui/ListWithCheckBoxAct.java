/*
 * Shows a list of check boxes, one per ListItem, and writes each toggle straight into that item's
 * checked flag. The static show method keeps the caller's own list object and request code, then
 * starts the activity or, if one with that request code is visible, swaps in the new list and
 * posts a rebuild through the static handler. Because the list is not copied, the caller's items
 * hold the choices once the screen closes. Back closes the screen unless isMustSelectOne is set
 * and nothing is checked.
 */
package ru.zenrenix.www.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.misc.TMDriverClasses.ListItem;
import ru.zenrenix.www.utils.Logger;

public class ListWithCheckBoxAct extends CommonAct {
	private static Handler handler = null;
	private static boolean isShow = false;
	
	public static ArrayList<ListItem> listActivity = null;
	private static int requestCode = -1;
	
	/**
	 * Read from the intent extras; when true, at least one item must be checked before Back closes
	 * the screen.
	 */
	private boolean isMustSelectOne = false;
	
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;

		setContentView(R.layout.list_activity);

		// Without extras the caption and the check-all button are left unset.
		if (getIntent().getExtras() == null) return;

		int i_header_icon = getIntent().getExtras().getInt("headerIcon", 0);
		String s_header_text = getIntent().getExtras().getString("headerText");
		isMustSelectOne = getIntent().getExtras().getBoolean("isMustSelectOne", false);

		TextView tv_caption = (TextView)findViewById(R.id.tv_caption);
		if (i_header_icon == 0 && s_header_text.equals("")) {
			tv_caption.setVisibility(View.GONE);
		} else {
			tv_caption.setVisibility(View.VISIBLE);
			tv_caption.setText(s_header_text);
			if (i_header_icon != 0) {
				Drawable d_image = getResources().getDrawable(i_header_icon);
				tv_caption.setCompoundDrawablesWithIntrinsicBounds(d_image, null, null, null);
			} else {
				tv_caption.setCompoundDrawables(null, null, null, null);
			}
		}

		// Checks every item if any is unchecked, otherwise unchecks all, e.g. [on, off] becomes
		// [on, on] and [on, on] becomes [off, off]; the rows are then rebuilt to show it.
		findViewById(R.id.btn_check_uncheck_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean bSetChecked = false;
				for (ListItem li : listActivity) {
					if (!li.checked) {
						bSetChecked = true;
						break;
					}
				}

				for (ListItem li : listActivity) {
					li.checked = bSetChecked;
				}

				update();
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// The flag and handler are set on every resume, so updateList can reach this instance from
		// then on.
		isShow = true;
		handler = new Handler() {
			public void handleMessage(Message msg) {
				update();
			}
		};
		update();
	}

	/**
	 * Every close, including one from update, reports RESULT_OK with no data and drops the handler
	 * so no further rebuilds are posted.
	 */
	public void finish()  {
		isShow = false;
		setResult(Activity.RESULT_OK, null);
		handler = null;
		super.finish();
	}
	/**
	 * Back is always consumed; it closes only when canFinish allows, otherwise a toast says one
	 * item must be selected.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if (canFinish())
        		finish();
        	else
                Core.showToast(R.string.err_must_select_one);
    		
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

	private void update() {
		if (listActivity != null) {
			LinearLayout linearLayout = (LinearLayout)findViewById(R.id.list_info);
			linearLayout.removeAllViews();
			linearLayout.clearAnimation();
			for(int i=0; i < listActivity.size(); i++) {
				linearLayout.addView(getLinearLayout(i, listActivity.get(i)));
			}
		} else {
			finish();
		}
	}
	
	@SuppressWarnings("deprecation")
	private LinearLayout getLinearLayout(final int index, final ListItem elem) {
		LinearLayout topLayout = new LinearLayout(this);
		try {
			CheckBox button = new CheckBox(this);
			button.setLayoutParams(new TableLayout.LayoutParams(	TableLayout.LayoutParams.FILL_PARENT,	TableLayout.LayoutParams.WRAP_CONTENT));
			button.setGravity(Gravity.CENTER_VERTICAL);
			button.setEnabled(elem.enabled);
			button.setClickable(elem.enabled);
			// The initial state is set before the listener is attached, so building a row does not
			// write back into the item.
			button.setChecked(elem.checked);
			button.setSingleLine(true);
            if (Preferences.isDayTheme()) {
                button.setBackgroundResource(R.drawable.sel_btn_simple_day);
                button.setTextColor(0xFF000000);
            } else {
                button.setBackgroundResource(R.drawable.sel_btn_simple_night);
                button.setTextColor(0xFFF5F5F5);
            }

            button.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// The row's index comes from its tag, set just below, and selects the item in
					// the current static list.
					int index = (Integer)buttonView.getTag();
					ListItem li = listActivity.get(index);
					li.checked = isChecked;
				}
			});
			button.setTag(Integer.valueOf(index));

			// Icons are set only for positive resource ids, sized 30 by 50 pixels because
			// setCompoundDrawables uses the drawable's bounds.
			if (elem.icon > 0) {
				Drawable d_image = getResources().getDrawable(elem.icon);
				if (d_image != null) {
					d_image.setBounds(0, 0, 30, 50);
				}
				button.setCompoundDrawables(d_image, null, null, null);
			}
			button.setText("        " + elem.name);

			topLayout.addView(button);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		
		return topLayout;
	}
	
	/**
	 * Returns true once the list is shown or handed to the visible instance; a null activity, an
	 * empty list or an exception gives false.
	 */
	public static boolean show(String header_text, int icon, boolean isMustSelectOne,
			Activity activity, ArrayList<ListItem> list, int requestCode) {
		try {
			if (activity != null && list != null && list.size() > 0) {
				if (isShowed(requestCode)) {
					updateList(list);
				} else {
					// The caller's list object itself is kept, not a copy.
					ListWithCheckBoxAct.listActivity = list;
					ListWithCheckBoxAct.requestCode = requestCode;

					Intent intentNewActivity = new Intent(activity, ListWithCheckBoxAct.class);
					intentNewActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intentNewActivity.putExtra("headerText", header_text);
					intentNewActivity.putExtra("headerIcon", icon);
					intentNewActivity.putExtra("isMustSelectOne", isMustSelectOne);
					activity.startActivityForResult(intentNewActivity, requestCode);
				}

				return true;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}
	
	/**
	 * Replaces the list and, if an instance has registered its handler, posts an empty message so
	 * it rebuilds on its own thread.
	 */
	private static void updateList(ArrayList<ListItem> list) {
		try {
			listActivity = list;
			
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	private static boolean isShowed(int requestCode) {
		return isShow && (ListWithCheckBoxAct.requestCode == requestCode);
	}
	
	/**
	 * With isMustSelectOne, true only when some item is checked, e.g. all unchecked returns false;
	 * otherwise always true.
	 */
	private boolean canFinish() {
		if (isMustSelectOne) {
			boolean canFinish = false;
			for (ListItem li : listActivity)
				if (li.checked) {
					canFinish = true;
					break;
				}
			return canFinish;
		}
		return true;
	}
}
