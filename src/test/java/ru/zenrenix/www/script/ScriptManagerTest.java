/*
 * Checks the tariff script interpreter: each test compiles script text into a fresh ScriptManager,
 * runs procedures by name and asserts what reached the host. The host is an in-memory
 * IExtReadWriterVM that keys each ext variable as "section/name" in one map and logs every write
 * in order. Script globals go to VMListRepository, which a test can read after a run.
 */
package ru.zenrenix.www.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.zenrenix.www.interfaces.IExtReadWriterVM;

/** The rules of the tariff script language the taximeter's sums rest on (ScriptManager). */
@RunWith(RobolectricTestRunner.class)
public class ScriptManagerTest {

    /** The host's ext variables by "section/name"; writes also logged in order. */
    private final Map<String, Object> host = new HashMap<>();
    private final List<String> writes = new ArrayList<>();
    private final VMListRepository rep = new VMListRepository();

    /**
     * Unset keys read as 0, 0f or "". A stored value of another type fails the cast, so test
     * inputs must match the declared type (2.56f, not 2.56).
     */
    private final IExtReadWriterVM rw = new IExtReadWriterVM() {
        public int onReadI(String name, String section) { return (Integer) host.getOrDefault(section + "/" + name, 0); }
        public float onReadF(String name, String section) { return (Float) host.getOrDefault(section + "/" + name, 0f); }
        public String onReadS(String name, String section) { return (String) host.getOrDefault(section + "/" + name, ""); }
        public void onWriteI(String name, String section, int value) { write(section + "/" + name, value); }
        public void onWriteF(String name, String section, float value) { write(section + "/" + name, value); }
        public void onWriteS(String name, String section, String value) { write(section + "/" + name, value); }
    };

    private void write(String key, Object value) {
        host.put(key, value);
        writes.add(key + "=" + value);
    }

    private ScriptManager load(String script) {
        ScriptManager m = new ScriptManager();
        m.loadScript(script.getBytes(StandardCharsets.UTF_8), "UTF-8");
        m.setListRepository(rep);
        m.setExtReadWriter(rw);
        return m;
    }

    @Test
    public void arithmeticKeepsTypes() {
        // Dividing two ints stays integral even when the result goes into a float: a = 3, b = 3.0
        // and c = 3.5. The value 3.9 stored in the int d becomes 3, so I = 3 * 10 + 3 = 33 and F =
        // 3.0 + 3.5 = 6.5.
        load("ext float F; ext int I; ext string S;\n"
                + "proc Run() { int a = 7 / 2; float b = 7 / 2; float c = 7 / 2.0; int d = 3.9;\n"
                + "  I = a * 10 + d; F = b + c; S = \"x\" + a + -1 + \" \" + (2 + 3 * 4 % 5) + (1 < 2) + (2.5 == 2.5); }")
                .runVM("Run");
        assertEquals(33, host.get("/I"));
        assertEquals(6.5f, host.get("/F"));
        // 2 + 3 * 4 % 5 works out as 2 + 2 = 4, and each true comparison appends 1, which gives
        // "411" after the space.
        assertEquals("x3-1 411", host.get("/S"));
    }

    @Test
    public void ifWhileReturnShortCutAndGlobalsBetweenRuns() {
        // The even values of n from 2 to 10 sum to 30, plus 100 at n = 9. Nothing is never
        // declared, so these lines pass only if && and || skip the right operand once the left
        // decides. The || line then adds 1, for 131.
        ScriptManager m = load("ext int I; ext string S; int Calls;\n"
                + "proc Bump() { Calls = Calls + 1; }\n"
                + "proc Run() { int n = 0, sum = 0;\n"
                + "  while (n < 10) { n = n + 1; if (n % 2 == 0) sum = sum + n; else if (n == 9) sum = sum + 100; }\n"
                + "  if (0 && Nothing()) sum = -1;\n"
                + "  if (1 || Nothing()) sum = sum + 1;\n"
                + "  I = sum; if (!\"\") S = \"empty is false\";\n"
                + "  Bump(); Bump(); if (Calls == 2) return; S = \"second run\"; }");
        m.runVM("Run");
        assertEquals(131, host.get("/I"));
        assertEquals("empty is false", host.get("/S"));
        m.runVM("run");                                                   // names are case-insensitive
        // Globals persist between runs. The first run leaves Calls at 2 and returns before setting
        // S; the second run reaches 4 and overwrites S. The repository keys the global in lower
        // case.
        assertEquals(4, rep.vars.get("calls"));
        assertEquals("second run", host.get("/S"));
    }

    @Test
    public void extVariablesGoToHostNamesAndSectionsInTheirTypes() {
        // Km has an empty section and the host name TripDistance, so its reads use the key
        // "/TripDistance".
        host.put("/TripDistance", 2.56f);
        ScriptManager m = load("ext float Km \"\" \"TripDistance\"; ext int W \"Temp\" \"Wait\"; ext string Line \"More\" \"1\";\n"
                + "int CalcByTaximeter = 0;\n"
                + "proc Run() { W = KM * 100; Line = Km; }");
        assertTrue(rep.getFieldCalcByTaximeterIsNull());
        m.runVM("Run");
        // KM resolves to Km. 2.56 * 100 is written to the int W as 256, and the float Km is
        // written to the string Line as "2.56".
        assertEquals(List.of("Temp/Wait=256", "More/1=2.56"), writes);
        assertFalse("the tariff's CalcByTaximeter = 0", rep.getCalcByTaximeter());
    }

    @Test
    public void scriptErrorsDoNotCrashTheHost() {
        load("ext int I; proc Run() { I = 1 }").runVM("Run");             // syntax error: nothing loaded
        assertTrue(writes.isEmpty());
        ScriptManager m = load("ext int I; proc Run() { I = 1; I = I / 0; I = 2; } proc Other() { Missing = 3; }");
        m.runVM("Run");                                                   // stops at the division by zero
        m.runVM("Other");                                                 // unknown variable
        m.runVM("StepCalc");                                              // no such procedure
        // I = 1 reaches the host before the division by zero stops Run, so I = 2 never runs. Other
        // and StepCalc add no writes.
        assertEquals(List.of("/I=1"), writes);
    }

    @Test
    public void sampleTariffChargesStartedWaitingMinutesAndWritesTheBill() throws Exception {
        host.put("/TripDistance", 1.5f);                                  // within the 2 km included
        host.put("/WaitTime", 301);                                       // 3 free minutes + 2 min 1 s
        ScriptManager m = load(new String(Files.readAllBytes(Paths.get("stubs/tmstub/tariff-1.tms")), StandardCharsets.UTF_8));
        m.runVM("ResetCalc");
        m.runVM("TermCalc");
        // 65 = 50 boarding + 15 waiting. 301 s less 180 free seconds leaves 121 s, which is three
        // started minutes at 5 each.
        assertEquals(65f, host.get("/Sum"));
        assertEquals("65.0", host.get("/SumStr"));
        assertEquals("Wait: 3 min", host.get("More/2"));
        // Bill/Code and Bill/Sum are written once per bill line, and the map keeps only the last
        // of each, so only the write log holds them all.
        assertTrue(writes.toString(), writes.containsAll(List.of("Bill/Code=BOARDING", "Bill/Sum=50.0", "Bill/Code=WAIT", "Bill/Sum=15.0")));
        assertFalse(writes.contains("Bill/Code=KM"));
    }
}
