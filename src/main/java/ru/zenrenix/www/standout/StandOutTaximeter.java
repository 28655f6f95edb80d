/*
 * Runs a floating overlay window that shows the current trip's sum, duration and distance.
 * createView inflates the layout, and getParams places the window at the position that onClose
 * saved in preferences. Each onReceiveData call sets the three texts from the Bundle and recolours
 * the background, with the colour picked by the request code through TaximeterStateWindowEnum.
 * Taps open a screen of the app chosen by whether the app is in the background and by a
 * preference.
 */
package ru.zenrenix.www.standout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.consts.StandOutFlags;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.utils.Logger;

public class StandOutTaximeter extends StandOutWindow {

	/**
	 * Maps the state number sent as the request code to a translucent colour resource used for the
	 * window background.
	 */
	public enum TaximeterStateWindowEnum {
		start(0,R.color.c_translucent_green),
		stop(1,R.color.c_translucent_yelloo),
		pause(2,R.color.c_translucent_red);

		private int color;
		private int number;
		TaximeterStateWindowEnum(int number, int  color){
			this.number=number;
			this.color=color;
		}
		public int getNumber(){return number;}
		public int getColor(){return color;}
		/**
		 * Linear search over the three values; any unknown number falls back to start, so
		 * parseOf(7) gives the green colour.
		 */
		public static TaximeterStateWindowEnum parseOf(int number) {
			for(TaximeterStateWindowEnum state:TaximeterStateWindowEnum.values()){
				if(state.number==number){
					return state;
				}
			}
			return start;
		}
	}

	@Override
	public String getAppName() { return getString(R.string.app_name); }

	@Override
	public void createView(int id, FrameLayout frame) {
			
		// inflate the taximeter layout into the window frame
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(inflater != null) {
			inflater.inflate(R.layout.stand_out_taximeter, frame, true);
	    }
	}

	@Override
	public StandOutLayoutParams getParams(int id, Window window) {
		// Restores the last saved position, or x = Integer.MIN_VALUE and y = 0 when none was
		// saved.
		return new StandOutLayoutParams(id, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Preferences.getInt("StandOutTaximeter.x", Integer.MIN_VALUE), Preferences.getInt("StandOutTaximeter.y", 0));
	}

	@Override
	public int getFlags(int id) {
		// Adds four flags to the base flags by bitwise OR.
		return super.getFlags(id)
				| StandOutFlags.FLAG_BODY_MOVE_ENABLE
				| StandOutFlags.FLAG_ADD_FUNCTIONALITY_DROP_DOWN_DISABLE
			 	| StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE
				| StandOutFlags.FLAG_WINDOW_NOTIFICATION_DISABLE;
	}

	@Override
	public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
		super.onReceiveData(id, requestCode, data, fromCls, fromId);
		Window window=getWindow(id);
		// Null data or an unknown window id changes nothing; otherwise the colour is set first and
		// each text view is filled only if the layout has it, with Bundle.getString giving null
		// for a missing key.
		if((data !=null) &&(window!=null)){
			setLayoutDrawable(window, TaximeterStateWindowEnum.parseOf(requestCode).getColor());
			TextView tv_text_sum=(TextView) window.findViewById(R.id.tv_text_sum);
			if(tv_text_sum!=null){
				tv_text_sum.setText(data.getString("text_sum"));
			}
			TextView tv_text_duration=(TextView) window.findViewById(R.id.tv_text_duration);
			if(tv_text_duration!=null){
				tv_text_duration.setText(data.getString("text_duration"));
			}
			TextView tv_text_km=(TextView) window.findViewById(R.id.tv_text_km);
			if(tv_text_km!=null){
				tv_text_km.setText(data.getString("text_km"));
			}
		}
	}
	@Override
	public void onTap(int id, Window window, View view, MotionEvent event) {
		// In the background, or when the always-use preference is off, the tap shows the driver
		// screen; otherwise it shows the current order and refreshes the main activity.
		if(Core.isApplicationBroughtToBackground()||Preferences.getAlwaysUseStandoutTaximeter()==false){
			Core.showTMDriver();
		}else{
			Core.showCurrentOrder();
			MainActivity.setSelectOrderHome(true); 
			Core.updateMainActivity();
		}
	}

	@Override
	public boolean onClose(int id, Window window) {
		try{
			// Saves originalParams so the next getParams call reopens the window at the same
			// place; any failure is only logged, so the window still closes.
			Preferences.setValue("StandOutTaximeter.x", window.originalParams.x);
			Preferences.setValue("StandOutTaximeter.y", window.originalParams.y);
	
		}catch(Exception e){
			Logger.error(e);
		}
		return super.onClose(id, window);
	}
	@Override
	public int getAppIcon() {   return R.drawable.icon; }
	private void setLayoutDrawable(Window window,int colorLayout) {
		 // Builds a rectangle with a corner radius of 50 px and a 3 px white border; colorLayout
		 // is a colour resource id, not a colour value.
		 GradientDrawable gd = new GradientDrawable();
		  gd.setCornerRadius( 50 );
		  gd.setShape(GradientDrawable.RECTANGLE);
		  gd.setColor(getResources().getColor(colorLayout));
		  gd.setStroke(3, getResources().getColor(R.color.white));
		  View layoutTaximeter=window.findViewById(R.id.layoutTaximeter);
		  // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
		  if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
			  layoutTaximeter.setBackgroundDrawable(gd);
		  }else{
			  layoutTaximeter.setBackground(gd);
		  }
	}

}
