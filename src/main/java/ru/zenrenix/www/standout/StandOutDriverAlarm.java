/*
 * Floating alarm window built on StandOutMessage that adds a call-the-driver button. It inflates
 * its own layout with the user's theme. onReceiveData first lets the parent handle the Bundle. It
 * then builds a DriverAlarmInfo from the same Bundle and shows the alarm header and alarm text
 * through the inherited setMessage.
 */
package ru.zenrenix.www.standout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class StandOutDriverAlarm extends StandOutMessage
{
  @Override
  public void createView(int id, FrameLayout frame)
  {
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.getContext().setTheme(Preferences.getTheme());
    inflater.inflate(R.layout.stand_out_driver_alarm, frame, true);
  }

  @Override
  public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId)
  {
    super.onReceiveData(id, requestCode, data, fromCls, fromId);
    
    final Window window = getWindow(id);

    if ((data != null) && (window != null))
    {
      try
      {
        TMDriverClasses.DriverAlarmInfo alarm = new TMDriverClasses.DriverAlarmInfo(data);
        setMessage(window, getString(R.string.s_header_alarm), alarm.getText(this));
        // The call button is hidden when the alarm carries no phone; configureButtons then wires
        // the inherited open-app and close buttons.
        setCallDriverButton(id, window, alarm.driverPhone);
        configureButtons(id, window);
      }
      catch (Exception e)
      {
        Logger.error(e);
      }
    }
  }

  /**
   * A click calls the given phone and closes the window; the listener is attached even while the
   * button is hidden.
   */
  private void setCallDriverButton(final int id, Window window, final String phone){
    window.findViewById(R.id.btn_call_driver).setVisibility(Utils.isEmpty(phone) ? View.GONE : View.VISIBLE);
    window.findViewById(R.id.btn_call_driver).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        Core.call(phone);
        close(id);
      }
    });
  }
}
