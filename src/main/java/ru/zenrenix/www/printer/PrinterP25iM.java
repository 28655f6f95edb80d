/*
 * Formats receipts for a classic printer whose widths depend on font size: Large gets 18 for text
 * and 24 for a line, and every other size gets 20 and 32. Alignment writes nothing, and the
 * finished buffer is returned without framing.
 */
package ru.zenrenix.www.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class PrinterP25iM extends PrinterClassic {

    PrinterP25iM(PrinterEnum pe) {
        super(pe);
    }

    @Override
    int getTextLength(Check.FontSize fontSize) {
        return fontSize.equals(Check.FontSize.Large) ? 18 : 20;
    }

    @Override
    int getLineLength(Check.FontSize fontSize) {
        return fontSize.equals(Check.FontSize.Large) ? 24 : 32;
    }

    @Override
    void checkInitionalize(ByteArrayOutputStream baos) throws IOException {
        baos.write(new byte[] {
        });

        baos.write(new byte[] {
        });
    }

    @Override
    void checkSetFontSize(ByteArrayOutputStream baos, Check.FontSize fontSize) throws IOException {
        // ESC ! sets the print mode. The mode byte is 0 for Large and 1 for every other size, so a
        // non-Large size writes 1B 21 01.
        baos.write(new byte[] {
                0x1B, 0x21
                , (byte)(fontSize.equals(Check.FontSize.Large) ? 0x0 : 0x1)
        });
    }

    @Override
    void checkSetAlignment(ByteArrayOutputStream baos, Check.Align align) {
        //выравнивание не поддерживает
    }

    @Override
    void checkAddLineBreak(ByteArrayOutputStream baos) throws IOException {
        baos.write(new byte[] {
        });
    }

    @Override
    ByteArrayOutputStream checkFinalize(ByteArrayOutputStream baos) {
        return baos;
    }

    @Override
    String getCharsetName() {
        // The check text is encoded as UTF-8 for this printer.
        return "UTF-8";
    }
}
