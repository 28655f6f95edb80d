/*
 * Floating window offering a new order, with a refuse button and a button that opens the order.
 * onReceiveData fills the caption and text and keeps orderId and newOrderInQueue in fields. The
 * click handlers set up in onShow read those fields when clicked, so they act on the latest data
 * received. onShow sets the refuse button's visibility from a resource flag. onReceiveData can
 * change it again, also checking whether a refusal-reasons dialog is needed.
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
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.consts.StandOutFlags;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.view.SimpleButton;

public class StandOutNewOrder extends StandOutWindow
{
  private int orderId = 0;
  private boolean newOrderInQueue = false;
  
  @Override
  public String getAppName()
  {
    return getString(R.string.app_name);
  }

  @Override
  public int getAppIcon()
  {
    return R.drawable.border_men;
  }

  @Override
  public void createView(int id, FrameLayout frame)
  {
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.getContext().setTheme(Preferences.getTheme());
    inflater.inflate(R.layout.stand_out_new_order, frame, true);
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

    if (data == null)
      return;

    Window window = getWindow(id);
    if (window == null)
      return;

    TextView tv;

    //Устанавливаем заголовок
    tv = (TextView)window.findViewById(R.id.tv_caption);
    // The caption and text change only when their keys are present, so a later Bundle without them
    // keeps the earlier values.
    if ((tv != null) && (data.containsKey("caption")))
      tv.setText(data.getString("caption"));

    //Устанавливаем текст
    tv = (TextView)window.findViewById(R.id.tv_text);
    if ((tv != null) && (data.containsKey("text")))
      tv.setText(data.getString("text"));


    // Without this key the flag from an earlier Bundle is kept.
    if (data.containsKey("newOrderInQueue")) {
      newOrderInQueue = data.getBoolean("newOrderInQueue");
    }

    //Устанавливаем текст для кнопки отказа
    SimpleButton button = (SimpleButton) window.findViewById(R.id.btn_refuse);
    // The button is set up only when both timeSec and orderId are present; otherwise it keeps its
    // earlier text and state, and orderId keeps its old value, 0 if none came yet.
    if ((button != null) && (data.containsKey("timeSec")) && (data.containsKey("orderId")))
    {
      orderId = data.getInt("orderId", 0);
      // The button is hidden when Core asks for the refusal reasons dialog or the
      // hide_refuse_button resource is true. With Core.sDriverCancelOrderId 42 and orderId 42 it
      // is disabled unless newOrderInQueue is true; any other orderId leaves it enabled.
      boolean hideRefuseButton = Core.isNeedShowRefusalReasonsDialog(orderId, false, newOrderInQueue) || getResources().getBoolean(R.bool.hide_refuse_button);
      // запрет повторного отказа от того же заказа, кроме заказа в очереди
      button.setEnabled(Core.sDriverCancelOrderId != orderId || newOrderInQueue);
      button.setVisibility(hideRefuseButton ? View.GONE : View.VISIBLE);
      button.setText(Orders.timeSecToStrForStandOutRefuse(this, data.getInt("timeSec", 0)));
    }
  }

  @Override
  public boolean onShow(final int id, final Window window)
  {
    try
    {
      SimpleButton button;

      button = (SimpleButton) window.findViewById(R.id.btn_refuse);
      if (button != null)
      {
        button.setVisibility(getResources().getBoolean(R.bool.hide_refuse_button) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // Without a main activity the order isn't refused here: the app is only brought up,
            // and the window closes either way.
            if (Core.getMainActivity() == null) {
              Core.showTMDriver();
            } else {
              Core.cancelOrder(Core.getMainActivity(), orderId, false, newOrderInQueue);
            }


            close(id);
          }
        });
      }

      button = (SimpleButton) window.findViewById(R.id.btn_my_order);
      if (button != null)
      {
        button.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            if (Core.getMainActivity() == null)
              Core.showTMDriver();
            else
              MainActivity.show(false);

            close(id);
          }
        });
      }
    }
    catch (Exception e)
    {
      // Errors while wiring the buttons are logged, and super.onShow is still called.
      Logger.error(e);
    }

    return super.onShow(id, window);
  }
}
