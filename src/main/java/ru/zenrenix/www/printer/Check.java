/*
 * Holds one receipt to print, built in one of two ways: raw bill text appended with addData, or
 * structured lines added with addText, addValue, breakLine and addSeparatorLine, each line taking
 * the font size and alignment last set through setFontSize and setAlign. The raw bill is returned
 * as is in the charset charsetName, or, when it starts with "#", read as three-character codes
 * that each become one byte. textValueToString lays out one line's text and value in fixed-width
 * columns. The receipt also carries the total, cash and card amounts, the VAT code, QR text and
 * client contacts through package-private fields and getters.
 */
package ru.zenrenix.www.printer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatCodePointException;
import java.util.Locale;

import ru.zenrenix.www.misc.DriverInfo;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class Check implements Serializable
{
	enum FontSize { Small, Medium, Large }

	enum Align { Center, Right, Left }

	/**
	 * Set by addData and cleared by breakLine and addText, so it reflects whichever way of
	 * building was used last; addValue and addSeparatorLine leave it alone.
	 */
	private boolean isOldCheck = false;
	private boolean isFiscal = true;

	public boolean isOldCheck()
	{
		return isOldCheck;
	}

	public boolean isFiscal()
	{
		return isFiscal;
	}

	public void setFiscal(boolean fiscal)
	{
		isFiscal = fiscal;
	}

	/**
	 * One printable row; for a separator row, text holds the single separator character.
	 */
	public class CheckLine implements Serializable
	{
		String text = "";
		String value = "";
		Align align = Align.Left;
		FontSize fontSize = FontSize.Medium;
		boolean separator = false;

		String getSeparatorLine(int countSymbols)
		{
			// Repeats the first character of text countSymbols times, e.g. "-" with 5 gives
			// "-----"; text must not be empty, which addSeparatorLine ensures.
			char separatorSymbol = text.charAt(0);
			char[] buf = new char[countSymbols];
			Arrays.fill(buf, separatorSymbol);
			return new String(buf);
		}
	}

	/**
	 * Print order is insertion order.
	 */
	ArrayList<CheckLine> lines = new ArrayList<>();


	private DriverInfo driverInfo;
	/**
	 * Style applied to lines added after it is set; changing it does not alter lines already
	 * added.
	 */
	private FontSize lastFontSize = FontSize.Medium;
	private Align lastAlign = Align.Left;
	String qrText = "";
	String phone = "";
	String email = "";
	private String bill = "";
	double totalSum = 0;
	private String vat = "A";
	/**
	 * Used for the raw bill text and for decoded bytes; useDefaultCharset turns false on any
	 * setCharsetName call, even with the same name.
	 */
	private String charsetName = "windows-1251";
	private boolean useDefaultCharset = true;

	double cashSum;
	double bankCardSum;

	public Check(DriverInfo drvInfo)
	{
		driverInfo = drvInfo;
	}

	DriverInfo getDriverInfo()
	{
		return driverInfo;
	}

	String getBill()
	{
		return bill;
	}

	public void addData(String check)
	{
		isOldCheck = true;

		// Repeated calls concatenate onto the bill.
		bill += check;
	}

	String getCharsetName()
	{
		return charsetName;
	}

	boolean isUseDefaultCharset()
	{
		return useDefaultCharset;
	}

	public void setCharsetName(String charsetName)
	{
		this.charsetName = charsetName;
		useDefaultCharset = false;
	}

	String getVAT()
	{
		return vat;
	}

	public void setVAT(String vat)
	{
		this.vat = vat;
	}

	public void setTotalSum(float totalSum)
	{
		// The float is widened to double; getTotalSumStr prints it with two decimals, e.g. 12.5
		// gives "12.50", with a dot because of Locale.ENGLISH.
		this.totalSum = totalSum;
	}

	public void setCashSum(double cashSum)
	{
		this.cashSum = cashSum;
	}

	public void setBankCardSum(double bankCardSum)
	{
		this.bankCardSum = bankCardSum;
	}

	String getTotalSumStr()
	{
		String sTotalSum = String.format(Locale.ENGLISH, "%.2f", totalSum);

		return decodeUtf8ToCharsetName(sTotalSum);
	}

	byte[] getDataForPrinter() throws IllegalFormatCodePointException, UnsupportedEncodingException, NullPointerException
	{
		// An empty bill throws NullPointerException; a bill not starting with "#" is returned as
		// bytes in charsetName, and a "#" bill must have a length divisible by three, otherwise
		// IllegalArgumentException.
		if(Utils.isEmpty(bill))
		{
			throw new NullPointerException();
		}

		if(bill.indexOf("#") != 0) //Проверка: если это старый, не кодированный формат - возвращаем как есть
		{
			return bill.getBytes(charsetName);
		}
		else if(bill.length() % 3 != 0) // Попытка кодировки
		{
			throw new IllegalArgumentException();
		}

		return decodeCheckToData(bill);
	}

	String getStringForPrinter() throws IllegalFormatCodePointException, UnsupportedEncodingException, NullPointerException
	{
		if(Utils.isEmpty(bill))
		{
			throw new NullPointerException();
		}

		if(bill.indexOf("#") != 0) //Проверка: если это старый, не кодированный формат - возвращаем как есть
		{
			// The raw bill is encoded to charsetName and decoded back, so characters that charset
			// cannot hold come back replaced.
			return (new String(bill.getBytes(charsetName), charsetName));
		}
		else if(bill.length() % 3 != 0) // Попытка кодировки
		{
			throw new IllegalArgumentException();
		}

		return decodeCheckToStr(bill);
	}

	public void setQrText(String qrText)
	{
		this.qrText = qrText;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setFontSize(String sizeFont)
	{
		// "0" is small, "1" medium, and any other string, such as "2", large.
		switch(sizeFont)
		{
			case "0": {
				lastFontSize = FontSize.Small;
				break;
			}
			case "1": {
				lastFontSize = FontSize.Medium;
				break;
			}
			default: {
				lastFontSize = FontSize.Large;
				break;
			}
		}
	}

	public void setAlign(String align)
	{
		// "-1" is left, "0" center, and any other string right.
		switch(align)
		{
			case "-1": {
				lastAlign = Align.Left;
				break;
			}
			case "0": {
				lastAlign = Align.Center;
				break;
			}
			default: {
				lastAlign = Align.Right;
				break;
			}
		}
	}

	public void breakLine()
	{
		isOldCheck = false;

		// A line with empty text and the current style prints as a blank row.
		Check.CheckLine newLine = new Check.CheckLine();
		newLine.text = "";
		newLine.fontSize = lastFontSize;
		newLine.align = lastAlign;
		newLine.separator = false;
		lines.add(newLine);
	}

	public void addText(String text)
	{
		isOldCheck = false;

		// Empty text adds nothing, though isOldCheck is still cleared above.
		if(text.isEmpty())
		{
			return;
		}

		Check.CheckLine newLine = new Check.CheckLine();
		newLine.text = text;
		newLine.fontSize = lastFontSize;
		newLine.align = lastAlign;
		newLine.separator = false;
		lines.add(newLine);
	}

	public void addValue(String value)
	{
		// The value is attached to the last line added, replacing any earlier value, separator
		// lines included; it is dropped if it is empty or no line exists yet.
		if(value.isEmpty() || lines.isEmpty())
		{
			return;
		}

		Check.CheckLine line = lines.get(lines.size() - 1);
		line.value = value;
	}

	/**
	 * Lays out the line's text in chunks of textColWidth characters and right-aligns
	 * its value within longFontWidth.
	 */
	public static String textValueToString(Check.CheckLine checkLine, int longFontWidth,
										   int textColWidth, boolean addNewLine)
	{
		StringBuilder line = new StringBuilder();
		int letterEndWord = 0;
		String text = checkLine.text;
		String value = checkLine.value;
		// With no text, the value alone is right-aligned across the full width after two leading
		// spaces are prepended.
		boolean firstValue = checkLine.text.isEmpty();

		// Example: text "Milk", value "12.00", width 20, column 10: "Milk" and a space are
		// appended, fixedWidth is 20-4-1=15, ten pad spaces follow, then "12.00", 20 characters in
		// all.
		while(!text.isEmpty() || !value.isEmpty())
		{
			if(!text.isEmpty())
			{
				if(text.length() < textColWidth)
				{
					letterEndWord = text.length();
					line.append(text);
					text = "";
				}
				else
				{
					// Text at least a column wide is cut into column-sized chunks over successive
					// passes; letterEndWord is updated only when the last chunk is shorter than a
					// column.
					line.append(text.substring(0, textColWidth));
					text = text.substring(Math.min(textColWidth, text.length()));
				}

				line.append(" ");
			}

			boolean isLineDone = true;

			if(!value.isEmpty())
			{
				int fixedWidth = longFontWidth;
				if(firstValue)
				{
					value = "  " + value;
				}
				else
				{
					fixedWidth = longFontWidth - letterEndWord - 1;
				}

				if(value.length() <= fixedWidth)
				{
					// Pads with fixedWidth minus the value length spaces so the value ends at the
					// right edge.
					for(int i = value.length() + 1; i <= fixedWidth; i++)
					{
						line.append(" ");
					}

					line.append(value);
					value = "";

					isLineDone = true;
				}
				else
				{
					// A value too wide for the space left goes on its own row: its first
					// fixedWidth characters are written, the rest waits for the next pass, and
					// that pass adds no extra line break.
					if(!firstValue)
					{
						line.append("\r\n");
					}

					line.append(value.substring(0, fixedWidth));
					value = value.substring(fixedWidth);

					line.append("\r\n");

					isLineDone = false;
				}
			}

			if(isLineDone)
			{
				if(addNewLine)
				{
					line.append("\r\n");
				}
			}
		}

		return line.toString();
	}

	public void addSeparatorLine(String separatorSymbol)
	{
		if(separatorSymbol.isEmpty())
		{
			return;
		}

		// Only the first character is kept, and the line takes default style, not the last one
		// set.
		Check.CheckLine newLine = new Check.CheckLine();
		newLine.text = separatorSymbol.substring(0, 1);
		newLine.separator = true;
		lines.add(newLine);
	}

	private byte[] decodeCheckToData(String check) throws UnsupportedEncodingException
	{
		try
		{
			// Each three-character group has its "#" replaced by "0x" and is parsed by
			// Integer.decode, e.g. "#0A" gives 10; codes above 255 are logged and skipped, leaving
			// trailing zero bytes, since the array is sized to length / 3.
			byte[] retBytes = new byte[check.length() / 3];
			for(int i = 0, j = 0; i < check.length(); i += 3)
			{
				String sCode = check.substring(i, i + 3).replaceAll("#", "0x");
				Integer code = Integer.decode(sCode);
				if(code <= 255)
				{
					retBytes[j++] = code.byteValue();
				}
				else
				{
					Logger.error("ALARM Code " + code + " i = " + String.valueOf(i));
				}
			}

			return retBytes;
		}
		catch(Exception ex)
		{
			// Any parse failure, such as a group that is not a number, is reported as
			// UnsupportedEncodingException.
			throw new UnsupportedEncodingException();
		}
	}

	private String decodeCheckToStr(String check)
	{
		try
		{
			// Any failure is logged and yields an empty string.
			byte[] retBytes = decodeCheckToData(check);

			return new String(retBytes, charsetName);
		}
		catch(Exception e)
		{
			Logger.error(e);

			return "";
		}
	}

	private String decodeUtf8ToCharsetName(String utf8String)
	{
		try
		{
			byte source[];
			// Round-trips through charsetName so characters it cannot hold are replaced; an
			// unknown charset is logged and the input is returned unchanged.
			source = utf8String.getBytes(charsetName);
			return new String(source, charsetName);
		}
		catch(Exception e)
		{
			Logger.error(e);

			return utf8String;
		}
	}
}
