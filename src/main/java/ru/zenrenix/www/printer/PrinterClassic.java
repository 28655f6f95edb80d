/*
 * Template for byte-stream printers. printCheck writes the init sequence, then either the check's
 * prebuilt data or, line by line, font size, alignment, fitted text and a line break. It sends the
 * finalized bytes through the socket. Subclasses supply the command bytes, widths and charset.
 */
package ru.zenrenix.www.printer;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ru.zenrenix.www.utils.Utils;

//Нефискальный принтер: чек собирается в поток команд принтера и отправляется в сокет
abstract class PrinterClassic extends PrinterBase {

    PrinterClassic(PrinterEnum pe) {
        super(pe);
    }

    abstract int getTextLength(Check.FontSize fontSize);

    abstract int getLineLength(Check.FontSize fontSize);

    abstract void checkInitionalize(ByteArrayOutputStream baos) throws IOException;

    abstract void checkSetFontSize(ByteArrayOutputStream baos, Check.FontSize fontSize) throws IOException;

    abstract void checkSetAlignment(ByteArrayOutputStream baos, Check.Align align) throws IOException;

    abstract void checkAddLineBreak(ByteArrayOutputStream baos) throws IOException;

    abstract ByteArrayOutputStream checkFinalize(ByteArrayOutputStream baos) throws IOException;

    abstract String getCharsetName();

    @Override
    public boolean printCheck(Activity activity, Check check) throws IOException {
        // The printer's charset is used only when the check asks for the default and the printer
        // names one; otherwise the check's own charset applies.
        String charset = check.isUseDefaultCharset() && !Utils.isEmpty(getCharsetName()) ? getCharsetName() : check.getCharsetName();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        checkInitionalize(baos);

        // Old-format checks skip the line layout and write their bytes as they are, so no charset
        // is applied to them.
        if (check.isOldCheck()) {
            baos.write(check.getDataForPrinter());
        } else {
            for (Check.CheckLine line : check.lines) {
                checkSetFontSize(baos, line.fontSize);
                checkSetAlignment(baos, line.align);
                // Both widths are read for each line, since every line carries its own font size.
                int lineLength = getLineLength(line.fontSize);
                String text = line.separator ? line.getSeparatorLine(lineLength)
                        : Check.textValueToString(line, lineLength, getTextLength(line.fontSize), false);
                baos.write(text.getBytes(charset));
                checkAddLineBreak(baos);
            }
        }

        // Needs the socket that clickMore opened; the whole check goes out in one write of what
        // checkFinalize returns.
        OutputStream os = socket.getOutputStream();
        os.write(checkFinalize(baos).toByteArray());
        os.flush();
        return true;
    }
}
