// Stand-in for the Datecs fiscal printer SDK's FiscalPrinterException (com.datecs.fiscalprinter), not served by
// any registry: a device error with the status bytes the printer answered.
package com.datecs.fiscalprinter;

import java.io.IOException;

public class FiscalPrinterException extends IOException {
    private final byte[] statusBytes;

    public FiscalPrinterException(String message, byte[] statusBytes) {
        super(message);
        this.statusBytes = statusBytes.clone();
    }

    public byte[] getStatusBytes() {
        return statusBytes;
    }
}
