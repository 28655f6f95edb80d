/*
 * Template base for a list of editable items with a current selection. Subclasses supply loading,
 * saving, defaults, the current index and sending the chosen item; this class handles lookup,
 * removal, rollback and listener updates. An allowed-parameter array set from outside triggers
 * re-sorting, reloading and the visible/use flags pushed to the listener. Changes go through
 * saveAndSend, which saves before it sends the current item.
 */
package ru.zenrenix.www.misc;

import java.util.ArrayList;

import ru.zenrenix.www.interfaces.ICollectionAction;
import ru.zenrenix.www.interfaces.UpdateCollectionListener;

public abstract class BaseCollectionStorage<E> implements ICollectionAction
{

	protected BaseParam[] allowedArray = null;
	protected UpdateCollectionListener updateListener;
	protected ArrayList<E> collections;

	protected abstract boolean isUseDefault();

	protected abstract boolean isVisibleCollection();

	protected abstract int getCurrentIndex();

	protected abstract void setCurrentIndex(int ind);

	protected abstract void sendCurrentCollection();

	protected abstract void load();

	protected abstract void save();

	protected abstract ArrayList<E> createDefault(ArrayList<E> colls);

	protected abstract void sortAllowed();

	protected abstract void checkExist();


	/**
	 * The abstract createDefault and load run from this constructor before subclass field
	 * initializers have run, so overrides must not depend on the subclass's own fields.
	 */
	public BaseCollectionStorage()
	{
		collections = createDefault(null);
		load();
	}

	public ArrayList<E> getCollections()
	{
		return collections;
	}

	public E getCurrentCollection()
	{
		int curInd = getCurrentIndex();
		return curInd >= 0 && curInd < collections.size() ? collections.get(curInd) : null;
	}

	@Override
	public BaseParam[] getAllowedArray()
	{
		return allowedArray;
	}

	public void setUpdateListener(UpdateCollectionListener updateListener)
	{
		this.updateListener = updateListener;
		if (updateListener != null)
		{
			this.updateListener.changeVisible(isVisibleCollection());
			this.updateListener.changeUse(isUse(), isUseDefault());
		}
	}

	/**
	 * A null argument is ignored. Otherwise the array is copied, so later changes to the caller's
	 * array are not seen, and it is then sorted, reloaded, reported to the listener and checked.
	 */
	public void setAllowedArray(BaseParam[] allowedColl)
	{
		if (allowedColl == null)
		{
			return;
		}
		allowedArray = new BaseParam[allowedColl.length];
		System.arraycopy(allowedColl, 0, allowedArray, 0, allowedColl.length);
		sortAllowed();
		load();
		if (updateListener != null)
		{
			updateListener.changeVisible(isVisibleCollection());
			updateListener.changeUse(isUse(), isUseDefault());
		}
		checkExist();
	}

	protected BaseParam getAllowedParamByType(int type)
	{
		if (isVisibleCollection())
		{
			for (BaseParam jp : allowedArray)
			{
				if (jp.equals(type))
					return jp;
			}
		}
		return null;
	}

	/**
	 * Index 0 counts as not in use; it is also the index removeCollection falls back to.
	 */
	public boolean isUse()
	{
		int curInd = getCurrentIndex();
		return curInd > 0 && collections != null && curInd < collections.size();
	}

	@Override
	public void removeCollection(int ind)
	{
		// Resetting the selection first keeps it from moving to whichever item shifts into the
		// removed slot.
		if (ind == getCurrentIndex())
		{
			setCurrentIndex(0);
		}
		collections.remove(ind);
		saveAndSend();
	}

	@Override
	public E getCollection(int ind)
	{
		return collections != null && ind >= 0 && ind < this.collections.size() ? this.collections.get(ind) : null;
	}

	public void createDefault()
	{
		collections = createDefault(collections);
	}

	@Override
	public void rollBackChanges(boolean newItem)
	{
		// An edited item is restored by reloading. A new item is taken to be the last element and
		// is removed, which also saves and sends.
		if (!newItem)
		{
			load();
		} else if (getCollections().size() > 0)
		{
			removeCollection(getCollections().size() - 1);
		}
	}

	/** An item of a values list (parks, zones, classes): ListItem(id, name, boolean) sets "enabled", not "checked". */
	protected static TMDriverClasses.ListItem checkedItem(int id, String name, boolean checked)
	{
		TMDriverClasses.ListItem item = new TMDriverClasses.ListItem(id, name);
		item.checked = checked;
		return item;
	}

	@Override
	public void saveAndSend()
	{
		save();
		sendCurrentCollection();
	}
}
