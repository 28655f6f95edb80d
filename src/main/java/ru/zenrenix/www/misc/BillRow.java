/*
 * One bill line (code, label, optional value, sum) that can inflate itself into a view or encode
 * itself as a delimited string.
 */
package ru.zenrenix.www.misc;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import ru.zenrenix.www.R;

public class BillRow
{
	public String code = "";
	public String text = "";
	public String value = "";
	public String sum = "";

	public BillRow()
	{

	}
	
	public BillRow(String code)
	{
		this.code = code;
	}

	public View getRow(Activity activity)
	{
		View view;
		// An empty value selects the short layout, which gets no value text.
		if ("".equals(value))
		{
			view = activity.getLayoutInflater().inflate(R.layout.bill_row_short, null);
		} else
		{
			view = activity.getLayoutInflater().inflate(R.layout.bill_row, null);
			((TextView)view.findViewById(R.id.valueText)).setText(value.trim());
		}
		((TextView)view.findViewById(R.id.textText)).setText(text.trim());
		TextView sumTextView = (TextView)view.findViewById(R.id.sumText);
		sumTextView.setText(sum.trim());
		sumTextView.setTypeface(Typeface.DEFAULT_BOLD);
		return view;
	}
	
	//Отображение текущих значений свойств
	public View getServiceRow(Activity activity)
	{
		// The value is shown in the attribute layout's text slot, next to the bold sum.
		View view;
		view = activity.getLayoutInflater().inflate(R.layout.bill_attribute_row, null);
		((TextView)view.findViewById(R.id.textText)).setText(value.trim());
		TextView sumTextView = (TextView)view.findViewById(R.id.sumText);
		sumTextView.setText(sum.trim());
		sumTextView.setTypeface(Typeface.DEFAULT_BOLD);
		return view;
	}

	/**
	 * Получение доп информации по строке
	 *
	 */
	public String getBillExtra()
	{
		// Each field escapes "=" and "|" with a leading "!", and fields are joined by "=" after a
		// leading "|". For example, code "A=B", text "x", an empty value and sum "5" give
		// "|A!=B=x==5"; Bill.getBillExtra joins the rows and drops the first "|".
		return "|" +
				code.replace("=", "!=").replace("|", "!|") + "=" +
				text.replace("=", "!=").replace("|", "!|") + "=" +
				value.replace("=", "!=").replace("|", "!|") + "=" +
				sum.replace("=", "!=").replace("|", "!|");
	}

}
