/*
 * A crew state entry: id, display name, one of the SYSTEM_STATE_* codes and whether it may be set,
 * with a field-by-field copy.
 */
package ru.zenrenix.www.misc;

import java.io.Serializable;

public class CrewState implements Serializable, Cloneable
{
	public static final int SYSTEM_STATE_WAITING = 0;
	public static final int SYSTEM_STATE_NOT_AVAIL = 1;
	public static final int SYSTEM_STATE_ON_ORDER = 2;
	public static final int SYSTEM_STATE_ON_BREAK = 3;

	public int id = -1;
	public String name = "";
	public int systemState = SYSTEM_STATE_WAITING;
	public boolean canSet = false;

	public CrewState()
	{
	}


	@Override
	public CrewState clone() throws CloneNotSupportedException
	{
		// The Object.clone result is discarded; the copy is built field by field instead.
		super.clone();

		CrewState item = new CrewState();
		item.id = this.id;
		item.name = this.name;
		item.systemState = this.systemState;
		item.canSet = this.canSet;

		return item;
	}

	public boolean isFree()
	{
		return this.systemState == SYSTEM_STATE_WAITING;
	}

	public boolean isOnBreak()
	{
		return this.systemState == SYSTEM_STATE_ON_BREAK;
	}
}
