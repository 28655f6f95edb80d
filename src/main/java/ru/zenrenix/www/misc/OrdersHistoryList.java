/*
 * Holds one day of order history: an OrderList of items plus the day's unix time and total amount.
 * Each set method finds one item by order id and overwrites some of its fields, doing nothing when
 * the id is absent. The day times step a fixed 86400 seconds either way from the stored time, and
 * the count and sum methods build styled label and value text.
 */
package ru.zenrenix.www.misc;

import android.content.Context;
import android.text.Spannable;

import java.io.Serializable;
import java.util.ArrayList;

import ru.zenrenix.www.OrderList;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.R;
import ru.zenrenix.www.TextEditor;
import ru.zenrenix.www.utils.Utils;

public class OrdersHistoryList extends OrderList implements Serializable
{
   /**
    * Unix time in seconds; it is the base for stepping to the previous and next day.
    */
   private int unixTime;
   private float totalAmount;
   
   /**
    * 86400 seconds.
    */
   private static final int DAY_TIME = 60 * 60 * 24;
   
   //---------------------------------------------------------------------------
   public OrdersHistoryList(ArrayList<OrderListItem> list, int unixTime, float totalAmount)
   {
      super(list);
      
      this.unixTime = unixTime;
      this.totalAmount = totalAmount;
   }

   //---------------------------------------------------------------------------
   public void setClientTypeAndCashless(int orderId, byte clientType, boolean cashless)
   {
      // getByID returns null for an unknown id, and then the call changes nothing.
      OrderListItem orderItem = getByID(orderId);
      
      if (orderItem != null)
      {
         orderItem.clientType = clientType;
         orderItem.cashless = cashless;
      }
   }

   //---------------------------------------------------------------------------
   public void setBalanceChangeAndPaymentSum(int orderId, float balanceChangeSum, float cachSum, float cashlessSum, float bonusSum, float bankCardSum)
   {
      OrderListItem orderItem = getByID(orderId);

      if (orderItem != null)
      {
         // Calling this always marks the item as using balance change.
         orderItem.useBalanceChange = true;
         orderItem.balanceChangeSum = balanceChangeSum;
		// The cachSum argument is stored as cashSum.
		orderItem.cashSum = cachSum;
		orderItem.cashlessSum = cashlessSum;
		orderItem.bonusSum = bonusSum;
		orderItem.bankCardSum = bankCardSum;
      }
   }

   //---------------------------------------------------------------------------
   public void setServerTimeOffset(int orderId, int serverTimeOffset)
   {
      OrderListItem orderItem = getByID(orderId);

      if (orderItem != null)   orderItem.timeOffset = serverTimeOffset;
   }

   //---------------------------------------------------------------------------
   public void setOrderBundle(int orderId, int orderBundleId, int orderBundleTypeId, String orderBundleComment)
   {
      OrderListItem orderItem = getByID(orderId);
      
      if (orderItem != null)
      {
         orderItem.orderBundleId = orderBundleId;
         orderItem.orderBundleTypeId = orderBundleTypeId;
         orderItem.orderBundleComment = orderBundleComment;
      }
   }

   //---------------------------------------------------------------------------
   public void setHasChatMessages(int orderId, boolean hasChatMessages)
   {
      OrderListItem orderListItem = getByID(orderId);
      
      if (orderListItem != null)
      {
         orderListItem.hasChatMessages = hasChatMessages;
      }
   }

   //---------------------------------------------------------------------------
   public void setStateTime(int orderId, int movingToSourceTime, int atPlaceTime, int executionTime)
   {
      OrderListItem orderItem = getByID(orderId);
      
      if (orderItem != null)
      {
         orderItem.movingToSourceAddressTime = movingToSourceTime;
         orderItem.atPlaceTime = atPlaceTime;
         // The execution time argument is stored as clientInsideTime.
         orderItem.clientInsideTime = executionTime;
      }
   }

   //---------------------------------------------------------------------------
   public int getNextDayTime()
   {
      // For example, 1000 gives 87400.
      return unixTime + DAY_TIME;
   }
   
   //---------------------------------------------------------------------------
   public int getPrevDayTime()
   {
      // For example, 100000 gives 13600.
      return unixTime - DAY_TIME;
   }
   
   //---------------------------------------------------------------------------
   public CharSequence getTimeOnString(Context context)
   {
      return Utils.unixDate2Text(context, unixTime);
   }

   //---------------------------------------------------------------------------
   public Spannable getOrderCount(Context context)
   {
      TextEditor te = new TextEditor(context);
      // A small label, then a space and the item count from size().
      te.appendSmall(context.getString(R.string.s_stat_text_count)).append(" " + size());
      
      return te.getSpannable();
   }   
   //---------------------------------------------------------------------------
   public Spannable getSum(Context context)
   {
      TextEditor te = new TextEditor(context);
      // The float is turned into text as is, so a total of 150 shows as "150.0".
      te.appendSmall(context.getString(R.string.s_stat_text_summ)).append(" " + totalAmount);

      return te.getSpannable();
   }
   //---------------------------------------------------------------------------
   public int getUnixTime()
   {
      return unixTime;
   }

   //---------------------------------------------------------------------------
   public float getTotalAmount()
   { return totalAmount; }
}
