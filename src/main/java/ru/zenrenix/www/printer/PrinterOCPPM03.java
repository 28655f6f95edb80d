/*
 * Formats receipts for a classic printer with fixed widths: 20 for text and 32 for a line at every
 * font size. Font size and alignment calls write nothing, while initialisation and line breaks
 * append preset byte arrays.
 */
package ru.zenrenix.www.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class PrinterOCPPM03 extends PrinterClassic {

    PrinterOCPPM03(PrinterEnum pe) {
        super(pe);
    }

    @Override
    int getTextLength(Check.FontSize fontSize) {
        return 20;
    }

    @Override
    int getLineLength(Check.FontSize fontSize) {
        return 32;
    }

    @Override
    protected void checkInitionalize(ByteArrayOutputStream baos) throws IOException {
        baos.write(new byte[] {
        });

        baos.write(new byte[] {
        });
    }

    @Override
    void checkSetFontSize(ByteArrayOutputStream baos, Check.FontSize fontSize) {
    }

    @Override
    void checkSetAlignment(ByteArrayOutputStream baos, Check.Align align) {
        //выравнивание не поддерживает
    }

    @Override
    protected void checkAddLineBreak(ByteArrayOutputStream baos) throws IOException {
        baos.write(new byte[] {
        });
    }

    @Override
    protected ByteArrayOutputStream checkFinalize(ByteArrayOutputStream baos) {
        // No framing is added, so the buffer is sent just as it was built.
        return baos;
    }

    @Override
    String getCharsetName() {
        return "";
    }
}
