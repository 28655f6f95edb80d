// Stand-in for the Datecs fiscal printer SDK's FiscalResponse (com.datecs.fiscalprinter), not served by any
// registry: the named values of one device answer.
package com.datecs.fiscalprinter;

import java.util.LinkedHashMap;

public class FiscalResponse extends LinkedHashMap<String, String> {
    public FiscalResponse(int capacity) {
        super(Math.max(capacity, 1));
    }
}
