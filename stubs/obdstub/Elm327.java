// Stand-in for an ELM327 OBD-II adapter plugged into a car: a device the app reaches over Bluetooth (serial port
// profile) through obd-java-api. Answers the AT setup commands (reset, echo, line feeds, timeout, protocol) and the
// mode 01 PIDs from the values a run sets; a PID the car was given no value for gets "NO DATA", as from a car
// that doesn't report it. Each answer ends with the ELM327 prompt '>'.
package obdstub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Elm327 {
    /** Mode 01 PID (hex) -> the data bytes the car reports for it. */
    private final Map<String, int[]> pids = new ConcurrentHashMap<>();
    private boolean echo = true;

    public void setSpeed(int kmh) {
        pids.put("0D", new int[]{kmh});
    }

    public void setRpm(int rpm) {
        pids.put("0C", new int[]{rpm * 4 >> 8, rpm * 4 & 0xFF});
    }

    public void setFuelLevel(int percent) {
        pids.put("2F", new int[]{percent * 255 / 100});
    }

    public void setAmbientTemperature(int celsius) {
        pids.put("46", new int[]{celsius + 40});
    }

    /** Serves one connection on a thread of its own: commands end with CR, answers end with the prompt. */
    public void serve(InputStream in, OutputStream out) {
        Thread thread = new Thread(() -> {
            StringBuilder command = new StringBuilder();
            try {
                for (int c; (c = in.read()) != -1; ) {
                    if (c != '\r') { command.append((char) c); continue; }
                    String answer = (echo ? command + "\r" : "") + answer(command.toString()) + "\r\r>";
                    command.setLength(0);
                    out.write(answer.getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
            } catch (IOException closed) {
                // the app closed the connection
            }
        }, "ELM327");
        thread.setDaemon(true);
        thread.start();
    }

    private String answer(String command) {
        String c = command.replace(" ", "").toUpperCase();
        if (c.equals("ATZ")) { echo = true; return "ELM327 v1.5"; }
        if (c.startsWith("ATE")) echo = c.equals("ATE1");
        if (c.startsWith("AT")) return "OK";
        int[] data = c.startsWith("01") ? pids.get(c.substring(2)) : null;
        if (data == null) return "NO DATA";
        StringBuilder s = new StringBuilder("41 " + c.substring(2));
        for (int b : data) s.append(String.format(" %02X", b));
        return s.toString();
    }
}
