/*
 * Shows a translucent list of buttons built from ListItem entries and reports which one was
 * picked. Callers use the static show methods, which park the list, request code and optional
 * listener in static fields that the activity instance reads once it starts. If a list with the
 * same request code is already on screen, the new list is pushed to it through the static handler
 * instead of starting another activity. A pick is reported, then all static state is cleared
 * before the activity finishes.
 */
package ru.zenrenix.www.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;
import ru.zenrenix.www.view.ImgButton;

public class ListAct extends CommonAct {
	private static ArrayList<TMDriverClasses.ListItem> listActivity = null;
	private static Handler handler = null;
	private static boolean isShow = false;
	private static int requestCode = -1;
    private static IStringResultListener resultListener = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		{
			setTheme(android.R.style.Theme_Translucent);
			getWindow().getAttributes().windowAnimations = android.R.style.Animation_Translucent;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_activity);

		findViewById(R.id.btn_check_uncheck_all).setVisibility(View.GONE);

		// Extras come from show; without them isShow stays false and no handler exists, so a later
		// show starts a new activity rather than refreshing this one.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			int i_header_icon = extras.getInt("headerIcon", 0);
			String s_header_text = extras.getString("headerText", "");

			TextView tv_caption = (TextView)findViewById(R.id.tv_caption);
			// The caption hides only when there is neither an icon nor text; text without an icon
			// also clears any drawable.
			if (i_header_icon == 0 && s_header_text.equals("")) {
				tv_caption.setVisibility(View.GONE);
			} else {
				tv_caption.setVisibility(View.VISIBLE);
				tv_caption.setText(s_header_text);
				if (i_header_icon != 0) {
					tv_caption.setCompoundDrawablesWithIntrinsicBounds(getDrawableImage(i_header_icon), null, null, null);
				} else {
					tv_caption.setCompoundDrawables(null, null, null, null);
				}
			}

			isShow = true;
			// Lets the static updateList rebuild the rows on this activity's thread when show is
			// called again while it is visible.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					update();
				}
			};
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		update();
	}

	/**
	 * Leaving the screen clears every static field, so a later resume finds no list and update
	 * finishes the activity.
	 */
	public void onPause()
	{
		isShow = false;
		clearData();
		super.onPause();
	}

	/**
	 * Rebuilds one row per item in list order; with no list or no container the activity finishes
	 * instead, which is how cleared state closes it.
	 */
	private void update() {
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.list_info);
		if (listActivity != null && linearLayout != null) {
			linearLayout.removeAllViews();
			linearLayout.clearAnimation();
			for(int i=0; i < listActivity.size(); i++) {
				linearLayout.addView(getLinearLayout(i, listActivity.get(i)));
			}
		} else {
			finish();
		}
	}

	private LinearLayout getLinearLayout(final int index, final TMDriverClasses.ListItem elem) {
		LinearLayout topLayout = new LinearLayout(this);
		topLayout.setPadding(2, 2, 2, 2);
		
		try {
			ImgButton button = getNewImgButton();
			button.setText(elem.name);
			button.setEnabled(elem.enabled);
			button.setClickable(elem.enabled);
			button.setCompoundDrawables(getImage(elem.icon), null, null, null);

			// Items flagged longClicked respond only to a long press; the others respond to a
			// normal click.
			if (elem.longClicked) {
				button.setAnimView(findViewById(R.id.topmostView));

				button.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						returnResult(index, elem);
						return false;
					}
				});
			} else {
				button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						returnResult(index, elem);
					}
				});
			}

			topLayout.addView(button);
		} catch (Exception e) {
			Logger.error(e);
		}
		
		return topLayout;
	}

	private Drawable getDrawableImage(int iconIndex) {
		return iconIndex > 0 ? getResources().getDrawable(iconIndex) : null;
	}

	/**
	 * setCompoundDrawables uses the drawable's own bounds, so icons are fixed at 50 by 50 pixels;
	 * resource ids of zero or below give null and no icon.
	 */
	private Drawable getImage(int iconIndex) {
		Drawable d_image = getDrawableImage(iconIndex);
		if (d_image != null) {
			d_image.setBounds(0, 0, 50, 50);
		}
		return d_image;
	}

	private ImgButton getNewImgButton() {
		ImgButton btn = new ImgButton(this);
		btn.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,	TableLayout.LayoutParams.FILL_PARENT));
		btn.setGravity(Gravity.CENTER_VERTICAL);
		btn.setTypeface(null, Typeface.BOLD);
        btn.setSingleLine(false);
        btn.setTextColor(Preferences.isDayTheme() ? 0xFF000000 : 0xFFF5F5F5);
		Utils.setButtonColor(btn, Enums.ButtonColorEnum.simple);
		
		return btn;
	}

	/**
	 * Picks one reporting path in priority order: the static listener, then the item's own
	 * listener, then an OK activity result carrying the index.
	 */
	private void returnResult(int index, TMDriverClasses.ListItem item) {
		isShow = false;

		if (resultListener != null) {
			// An empty codeReturn reports the position instead, e.g. the third item gives "2".
			if (item.codeReturn.isEmpty())
				resultListener.onResult("" + index);
			else
                resultListener.onResult(item.codeReturn);
		} else {
			if (item.listener != null) {
				item.listener.onClick(null);
			} else {
				Intent intent = new Intent();
				intent.putExtra("codeReturn", "" + index);
				setResult(Activity.RESULT_OK, intent);
			}
		}

		// State is cleared before finishing so the next show starts fresh instead of refreshing
		// this closing screen.
		clearData();
		finish();
	}

    public interface IStringResultListener {
        void onResult(String returnCode);
    }

    /**
     * Stores the listener statically before delegating with icon 0 and request code -1.
     */
    public static boolean show(String header_text, Activity activity, ArrayList<TMDriverClasses.ListItem> list, IStringResultListener resultListener) {
        try {
            ListAct.resultListener = resultListener;
            return show(header_text, 0, activity, list, -1);
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    /**
     * Returns false and does nothing for a null activity, a null or empty list, or any thrown
     * exception; otherwise returns true.
     */
    public static boolean show(String header_text, int icon, Activity activity, ArrayList<TMDriverClasses.ListItem> list, int reqCode) {
		try {
			if (activity != null && list != null && list.size() > 0) {
				// The list is copied, so adding or removing items in the caller's list afterwards
				// does not change the rows.
				listActivity = new ArrayList<>(list);

				// When this request code is already on screen only a rebuild message is posted;
				// otherwise an activity is started and reordered to the front if one exists.
				if (isShowed(reqCode)) {
					updateList();
				} else {
					requestCode = reqCode;

					Intent intent = new Intent(activity, ListAct.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("headerText", header_text);
					intent.putExtra("headerIcon", icon);
					activity.startActivityForResult(intent, reqCode);
				}

				return true;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}
	
	private static void updateList() {
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * True only while an instance is visible and was started with the same request code, e.g.
	 * shown with 5 and asked with 5.
	 */
	public static boolean isShowed(int reqCode) {
		return isShow && (requestCode == reqCode);
	}

	private void clearData() {
		listActivity = null;
		handler = null;
		requestCode = -1;
        resultListener = null;
	}
}
