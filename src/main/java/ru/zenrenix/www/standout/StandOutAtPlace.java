package ru.zenrenix.www.standout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.consts.StandOutFlags;
import ru.zenrenix.www.utils.Logger;

//Плавающее окно кнопки «На месте» / «Выехал к клиенту»
public class StandOutAtPlace extends StandOutWindow
{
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

  //Создаём наш вью (определяем вид layout)
  @Override
  public void createView(int id, FrameLayout frame)
  {
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (inflater == null)
      return;
    inflater.inflate(R.layout.stand_out_in_place, frame, true);

    LinearLayout layout = (LinearLayout) frame.findViewById(R.id.layout);
    if (layout != null)
    {
      // The window looks active when it acts as the moving-to-client button or when Core allows
      // the at-place action for the current order; otherwise it gets the disabled background.
      if (isShowBeforeMovingToSourceAddressState() ||
          Core.isEnabledAtPlaceButton(Orders.getCurrentOrder())) {
        layout.setBackgroundResource(R.drawable.taximeter_window);
      }
      else
        layout.setBackgroundResource(R.drawable.taximeter_window_disabled);
    }

    TextView textView = (TextView) frame.findViewById(R.id.tv_text_sum);

    if (textView != null) {
      textView.setText(isShowBeforeMovingToSourceAddressState() ? R.string.btn_moving_to_source_address : R.string.s_im_here);
    }
  }

  //Параметры окна
  @Override
  public StandOutLayoutParams getParams(int id, Window w)
  {
    // The position comes from the values saved in onClose; before any save, x defaults to
    // Integer.MIN_VALUE and y to 0.
    return new StandOutLayoutParams(id, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
        Preferences.getInt("StandOutAtPlace.x", Integer.MIN_VALUE),
        Preferences.getInt("StandOutAtPlace.y", 0));
  }

  @Override
  public int getFlags(int id)
  {
    return super.getFlags(id) |
        StandOutFlags.FLAG_BODY_MOVE_ENABLE | StandOutFlags.FLAG_ADD_FUNCTIONALITY_DROP_DOWN_DISABLE  |
        StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE | StandOutFlags.FLAG_WINDOW_NOTIFICATION_DISABLE;
  }
  
   //Обработка клика
  @Override
  protected void onTap(int id, Window w, View view, MotionEvent event)
  {
    // A tap in the inactive state does nothing and leaves the window open; in the active state the
    // chosen action runs, the main app is brought up and this window closes.
    if (isShowBeforeMovingToSourceAddressState() || Core.isEnabledAtPlaceButton(Orders.getCurrentOrder())) {
      if (isShowBeforeMovingToSourceAddressState())
        Orders.onClickMovingToSourceAddress(Orders.getCurrentOrder());
      else
        Orders.atPlace(Core.getApplication());
      Core.showTMDriver();
      close(id);
    }
  }

  /**
   * True only when the server settings allow the moving-to-source state and the taximeter data
   * says the driver hasn't started moving to the source address yet.
   */
  private boolean isShowBeforeMovingToSourceAddressState() {
    return ServerSettings.isCanSetMovingToSourceAddressState() && Core.getTaximeterData().isNotDriverMovingToSourceAddress();
  }
  
  //Получение параметров
  @Override
  public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId)
  {
    super.onReceiveData(id, requestCode, data, fromCls, fromId);

    if (data == null)
      return;

    Window window = getWindow(id);
    if (window == null)
      return;

    LinearLayout layout = (LinearLayout) window.findViewById(R.id.layout);
    // Only the background changes here; onTap checks the state itself, so an enabled flag alone
    // doesn't make a tap act.
    if ((layout != null) && (data.containsKey("enabled")))
    {
      if (data.getBoolean("enabled"))
        layout.setBackgroundResource(R.drawable.taximeter_window);
      else
        layout.setBackgroundResource(R.drawable.taximeter_window_disabled);
    }
  }
  
  //Закрываем
  @Override
  public boolean onClose(int id, Window window) {

    // A failure while saving the position is logged so that the close still goes through.
    try
    {
      Preferences.setValue("StandOutAtPlace.x", window.originalParams.x);
      Preferences.setValue("StandOutAtPlace.y", window.originalParams.y);
    }
    catch (Exception e)
    {
      Logger.error(e);
    }

    return super.onClose(id, window);
  }
}
