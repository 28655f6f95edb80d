/*
 * Frame layout that inflates item_navigation and lets callers set its icon and title from resource
 * ids.
 */
package ru.zenrenix.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ru.zenrenix.www.R;

public class NavigationItem extends FrameLayout {
	ImageView icon;
	TextView title;

	public NavigationItem(Context context) {
		super(context);
		initView();
	}

	public NavigationItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NavigationItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView(){
		// Every constructor calls this, so icon and title are looked up before any setter can run.
		View v = inflate(getContext(), R.layout.item_navigation, null);
		addView(v);
		icon = (ImageView) v.findViewById(R.id.icon);
		title = (TextView) v.findViewById(R.id.title);
	}

	public void setIcon(int res){
		icon.setImageResource(res);
	}

	/**
	 * res is a string resource id that TextView resolves to its text.
	 */
	public void setTitle(int res){
		title.setText(res);
	}
}
