/*
 * Binds the order list of one park id to list rows, reloading the data from
 * Orders.getParkingOrderList on construction and on every notifyDataSetChanged. getView reuses or
 * inflates a row, then fills in its background, text, distance, icon slots, attribute chips, fast
 * button, wait spinner and check mark from the item at that position. Row clicks open the order
 * view with a back-key handler chosen by park id, and fast-button clicks either take the order or
 * put it in the queue. A per-second timer refreshes the countdown text views kept in spinnerList
 * by order id and stops itself once that map is empty.
 */
package ru.zenrenix.www.misc;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.Order;
import ru.zenrenix.www.OrderList;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Attributes.Attribute;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.ui.OrdersListAct;
import ru.zenrenix.www.ui.fragments.CommonFragment;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.view.AttributeView;
import ru.zenrenix.www.view.EclipsingTextView;
import ru.zenrenix.www.view.SimpleButton;

public class OrderListAdapter extends BaseAdapter
{
   private Activity activity;
   /**
    * Park identifier; the values -1 to -5 select different click, back-key, button and check-mark
    * rules throughout the adapter.
    */
   private int parkId;

   /**
    * Recomputed by updateData and gates every fast button; it is true only when the fast button
    * setting is on and parkId is -1 or higher, or exactly -5.
    */
   private boolean fastButtonVisible = false;
   /**
    * Replaced on each updateData; getCount reads it without a null check, so the constructor has
    * to load it before the adapter is used.
    */
   private OrderList list;
   /**
    * Seven image slots that configureStandartAttribute fills in order, so standard attributes past
    * the seventh are not shown.
    */
   private int[] iconsViewId = new int[] {R.id.img_1, R.id.img_2, R.id.img_3,
                                          R.id.img_4, R.id.img_5, R.id.img_6,
                                          R.id.img_7};

   //---------------------------------------------------------------------------
   public OrderListAdapter(int parkId, Activity activity)
   {
      // Both fields are set before updateData because it reads parkId.
      this.activity = activity;
      this.parkId = parkId;
      updateData();
   }
   public int getParkId() { return parkId; }
   
   //---------------------------------------------------------------------------
   @Override
   public int getCount() { return list.size(); }

   @Override
   public String getItem(int position) { return null; }

   /**
    * The position doubles as the item id.
    */
   @Override
   public long getItemId(int position) { return position; }

   //---------------------------------------------------------------------------
   private View.OnClickListener onClickListener = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         // When the server forbids viewing details before accept, clicks on rows for parkId -1 and
         // above, or -5, are ignored entirely.
         if (ServerSettings.isForbidViewOrderDetailsBeforeAccept() && 
             (parkId >= -1 || parkId == -5))
         {
            return;
         }

         // Reads the Integer tag that getRowByConvertView stored on the row, which is the row's
         // list position.
         int orderId = (Integer) v.getTag();

         // The back-key handler goes to the order from the list for -3 and -4, goes home for -1
         // and -2 when hosted by MainActivity, and reopens this park's list otherwise; it returns
         // false when no branch handles the key.
         Orders.showOrderView(activity, orderId, Enums.OrderViewActEnum.getOrderViewActEnumByParkId(parkId), parkId, new CommonFragment.BackKeyListener()
         {
            @Override
            public boolean backKeyDown()
            {
               if ((parkId == -4) || (parkId == -3))
               {
                  return MainActivity.navigateToOrderFromList();
               }
               else if ((parkId == -1) || (parkId == -2))
               {
                  if (activity instanceof MainActivity)
                  {
                     return ((MainActivity)activity).home();
                  }
               }
               else if (parkId == -5)
               {
                  // Goes through the static MainActivity.thisActivity instead of the adapter's
                  // activity, so this branch does not depend on which activity hosts the list.
                  return ((MainActivity)MainActivity.thisActivity).orderList(parkId);
               }
               else
               {
                  if (activity instanceof MainActivity)
                  {
                     return ((MainActivity)activity).orderList(parkId);
                  }
               }
               return false;
            }
         });

         // OrdersListAct closes after opening the order view; a MainActivity host stays open.
         if (activity instanceof OrdersListAct) activity.finish();
      }
   };
   //---------------------------------------------------------------------------
   private View.OnClickListener fastBtnClickListener = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         // Disabled at once so a second tap cannot send another request before the row is rebound.
         v.setEnabled(false);
         OrderListItem item = (OrderListItem) v.getTag();
         Orders.onClickFastGetOrderButton(activity, item);
         // With parks shown and no delayed accept, an OrdersListAct host closes and other hosts do
         // nothing more; otherwise the list is reloaded and the rows are rebound from the new
         // state.
         if (!ServerSettings.isDontShowParks() && !ServerSettings.isUseDelayedOrderAcceptOptions())
		 {
		    if (activity instanceof OrdersListAct)  activity.finish();
		 }
		 else
			 {
			 OrderListAdapter.this.notifyDataSetChanged();
			 }
      }
   };

   private View.OnClickListener fastBtnInQueueClickListener = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         v.setEnabled(false);
         OrderListItem item = (OrderListItem) v.getTag();
         // A null tag leaves the button disabled and sends nothing.
         if (item != null)
            Orders.getOrderInQueue(true, item);
      }
   };

   //---------------------------------------------------------------------------
   private int getRowDrawable(OrderListItem orderListItem, int position)
   {
      //Заказ не может быть взят водилой
      if ((parkId != -3) && (parkId != -4) && (!orderListItem.crewCanGetOrder))
      {
         // Red row for orders the crew cannot take; parks -3 and -4 skip this check and always use
         // the alternating drawables.
         return R.drawable.sel_row_red;
      }
      else
      {
         // Position is 0-based, so positions 0, 2, 4 get the odd-item drawable and 1, 3, 5 get the
         // regular one.
         return ((position % 2) == 0) ? Preferences.getOrderOddItemDrawable() : Preferences.getOrderItemDrawable();
      }
   }

   //---------------------------------------------------------------------------
   //Словарь с полями таймеров по id заказа
   private SparseArray<TextView> spinnerList = new SparseArray<TextView>();

   /**
    * Each tick refreshes the countdown of every item still waiting for an accept reply and drops
    * the map entries of items that no longer wait. configureSpinner starts it again when a waiting
    * row is bound.
    */
   private EverySecTimer updateTimer = new EverySecTimer()
   {
      @Override
      public void onTick()
      {
         for (OrderListItem orderListItem : list.getList())
         {
            if (orderListItem.driverSentOrderAcceptRequest)
            {
               // The text view is null when no row has been bound for that order;
               // setUpdateTimerTextView ignores null.
               TextView tv = spinnerList.get(orderListItem.id);
               setUpdateTimerTextView(orderListItem, tv);
            }
            else
                  if (spinnerList.indexOfKey(orderListItem.id) >= 0)
                     spinnerList.delete(orderListItem.id);
         }

         // Stops as soon as no countdowns are left, including after the loop has removed the last
         // one.
         if (spinnerList.size() <= 0) stop();
      }
   };

   /**
    * A non-negative count is shown as text, for example 5 shows "5"; a negative count hides the
    * view and removes its entry so the timer can stop.
    */
   private void setUpdateTimerTextView(OrderListItem orderListItem, TextView tv)
   {
      if (tv != null)
      {
         int seconds = orderListItem.getTimeDelayedOrderFirstAccept();
         if (seconds >= 0)
         {
            tv.setText(String.valueOf(seconds));
            tv.setVisibility(View.VISIBLE);
         }
         else
         {
            tv.setVisibility(View.GONE);
            spinnerList.delete(orderListItem.id);
         }
      }
   }

   //---------------------------------------------------------------------------
   public void notifyDataSetChanged()
   {
      // Reloads the list and the fast-button flag before the ListView asks for the new count and
      // rows.
      updateData();
      super.notifyDataSetChanged();
   }
   //---------------------------------------------------------------------------
   private void updateData()
   {
      list = Orders.getParkingOrderList(parkId);
      fastButtonVisible = ServerSettings.isUseFastGetOrderButton() &&
                          ((parkId >= -1) || (parkId == -5));
   }

   //---------------------------------------------------------------------------
   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      // Inflates a row when there is nothing to reuse, so the result is a usable row.
      View row = getRowByConvertView(position, convertView);

      if (row != null)
      {
         try
         {
            // Guards against a position that is stale after the list has shrunk.
            if ((list != null) && (position < list.size()))
            {
               OrderListItem orderListItem = list.getList().get(position);

               //Содержимое строки
               row.setBackgroundResource(getRowDrawable(orderListItem, position));

               EclipsingTextView address = (EclipsingTextView) row.findViewById(R.id.text);

               // Three address lines with the normal font theme, two otherwise.
               address.setMaxLines(Preferences.isNormFontTheme() ? 3 : 2);

               CharSequence info1 = orderListItem.getRowInfo();
               address.setText(info1);
               // getDimension already returns pixels, so the size is set in PX to avoid scaling it
               // twice.
               address.setTextSize(TypedValue.COMPLEX_UNIT_PX, row.getResources().getDimension(Preferences.getOrderAddressTextSize()));

               TextView tvDist = (TextView) row.findViewById(R.id.dist);
               configureDist(orderListItem, tvDist);

               configureStandartAttribute(orderListItem, row);

               configureAttribute(orderListItem, row);

               SimpleButton fastButton = (SimpleButton) row.findViewById(R.id.btn_fast);
               configureFastButton(orderListItem, fastButton);

               View pb = row.findViewById(R.id.pb_wait_order_sent_accept);
               TextView tvSeconds = (TextView) row.findViewById(R.id.tv_wait_order_sent_accept_time);
               configureSpinner(orderListItem, pb, tvSeconds);

               AppCompatImageView checkImage = (AppCompatImageView) row.findViewById(R.id.icon_checked);
               configureCheckImage(orderListItem, checkImage, parkId);
            }
         }
         catch (Exception e)
         {
            // On any binding failure the error is logged, the list is reloaded and a redraw is
            // requested; the row is still returned, possibly only partly filled.
            Logger.error(e);

            list = Orders.getParkingOrderList(parkId);
            this.notifyDataSetChanged();
         }
      }

      return row;
   }

   //---------------------------------------------------------------------------
   private void configureAttribute(OrderListItem orderListItem, View row)
   {
      LinearLayout attributes = (LinearLayout) row.findViewById(R.id.attributes);
      // Reused rows still hold the previous item's chips, so they are cleared first.
      attributes.removeAllViews();
      for (Attribute attribute : orderListItem.getAttributes())
      {
         // Only attributes with a short name get a chip.
         if (attribute.isExistShortName())
         {
            AttributeView v = new AttributeView(activity, attribute);
            attributes.addView(v);
         }
      }
   }

   //---------------------------------------------------------------------------
   private void configureStandartAttribute(OrderListItem orderListItem, View row)
   {
      // This local list hides the adapter's list field; the parking flag for this park id picks
      // which standard attributes are returned.
      ArrayList<Order.StandardAttribute> list = orderListItem.getStandardAttribute(Core.isCarsInParkingByParkId(parkId));

      for (int i = 0; i < iconsViewId.length; i++)
      {
         ImageView imgView = (ImageView) row.findViewById(iconsViewId[i]);
         // With three attributes, slots 0 to 2 show icons and slots 3 to 6 are hidden.
         if (i < list.size())
         {
            imgView.setImageResource(list.get(i).iconId);
            imgView.setVisibility(View.VISIBLE);
         }
         else
               imgView.setVisibility(View.GONE);
      }
   }

   //---------------------------------------------------------------------------
   private View getRowByConvertView(int position, View convertView)
   {
      View row = convertView;
      
      // The click listener is attached only when a row is inflated; reused rows keep it.
      if (row == null)
      {
         LayoutInflater inflater = activity.getLayoutInflater();
         row = inflater.inflate(R.layout.order_list_item, null);

         row.setOnClickListener(onClickListener);
      }

      // Set on every bind because a reused row still carries its old position.
      row.setTag(position);
      
      return row;
   }

   //---------------------------------------------------------------------------
   private void configureDist(OrderListItem item, TextView tvDist)
   {
      // Distance appears only with distance sorting on and a non-negative distance.
      if (ServerSettings.isSortedByDistance() && (item.distFromCrew >= 0))
      {
         tvDist.setText(item.getDistFromCrewText());
         tvDist.setVisibility(View.VISIBLE);
      }
      else
      {
         tvDist.setVisibility(View.GONE);
      }
   }

   //---------------------------------------------------------------------------
   private void configureFastButton(OrderListItem orderListItem, SimpleButton fastButton)
   {
      // The click listeners read the item back from this tag.
      fastButton.setTag(orderListItem);

      boolean visible;

      // A crew with no current order gets the take button; otherwise the queue button, which also
      // needs a queue size above zero and queue permission. Both need the fast-button flag,
      // isCanGetOrder and a non-prior order.
      if (Core.isNotOnOrder())
      {
         visible = (fastButtonVisible) && orderListItem.isCanGetOrder() && !orderListItem.isRealPrior;
         //Кнопка "Взять"
         fastButton.setText(Orders.getFastGetOrderButtonText(activity, orderListItem));
         fastButton.setOnClickListener(fastBtnClickListener);
      }
      else
      {
         //Кнопка "В очередь"
         visible = (fastButtonVisible) && (ServerSettings.getQueueOrdersCount() > 0) &&
                   orderListItem.isCanPutOrdersInQueue() && orderListItem.isCanGetOrder() &&
                   !orderListItem.isRealPrior;
      
         fastButton.setText(activity.getString(R.string.into_queue));
         fastButton.setOnClickListener(fastBtnInQueueClickListener);
      }

      // A drawable is set on every bind, before the color filter below is applied to it.
      fastButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.sel_rounding_button));
      fastButton.setVisibility(visible ? View.VISIBLE : View.GONE);

      // The button is disabled only when the crew has no order, the fast button is an at-place
      // button and the at-place button is not enabled; every other case leaves it enabled.
      boolean enabled = (!Orders.isAtPlaceFastButton(orderListItem) || !Core.isNotOnOrder() ||
                         Core.isEnabledAtPlaceButton(orderListItem));

      fastButton.setEnabled(enabled);

      // Enabled buttons get the blue_shape_button overlay and disabled ones routing_button_pass.
      fastButton.getBackground().setColorFilter(activity.getResources().getColor(enabled ?
                                                                             R.color.blue_shape_button : R.color.routing_button_pass), PorterDuff.Mode.OVERLAY);
   }

   //---------------------------------------------------------------------------
   private void configureSpinner(OrderListItem orderListItem, View pb, TextView tv)
   {
      // The spinner appears only with delayed accept on, a positive delay and an accept request
      // already sent.
      if (ServerSettings.isUseDelayedOrderAcceptOptions() &&
          (ServerSettings.getTimeDelayedOrderAcceptOptions() > 0) &&
          orderListItem.driverSentOrderAcceptRequest)
      {
         pb.setVisibility(View.VISIBLE);
         // The seconds text starts hidden; setUpdateTimerTextView shows it once the count is
         // non-negative.
         tv.setVisibility(View.GONE);

         // Keyed by order id so the timer can reach this row's text view.
         spinnerList.append(orderListItem.id, tv);

         setUpdateTimerTextView(orderListItem, tv);

         // Starts the timer only if it is not already running.
         if ((updateTimer != null) && (!updateTimer.isLaunched())) updateTimer.startNow();
      }
      else
      {
         pb.setVisibility(View.GONE);
         tv.setVisibility(View.GONE);
      }
   }

   //---------------------------------------------------------------------------
   @SuppressWarnings("deprecation")
   private void configureCheckImage(OrderListItem orderListItem, AppCompatImageView icon, int parkId)
   {
      // The check mark appears only in park -3, when prior orders can be confirmed and the item is
      // a confirmed prior order.
      if (ServerSettings.canConfirmPriorOrders() &&
          orderListItem.isConfirmed() && orderListItem.isPrior && parkId == -3)
      {
         Drawable checkDrawable = Core.getDrawable(R.drawable.ic_check_circle_black_24dp);

         DrawableCompat.setTint(checkDrawable,
                 ContextCompat.getColor(Core.getApplication(), R.color.green_button));

         // On Lollipop and later the tinted drawable is set as the background; older versions get
         // the untinted icon as the image.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon.setBackgroundDrawable(checkDrawable);
         }
         else {
            icon.setImageResource(R.drawable.ic_check_circle_black_24dp);
         }

         icon.setVisibility(View.VISIBLE);

      }
      else
      {
         icon.setVisibility(View.GONE);
      }
   }
}
