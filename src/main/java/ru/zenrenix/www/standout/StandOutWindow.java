/*
 * Keeps floating overlay windows above other apps, each stored under its subclass and an int id in
 * a static map shared by all instances in the process. Callers build intents with the get...Intent
 * helpers, and onStartCommand reads the action and id and calls show, hide, close, closeAll or
 * onReceiveData. show creates a Window, which builds its view through createView and its layout
 * through getParams, then adds it to the WindowManager. close removes it and stops the service
 * once its subclass has no windows left. Subclasses can veto showing or closing through onShow and
 * onClose and react to taps through onTap.
 */
package ru.zenrenix.www.standout;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import ru.zenrenix.www.consts.StandOutFlags;

//Плавающие окна поверх других приложений: сервис, который держит окна своего класса (по id) в WindowManager.
//Команды приходят интентами: показать, скрыть, закрыть, закрыть все, передать данные.
public abstract class StandOutWindow extends Service
{
  /**
   * Action strings routed in onStartCommand; every intent also carries the target window id as the
   * extra "id".
   */
  private static final String ACTION_SHOW = "SHOW", ACTION_HIDE = "HIDE", ACTION_CLOSE = "CLOSE",
      ACTION_CLOSE_ALL = "CLOSE_ALL", ACTION_SEND_DATA = "SEND_DATA";

  /**
   * Open windows per subclass; a subclass has an entry only while it has at least one window,
   * which is what onStartCommand and close check before stopping the service.
   */
  private static final Map<Class<? extends StandOutWindow>, SparseArray<Window>> windows = new HashMap<>();

  public abstract String getAppName();

  public abstract int getAppIcon();

  public abstract void createView(int id, FrameLayout frame);

  public abstract StandOutLayoutParams getParams(int id, Window window);

  /**
   * Returns StandOutFlags bits for a window; they are read when layout params are built and on
   * every drag move.
   */
  public int getFlags(int id)
  {
    return 0;
  }

  public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId)
  {
  }

  //true - не показывать окно
  public boolean onShow(int id, Window window)
  {
    return false;
  }

  //true - не закрывать окно
  public boolean onClose(int id, Window window)
  {
    return false;
  }

  protected void onTap(int id, Window window, View view, MotionEvent event)
  {
  }

  public static boolean isExistingId(Class<? extends StandOutWindow> cls, int id)
  {
    SparseArray<Window> list = windows.get(cls);
    return list != null && list.get(id) != null;
  }

  private static Intent intent(Context context, Class<? extends StandOutWindow> cls, int id, String action)
  {
    return new Intent(context, cls).setAction(action).putExtra("id", id);
  }

  public static Intent getShowIntent(Context context, Class<? extends StandOutWindow> cls, int id)
  {
    return intent(context, cls, id, ACTION_SHOW);
  }

  public static Intent getHideIntent(Context context, Class<? extends StandOutWindow> cls, int id)
  {
    return intent(context, cls, id, ACTION_HIDE);
  }

  public static Intent getCloseIntent(Context context, Class<? extends StandOutWindow> cls, int id)
  {
    return intent(context, cls, id, ACTION_CLOSE);
  }

  public static Intent getCloseAllIntent(Context context, Class<? extends StandOutWindow> cls)
  {
    // The id 0 is not used by closeAll.
    return intent(context, cls, 0, ACTION_CLOSE_ALL);
  }

  public static Intent getSendDataIntent(Context context, Class<? extends StandOutWindow> cls, int id, int requestCode,
                                         Bundle data, Class<? extends StandOutWindow> fromCls, int fromId)
  {
    // The sender class travels as a Serializable extra and is cast back in onStartCommand.
    return intent(context, cls, id, ACTION_SEND_DATA).putExtra("requestCode", requestCode)
        .putExtra("data", data).putExtra("fromCls", fromCls).putExtra("fromId", fromId);
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    // Binding is not supported; windows are driven only by started intents.
    return null;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // A restart with no intent or action does nothing; START_NOT_STICKY keeps the system from
    // recreating the service after it is killed.
    if (intent == null || intent.getAction() == null)
      return START_NOT_STICKY;

    // A missing id extra means window 0.
    int id = intent.getIntExtra("id", 0);
    switch (intent.getAction())
    {
      case ACTION_SHOW: show(id); break;
      case ACTION_HIDE: hide(id); break;
      case ACTION_CLOSE: close(id); break;
      case ACTION_CLOSE_ALL: closeAll(); break;
      case ACTION_SEND_DATA:
        onReceiveData(id, intent.getIntExtra("requestCode", 0), intent.getBundleExtra("data"),
            (Class<? extends StandOutWindow>) intent.getSerializableExtra("fromCls"), intent.getIntExtra("fromId", 0));
        break;
    }
    // Stops this start request when the subclass has no window, e.g. after a hide or send-data
    // intent with nothing shown, or after a vetoed show.
    if (windows.get(getClass()) == null)
      stopSelf(startId);
    return START_NOT_STICKY;
  }

  private WindowManager getWindowManager()
  {
    return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
  }

  public final Window getWindow(int id)
  {
    SparseArray<Window> list = windows.get(getClass());
    return list == null ? null : list.get(id);
  }

  public final synchronized Window show(int id)
  {
    Window window = getWindow(id);
    if (window != null)
    {
      // An existing window is made visible again unless onShow vetoes, and it is returned either
      // way.
      if (!onShow(id, window))
        window.setVisibility(View.VISIBLE);
      return window;
    }

    // The view and its params are built before onShow is asked, so a vetoed window is created but
    // never added or registered, and null is returned.
    window = new Window(id);
    if (onShow(id, window))
      return null;

    // Added with originalParams, the same object that drag moves update later.
    getWindowManager().addView(window, window.originalParams);
    SparseArray<Window> list = windows.get(getClass());
    if (list == null)
      windows.put(getClass(), list = new SparseArray<>());
    list.put(id, window);
    return window;
  }

  public final synchronized void hide(int id)
  {
    Window window = getWindow(id);
    // A hidden window stays registered, so a later show reuses it and the service keeps running.
    if (window != null)
      window.setVisibility(View.GONE);
  }

  public final synchronized void close(int id)
  {
    Window window = getWindow(id);
    // Unknown ids and windows whose onClose returns true are left as they are.
    if (window == null || onClose(id, window))
      return;

    getWindowManager().removeView(window);
    SparseArray<Window> list = windows.get(getClass());
    list.remove(id);
    if (list.size() == 0)
    {
      // Removing the subclass entry before stopSelf lets a later show start from a new list.
      windows.remove(getClass());
      stopSelf();
    }
  }

  public final synchronized void closeAll()
  {
    SparseArray<Window> list = windows.get(getClass());
    // Closes windows one by one from the first key; close drops the list from the map when it
    // empties, but the local reference still reaches size 0 and ends the loop.
    while (list != null && list.size() > 0)
    {
      int count = list.size();
      close(list.keyAt(0));
      // Without this check a window that refuses to close would be retried forever.
      if (list.size() == count)
        return; //окно отказалось закрываться
    }
  }

  //Параметры окна; x, y: отступ от центра по горизонтали и от верха, Integer.MIN_VALUE - по центру
  public class StandOutLayoutParams extends WindowManager.LayoutParams
  {
    public StandOutLayoutParams(int id, int w, int h)
    {
      this(id, w, h, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos)
    {
      // Android O and later require TYPE_APPLICATION_OVERLAY for windows over other apps, and
      // TYPE_PHONE serves older versions. FLAG_NOT_TOUCH_MODAL lets touches outside the window
      // reach what lies behind it, and FLAG_LAYOUT_NO_LIMITS lets the window extend past the
      // screen.
      super(w, h, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
          FLAG_NOT_TOUCH_MODAL | FLAG_LAYOUT_NO_LIMITS
              | ((getFlags(id) & StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE) != 0 ? FLAG_NOT_FOCUSABLE : 0),
          PixelFormat.TRANSLUCENT);
      // Always centered horizontally, so x is an offset from the center; e.g. xpos 20 and ypos 100
      // put the window 20 px right of center and 100 px below the top, while ypos MIN_VALUE
      // centers it vertically with y 0.
      gravity = Gravity.CENTER_HORIZONTAL | (ypos == Integer.MIN_VALUE ? Gravity.CENTER_VERTICAL : Gravity.TOP);
      x = xpos == Integer.MIN_VALUE ? 0 : xpos;
      y = ypos == Integer.MIN_VALUE ? 0 : ypos;
    }
  }

  //Окно: рамка с видом, созданным createView; перетаскивается (FLAG_BODY_MOVE_ENABLE), нажатие -> onTap
  public class Window extends FrameLayout
  {
    public final int id;
    public StandOutLayoutParams originalParams;
    private float downX, downY;
    private int startX, startY;
    private boolean moved;

    Window(final int id)
    {
      // The owning service serves as the Context, which is why Window is an inner class.
      super(StandOutWindow.this);
      this.id = id;
      // createView fills this frame before getParams runs, so getParams receives the finished
      // view.
      createView(id, this);
      originalParams = getParams(id, this);

      // Movement within the system touch slop counts as a tap, not a drag: with a slop of 8 px, a
      // 5 px wobble still ends in onTap.
      final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
      setOnTouchListener(new OnTouchListener()
      {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
          switch (event.getAction())
          {
            case MotionEvent.ACTION_DOWN:
              downX = event.getRawX();
              downY = event.getRawY();
              // Positions are taken from originalParams at touch-down, so a drag moves by the
              // finger's total offset from that point instead of adding up each step.
              startX = originalParams.x;
              startY = originalParams.y;
              moved = false;
              return true;
            case MotionEvent.ACTION_MOVE:
              int dx = (int) (event.getRawX() - downX), dy = (int) (event.getRawY() - downY);
              // Once moved is set it stays set until the next touch-down, so returning near the
              // start point no longer makes a tap.
              if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)
                moved = true;
              // The flag is read on every move, so dragging can be turned on or off while the
              // window is shown; without the flag the window stays put, but the gesture still is
              // not a tap.
              if (moved && (getFlags(id) & StandOutFlags.FLAG_BODY_MOVE_ENABLE) != 0)
              {
                originalParams.x = startX + dx;
                originalParams.y = startY + dy;
                getWindowManager().updateViewLayout(Window.this, originalParams);
              }
              // Returning true keeps the later events of the gesture coming to this listener.
              return true;
            case MotionEvent.ACTION_UP:
              if (!moved)
                onTap(id, Window.this, v, event);
              return true;
          }
          // Other actions, such as a cancel, are not consumed and trigger nothing.
          return false;
        }
      });
    }
  }
}
