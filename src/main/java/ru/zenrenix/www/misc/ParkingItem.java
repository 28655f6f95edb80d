/*
 * Holds a park's id, name, car count and order array, and builds notification lines that each
 * start on a new line with the park name, a colon and a count. The free-orders path counts the
 * orders marked canGet, and the new-orders path counts incoming orders whose id is not in the
 * current array. Both append to the caller's StringBuilder and add the matching orders to the
 * caller's list, only when the count is above zero.
 */
package ru.zenrenix.www.misc;

import java.util.ArrayList;

public class ParkingItem implements Cloneable
{
   /**
    * Public flag that is not read within this class.
    */
   public boolean needUpdate = false;

   /**
    * With name "A" and count 3 this gives a new line followed by "A: 3".
    */
   private static final String NOTIFICATION_FORMAT = "\n%s: %d";
   
   public int id, carsCount;
   public String name;
   public ParkingOrder orders[];

   //---------------------------------------------------------------------------
   public ParkingItem clone() throws CloneNotSupportedException
   {
      // The result of super.clone is discarded; the copy is built by hand below.
      super.clone();
      ParkingItem pi = new ParkingItem();
      pi.id = id;
      pi.name = name;
      pi.carsCount = carsCount;
      // The copy shares this orders array and keeps needUpdate at its default of false.
      pi.orders = orders;
      return pi;
   }

   //---------------------------------------------------------------------------
   public boolean isCars()
   { return carsCount > 0; }

   //---------------------------------------------------------------------------
   public void configureFreeOrdersNotification(StringBuilder message,
                                              ArrayList<ParkingOrder> newOrders)
   {
      ArrayList<ParkingOrder> ordersCanGetDriver = getOrdersCanGetDriver();

      if (!ordersCanGetDriver.isEmpty())
      {
         message.append(formatNotification(name, ordersCanGetDriver.size()));
         newOrders.addAll(ordersCanGetDriver);
      }
   }

   //---------------------------------------------------------------------------
   public void configureNewOrdersNotification(StringBuilder message,
                                              ParkingOrder newOrders[],
                                              ArrayList<ParkingOrder> addedOrders)
   {
      ArrayList<ParkingOrder> addedOrdersCount = calcNewOrdersCount(newOrders);
      if (!addedOrdersCount.isEmpty())
      {
         message.append(formatNotification(name, addedOrdersCount.size()));
         addedOrders.addAll(addedOrdersCount);
      }
   }

   //---------------------------------------------------------------------------
   private String formatNotification(String parkName, int count)
   { return String.format(NOTIFICATION_FORMAT, parkName, count); }

   //---------------------------------------------------------------------------
   public String getTextForParkButton()
   {
      // For example, 2 cars and 5 orders give "2:5"; orders must not be null.
      return carsCount + ":" + orders.length;
   }

   //---------------------------------------------------------------------------
   private ArrayList<ParkingOrder> getOrdersCanGetDriver()
   {
      ArrayList<ParkingOrder> colOrders = new ArrayList<ParkingOrder>();
      for (ParkingOrder pOrder : orders)
      {
         // Only orders marked canGet count toward the free-orders notification.
         if (pOrder.canGet)
            colOrders.add(pOrder);
      }
      return colOrders;
   }

   //---------------------------------------------------------------------------
   private ArrayList<ParkingOrder> calcNewOrdersCount(ParkingOrder newOrders[])
   {
      ArrayList<ParkingOrder> addedOrdersCount = new ArrayList<ParkingOrder>();

      // Each incoming order is compared by id against every current order, so an id repeated in
      // newOrders is counted each time.
      for (ParkingOrder newOrdersItem : newOrders)
      {
         boolean find = true;

         for (ParkingOrder getOrdersItem : orders)
         {
            if (newOrdersItem.id == getOrdersItem.id)
            {
               find = false;
               break;
            }
         }

         if (find)
         {
            addedOrdersCount.add(newOrdersItem);
         }
      }
      return addedOrdersCount;
   }

   /**
    * Two items are equal when their order counts, car counts and names match; ids and the order
    * contents are ignored, and name must not be null.
    */
   @Override
   public boolean equals(Object o) {
      if (o == null){
         return false;
      }
      // isAssignableFrom also accepts subclasses of ParkingItem.
      if (!ParkingItem.class.isAssignableFrom(o.getClass())) {
         return false;
      }
      final ParkingItem other = (ParkingItem) o;
      return  orders.length == other.orders.length
         && carsCount == other.carsCount
         && name.equals(other.name);
   }
}
