/*
 * Popup panel that shows and hides on alternate showOrHide calls and reports a chosen number of
 * minutes through ResultListener. Each time it is shown, it wires the at-place button, which
 * reports 0, and up to eight buttons tagged "min0" to "min7", whose text comes from the minute
 * templates in Orders. A minute button reports the number parsed from its own text, so its label
 * and the reported value always agree.
 */
package ru.zenrenix.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.R;
import ru.zenrenix.www.utils.Logger;

public class MinutePopupPanel extends LinearLayout {

	private ResultListener onClickListener;

	public MinutePopupPanel(Context context) {
		super(context);
	}

	public MinutePopupPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MinutePopupPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface ResultListener {
		public void onClick(byte minute);
	}

	public void setResultListener(ResultListener resListener) {
		this.onClickListener = resListener;
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void init() {
	}

	public void showOrHide(boolean enabledAtPlace) {
		// Buttons are set up again only when the panel is about to be shown.
		boolean visible = getVisibility() == View.VISIBLE;

		if (!visible) {

			Button but = (Button) findViewById(R.id.btn_at_place);
			if (but != null) {
				but.setEnabled(enabledAtPlace);
				but.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onClickListener != null) {
							onClickListener.onClick((byte) 0);
						}
					}
				});
			}

			for (int i = 0; i < 8; i++) {
				Button btn = (Button) findViewWithTag("min" + i);
				// If there are no templates, the buttons keep their layout text; with 3 templates,
				// buttons 0 to 2 get texts, 3 to 7 turn invisible, and the second row is hidden at
				// i = 3 and 4.
				if (btn != null && Orders.getMinutesTemplatesSize() > 0) {
					if (i < Orders.getMinutesTemplatesSize()) {
						btn.setText(Orders.getMinutesTemplates(i));
					} else {
						btn.setVisibility(View.INVISIBLE);
						if (i <= 4) {
							findViewById(R.id.minutes2Row).setVisibility(View.GONE);
						}
					}
				}
				// Buttons with empty text lose any listener, so they report nothing.
				if (btn != null && !btn.getText().equals("")) {
					btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (onClickListener != null) {
								// Byte.decode needs a number in the byte range of -128 to 127, or
								// it throws a NumberFormatException.
								byte minutes = java.lang.Byte.decode((String) ((Button) v).getText());
								onClickListener.onClick(minutes);
							}
						}
					});
				} else if (btn != null) {
					btn.setOnClickListener(null);
				}
			}

			// show animation
			try {
				startAnimation(Core.getInPopupBottomAnimation());
				clearAnimation();
			} catch (Exception e) {
				Logger.error(e);
			}
		} else {
			// hide animation
			try {
				startAnimation(Core.getOutPopupBottomAnimation());
				clearAnimation();
			} catch (Exception e) {
				Logger.error(e);
			}
		}

		// Flips visibility, so each call does the opposite of the previous one.
		setVisibility(visible ? View.GONE : View.VISIBLE);
	}
}
