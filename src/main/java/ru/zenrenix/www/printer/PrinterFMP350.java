/*
 * Prints receipts on a fiscal printer over a Bluetooth socket by wrapping the Datecs FPBase driver
 * in an inner class. printCheck creates the driver on the first print and reuses it until close
 * drops it, so the next print builds a new one and runs device detection again. Building the
 * driver runs INIT, which sets driver options and then probes the device with command 0x5a to fill
 * deviceType and modelType. CHECK_STATUS later reads those two fields to choose which status bits
 * raise exceptions. A receipt is sent in a fixed order: open, one text command per bill line, a
 * sale line with VAT and total, cash payment, close.
 */
package ru.zenrenix.www.printer;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;

import com.datecs.fiscalprinter.FPBase;
import com.datecs.fiscalprinter.FiscalPrinterException;
import com.datecs.fiscalprinter.FiscalResponse;

import java.io.IOException;

import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.misc.DriverInfo;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

/**
 * Printer type that sends no raw bytes of its own; all output goes through the driver commands of
 * MyFMP350.
 */
class PrinterFMP350 extends PrinterBase {

	/**
	 * Driver kept between prints; null means the next printCheck builds a new one over the current
	 * socket.
	 */
	private MyFMP350 fmp350 = null;

    PrinterFMP350(PrinterEnum pe) {
        super(pe);
    }

	@Override
	public boolean printCheck(Activity context, Check check) throws IOException {
		if(fmp350 == null) {
			// The charset of the first check fixes the encoding for every later check until close
			// resets the driver.
			fmp350 = new MyFMP350(socket, getEncoding(check.getCharsetName()));
		}

		fmp350.print(check);		
		return true;
	}
	
	@Override
	public void close() throws IOException {
		// Dropping the driver before the base close makes the next print build a fresh one and run
		// INIT again.
		fmp350 = null;
		super.close();
	}

	private int getEncoding(String charsetName) {		
		// Any name other than windows-1251, compared without case, maps to 1252; for example
		// "UTF-8" gives 1252.
		return charsetName.equalsIgnoreCase("windows-1251") ? 1251 : 1252;
	}

	private class MyFMP350 extends FPBase {

		/**
		 * Filled by detectDevice during construction; both stay at their default 0 when the first
		 * probe takes the error branch.
		 */
		private int deviceType, modelType;

		MyFMP350(BluetoothSocket socket, int encoding) throws IOException, IllegalArgumentException {
            super(socket.getInputStream(), socket.getOutputStream(), encoding);
			try {
				// The names only matter by position: INIT uses the first value as the input-check
				// flag and the second as the auto-cut flag.
				boolean verboseLog = false, byPortName = true;
				INIT(verboseLog, byPortName);
			}
			catch (IOException e) {
				// On an I/O failure during setup, close is called before the exception is passed
				// on.
				close();
				throw e;
			}
		}

		public boolean isConnected() {
            boolean ret = false;
			try{
				// Any non-empty reply to command 0x3e counts as connected; an exception is logged
				// and reported as false.
				String answer = customCommand(0x3e, "");
				Logger.info("isConnected " + answer);
				if(!answer.equals("")) ret = true;
			}
			catch (Exception e) {
                Logger.error(e);
            }

			return ret;
		}

		void print(Check check) throws IOException {
			DriverInfo driverInfo = check.getDriverInfo();
			// The driver name goes first, the saved login is the first password, and the car's
			// plate number joined to its mark is the second.
			openFiscalReceipt(driverInfo.drvName, Preferences.getLogin(), driverInfo.drvCarGosnumber + driverInfo.drvCarMark);

			// Each CRLF-separated line becomes its own text command, so lines split by a bare LF
			// are sent together as one.
			if(!Utils.isEmpty(check.getBill())) {
				String[] lines = check.getStringForPrinter().split("\r\n");
				for (String line : lines) {
					printFiscalReceipt(line);
				}
			}

			// The sale line has a single space as its text; it is sent even when there is no bill
			// text.
			printFiscalReceipt(" ", check.getVAT(), check.getTotalSumStr());
			totalInCash();
			closeFiscalReceipt();
		}
		
		private int getDeviceType(){
			return deviceType;
		}

		@Override
		protected void INIT(boolean verboseAsc, boolean byPortName) throws IOException, IllegalArgumentException {
			boolean chk_input_enable = verboseAsc;
			boolean paper_cut_enable = byPortName;
			setAutoCutInputParams(paper_cut_enable);
			setChkInputParams(chk_input_enable);
			setLanguageIndex(0);
			detectDevice();
		}

		@Override
		protected void CHECK_STATUS() throws FiscalPrinterException {
			if (getDeviceType() == 0) {
				if ((mSB[0] & 0x02) > 0) {
					throw new FiscalPrinterException("Code of incoming command is invalid", mSB);
				}
				if ((mSB[0] & 0x01) > 0) {
					throw new FiscalPrinterException("Incoming data has syntax error.", mSB);
				}
			}
			else if (modelType == 200001) {
				if ((mSB[0] & 0x20) > 0) {
					throw new FiscalPrinterException("General error - OR of all errors marked with #.", mSB);
				}
				if ((mSB[0] & 0x10) > 0) {
					throw new FiscalPrinterException("# Failure in printing mechanism", mSB);
				}
				if ((mSB[0] & 0x04) > 0) {
					throw new FiscalPrinterException("Printer clock is not set", mSB);
				}
				if ((mSB[0] & 0x02) > 0) {
					throw new FiscalPrinterException("# Invalid command code", mSB);
				}
				if ((mSB[0] & 0x01) > 0) {
					throw new FiscalPrinterException("# Incoming data has syntax error", mSB);
				}
				if ((mSB[1] & 0x10) > 0) {
					throw new FiscalPrinterException("# RAM failure after power ON", mSB);
				}
				if ((mSB[1] & 0x04) > 0) {
					throw new FiscalPrinterException("# Operational memory was cleared", mSB);
				}
				if ((mSB[1] & 0x02) > 0) {
					throw new FiscalPrinterException("# Command cannot be performed in the current fiscal mode", mSB);
				}
				if ((mSB[1] & 0x01) > 0) {
					throw new FiscalPrinterException("# If during command some of the fields for the sums overflow", mSB);
				}
				if ((mSB[2] & 0x04) > 0) {
					throw new FiscalPrinterException("Electronic journal end", mSB);
				}
				if ((mSB[2] & 0x01) > 0) {
					throw new FiscalPrinterException("# Out of paper", mSB);
				}
				if ((mSB[4] & 0x20) > 0) {
					throw new FiscalPrinterException("OR of all mistakes marked by *", mSB);
				}
				if ((mSB[4] & 0x10) > 0) {
					throw new FiscalPrinterException("* Fiscal memory is full", mSB);
				}
				if ((mSB[4] & 0x01) > 0) {
					throw new FiscalPrinterException("* Fiscal memory write error", mSB);
				}
				if ((mSB[5] & 0x20) > 0) {
					throw new FiscalPrinterException("Error reading fiscal memory", mSB);
				}
				if ((mSB[5] & 0x04) > 0) {
					throw new FiscalPrinterException("* Last record in the fiscal memory is not successful", mSB);
				}
				if ((mSB[5] & 0x01) > 0) {
					throw new FiscalPrinterException("* Fiscal memory is in read-only mode", mSB);
				}
			}
		}

		/**
		 * Probes twice with command 0x5a. If a probe fails with either of the two low bits set in
		 * the first status byte, the response built so far is returned and the type fields are
		 * left as they are. Any other printer error is rethrown, and an I/O error is rethrown
		 * after close.
		 */
		private FiscalResponse detectDevice() throws IOException, IllegalArgumentException
		{			
			boolean isSFP010 = false;
			String answer = "";
			FiscalResponse response = new FiscalResponse(7);

			try {
				answer = customCommand(0x5a, "1");//detect device
			}
			catch (FiscalPrinterException e) {
				byte[] statusBytes = e.getStatusBytes();
				if ((statusBytes[0] & 0x02) <= 0 &&
					(statusBytes[0] & 0x01) <= 0) {
					throw e;
				}
				isSFP010 = true;
			}
			catch (IOException e) {
				close();
				throw e;
			}

			if (isSFP010) {
				return response;
			}

			// The first reply is split on commas and spaces and must give at least seven parts, or
			// the indexing below throws.
			String[] sArray = split(answer, new String[] { "," , " " });
			response.put("DeviceName", sArray[0]);
			response.put("", sArray[1]);
			response.put("FwDate", sArray[2]);
			response.put("FwTime", sArray[3]);
			response.put("", sArray[4]);
			response.put("", sArray[5]);
			response.put("Serial", sArray[6]);

			// Both fields are reset here, before the name test and the second probe set them
			// again.
			modelType = -1;
			deviceType = -1;

			if (response.get("DeviceName").contains("")) {
				modelType = 200001;
				deviceType = 2;
			}

			try {
				answer = customCommand(0x5a, "#");
			}
			catch (FiscalPrinterException e) {
				byte[] statusBytes = e.getStatusBytes();
				if ((statusBytes[0] & 0x02) <= 0 &&
					(statusBytes[0] & 0x01) <= 0) {
					throw e;
				}
				isSFP010 = true;
			}
			catch (IOException e) {
				close();
				throw e;
			}

			if (isSFP010) {
				return response;
			}

			// The second reply must give at least three comma-separated parts: device type, model
			// number and serial.
			String[] sArray2 = split(answer, new String[] { "," });
			deviceType = toInt(sArray2[0]);
			// This local hides the field, which is written through this.modelType. The field ends
			// as 200001 only for device type 2, model 30 and a matching serial, and as -1
			// otherwise, overriding the value set from the first reply.
			int modelType = toInt(sArray2[1]);
			String serialNbr = sArray2[2];
			this.modelType = -1;

			if (deviceType == 2 && modelType == 30 && serialNbr.equals("")) {
				this.modelType = 200001;
			}
			return response;
		}

		private FiscalResponse printFiscalReceipt(String operator) throws IOException, IllegalArgumentException {			

			operator = operator.replaceAll("", "");
			if(operator.length() > 45) operator = operator.substring(0, 44);
			// Empty text sends nothing; other text goes out with command 0x36 followed by a tab.
			if(operator.length() > 0) customCommand(0x36, operator + "\t");

			return new FiscalResponse(0);
		}

		private FiscalResponse openFiscalReceipt(String operName, String operatorPasswd, String operatorPasswd2) throws IOException, IllegalArgumentException {

			// Checks run only when input checking is on: the first password must be non-empty and
			// at most 99999999 as a number, the second non-empty and at most 99999.
			if (getChkInputParams()) {
				if(operatorPasswd == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				if(operatorPasswd.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				if(toInt(operatorPasswd) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
				if(operatorPasswd2 == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				if(operatorPasswd2.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				if(toInt(operatorPasswd2) > 99999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}
			// The name and both passwords are joined with commas and sent as command 0x30; the raw
			// reply is kept under deviceAnswer.
			String answer = customCommand(0x30, "" + operName + "," + operatorPasswd + "," + operatorPasswd2);

			FiscalResponse response = new FiscalResponse(1);
			response.put("deviceAnswer", answer);

			return response;
		}
		
		private FiscalResponse printFiscalReceipt(String operator, String vat, String payment) throws IOException, IllegalArgumentException {

			// A tab separates the text from the VAT, but the VAT and the payment are joined with
			// no separator.
			customCommand(0x31, "" + operator + "\t" + vat + payment);

			return new FiscalResponse(0);
		}

		private FiscalResponse totalInCash() throws IOException, IllegalArgumentException {

			// The first comma-separated field of the reply holds a one-character code followed by
			// the amount; for example "D1500" gives PaidCode "D" and Amount_Out "1500".
			String answer = customCommand(0x35, "");
			String[] sArray = split(answer, new String[] { "," });
			FiscalResponse response = new FiscalResponse(2);
			response.put("PaidCode", sArray[0].substring(0, 1));
			response.put("Amount_Out", sArray[0].substring(1));
			return response;
		}

		private FiscalResponse closeFiscalReceipt() throws IOException, IllegalArgumentException {

			String answer = customCommand(0x38, "");
			String[] sArray = split(answer, new String[] { "," });
			FiscalResponse response = new FiscalResponse(2);
			// Counters are stored only when present, so a short reply gives fewer keys instead of
			// an exception.
			if (sArray.length > 0) response.put("receiptCount", sArray[0]);
			if (sArray.length > 1) response.put("globalReceiptCount", sArray[1]);
			return response;
		}

	}
}
