/*
 * Contract for a printer driver: connection check, an extra action with an int for its text,
 * dialog cancel, the identifying enum, receipt printing and closing.
 */
package ru.zenrenix.www.printer;

import android.app.Activity;

import java.io.IOException;

import ru.zenrenix.www.interfaces.UpdateListener;

public interface IPrinter
{
	boolean isConnected(Activity activity);

	void clickMore(Activity activity, UpdateListener updateListener) throws IOException;

	int getMoreText();

	void cancelPrinterDialog() throws IOException;

	PrinterEnum getEnum();

	boolean printCheck(Activity activity, Check check) throws IOException;

	void close() throws IOException;
}
