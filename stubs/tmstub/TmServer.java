// Stand-in for the TM dispatch server that the app (Network.java) talks to; the real one can't be had.
// Written from the client's code: the binary protocol of Network.java / OutMessage.java, little-endian numbers,
// UTF-8 strings. Byte-coded messages are [code][body]; universal ones are [43][short type][int length][body].
// Keeps drivers, parks, queues and orders from a data file (tm-data.properties) and the state the clients send.
// Loopback only. Run: java tmstub.TmServer [data file, default stubs/tmstub/tm-data.properties] [port, default 7777]
package tmstub;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class TmServer implements Closeable {
    public static final String DEFAULT_DATA = "stubs/tmstub/tm-data.properties";
    static final int PROTO_VERSION = 202;

    static class Driver {
        int login, carId, park;
        String password, name, car, callSign, phone, status;
        float balance;
        boolean onShift;
        int crewState;
        float lat, lon;
    }

    static class Order {
        int id, park, driver;
        String from, client, to, time, sum, phone, comment, state = "free";
    }

    final Map<Integer, Driver> drivers = new LinkedHashMap<>();
    final Map<Integer, String> parks = new LinkedHashMap<>();
    final Map<Integer, List<Integer>> queues = new HashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final List<String> chat = new ArrayList<>();
    final Map<Integer, byte[]> lastUni = new HashMap<>();
    final String dispatcherPhone;
    private final ServerSocket server;

    public TmServer(int port, String dataFile) throws IOException {
        Properties p = new Properties();
        File f = new File(dataFile == null ? DEFAULT_DATA : dataFile);
        try (InputStream in = f.exists() ? new FileInputStream(f) : TmServer.class.getResourceAsStream("tm-data.properties")) {
            if (in == null) throw new FileNotFoundException(f.getPath());
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (String key : new TreeSet<>(p.stringPropertyNames())) {
            String[] v = (p.getProperty(key) + "|||||||||").split("\\|", -1);
            int id = num(key.substring(key.indexOf('.') + 1));
            if (key.startsWith("driver.")) {
                Driver d = new Driver();
                d.login = id;
                d.password = v[0]; d.name = v[1]; d.carId = num(v[2]); d.car = v[3]; d.callSign = v[4]; d.phone = v[5];
                d.balance = v[6].isEmpty() ? 0 : Float.parseFloat(v[6]);
                d.status = v[7].isEmpty() ? "ok" : v[7];
                d.onShift = v[8].equals("1");
                drivers.put(id, d);
            } else if (key.startsWith("park.")) {
                parks.put(id, v[0]);
            } else if (key.startsWith("order.")) {
                Order o = new Order();
                o.id = id; o.park = num(v[0]); o.from = v[1]; o.client = v[2]; o.to = v[3]; o.time = v[4];
                o.sum = v[5]; o.phone = v[6]; o.comment = v[7];
                orders.put(id, o);
            }
        }
        for (String key : p.stringPropertyNames())
            if (key.startsWith("queue.")) {
                int park = num(key.substring(6));
                for (String login : p.getProperty(key).split("[ ,]+"))
                    if (drivers.containsKey(num(login))) register(drivers.get(num(login)), park);
            }
        dispatcherPhone = p.getProperty("dispatcher.phone", "");
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "TmServer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        TmServer s = new TmServer(args.length > 1 ? Integer.parseInt(args[1]) : 7777, args.length > 0 ? args[0] : DEFAULT_DATA);
        System.out.println("TM stand-in listening on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The client's password hash (Utils.hashString): sum of (byte) char * 31^(n-1-i), int arithmetic. */
    static int hash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            int pow = 1;
            for (int y = s.length() - 1 - i; y > 0; y--) pow *= 31;
            h += (byte) s.charAt(i) * pow;
        }
        return h;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> new Session(s).run(), "TmSession");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    synchronized void register(Driver d, int park) {
        for (List<Integer> q : queues.values()) q.remove((Integer) d.login);
        d.park = park;
        if (park != 0) queues.computeIfAbsent(park, k -> new ArrayList<>()).add(d.login);
    }

    /** Orders of a list request: a park's free orders; -1 free orders outside parks, -2 free pre-orders, -3 my pre-orders. */
    synchronized List<Order> ordersFor(int park, Driver me) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            boolean free = o.state.equals("free");
            if (park >= 0 || park == -1 ? free && o.park == park : park == -2 ? free && !o.time.isEmpty()
                    : park == -3 && o.driver == me.login && !o.time.isEmpty() && !o.state.equals("done")) list.add(o);
        }
        return list;
    }

    static String orderText(Order o) {
        return "\u0001" + o.from + "\u0002" + o.client + "\u0003" + o.to + "\u0005" + o.time + "\u0008" + o.comment
                + "\u0009" + o.sum + "\u000b" + o.phone;
    }

    /** A message to the client: little-endian numbers, UTF-8 strings. */
    static class Out {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();

        Out b(int v) { b.write(v); return this; }
        Out s(int v) { return b(v).b(v >> 8); }
        Out i(int v) { return s(v).s(v >> 16); }
        Out f(float v) { return i(Float.floatToIntBits(v)); }
        Out raw(byte[] v) { b.write(v, 0, v.length); return this; }
        static byte[] utf(String v) { return v.getBytes(StandardCharsets.UTF_8); }
    }

    class Session {
        final Socket socket;
        DataInputStream in;
        OutputStream out;
        Driver me;
        int carId;

        Session(Socket socket) {
            this.socket = socket;
        }

        void send(Out m) throws IOException {
            synchronized (this) {
                out.write(m.b.toByteArray());
                out.flush();
            }
        }

        void send(int code) throws IOException {
            send(new Out().b(code));
        }

        void uni(int type, Out body) throws IOException {
            byte[] data = body.b.toByteArray();
            send(new Out().b(43).s(type).i(data.length).raw(data));
        }

        int readInt() throws IOException {
            return Integer.reverseBytes(in.readInt());
        }

        int readShort() throws IOException {
            return Short.reverseBytes(in.readShort());
        }

        void run() {
            try (Socket s = socket) {
                in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                out = s.getOutputStream();
                while (true) {
                    int code = in.read();
                    if (code < 0) return;
                    if (me == null && code != 0 && code != 5 && code != 4 && code != 43 && code != 1) return;
                    switch (code) {
                        case 0: in.skipBytes(6); break;                       // version: app type, phone, int version
                        case 5: in.skipBytes(2); break;                       // protocol version
                        case 1: send(1); break;                               // ping
                        case 4: if (!auth(readInt(), readInt())) return; break;
                        case 8: parkCrews(readInt()); break;
                        case 9: registerOnPark(readInt()); break;
                        case 10: parkOrders(readInt()); break;
                        case 11: { int id = readInt(); in.skipBytes(1); getOrder(id); break; }
                        case 24: getOrder(readInt()); break;                  // pre-order
                        case 21: { in.skipBytes(1); accept(readInt()); break; }
                        case 12: cancel(readInt()); break;
                        case 14: { in.skipBytes(5); finish(readInt()); break; } // float sum, byte success, int order
                        case 15: { byte[] t = new byte[readShort()]; in.readFully(t);
                            synchronized (TmServer.this) { chat.add(me.login + ">" + new String(t, StandardCharsets.UTF_8)); }
                            send(18); break; }                                // delivered
                        case 16: case 17: me.onShift = code == 16; send(code); break;
                        case 26: case 28: case 29: case 32: orderStep(code); break; // alarm, at place, inside, absent
                        case 31: { float lon = Float.intBitsToFloat(readInt()); me.lat = Float.intBitsToFloat(readInt()); me.lon = lon; break; }
                        case 36: send(new Out().b(36).i(0).i(0)); break;     // city ranges: none
                        case 41: in.skipBytes(9); break;                      // street order start
                        case 13: case 18: case 19: case 20: case 22: case 27: break; // acknowledgements
                        case 43: { int type = readShort() & 0xffff; byte[] body = new byte[readInt()]; in.readFully(body); universal(type, body); break; }
                        default: return;                                      // unknown framing: drop the link
                    }
                }
            } catch (IOException ignored) {
            }
        }

        void universal(int type, byte[] body) throws IOException {
            synchronized (TmServer.this) { lastUni.put(type, body); }
            int arg = body.length >= 4 ? (body[0] & 0xff) | (body[1] & 0xff) << 8 | (body[2] & 0xff) << 16 | body[3] << 24 : 0;
            if (type == 1) uni(1, new Out().s(PROTO_VERSION));        // extra protocol version
            else if (type == 72) carId = arg;                          // car id before auth
            else if (type == 59) uni(59, new Out().i(arg));           // cached messages up to id received
            else if (type == 31 && me != null) { me.crewState = arg; uni(31, new Out().i(arg)); }
            else if (type == 43 && me != null) cancel(arg);            // cancel from pre-orders list
            else if (type == 288 && me != null) getOrder(arg);         // my pre-order
        }

        boolean auth(int login, int passwordHash) throws IOException {
            Driver d;
            synchronized (TmServer.this) { d = drivers.get(login); }
            int error = d == null || hash(d.password) != passwordHash ? 1 : d.status.equals("fired") ? 2
                    : d.status.equals("blocked") ? 3 : d.status.equals("noshift") ? 7 : carId != 0 && carId != d.carId ? 9 : 0;
            if (error != 0) {
                uni(26, new Out().b(error));
                return false;
            }
            me = d;
            byte[] phone = Out.utf(dispatcherPhone);
            send(new Out().b(27).i(3).b(0).i(0).i(0).b(0).b(0).b(0).i(0).b(phone.length).raw(phone)); // properties
            uni(66, new Out().i((int) (System.currentTimeMillis() / 1000)).i(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000));
            byte[] name = Out.utf(d.name), nic = Out.utf(d.callSign), tel = Out.utf(d.phone);
            uni(5, new Out().s(name.length).s(nic.length).raw(name).raw(nic).s(0).s(tel.length).raw(tel));
            Out list = new Out();
            StringBuilder names = new StringBuilder();
            synchronized (TmServer.this) {
                for (Map.Entry<Integer, String> p : parks.entrySet()) { list.i(p.getKey()); names.append(p.getValue()).append('\u0004'); }
            }
            byte[] n = Out.utf(names.toString());
            send(new Out().b(6).s(parks.size()).s(n.length).raw(list.b.toByteArray()).raw(n));
            send(d.onShift ? 16 : 17);
            send(new Out().b(25).f(d.balance));
            if (d.park != 0) registerOnPark(d.park);
            return true;
        }

        void registerOnPark(int park) throws IOException {
            int pos;
            synchronized (TmServer.this) {
                if (!parks.containsKey(park)) park = 0;
                if (queues.getOrDefault(park, Collections.emptyList()).indexOf(me.login) < 0) register(me, park);
                pos = queues.getOrDefault(park, Collections.emptyList()).indexOf(me.login) + 1;
            }
            send(new Out().b(9).i(park));
            if (park != 0) send(new Out().b(22).s(pos));
        }

        void parkCrews(int park) throws IOException {
            StringBuilder text = new StringBuilder();
            synchronized (TmServer.this) {
                for (int login : queues.getOrDefault(park, Collections.emptyList())) {
                    Driver d = drivers.get(login);
                    text.append(d.callSign).append(' ').append(d.car).append('\u0001').append('\u0004');
                }
            }
            byte[] t = Out.utf(text.toString());
            send(new Out().b(8).s(t.length).raw(t));
        }

        void parkOrders(int park) throws IOException {
            List<Order> list = ordersFor(park, me);
            Out ids = new Out(), extra = new Out().s(list.size());
            StringBuilder text = new StringBuilder();
            for (Order o : list) {
                ids.i(o.id);
                text.append(orderText(o)).append('\u0004');
                extra.i(o.id).b(o.time.isEmpty() ? 0 : 1).f(0).f(0);
            }
            byte[] t = Out.utf(text.toString());
            send(new Out().b(10).s(list.size()).i(t.length).raw(ids.b.toByteArray()).raw(t));
            if (!list.isEmpty()) uni(32, extra);                       // extra info that completes the list
        }

        void getOrder(int id) throws IOException {
            Order o;
            synchronized (TmServer.this) {
                o = orders.get(id);
                if (o != null && o.state.equals("free")) { o.driver = me.login; o.state = "confirmed"; }
            }
            if (o == null || o.driver != me.login) { send(new Out().b(34).i(id)); return; } // taken by another driver
            send(11);
            sendOrder(o, 1);
        }

        void sendOrder(Order o, int status) throws IOException {
            byte[] t = Out.utf(orderText(o));
            send(new Out().b(20).i(o.id).i(t.length).b(status).b(30).raw(t));
            uni(32, new Out().s(1).i(o.id).b(o.time.isEmpty() ? 0 : 1).f(0).f(0));
        }

        Order mine() {
            synchronized (TmServer.this) {
                for (Order o : orders.values())
                    if (o.driver == me.login && !o.state.equals("done") && !o.state.equals("free") && o.time.isEmpty()) return o;
            }
            return null;
        }

        void accept(int id) throws IOException {
            Order o;
            synchronized (TmServer.this) { o = orders.get(id); if (o != null && o.driver == me.login) o.state = "accepted"; }
            send(new Out().b(13).i(o != null && o.driver == me.login ? 0 : 1));
        }

        void orderStep(int code) throws IOException {
            Order o = mine();
            if (o != null) synchronized (TmServer.this) { o.state = code == 28 ? "atplace" : code == 29 ? "inside" : code == 32 ? "absent" : o.state; }
            send(code);
        }

        void cancel(int id) throws IOException {
            synchronized (TmServer.this) {
                Order o = orders.get(id);
                if (o != null && o.driver == me.login) { o.driver = 0; o.state = "free"; }
            }
            send(12);
        }

        void finish(int id) throws IOException {
            synchronized (TmServer.this) {
                Order o = orders.get(id);
                if (o != null && o.driver == me.login) o.state = "done";
            }
            send(14);
        }
    }
}
