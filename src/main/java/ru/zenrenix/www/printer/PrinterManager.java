/*
 * Holds the single active printer and sends the app's print requests to it through static methods
 * backed by a lazily created singleton. The printer is chosen when the preference listener
 * registered in the constructor gets a new printer value; until then isUsePrinter is false.
 * printBill checks the connection, then runs printCheck on a background thread behind a progress
 * dialog. Each path in print sends 1 for success or 0 for failure to the handler given to
 * setAfterPrintListener, so that handler must be set before printing.
 */
package ru.zenrenix.www.printer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.IllegalFormatCodePointException;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.interfaces.UpdateValueListener;
import ru.zenrenix.www.ui.CommonAct;
import ru.zenrenix.www.utils.Logger;

//Определяет какой печатник используется, устанавливает настройки
public class PrinterManager {

	/**
	 * Work run on the background thread that invokeHelper starts.
	 */
	public interface MethodInvoker {
        void invoke() throws IOException;		
	}

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PrinterManager instance;
    /**
     * Static and shared by all prints; every print path sends its result message here.
     */
    private static Handler afterPrintHandler;
    private boolean fiscal;
    private IPrinter printer;//текущий принтер устанавливается в настройках

    private PrinterManager() {
        // A preference change replaces the printer only when the type differs, and the old one is
        // closed first so its connection is released.
        Preferences.setPrinterChangeListener(new UpdateValueListener() {
            @Override
            public void update(Object value) {
                PrinterEnum pe = PrinterEnum.parseOf((Integer) value);
                if (printer == null || !pe.equals(printer.getEnum())) {
                    close(); //закрываем предыдущий принтер
                    printer = pe.getIPrinter();
                    fiscal = pe.isFiscal();
                }
            }
        });
    }

    private static PrinterManager getInstance() {
        if(instance == null) {
            synchronized (PrinterManager.class) {
                if (instance == null) {
                    instance = new PrinterManager();
                }
            }
        }

        return instance;
    }

	public static boolean isFiscal(){
        // Reflects the last printer type chosen; false before any choice.
        return getInstance().fiscal;
	}
	
	public static boolean isEnablePrint(Activity activity) {
        // The connection is queried only when a printer exists, because the && stops early.
        return isUsePrinter() && getInstance().printer.isConnected(activity);
	}
	
	public static int getMoreButtonText() {
        // Without a printer the button shows the printer-search text instead of the printer's own
        // text.
        return !isUsePrinter() ? R.string.s_print_search : getInstance().printer.getMoreText();
	}

	public static void setAfterPrintListener(Handler handler) {
        afterPrintHandler = handler;
	}
	
	public static String getPrinterName() {
		// Reads the stored preference rather than the active printer object.
		return PrinterEnum.parseOf(Preferences.getPrinterValue()).getName(Core.getApplication());
	}

	public static boolean isUsePrinter() {
		return getInstance().printer != null;
	}
	
	public static void more(Activity context, UpdateListener listener){
		try {
            getInstance().printer.clickMore(context, listener);
		} catch (IOException e) {
            Logger.error(e);
		}
	}

	// Отменить печать
	public static void cancel(){
		try {
            getInstance().printer.cancelPrinterDialog();
		} catch (IOException ignored) {}
	}
	
	public static void printBill(Activity context, Check check) {
        getInstance().print(context, check);
    }
	
	private void print(final Activity context, final Check check) {
        // When not connected, more is called only if automatic printing is off, and failure (0) is
        // sent without trying to print.
        if(!printer.isConnected(context)) {
            if(!ServerSettings.autoPrintCheck()) more(context, null);
            afterPrintHandler.sendEmptyMessage(0);
            Core.showToastLong(R.string.error_printing_failed, 0);
        }
        else {
            invokeHelper(context, R.string.bill_print, new MethodInvoker() {
                @Override
                public void invoke() {
                    try {
                        boolean res = printer.printCheck(context, check);
                        if (res) {
                            Core.showToast(R.string.success);
                            afterPrintHandler.sendEmptyMessage(1);
                            if (Core.getTaximeterData() != null && check.isFiscal())
                                Core.getTaximeterData().setSuccessPrintFiscal();
                        } else {
                            Core.showToast(R.string.unknown_error);
                            afterPrintHandler.sendEmptyMessage(0);
                        }
                    } catch (NullPointerException e) {
                        if (printer.getEnum().equals(PrinterEnum.FMP_350))
                            error(e, R.string.error_cre_stream);
                        else
                            warning(e, R.string.error_not_bill_info);
                    } catch (IllegalFormatCodePointException e) {
                        error(e, R.string.error_wrong_format);
                    } catch (UnsupportedEncodingException e) {
                        error(e, R.string.error_encoding);
                    } catch (PrinterAtol.DriverException e) {
                        // The driver's own message is shown as it is.
                        error(e, e.getMessage());
                    } catch (IOException e) {
                        error(e, R.string.error_cre_stream);
                    } catch (Exception e) {
                        error(e, R.string.error_write_stream);
                    }
                }
            });
        }
    }

    /**
     * Unlike error, it leaves the printer open, so the next print reuses the connection.
     */
    private void warning(Exception e, int stringId) {
        afterPrintHandler.sendEmptyMessage(0);
        Logger.error(e);
        Core.showToastLong(stringId, 0);
    }

	/**
	 * Closes the printer's connection, but the printer object itself stays selected.
	 */
	private void error(Exception e, int stringId) {
        afterPrintHandler.sendEmptyMessage(0);
        close();
        Logger.error(e);
        Core.showToastLong(stringId, 0);
    }

	private void error(Exception e, String text) {
        afterPrintHandler.sendEmptyMessage(0);
        close();
        Logger.error(e);
        Core.showToastLong(text, 0);
    }

	/**
	 * synchronized because it is reached both from the preference listener and, through error,
	 * from the print thread.
	 */
	private synchronized void close() {
		try{
			if(printer != null) printer.close();
		}
		catch (IOException e) {
            Logger.error(e);
		}
	}

	//Окно с сообщением и ожиданием
	static void invokeHelper(final Activity context, int appendString, final MethodInvoker invoker) {

		// The dialog is shown on the calling thread, so this must run on the UI thread; the work
		// runs on a new thread and finally dismisses the dialog whatever the result.
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(context.getString(appendString) + "\n" + context.getString(R.string.waitMessage));
		pd.setCancelable(true);
		// Consuming every key, Back included, keeps the dialog open even though it is marked
		// cancelable.
		pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});

		pd.show();
		
		if(context instanceof CommonAct) {
			((CommonAct)context).setAlertDialog(pd);
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					invoker.invoke();
				}
				catch(Exception e) {
					// Exceptions that escape the work are only logged, and no handler message is
					// sent from here.
					Logger.error(e);
				}
				finally {
					pd.dismiss();
				}
			}
		}).start();
	}
}
