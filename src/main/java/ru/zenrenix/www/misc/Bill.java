package ru.zenrenix.www.misc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;
import ru.zenrenix.www.utils.Utils;

@SuppressWarnings("serial")
public class Bill extends ArrayList<BillRow>
{
	private BillRow getLastRow()
	{
		return this.get(this.size() - 1);
	}

	public void addCode(String code)
	{
		this.add(new BillRow(code));
	}

	public void setText(String text)
	{
		if (!this.isEmpty())
		{
			this.getLastRow().text = text;
		}
	}

	public void setValue(String value)
	{
		if (!this.isEmpty())
		{
			this.getLastRow().value = value;
		}
	}

	public void setSum(String sum)
	{
		if (!this.isEmpty())
		{
			this.getLastRow().sum = sum;
		}
	}

	/**
	 * Хелпер для добавления строки в список строк приложения
	 *
	 */
	public void addRow(String code, String text, float sum)
	{
		addRow(code, text, Utils.amnt2Str(sum));
	}

	/**
	 * Хелпер для добавления строки в список строк приложения
	 *
	 */
	public void addRow(String code, String text, String sum)
	{
		this.addCode(code);
		// Colons and line breaks are stripped from text. configureView adds its own colon to the
		// service row label.
		this.setText(text.replaceAll(":", "").replaceAll("\n", "").replaceAll("\r", ""));
		this.setSum(sum);
	}

	/**
	 * Хелпер для добавления строки в список строк приложения
	 *
	 */
	public void addRow(String code, String text, String value, float sum)
	{
		this.addCode(code);
		this.setText(text.replaceAll(":", "").replaceAll("\n", "").replaceAll("\r", ""));
		this.setValue(value);
		this.setSum(Utils.amnt2Str(sum));
	}

	/**
	 * Получение доп информации по счету
	 *
	 */
	public String getBillExtra()
	{
		StringBuilder result = new StringBuilder();
		for (BillRow billRow : this)
		{
			result.append(billRow.getBillExtra());
		}

		if (result.length() > 0)
		{
			// Every row's part starts with '|', so dropping the first character removes the
			// leading separator. Example: rows A and B give "A|B".
			result = new StringBuilder(result.substring(1, result.length()));
		}
		else
		{
			result = new StringBuilder();
		}

		return result.toString();
	}

	/**
	 * Хелпер для отображения списка строк приложения
	 *
	 */
	public void configureView(Activity activity, LinearLayout holder)
	{
		holder.removeAllViews();
		//Ищем позиции ключевых строк и при выводе на экран обрабатываем каждую индивидуально
		int i = 0;
		int preRow = -1;
		int postRow = -1;
		int attributeRow = -1;
		// If a code repeats, the index of its last occurrence is the one used.
		for (BillRow billRow : this)
		{
			if (billRow.code.equals("BEFORE_DISC"))
				preRow = i;
			if (billRow.code.equals("AFTER_DISC"))
				postRow = i;
			if (billRow.code.equals("SERVICE_SUM"))
				attributeRow = i;
			i++;
		}

		//Выводим на экран все строки, кроме заданных ранее для специальной обработки
		i = 0;
		for (BillRow billRow : this)
		{
			// The before- and after-discount rows are skipped here and appended at the end, after
			// the separator block.
			if (i != preRow && i != postRow)
			{
				View view = billRow.getRow(activity);
				//Нужная строка и в ней действительно есть атрибуты
				if (i == attributeRow && !billRow.value.isEmpty())
				{
					//Свойство отображается напрямую в ключе
					if (view.findViewById(R.id.valueText) != null)
						view.findViewById(R.id.valueText).setVisibility(View.GONE);
					if (view.findViewById(R.id.sumText) != null)
						view.findViewById(R.id.sumText).setVisibility(View.GONE);
					TextView textText = (TextView) view.findViewById(R.id.textText);
					if (textText != null)
						textText.setText(textText.getText().toString() + ":");
					holder.addView(view);
					//Только после ключа выводим атрибуты
					holder.addView(billRow.getServiceRow(activity));
				} else
				{
					holder.addView(view);
				}
			}
			i++;
		}

		//Выводим на экран специальные строки
		if (preRow != -1 || postRow != -1)
		{
			//Добавление разделителей, если таковые требуются
			View view = activity.getLayoutInflater().inflate(R.layout.bill_row_short, null);
			((TextView) view.findViewById(R.id.textText)).setText("");
			((TextView) view.findViewById(R.id.sumText)).setText("");
			holder.addView(view);

			holder.addView(activity.getLayoutInflater().inflate(R.layout.bill_line, null));

			view = activity.getLayoutInflater().inflate(R.layout.bill_row_short, null);
			((TextView) view.findViewById(R.id.textText)).setText("");
			((TextView) view.findViewById(R.id.sumText)).setText("");
			holder.addView(view);
		}
		//Вывод сумм до и после скидки
		if (preRow != -1)
			holder.addView(this.get(preRow).getRow(activity));
		if (postRow != -1)
			holder.addView(this.get(postRow).getRow(activity));
	}

	/**
	 * Добавление на форму QR-кода
	 *
	 */
	public void addQrCode(LinearLayout holder, Context context, Bitmap code)
	{
		ImageView qr = new ImageView(context);
		qr.setImageBitmap(code);
		holder.addView(qr);
	}

	/**
	 * Builds a three-row bill: TIME from seconds, DISTANCE from meters, and TOTAL_SUM formatted by
	 * amnt2Str.
	 */
	public static Bill createStandBill(Context context, int orderWaitingWayTimeSec, double payWayMeters, float sOrder)
	{
		Bill bill = new Bill();

		bill.addRow("TIME",
		        context.getString(R.string.taximetr_way_time),
		        Utils.sec2String(orderWaitingWayTimeSec));

		bill.addRow("DISTANCE",
		        context.getString(R.string.taximetr_way),
		        Core.getStringDist(payWayMeters));

		// Итоговая стоимость
		bill.addRow("TOTAL_SUM",
		        context.getString(R.string.s_summ),
		        sOrder);

		return bill;
	}
}
