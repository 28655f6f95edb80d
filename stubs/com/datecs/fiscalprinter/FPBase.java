// Stand-in for the Datecs fiscal printer SDK's FPBase (com.datecs.fiscalprinter), not served by any registry.
// There is no device: it answers each command as a Datecs FMP-350 would (diagnostics, date/time, open receipt,
// text, sale, total, close), sets the status bytes mSB, runs CHECK_STATUS() like the SDK, and keeps the receipt
// it was sent (text as the device gets it in the chosen code page); closed receipts are in PRINTED.
package com.datecs.fiscalprinter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class FPBase {
    /** Receipts closed on the device, one text per receipt. */
    public static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<String>());
    private static int globalReceipts;

    protected byte[] mSB = new byte[6];
    private final InputStream in;
    private final OutputStream out;
    private final Charset charset;
    private boolean autoCut, chkInput, open, closed;
    private int languageIndex, receipts;
    private long total;
    private final StringBuilder receipt = new StringBuilder();

    public FPBase(InputStream in, OutputStream out, int encoding) throws IOException {
        if (encoding != 1251 && encoding != 1252) throw new IllegalArgumentException("Unsupported encoding " + encoding);
        this.in = in;
        this.out = out;
        this.charset = Charset.forName("windows-" + encoding);
    }

    protected abstract void INIT(boolean verboseAsc, boolean byPortName) throws IOException, IllegalArgumentException;

    protected abstract void CHECK_STATUS() throws FiscalPrinterException;

    public void setAutoCutInputParams(boolean enable) {
        autoCut = enable;
    }

    public void setChkInputParams(boolean enable) {
        chkInput = enable;
    }

    public boolean getChkInputParams() {
        return chkInput;
    }

    public void setLanguageIndex(int index) {
        languageIndex = index;
    }

    /**
     * Unlike the SDK, which sends each command to the device over the output stream and parses its
     * reply, this stub never uses in or out. It only re-encodes data through the chosen code page,
     * so characters outside windows-1251/1252 come back as '?'.
     */
    public String customCommand(int command, String data) throws IOException {
        if (closed) throw new IOException("Printer is closed");
        String text = new String(data.getBytes(charset), charset);
        mSB = new byte[6];
        String answer = "";
        switch (command) {
            case 0x3e:
                // The date comes from the host's clock, not from a printer clock.
                answer = new SimpleDateFormat("dd-MM-yy HH:mm:ss", Locale.US).format(new Date());
                break;
            case 0x5a:
                if (text.equals("1")) answer = "FMP-350,1.00 15Jan20 1200,8A3F,00000000,DT518315,02518315";
                else if (text.equals("#")) answer = "2,30,DT518315";
                else mSB[0] |= 0x01;
                break;
            case 0x30:
                if (open) mSB[1] |= 0x02;
                else {
                    open = true;
                    total = 0;
                    receipt.setLength(0);
                    receipt.append(text).append('\n');
                    answer = (receipts + 1) + "," + (globalReceipts + 1);
                }
                break;
            case 0x36:
                if (!open) mSB[1] |= 0x02;
                else receipt.append(text.replace("\t", "")).append('\n');
                break;
            case 0x31:
                int tab = text.indexOf('\t');
                // Anything after '*', the quantity in the Datecs sale syntax, is dropped. The stub
                // adds the unit price once, where the device multiplies it by the quantity.
                long price = tab < 0 || tab + 2 > text.length() ? -1 : toCents(text.substring(tab + 2));
                if (!open) mSB[1] |= 0x02;
                else if (price < 0) mSB[0] |= 0x01;
                else {
                    total += price;
                    receipt.append(text, 0, tab).append(' ').append(text.charAt(tab + 1)).append(' ')
                            .append(money(price)).append('\n');
                }
                break;
            case 0x35:
                if (!open) mSB[1] |= 0x02;
                else {
                    receipt.append("TOTAL CASH ").append(money(total)).append('\n');
                    answer = "R0.00";
                }
                break;
            case 0x38:
                if (!open) mSB[1] |= 0x02;
                else {
                    open = false;
                    receipts++;
                    globalReceipts++;
                    PRINTED.add(receipt.toString());
                    answer = receipts + "," + globalReceipts;
                }
                break;
            default:
                mSB[0] |= 0x02;
        }
        if ((mSB[0] & 0x03) != 0 || mSB[1] != 0) mSB[0] |= 0x20;
        CHECK_STATUS();
        return answer;
    }

    public void close() throws IOException {
        closed = true;
        if (in != null) in.close();
        if (out != null) out.close();
    }

    public static String[] split(String text, String[] separators) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            for (String s : separators) {
                if (text.startsWith(s, i)) {
                    parts.add(text.substring(start, i));
                    start = i + s.length();
                    i = start - 1;
                    break;
                }
            }
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long toCents(String price) {
        int star = price.indexOf('*');
        try {
            return Math.round(Double.parseDouble(star < 0 ? price : price.substring(0, star)) * 100);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String money(long cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
    }
}
