/*
 * Floating message window with a title, a text and an optional countdown that closes it.
 * onReceiveData reads text, title and delay from the Bundle, stores the window in a field and
 * starts the timer when delay is positive. onShow records the window id and wires the buttons, and
 * onClose stops the timer. The timer depends on both the window field and windowId. setMessage and
 * configureButtons are protected so subclasses such as the alarm window can reuse them.
 */
package ru.zenrenix.www.standout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.consts.StandOutFlags;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class StandOutMessage extends StandOutWindow
{
  private int delay = 0;
  private int windowId;
  private String title = "";
  private Window window;
  /**
   * On each tick delay drops by one and the title is redrawn, and the window closes once delay
   * goes below zero. With delay 3 the title shows (3), then (2), (1), then no number, and the
   * fourth tick closes it.
   */
  private EverySecTimer timer = new EverySecTimer() {
    @Override
    public void onTick() {
      delay--;

      setTextInView((TextView)window.findViewById(R.id.tv_title), getTitle());
      
      if (delay < 0)
        close(windowId);
    }
  };

  private String getTitle()
  {
    // The count is appended only while it is positive, so a title Order with delay 0 shows just
    // Order.
    return title + (delay > 0 ? " (" + delay + ")" : "");
  }

  @Override
  public String getAppName()
  {
    return getString(R.string.app_name);
  }

  @Override
  public int getAppIcon()
  {
    return R.drawable.icon;
  }

  @Override
  public void createView(int id, FrameLayout frame)
  {
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.getContext().setTheme(Preferences.getTheme());
    inflater.inflate(R.layout.stand_out_message, frame, true);
  }

  @Override
  public StandOutLayoutParams getParams(int id, Window w)
  {
    return new StandOutLayoutParams(id, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  @Override
  public int getFlags(int id)
  {
    return super.getFlags(id) | StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE | StandOutFlags.FLAG_WINDOW_NOTIFICATION_DISABLE;
  }

  @Override
  public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId)
  {
    super.onReceiveData(id, requestCode, data, fromCls, fromId);
    
    window = getWindow(id);

    if ((data == null) || (window == null))
      return;

    String msg = data.getString("text");
    // A missing title becomes an empty string and a missing delay means 0, so in that case no
    // countdown starts.
    title = data.containsKey("title") ? data.getString("title") : "";
    delay = data.getInt("delay", 0);
    if (delay > 0)
      timer.start();

    setMessage(window, getTitle(), msg);
  }

  @Override
  public boolean onShow(int id, Window window)
  {
    windowId = id;
    configureButtons(id, window);
    return false;
  }
  
  @Override
  public boolean onClose(int id, Window window)
  {
    timer.stop();
    return super.onClose(id, window);
  }
  
  protected void setMessage(Window window, String header, String message)
  {
    setTextInView((TextView)window.findViewById(R.id.tv_title), header);
    setTextInView((TextView)window.findViewById(R.id.tv_text), message);
  }
  
  //Устанавливаем текст для компонента
  private void setTextInView(TextView view, String text)
  {
    if (view != null)
    {
      // setText is skipped when the view already shows the same text, and a view whose text is
      // empty is hidden so it takes no space.
      if (!view.getText().equals(text))
        view.setText(text);
      
      view.setVisibility(Utils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
  }

  protected void configureButtons(final int id, final Window window)
  {
    try
    {
      window.findViewById(R.id.btn_tmdriver).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Core.showTMDriver();
          close(id);
        }
      });

      window.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          close(id);
        }
      });
    }
    catch (Exception e)
    {
      // A button missing from the layout causes a NullPointerException, which is logged here
      // instead of ending the window.
      Logger.error(e);
    }
  }
}
