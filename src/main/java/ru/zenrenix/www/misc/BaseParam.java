/*
 * Holds a typed parameter with a list of string values and a use flag, and can snap its first
 * value onto an allowed list taken from another BaseParam.
 */
package ru.zenrenix.www.misc;

import android.text.TextUtils;

import java.util.ArrayList;

import ru.zenrenix.www.utils.Utils;

public class BaseParam
{
	public int type = 0;
	public boolean use = false;
	public ArrayList<String> values = new ArrayList<String>();

	public BaseParam()
	{

	}

	public BaseParam(int type, Boolean use)
	{
		this.type = type;
		this.use = use;
	}

	public boolean equals(int type)
	{
		return this.type == type;
	}

	public void setValues(ArrayList<String> values)
	{
		this.values = values;
		this.use = !values.isEmpty();
	}

	public String getValue()
	{
		return values != null && values.size() > 0 ? values.get(0) : "";
	}

	public int getIntValue()
	{
		return Utils.str2Int(this.getValue(), -1);
	}

	/**
	 * Does nothing if pp is null, unused or empty, or if the current first value is found in
	 * pp.values; a non-positive parsed value also leaves values unchanged. Otherwise values
	 * becomes the last allowed entry, checked down to index 1, that is smaller than the current
	 * value, or else the first entry. For example, with allowed 5, 10, 20, a current 15 gives 10
	 * and a current 3 gives 5.
	 */
	public void setAllowedValue(BaseParam pp)
	{
		if (pp == null)
		{
			return;
		}
		if (!pp.use || (pp.values.size() == 0))
		{
			return;
		}
		boolean valueFind = false;
		String curValue = values != null && values.size() > 0 ? values.get(0) : null;
		int curIntValue = Utils.str2Int(curValue, 0);

		if (!TextUtils.isEmpty(curValue))
		{
			for (String v : pp.values)
			{
				if (v.equals(curValue))
				{
					valueFind = true;
					break;
				}
			}
		}
		if (!valueFind && curIntValue > 0)
		{
			// ищем первое максимально возможное число
			this.values.clear();
			for (int i = pp.values.size() - 1; i > 0; i--)
			{
				if (curIntValue > Utils.str2Int(pp.values.get(i), 0))
				{
					this.values.add(pp.values.get(i));
					return;
				}
			}
			this.values.add(pp.values.get(0));
		}
	}

	@Override
	public BaseParam clone() throws CloneNotSupportedException
	{
		BaseParam result;
		try
		{
			result = new BaseParam(this.type, this.use);
			// The copy gets its own list, so later changes to either list do not affect the other.
			result.values.addAll(this.values);
		}
		catch (Exception e)
		{
			result = (BaseParam) super.clone();

		}
		return result;
	}
}
