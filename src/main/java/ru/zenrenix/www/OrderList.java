/*
 * Wraps an ArrayList of OrderListItem together with a park id that decides how sort orders it.
 * Lookups, removal and existence checks scan the list in order and stop at the first item whose id
 * matches. add and addAll do not remove duplicates, while addOrReplace skips ids already present.
 * isNeedNotification and isChanged compare with other lists through contains. clone copies the
 * list container but shares the items.
 */
package ru.zenrenix.www;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import ru.zenrenix.www.utils.Logger;

/**
 * Orders collection
 * with sorted methods 
 * 
 */
public class OrderList implements Serializable, Cloneable {
	
	/**
	 * getList returns this same reference and setList or the list constructor replaces it, so
	 * changes made by callers through it change this collection.
	 */
	protected ArrayList<OrderListItem> list = new ArrayList<OrderListItem>();
	/**
	 * Fixed at construction; sort uses it to pick the comparator.
	 */
	private int parkId;
	
	public OrderList(int parkId){
		this.parkId = parkId;
	}
	
	public OrderList(ArrayList<OrderListItem> list){
		// Takes park id 0 and keeps the caller's list itself rather than a copy.
		this(0);
		this.list = list;
	}
	
	public ArrayList<OrderListItem> getList(){
		return list;
	}

	public void setList(ArrayList<OrderListItem> list){ this.list = list;}
	
	public int getParkId(){
		return this.parkId;
	}

	/**
	 * Gets order by id
	 * 
	 * @param id - the order id
	 * @return the order or null
	 */
	public OrderListItem getByID(int id) {
		// Returns the first item with a matching id, or null when there is none or the list is
		// empty.
		Iterator<OrderListItem> it = list.iterator();
		OrderListItem result = null;
		
		while (it.hasNext()) {
			OrderListItem o = it.next();
			if (o.id == id) {
				result = o;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Gets order by index
	 * 
	 * @param idx - the order index
	 * @return the order or null
	 */
	public OrderListItem getByIndex(int idx) {
		// Out-of-range indexes, negative ones included, give null instead of an exception.
		if ( (idx >= 0) && (idx < list.size()) )
			return list.get(idx);
		 else return null;
	}
	
	public void add(OrderListItem ord) {
		list.add(ord);
	}
	
	public void addAll(OrderList oList) {
		list.addAll(oList.list);
	}
	
	/**
	 * Example: this list has ids 1 and 2 and oList has 2 and 3, so only 3 is added and the
	 * existing 2 stays. Because getByID sees items added earlier in the loop, an id repeated in
	 * oList is added once.
	 */
	void addOrReplace(OrderList oList) {
        OrderListItem orderItem;

		for (OrderListItem aoList : oList.list) {
			orderItem = getByID(aoList.id);
			if (orderItem == null)
				add(aoList);
		}
	}

	public void remove(int iOrId) {
		// Removes only the first matching item. Stopping right after removal also avoids walking
		// over indexes that have shifted.
		for (int i=0;i<list.size();i++) {
			OrderListItem order = list.get(i);
			if (order.id == iOrId) {
				list.remove(i);
				break;
			}
		}
	}
	
	public boolean isExist (int iID) {
		boolean result = false;
		Iterator<OrderListItem> it = list.iterator();
		while (it.hasNext()) {
			OrderListItem o = it.next();
			if (o.id == iID) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public boolean isEmpty() {
		return list.size() == 0;
	}
	
	/**
	 * The parameter hides the field, so the field is reached through this.list. Returns true as
	 * soon as any given item is not contained in this list, using OrderListItem equality.
	 */
	boolean isNeedNotification (ArrayList<OrderListItem> list) {
		boolean result = false;
		for (OrderListItem o: list) {
			if (!this.list.contains(o)) {
				result = true;
				break;
			}
		}		
		return result;
	}

	public int size() {
		return list.size();
	}	

	int getUnConfirmedIndex() {
		int result = -1;
		for (int i=0;i<list.size();i++) {
			OrderListItem o = list.get(i);
			// Picks the first item that is not confirmed, not unconfirmed and not cancelled by the
			// driver. Returns -1 when there is no such item.
			if (!o.isConfirmed() && !o.isUnConfirmed() && !o.isCancelledDrv()) {
				result = i;
				break;
			}
		}
		return result;
	}

	public OrderListItem getUnConfirmed() {
		int index = getUnConfirmedIndex();
		return index != -1 ? list.get(index) : null;
	}
	
	void sort() {
		Comparator<OrderListItem> comparator;

		// Park ids of -1 and above use the distance or type comparator, depending on the server
		// setting. Lower ids, such as -2, sort by source time in ascending order.
		if(parkId >= -1) {
			if (ServerSettings.isSortedByDistance())
				comparator = new SortByDistance();
			else
				comparator = new SortByType();
			Collections.sort(list,comparator);
		}
		else {
			sortBySourceTime(true);
		}
	}

	public void sortByFinishTime(boolean inAscendingly){
		SortByFinishTime comparator = new SortByFinishTime(inAscendingly);
		Collections.sort(list,comparator);
	}

    private void sortBySourceTime(boolean inAscendingly){
        SortBySourceTime comparator = new SortBySourceTime(inAscendingly);
        Collections.sort(list,comparator);
    }

	public void clear() {
		list.clear();	
	}

	/**
	 * Returns true if newlist holds an item missing from this list, or this list holds one missing
	 * from newlist or from tempList. Every return path clears the caller's tempList.
	 */
	boolean isChanged(ArrayList<OrderListItem> newlist, ArrayList<OrderListItem> tempList) {

		for (OrderListItem o: newlist) {
			if (!list.contains(o)) {
				tempList.clear();
				return true;
			}
		}

		for (OrderListItem o: list) {
			if (!newlist.contains(o) || !tempList.contains(o)) {
				tempList.clear();
				return true;
			}
		}
		tempList.clear();
		return false;
	}

	/**
	 * Orders with a non-negative sourceTime come before those with a negative one. Between two
	 * non-negative times, non-OEC orders come first and earlier times lead. Example: a non-OEC
	 * order at 100 sorts before an OEC order at 50. Two negative times are ordered only by the OEC
	 * rule.
	 */
	private static class SortByType implements Comparator<OrderListItem> {

		@Override
		public int compare(OrderListItem o1, OrderListItem o2) {

			int result = 0;
			if ( (o1.sourceTime >= 0) && (o2.sourceTime >= 0) ) {
				result = sortByOEC(o1, o2);
				if (result == 0) {
					if (o1.sourceTime > o2.sourceTime)
						result = 1;
					else if (o1.sourceTime == o2.sourceTime)
						result = 0;
					else if (o1.sourceTime < o2.sourceTime)
						result = -1;
				}
			} else {
				if (o1.sourceTime >=0)
					result = -1;
				else if (o2.sourceTime >=0)
					result = 1;
				else
					result = sortByOEC(o1, o2);
			}
			return result;
		}
	}

	/**
	 * Works like SortByType, but on distFromCrew: a negative distance counts as unknown and goes
	 * last, and known distances are compared with Float.compare.
	 */
	private static class SortByDistance implements Comparator<OrderListItem> {
		@Override
		public int compare(OrderListItem o1, OrderListItem o2) {
			int result = 0;
			if ( (o1.distFromCrew >= 0) && (o2.distFromCrew >= 0) ) {
				result = sortByOEC(o1, o2);
				if (result == 0)
					result = Float.compare(o1.distFromCrew, o2.distFromCrew);
			} else {
				if ( (o1.distFromCrew >= 0) && (o2.distFromCrew < 0) )
					result = -1;
				else if ( (o1.distFromCrew < 0) && (o2.distFromCrew >= 0) )
					result = 1;
				else
					result = sortByOEC(o1, o2);
			}
			return result;
		}
	}

	/**
	 * The comparator to sort the list by finish time.
	 */
	private static class SortByFinishTime implements Comparator<OrderListItem> {
		/**
		 * With true, a larger finishTime sorts later; with false, the order is reversed.
		 */
		boolean inAscendingly = true;

		SortByFinishTime(boolean inAscendingly){
			this.inAscendingly = inAscendingly;
		}

		@Override
		public int compare(OrderListItem o1, OrderListItem o2) {

			int result = 0;
			if (o1.finishTime == o2.finishTime) {
				result= 0;
			}
			else if (o1.finishTime > o2.finishTime) {
				result = inAscendingly ? 1 : -1;
			}
			else{
				result = !inAscendingly ? 1 : -1;
			}

			return result;
		}
	}

    /**
     * The comparator to sort the list by source time.
     */
    private static class SortBySourceTime implements Comparator<OrderListItem> {
        /**
         * With true, an earlier sourceTime sorts first; sort always passes true.
         */
        boolean inAscendingly = true;

        SortBySourceTime(boolean inAscendingly){
            this.inAscendingly = inAscendingly;
        }

        @Override
        public int compare(OrderListItem o1, OrderListItem o2) {

            int result = 0;

            if (o1.sourceTime == o2.sourceTime) {
                result= 0;
            }
            else if (o1.sourceTime > o2.sourceTime) {
                result = inAscendingly ? 1 : -1;
            }
            else{
                result = !inAscendingly ? 1 : -1;
            }

            return result;
        }
    }

	/**
	 * Returns 1 when only o1 is OEC, so OEC orders sort after the others. Returns 0 when both are
	 * OEC or neither is.
	 */
	private static int sortByOEC(OrderListItem o1, OrderListItem o2) {
		int result;
		if ( (o1.isOECOrder()) && (!o2.isOECOrder()) )
			result = 1;
		else if ( (o1.isOECOrder() & o2.isOECOrder()) ||
				((!o1.isOECOrder() & !o2.isOECOrder())) )
			result = 0;
		else
			result = -1;
		return result;
	}

	@Override
	public OrderList clone() {
		OrderList result = null;
		try {
			result = (OrderList) super.clone();
			result.list = new ArrayList<OrderListItem>(list);
		} catch (CloneNotSupportedException e) {
			Logger.error(e);
		}
		return result;
	}
}
