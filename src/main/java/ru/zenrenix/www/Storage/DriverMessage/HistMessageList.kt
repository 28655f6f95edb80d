/*
 * An ArrayList of HistChatMessage tagged with an order id, where remove_2 removes by index.
 */
package ru.zenrenix.www.Storage.DriverMessage

class HistMessageList(
    var orderId: Int,
    initialCapacity: Int
) : ArrayList<HistChatMessage>(initialCapacity)
{
   fun remove_2(i: Int): HistChatMessage
   {
       return removeAt(i)
   }
}
