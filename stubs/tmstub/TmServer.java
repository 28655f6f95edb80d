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
        String password, name, car, callSign, phone, status, market;
        float balance;
        boolean onShift;
        int crewState, staticPriority, alarms;
        float lat, lon;
        byte[] release;                                        // last release mark (U95 body)
        Upload upload;                                         // a photo being received in parts, not whole yet
        final List<Integer> shifts = new ArrayList<>();        // bought shifts: day number * 100 + shift template id
        final List<int[]> priorities = new ArrayList<>();      // bought priorities: rule id, start, finish
    }

    static class Op {
        int id, login, account, time;
        String name, note;
        float value;
    }

    /** A photo of a camera angle coming in parts (U182). */
    static class Upload {
        String hash;
        int angle, parts, received;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    static class Order {
        int id, park, driver, finished;                      // finished: local seconds the driver closed it
        String from, client, to, time, sum, phone, comment, state = "free";
    }

    final Map<Integer, Driver> drivers = new LinkedHashMap<>();
    final Map<Integer, String> parks = new LinkedHashMap<>();
    final Map<Integer, List<Integer>> queues = new HashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final List<String> chat = new ArrayList<>();
    final Map<Integer, byte[]> lastUni = new HashMap<>();
    final List<String> pollAnswers = new ArrayList<>();
    final List<byte[]> roadEvents = new ArrayList<>();         // road events created by crews, as U269 sends them
    final Map<String, byte[]> photos = new LinkedHashMap<>();   // photo inspection: "<login>:<camera angle>" -> the photo
    final List<String> orderNotes = new ArrayList<>();
    /** Other data lines by key prefix (crewstate, shift, priority, account, operation, car, attr): id -> fields. */
    final Map<String, Map<Integer, String[]>> table = new HashMap<>();
    final List<Op> ops = new ArrayList<>();
    final List<Session> sessions = new ArrayList<>();
    final String dispatcherPhone;
    final int operationsDays;
    final File dataDir;
    private final ServerSocket server;

    public TmServer(int port, String dataFile) throws IOException {
        Properties p = new Properties();
        File f = new File(dataFile == null ? DEFAULT_DATA : dataFile);
        dataDir = f.getAbsoluteFile().getParentFile();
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
                d.market = p.getProperty("market." + id, "");
                d.crewState = num(v[9]); d.staticPriority = num(v[10]);
                drivers.put(id, d);
            } else if (key.startsWith("park.")) {
                parks.put(id, v[0]);
            } else if (key.startsWith("order.")) {
                Order o = new Order();
                o.id = id; o.park = num(v[0]); o.from = v[1]; o.client = v[2]; o.to = v[3]; o.time = v[4];
                o.sum = v[5]; o.phone = v[6]; o.comment = v[7];
                orders.put(id, o);
            } else if (key.startsWith("operation.")) {
                Op o = new Op();
                o.id = id; o.login = num(v[0]); o.account = num(v[1]); o.name = v[2]; o.note = v[3];
                o.value = Float.parseFloat(v[4]); o.time = time(v[5]);
                ops.add(o);
            } else if (key.indexOf('.') > 0) {
                table.computeIfAbsent(key.substring(0, key.indexOf('.')), k -> new TreeMap<>()).put(id, v);
            }
        }
        for (String key : p.stringPropertyNames())
            if (key.startsWith("queue.")) {
                int park = num(key.substring(6));
                for (String login : p.getProperty(key).split("[ ,]+"))
                    if (drivers.containsKey(num(login))) register(drivers.get(num(login)), park);
            }
        dispatcherPhone = p.getProperty("dispatcher.phone", "");
        operationsDays = num(p.getProperty("operations.days", "30"));
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "TmServer");
        t.setDaemon(true);
        t.start();
    }

    /** What a driver's client has sent: {last lat, last lon, number of SOS alarms}. */
    public synchronized float[] crew(int login) {
        Driver d = drivers.get(login);
        return new float[]{d.lat, d.lon, d.alarms};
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

    Map<Integer, String[]> t(String prefix) {
        return table.getOrDefault(prefix, Collections.emptyMap());
    }

    /** A version of a data list (the client asks for the list when it differs from the one it keeps). */
    int version(String prefix) {
        int h = 1;
        for (Map.Entry<Integer, String[]> e : t(prefix).entrySet()) h = 31 * h + e.getKey() * 17 + Arrays.hashCode(e.getValue());
        return h;
    }

    /** Times as the client counts them: seconds of local time. */
    static int now() {
        long ms = System.currentTimeMillis();
        return (int) ((ms + TimeZone.getDefault().getOffset(ms)) / 1000);
    }

    /** dd.MM.yy HH:mm in local seconds, or HH:mm in seconds of the day. */
    static int time(String s) {
        if (s.length() <= 5) return num(s.substring(0, 2)) * 3600 + num(s.substring(3)) * 60;
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("dd.MM.yy HH:mm");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return (int) (f.parse(s).getTime() / 1000);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static int le(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | b[at + 3] << 24;
    }

    /** A string [int length][bytes] at b[at]. */
    static String str(byte[] b, int at) {
        return new String(b, at + 4, le(b, at), StandardCharsets.UTF_8);
    }

    /** The poll answers received: "<login>><poll>:<variant>:<comment>". */
    public synchronized List<String> pollAnswers() {
        return new ArrayList<>(pollAnswers);
    }

    /** The photos received whole: "<login>:<camera angle>" -> the photo. */
    public synchronized Map<String, byte[]> photos() {
        return new LinkedHashMap<>(photos);
    }

    /** Refusals and ratings of orders received: "<login>><order>:refused:<reason>:<comment>", "...:rated:<stars>:<comment>". */
    public synchronized List<String> orderNotes() {
        return new ArrayList<>(orderNotes);
    }

    /** The body of the last universal message (43) of the given type received, or null. */
    public synchronized byte[] lastUni(int type) {
        return lastUni.get(type);
    }

    /** The chat messages received and sent: "<from>><to>:<text>". */
    public synchronized List<String> chat() {
        return new ArrayList<>(chat);
    }

    /** Sends a chat message to a driver who is logged in; from: 1 operator, 2 system, 3 driver, 4 client. */
    public synchronized boolean say(int login, int from, String name, String text) throws IOException {
        for (Session s : sessions)
            if (s.me.login == login) {
                chat.add(name + ">" + login + ":" + text);
                s.chatOut(chat.size(), from, name, text);
                return true;
            }
        return false;
    }

    /** The dispatcher gives a free order to a driver who is logged in (20, status 0: new order, confirmed by 21). */
    public synchronized boolean offer(int login, int orderId) throws IOException {
        return offer(login, orderId, 0);
    }

    /** The same with a status: 0 a new order, 2 an order the dispatcher has already accepted for the driver. */
    public synchronized boolean offer(int login, int orderId, int status) throws IOException {
        Order o = orders.get(orderId);
        for (Session s : sessions)
            if (s.me.login == login && o != null && o.state.equals("free")) {
                o.driver = login;
                o.state = status == 2 ? "accepted" : "offered";
                s.sendOrder(o, status);
                return true;
            }
        return false;
    }

    /** The dispatcher cancels the current order of a driver who is logged in (19 [order]). */
    public synchronized boolean cancelOrder(int login) throws IOException {
        for (Session s : sessions) {
            Order o = s.me.login == login ? s.mine() : null;
            if (o != null) {
                o.driver = 0;
                o.state = "free";
                s.send(new Out().b(19).i(o.id));
                return true;
            }
        }
        return false;
    }

    /** The link of a driver who is logged in drops, as a mobile network's does: the app connects and logs in again. */
    public synchronized boolean dropLink(int login) throws IOException {
        for (Session s : sessions)
            if (s.me.login == login) {
                s.socket.close();
                return true;
            }
        return false;
    }

    /** The dispatcher's taximeter setting for a driver who is logged in (U80 [use taximeter 1/0][sum below the minimum refused 1/0]). */
    public synchronized boolean useTaximeter(int login, boolean use) throws IOException {
        for (Session s : sessions)
            if (s.me.login == login) {
                s.uni(80, new Out().b(use ? 1 : 0).b(0));
                return true;
            }
        return false;
    }

    /** The dispatcher changes the reservation of a car: 0 new, 1 in work, 2 closed. */
    public synchronized void setReservation(int car, int state) {
        t("car").get(car)[5] = String.valueOf(state);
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
        Out str(String v) { byte[] u = utf(v); return i(u.length).raw(u); }
        static byte[] utf(String v) { return v.getBytes(StandardCharsets.UTF_8); }
    }

    class Session {
        final Socket socket;
        DataInputStream in;
        OutputStream out;
        Driver me;
        int carId, watched;                                     // watched: park whose order list is subscribed to, 0 none
        String refusal;                                         // reason and comment of the cancel that follows (U235)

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
                        case 24: preOrder(readInt()); break;                  // take a free pre-order
                        case 21: { in.skipBytes(1); accept(readInt()); break; }
                        case 12: cancel(readInt()); break;
                        case 14: { float sum = Float.intBitsToFloat(readInt()); in.skipBytes(1); finish(readInt(), sum); break; } // sum, success, order
                        case 15: { byte[] t = new byte[readShort()]; in.readFully(t);
                            synchronized (TmServer.this) { chat.add(me.login + ">" + new String(t, StandardCharsets.UTF_8)); }
                            send(18); break; }                                // delivered
                        case 16: case 17: me.onShift = code == 16; send(code); break;
                        case 26: alarm(); break;
                        case 28: case 29: case 32: orderStep(code); break; // at place, inside, absent
                        case 31: { me.lat = Float.intBitsToFloat(readInt()); me.lon = Float.intBitsToFloat(readInt()); break; }
                        case 36: send(new Out().b(36).i(0).i(0)); break;     // city ranges: none
                        case 41: in.skipBytes(9); break;                      // street order start
                        case 13: case 18: case 19: case 20: case 22: case 27: break; // acknowledgements
                        case 43: { int type = readShort() & 0xffff; byte[] body = new byte[readInt()]; in.readFully(body); universal(type, body); break; }
                        default: return;                                      // unknown framing: drop the link
                    }
                }
            } catch (IOException ignored) {
            } finally {
                synchronized (TmServer.this) { sessions.remove(this); }
            }
        }

        void universal(int type, byte[] body) throws IOException {
            synchronized (TmServer.this) { lastUni.put(type, body); }
            int arg = body.length >= 4 ? (body[0] & 0xff) | (body[1] & 0xff) << 8 | (body[2] & 0xff) << 16 | body[3] << 24 : 0;
            if (type == 1) uni(1, new Out().s(PROTO_VERSION));        // extra protocol version
            else if (type == 72) carId = arg;                          // car id before auth
            else if (type == 59) uni(59, new Out().i(arg));           // cached messages up to id received
            else if (type == 31 && me != null) {                        // set crew state: only one the driver may set
                if (t("crewstate").getOrDefault(arg, new String[]{"", "", "0"})[2].equals("1")) me.crewState = arg;
                uni(31, new Out().i(me.crewState));
            }
            else if (type == 43 && me != null) cancel(arg);            // cancel from pre-orders list
            else if (type == 235) refusal = arg + ":" + (body.length > 4 ? str(body, 4) : "");
            else if (type == 264 && me != null) synchronized (TmServer.this) { // rating [order][stars][comment]
                orderNotes.add(me.login + ">" + arg + ":rated:" + body[4] + ":" + str(body, 5));
            }
            else if (type == 288 && me != null) getOrder(arg);         // my pre-order
            else if (type == 194 && me != null) subscribe(arg);
            else if (type == 195) watched = 0;                         // unsubscribe
            else if (type == 280 && me != null) chatIn(body);          // chat message [uuid][receiver][name][order][text]
            else if (type == 52) newsList();
            else if (type == 53) newsItem(arg);
            else if (type == 45) templateList();
            else if (type == 301) pollTypeList();
            else if (type == 303 && me != null) synchronized (TmServer.this) { // poll answer [poll][variant][comment]
                t("poll").remove(arg);
                pollAnswers.add(me.login + ">" + arg + ":" + le(body, 4) + ":" + str(body, 8));
            }
            else if ((type == 68 || type == 201) && me != null) tariffs(type, arg); // all tariffs (old servers) / one tariff
            else if (type == 268) roadEventTypes();
            else if (type == 180) photoAngles();
            else if (type == 182 && me != null) photoPart(body);
            if (me == null) return;
            java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(body).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            int now = now();
            if (type == 30) {                                           // crew states
                Out b = new Out().i(version("crewstate")).i(t("crewstate").size());
                for (Map.Entry<Integer, String[]> e : t("crewstate").entrySet()) {
                    byte[] n = Out.utf(e.getValue()[1]);
                    b.i(e.getKey()).b(num(e.getValue()[0])).i(n.length).raw(n).b(num(e.getValue()[2]));
                }
                uni(30, b);
            } else if (type == 95) { me.release = body; uni(95, new Out().raw(body)); } // release park and time
            else if (type == 141) uni(141, new Out().raw(body));        // release address and point
            else if (type == 270) roadEvent(in.getInt(4), in.getFloat(8), in.getFloat(12), str(body, 16)); // [time][type][lat][lon][comment]
            else if (type == 13) {                                      // shift plan of a day (0: today)
                int day = (arg == 0 ? now : arg) / 86400;
                List<Integer> ids = new ArrayList<>();
                for (int id : t("shift").keySet()) ids.add(day * 100 + id);
                shiftList(13, ids, new Out().i(day * 86400));
            } else if (type == 15) shiftList(15, me.shifts, new Out().b(0).b(1)); // history: page 0 of 1
            else if (type == 192) {                                     // shifts to choose from when going on shift: today's
                Out b = new Out().i(t("shift").size());
                for (Map.Entry<Integer, String[]> e : t("shift").entrySet()) {
                    int[] tm = shiftTimes(now / 86400 * 100 + e.getKey());
                    byte[] name = Out.utf(e.getValue()[0]);
                    b.i(now / 86400 * 100 + e.getKey()).i(name.length).raw(name).i(tm[0]).i(tm[1]).f(Float.parseFloat(e.getValue()[3]))
                            .b(0).b(0).i((tm[1] - tm[0]) / 3600).i(0).i(0);
                }
                uni(192, b);
            }
            else if (type == 14) {                                      // buy a shift: 1 none, 8 bought already, 3 no money
                int[] tm = shiftTimes(arg);
                String[] v = t("shift").get(arg % 100);
                int r = tm == null || tm[1] < now ? 1 : me.shifts.contains(arg) ? 8 : pay(Float.parseFloat(v[3]), "Покупка смены", v[0]) ? 0 : 3;
                if (r == 0) me.shifts.add(arg);
                uni(14, new Out().b(r).i(arg));
            } else if (type == 16) {                                    // return a shift not started yet
                int[] tm = shiftTimes(arg);
                boolean ok = tm != null && tm[0] > now && me.shifts.remove((Integer) arg);
                if (ok) pay(-Float.parseFloat(t("shift").get(arg % 100)[3]), "Возврат смены", t("shift").get(arg % 100)[0]);
                uni(16, new Out().b(ok ? 0 : 1));
            } else if (type == 191) {                                   // start shift [shift][car chosen]
                if (body.length >= 8) me.carId = in.getInt(4);
                me.onShift = true;
                send(16);
            } else if (type == 217) {                                   // priorities on sale
                Out b = new Out().i(version("priority")).b(1).i(t("priority").size());
                for (Map.Entry<Integer, String[]> e : t("priority").entrySet()) {
                    String[] v = e.getValue();
                    byte[] n = Out.utf(v[0]);
                    b.i(e.getKey()).i(n.length).raw(n).i(num(v[1])).i(num(v[2])).f(Float.parseFloat(v[3]));
                }
                uni(217, b);
            } else if (type == 218) {                                   // buy a priority: 2 none, 3 no money
                String[] v = t("priority").get(arg);
                int r = v == null ? 2 : pay(Float.parseFloat(v[3]), "Покупка приоритета", v[0]) ? 0 : 3;
                if (r == 0) me.priorities.add(new int[]{arg, now, now + num(v[2]) * 60});
                uni(218, new Out().b(r));
                if (r == 0) priority();
            } else if (type == 272) {                                   // bought priorities of a day
                Out b = new Out();
                int n = 0;
                for (int[] p : me.priorities)
                    if (p[1] / 86400 == arg / 86400) {
                        String[] v = t("priority").get(p[0]);
                        byte[] name = Out.utf(v[0]);
                        b.i(p[0]).i(name.length).raw(name).i(num(v[1])).i(now < p[1] ? 0 : now < p[2] ? 1 : 2)
                                .i(p[1]).i(p[2]).i(num(v[2])).b(0).i(Math.max(p[2] - now, 0));
                        n++;
                    }
                uni(272, new Out().i(arg).i(n).raw(b.b.toByteArray()));
            } else if (type == 273) {                                   // the driver's named accounts
                Out b = new Out();
                int n = 0;
                for (Map.Entry<Integer, String[]> e : t("account").entrySet())
                    if (num(e.getValue()[0]) == me.login) { byte[] name = Out.utf(e.getValue()[1]); b.i(e.getKey()).i(name.length).raw(name); n++; }
                uni(273, new Out().i(version("account")).b(1).i(n).raw(b.b.toByteArray()));
            } else if (type == 275) operations(arg, in.getInt(4));      // [day][account]
            else if (type == 254) {                                     // cars free to take for the shift
                Out b = new Out();
                int n = 0;
                for (Map.Entry<Integer, String[]> e : t("car").entrySet()) {
                    String[] v = e.getValue();
                    boolean taken = false;
                    synchronized (TmServer.this) { for (Driver d : drivers.values()) taken |= d != me && d.onShift && d.carId == e.getKey(); }
                    if (taken || num(v[4]) != 0 && num(v[4]) != me.login) continue;
                    b.i(e.getKey());
                    for (int i = 0; i < 4; i++) { byte[] t = Out.utf(v[i]); b.i(t.length).raw(t); }
                    b.b(num(v[4]) == me.login ? 1 : 0).i(0).i(0);
                    n++;
                }
                uni(254, new Out().i(n).raw(b.b.toByteArray()));
            } else if (type == 256) {                                   // the car reserved for the driver
                Map.Entry<Integer, String[]> c = reserved();
                Out b = new Out().b(c == null ? 0 : 1);
                if (c != null) {
                    b.i(c.getKey()).i(c.getKey());
                    for (int i = 0; i < 4; i++) { byte[] t = Out.utf(c.getValue()[i]); b.i(t.length).raw(t); }
                    b.i(now / 86400 * 86400 + time(c.getValue()[6])).i(now / 86400 * 86400 + time(c.getValue()[7])).i(num(c.getValue()[5])).b(1);
                }
                uni(256, b);
            } else if (type == 258 || type == 259) {                    // accept (new -> in work) / release (in work -> closed)
                Map.Entry<Integer, String[]> c = reserved();
                boolean ok = c != null && c.getKey() == arg && num(c.getValue()[5]) == type - 258;
                if (ok) c.getValue()[5] = String.valueOf(type - 257);
                uni(type, new Out().i(ok ? 0 : 1));
            } else if (type == 101) attributes();
            else if (type == 234) {                                     // refusal reasons: refusal.<id>=<name>|<needs a comment 1/0>
                Out b = new Out().i(version("refusal")).b(1).i(t("refusal").size());
                for (Map.Entry<Integer, String[]> e : t("refusal").entrySet())
                    b.i(e.getKey()).str(e.getValue()[0]).b(num(e.getValue()[1]));
                uni(234, b);
            } else if (type == 41) history(arg == 0 ? now / 86400 : arg / 86400);
            else if (type == 300) {                                     // the car's attribute values set by the driver
                for (int i = in.getInt(0), pos = 4; i > 0; i--) {
                    String[] v = t("attr").get(in.getInt(pos));
                    boolean bool = body[pos + 4] == 1;
                    float numValue = in.getFloat(pos + 5);
                    String str = new String(body, pos + 13, in.getInt(pos + 9), StandardCharsets.UTF_8);
                    pos += 13 + in.getInt(pos + 9);
                    if (v != null) v[2] = v[1].equals("1") ? String.valueOf(bool) : v[1].equals("4") ? str : String.valueOf(numValue);
                }
                carAttributes();
            }
        }

        void chatIn(byte[] b) throws IOException {
            int p1 = 4 + le(b, 0), dest = le(b, p1), p2 = p1 + 8 + le(b, p1 + 4), id;
            String name = str(b, p1 + 4), text = str(b, p2 + 4);
            synchronized (TmServer.this) {
                chat.add(me.login + ">" + dest + ":" + text);
                id = chat.size();
                for (Session s : sessions)                      // 5 all drivers, 3 one driver by name
                    if (s != this && (dest == 5 || dest == 3 && s.me.name.equals(name))) s.chatOut(id, 3, me.name, text);
            }
            uni(290, new Out().raw(Arrays.copyOfRange(b, 0, p1)).i(id)); // delivered: [uuid][message id]
        }

        void chatOut(int id, int from, String name, String text) throws IOException {
            byte[] n = Out.utf(name), t = Out.utf(text);
            uni(280, new Out().i(id).i(from).i(n.length).raw(n).i(0).i(t.length).raw(t));
        }

        /** Road event types (U268): [version][1][count] {[id][name][duration, minutes][icon]}. */
        void roadEventTypes() throws IOException {
            Out b = new Out().i(version("roadevent")).b(1).i(t("roadevent").size());
            for (Map.Entry<Integer, String[]> e : t("roadevent").entrySet())
                b.i(e.getKey()).str(e.getValue()[0]).i(num(e.getValue()[1])).i(num(e.getValue()[2]));
            uni(268, b);
        }

        /** A crew's new road event: kept, and sent (U269, one added event) to every crew online, its creator too. */
        void roadEvent(int typeId, float lat, float lon, String comment) throws IOException {
            int start = (int) (System.currentTimeMillis() / 1000);
            String[] type = t("roadevent").getOrDefault(typeId, new String[]{"", "0"});
            byte[] event;
            List<Session> all;
            synchronized (TmServer.this) {
                event = new Out().i(roadEvents.size() + 1).b(0).i(typeId).i(start).i(start + num(type[1]) * 60).f(lon).f(lat).str(comment).b.toByteArray();
                roadEvents.add(event);
                all = new ArrayList<>(sessions);
            }
            for (Session s : all) s.uni(269, new Out().b(0).i(1).raw(event));
        }

        void newsList() throws IOException {                          // news.<id>=<version>|<header>|<text>|<posted>|<login, 0 all>
            Map<Integer, String[]> mine = new TreeMap<>(t("news"));
            mine.values().removeIf(v -> num(v[4]) != 0 && (me == null || num(v[4]) != me.login));
            Out list = new Out().i(0).b(1).i(mine.size());
            for (Map.Entry<Integer, String[]> e : mine.entrySet()) {
                byte[] h = Out.utf(e.getValue()[1]);
                list.i(e.getKey()).i(num(e.getValue()[0])).i(h.length).raw(h);
            }
            uni(52, list);
        }

        void newsItem(int id) throws IOException {
            String[] v = t("news").get(id);
            if (v == null) return;
            byte[] h = Out.utf(v[1]), t = Out.utf(v[2]);
            uni(53, new Out().i(id).i(num(v[0])).i(0).i(time(v[3])).i(h.length).raw(h).i(t.length).raw(t).b(0));
        }

        void templateList() throws IOException {
            Out list = new Out().i(0).b(1).i(t("template").size());
            for (String[] v : t("template").values()) list.i(Out.utf(v[0]).length).raw(Out.utf(v[0]));
            uni(45, list);
        }

        void pollTypeList() throws IOException {                      // polltype.<id>=<name>|<question>|<variant;variant...>
            Out list = new Out().i(version("polltype")).b(1).i(t("polltype").size());
            for (Map.Entry<Integer, String[]> e : t("polltype").entrySet()) {
                byte[] n = Out.utf(e.getValue()[0]), m = Out.utf(e.getValue()[1]);
                String[] variants = e.getValue()[2].split(";");
                list.i(e.getKey()).i(n.length).raw(n).i(m.length).raw(m).i(variants.length);
                for (int i = 0; i < variants.length; i++) list.i(i + 1).i(Out.utf(variants[i]).length).raw(Out.utf(variants[i])).b(0);
            }
            uni(301, list);

        }

        /** Tariff scripts (tariff.<id>): versions (U200), one tariff (U201 [id]), all of them (U68). */
        void tariffs(int type, int id) throws IOException {
            Out b = new Out();
            int n = 0;
            for (Map.Entry<Integer, String[]> e : t("tariff").entrySet()) {
                if (type == 201 && e.getKey() != id) continue;
                b.i(e.getKey());
                if (type != 68) b.i(num(e.getValue()[0]));
                if (type != 200) {
                    byte[] name = Out.utf(e.getValue()[1]), exec;
                    File f = new File(dataDir, e.getValue()[2]);
                    try (InputStream s = f.exists() ? new FileInputStream(f) : TmServer.class.getResourceAsStream(e.getValue()[2])) { exec = s.readAllBytes(); }
                    b.i(name.length).raw(name).i(exec.length).raw(exec);
                }
                n++;
            }
            uni(type, type == 201 ? b : type == 200 ? new Out().i(n).raw(b.b.toByteArray()) : new Out().i(n).i(version("tariff")).raw(b.b.toByteArray()));
        }

        Map.Entry<Integer, String[]> reserved() {
            for (Map.Entry<Integer, String[]> e : t("car").entrySet())
                if (num(e.getValue()[4]) == me.login && num(e.getValue()[5]) < 2) return e;
            return null;
        }

        /** Main balance (code 25) and the balances of all the driver's accounts, main one id 0 (U173). */
        void balance() throws IOException {
            Out b = new Out();
            int n = 1;
            for (Map.Entry<Integer, String[]> e : t("account").entrySet())
                if (num(e.getValue()[0]) == me.login) { b.i(e.getKey()).f(Float.parseFloat(e.getValue()[2])); n++; }
            send(new Out().b(25).f(me.balance));
            uni(173, new Out().f(me.balance).i(n).i(0).f(me.balance).raw(b.b.toByteArray()));
        }

        /** Takes cost off the main account (a negative cost pays back) as an operation; false if the money is short. */
        boolean pay(float cost, String name, String note) throws IOException {
            synchronized (TmServer.this) {
                if (cost > 0 && cost > me.balance) return false;
                me.balance -= cost;
                Op o = new Op();
                o.id = ops.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                o.login = me.login; o.name = name; o.note = note; o.value = -cost; o.time = now();
                ops.add(o);
            }
            balance();
            return true;
        }

        /** Operations of an account on a day (0: today), newest first, each with the balance after it. */
        void operations(int date, int account) throws IOException {
            int day = (date == 0 ? now() : date) / 86400;
            float bal = account == 0 ? me.balance : Float.parseFloat(t("account").getOrDefault(account, new String[]{"", "", "0"})[2]);
            List<Op> list = new ArrayList<>();
            synchronized (TmServer.this) { for (Op o : ops) if (o.login == me.login && o.account == account) list.add(o); }
            list.sort((a, b) -> b.id - a.id);
            Out b = new Out();
            int n = 0;
            for (Op o : list) {
                if (o.time / 86400 == day) {
                    byte[] name = Out.utf(o.name), note = Out.utf(o.note);
                    b.i(o.id).i(o.account).i(0).i(name.length).raw(name).i(note.length).raw(note).f(o.value).f(bal).i(o.time).b(0).i(0).i(0);
                    n++;
                }
                bal -= o.value;
            }
            uni(275, new Out().i(day * 86400).i(n).raw(b.b.toByteArray()));
        }

        /** A plan shift: id = day number * 100 + shift template id; its start and finish, or null. */
        int[] shiftTimes(int id) {
            String[] v = t("shift").get(id % 100);
            if (v == null) return null;
            int start = id / 100 * 86400 + time(v[1]), finish = id / 100 * 86400 + time(v[2]);
            return new int[]{start, finish <= start ? finish + 86400 : finish};
        }

        /** Shift plan (U13 + U27) or history (U15 + U28, status 0 bought, 2 in work, 3 done). */
        void shiftList(int type, List<Integer> ids, Out head) throws IOException {
            Out b = new Out().b(ids.size()), extra = new Out().b(ids.size());
            int now = now();
            for (int id : ids) {
                String[] v = t("shift").get(id % 100);
                int[] tm = shiftTimes(id);
                byte[] name = Out.utf(v[0]);
                b.i(id).b(name.length).raw(name).i(tm[0]).i(tm[1]).f(Float.parseFloat(v[3])).b(type == 13 ? 0 : tm[1] < now ? 3 : tm[0] <= now ? 2 : 0);
                extra.i(id).b(0).i((tm[1] - tm[0]) / 3600);
            }
            uni(type, head.raw(b.b.toByteArray()));
            uni(type == 13 ? 27 : 28, extra);
        }

        void priority() throws IOException {
            int dyn = 0, now = now();
            for (int[] p : me.priorities) if (p[1] <= now && now < p[2]) dyn += num(t("priority").get(p[0])[1]);
            uni(128, new Out().i(me.staticPriority).i(dyn).i(me.staticPriority + dyn).i(0));
        }

        /** Attribute definitions (U101): names; short names and colours; value types. */
        void attributes() throws IOException {
            Out b = new Out().i(version("attr")).b(1).i(t("attr").size()), names = new Out(), types = new Out();
            for (Map.Entry<Integer, String[]> e : t("attr").entrySet()) {
                byte[] n = Out.utf(e.getValue()[0]);
                b.i(e.getKey()).i(n.length).raw(n).f(0).f(0);
                names.i(n.length).raw(n).i(0);
                types.b(0).b(0).i(num(e.getValue()[1])).i(0).f(1).f(0).f(1000).i(0).i(255).i(0);
            }
            uni(101, b.raw(names.b.toByteArray()).raw(types.b.toByteArray()));
        }

        /** The car's attribute values (U298). */
        void carAttributes() throws IOException {
            Out b = new Out().i(t("attr").size());
            for (Map.Entry<Integer, String[]> e : t("attr").entrySet()) {
                String v = e.getValue()[2];
                byte[] str = Out.utf(e.getValue()[1].equals("4") ? v : "");
                float numValue = e.getValue()[1].matches("[235]") ? Float.parseFloat(v) : 0;
                b.i(e.getKey()).b(v.equals("true") ? 1 : 0).f(numValue).i(str.length).raw(str);
            }
            uni(298, b);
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
            synchronized (TmServer.this) { sessions.add(this); }
            byte[] phone = Out.utf(dispatcherPhone);
            int tariff = num(t("crewtariff").getOrDefault(login, new String[]{"0"})[0]);
            send(new Out().b(27).i(3).b(0).i(version("tariff")).i(0).b(0).b(0).b(0).i(tariff).b(phone.length).raw(phone)); // properties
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
            Out polls = new Out();
            synchronized (TmServer.this) {
                Map<Integer, String[]> mine = new TreeMap<>(t("poll"));     // poll.<id>=<poll type>|<login asked>
                mine.values().removeIf(v -> num(v[1]) != login);
                polls.i(mine.size());
                mine.forEach((id, v) -> polls.i(id).i(num(v[0])));
            }
            uni(301, new Out().i(version("polltype")).b(0).i(0));
            uni(302, polls);
            newsList();
            send(new Out().b(25).f(d.balance));
            if (!d.market.isEmpty()) {                                 // PayGate crew id, balance may be replenished online
                byte[] m = Out.utf(d.market);
                uni(174, new Out().i(m.length).raw(m));
                uni(177, new Out().b(1));
                uni(225, new Out().b(1));                              // may take order payments by card: virtual account
            }
            for (String[] z : t("zello").values()) { byte[] zn = Out.utf(z[0]); uni(212, new Out().i(zn.length).raw(zn)); } // Zello network
            if (d.park != 0) registerOnPark(d.park);
            uni(30, new Out().i(version("crewstate")).i(0));           // versions: the client asks for lists it lacks
            uni(31, new Out().i(d.crewState));
            balance();
            if (!t("noterminals").containsKey(login)) uni(36, new Out().i(0)); // terminal accounts: none (or not sent at all)
            uni(273, new Out().i(version("account")).b(0));
            uni(274, new Out().b(1).i(operationsDays));                // operations allowed, days back (0 any)
            priority();
            uni(217, new Out().i(version("priority")).b(0));
            uni(271, new Out().b(1));                                  // history of bought priorities shown
            uni(48, new Out().b(1));                                   // order history shown
            uni(234, new Out().i(version("refusal")).b(0));            // version of the refusal reasons
            uni(262, new Out().b(0).b(1));                             // client rating always shown, the last order may be rated
            for (String[] v : t("ordertemplate").values()) uni(112, new Out().str(v[0]).str(v[1])); // order list rows
            for (String[] a : t("alarm").values()) uni(150, new Out().b(num(a[0])).b(num(a[1])).b(num(a[2]))); // SOS button
            uni(289, new Out().i(0));                                  // the driver's global attribute values: none
            uni(101, new Out().i(version("attr")).b(0));
            carAttributes();
            String[] car = (d.car + "  ").split(" ", 3);               // "<mark> <model> <number>"
            uni(100, new Out().str(car[0]).str(car[1]).str("").str(car[2].trim()).i(0).str("").i(d.carId)); // crew: car, group, car id
            if (d.carId == 0) uni(253, new Out().b(1));                // no own car: takes one of the available cars
            if (reserved() != null) uni(257, new Out().b(1).b(1));     // may accept and release the reserved car
            if (d.release != null) uni(95, new Out().raw(d.release));
            Out filters = new Out().i(t("filter").size()), banned = new Out().i(t("banned").size());
            for (Map.Entry<Integer, String[]> e : t("filter").entrySet()) { byte[] o = Out.utf(e.getValue()[0]); filters.i(e.getKey()).b(0).i(o.length).raw(o); }
            for (String[] v : t("banned").values()) { byte[] a = Out.utf(v[0]); banned.i(a.length).raw(a); }
            uni(125, filters);                                         // order filters the driver may set (his choice comes back in U125)
            uni(183, banned);                                          // apps the driver must not have installed
            tariffs(200, 0);
            String[] road = t("roadrights").getOrDefault(login, new String[]{"0", "0"});
            uni(267, new Out().b(num(road[0])).b(num(road[1])));       // may see / create road events
            uni(268, new Out().i(version("roadevent")).b(0));          // road event types: version only
            Out events = new Out().b(1);                               // the road events kept: the full list
            synchronized (TmServer.this) { events.i(roadEvents.size()); for (byte[] e : roadEvents) events.raw(e); }
            uni(269, events);
            photoPlan();
            return true;
        }

        /** Photo inspection at login: angles version (U180), the driver's plan (U181), a photo received in part (U215). */
        void photoPlan() throws IOException {
            String[] v = t("photoplan").get(me.login);        // <max photo size, MB>|<plan angles a;b>|<hours to the next plan inspection>
            if (v == null) return;
            uni(180, new Out().i(version("photoangle")).b(0));
            String[] angles = v[1].split(";");
            int next = now() + num(v[2]) * 3600;              // the client adds the two numbers: hours * 3600 + the rest
            Out b = new Out().b(1).i(next / 3600).f(Float.parseFloat(v[0])).i(next % 3600).b(num(v[2]) == 0 ? 1 : 0).b(0).b(0).i(angles.length);
            for (String a : angles) b.i(num(a));
            uni(181, b.i(0).b(0).i(0).i(0));                   // none checked yet; no express inspection
            Upload u = me.upload;
            if (u != null) uni(215, new Out().str(u.hash).i(u.parts).i(u.received));
        }

        void photoAngles() throws IOException {               // photoangle.<id>=<name>|<part refused once>
            Out b = new Out().i(version("photoangle")).b(1).i(t("photoangle").size());
            for (Map.Entry<Integer, String[]> e : t("photoangle").entrySet()) {
                byte[] n = Out.utf(e.getValue()[0]);
                b.i(e.getKey()).i(n.length).raw(n);
            }
            uni(180, b);
        }

        /**
         * A photo part, U182 [op][angle][hash][size][bytes][parts][part number]; U59 acknowledges it as any message.
         * The part an angle's data names is refused once: the link is dropped before the acknowledgement.
         */
        void photoPart(byte[] b) throws IOException {
            int angle = le(b, 1), at = 9 + le(b, 5), size = le(b, at), parts = le(b, at + 4 + size), part = le(b, at + 8 + size);
            String hash = str(b, 5);
            String[] a = t("photoangle").get(angle);
            synchronized (TmServer.this) {
                if (a != null && num(a[1]) == part) {
                    a[1] = "0";
                    socket.close();
                    return;
                }
                if (me.upload == null || part == 1 || !me.upload.hash.equals(hash)) me.upload = new Upload();
                Upload u = me.upload;
                if (part != u.received + 1) return;
                u.hash = hash; u.angle = angle; u.parts = parts; u.received = part;
                u.data.write(b, at + 4, size);
                if (part == parts) { photos.put(me.login + ":" + angle, u.data.toByteArray()); me.upload = null; }
            }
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
                    text.append(d.callSign).append(' ').append(d.car);
                    if (sessions.stream().anyMatch(s -> s.me == d)) text.append('\u0001');   // on line
                    text.append('\u0004');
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
            uni(144, new Out().i(park));                               // the list that follows is of this park
            send(new Out().b(10).s(list.size()).i(t.length).raw(ids.b.toByteArray()).raw(t));
            if (!list.isEmpty()) uni(32, extra);                       // extra info that completes the list
        }

        /** Subscribed order list of a park (U194): the whole list as added orders (U196), their details (U197), extra info (U32). */
        void subscribe(int park) throws IOException {
            watched = park;
            List<Order> list = ordersFor(park, me);
            Out changes = new Out().i(park).b(1).i(list.size()), info = new Out().s(list.size()), extra = new Out().s(list.size());
            Out times = new Out().s(list.size());
            for (Order o : list) {
                changes.i(o.id).b(1);
                info.i(o.id).str(o.from).str(o.to).str("").f(o.sum.isEmpty() ? 0 : Float.parseFloat(o.sum)).str(o.phone).str(o.comment).str(o.client).b(1).b(o.time.isEmpty() ? 0 : 1);
                extra.i(o.id).b(o.time.isEmpty() ? 0 : 1).f(0).f(0);
                times.i(o.id).i(o.time.isEmpty() ? 0 : time(o.time));
            }
            uni(196, changes);
            if (!list.isEmpty()) { uni(197, info); uni(168, times); uni(32, extra); } // details, source times, extra info
        }

        /** An order changed hands: every subscribed client gets its list again. */
        void ordersChanged() throws IOException {
            List<Session> all;
            synchronized (TmServer.this) { all = new ArrayList<>(sessions); }
            for (Session s : all) if (s.watched != 0) s.subscribe(s.watched);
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
            ordersChanged();
        }

        /** A free pre-order becomes the driver's (24, then U62: his pre-orders changed); taken already: 34. */
        void preOrder(int id) throws IOException {
            Order o;
            synchronized (TmServer.this) {
                o = orders.get(id);
                if (o != null && o.state.equals("free") && !o.time.isEmpty()) { o.driver = me.login; o.state = "confirmed"; }
            }
            if (o == null || o.driver != me.login) { send(new Out().b(34).i(id)); return; }
            send(24);
            uni(62, new Out());
            ordersChanged();
        }

        void sendOrder(Order o, int status) throws IOException {
            byte[] t = Out.utf(orderText(o));
            send(new Out().b(20).i(o.id).i(t.length).b(status).b(30).raw(t));
            String[] route = t("orderroute").getOrDefault(o.id, new String[0]); // U102: client, no stops, route points
            Out points = new Out();
            int n = 0;
            for (; 2 * n + 1 < route.length && !route[2 * n].isEmpty(); n++) points.f(Float.parseFloat(route[2 * n])).f(Float.parseFloat(route[2 * n + 1]));
            uni(102, new Out().s(1).i(o.id).i(0).str(o.client).str(o.phone).str("").i(0).str("").str("").i(0).i(0).i(n).raw(points.b.toByteArray()));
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

        /** SOS: recorded, acknowledged (26), told to every other crew online (U107: name, phone, call sign, lat, lon). */
        void alarm() throws IOException {
            List<Session> others;
            synchronized (TmServer.this) { me.alarms++; others = new ArrayList<>(sessions); }
            send(26);
            byte[] name = Out.utf(me.name), tel = Out.utf(me.phone), nic = Out.utf(me.callSign);
            for (Session o : others)
                if (o != this) o.uni(107, new Out().i(name.length).raw(name).i(tel.length).raw(tel).i(nic.length).raw(nic).f(me.lat).f(me.lon));
        }

        void orderStep(int code) throws IOException {
            Order o = mine();
            if (o != null) synchronized (TmServer.this) { o.state = code == 28 ? "atplace" : code == 29 ? "inside" : code == 32 ? "absent" : o.state; }
            send(code);
        }

        void cancel(int id) throws IOException {
            synchronized (TmServer.this) {
                Order o = orders.get(id);
                if (o != null && o.driver == me.login) { o.driver = 0; o.state = "free"; orderNotes.add(me.login + ">" + id + ":refused:" + (refusal == null ? "0:" : refusal)); }
                refusal = null;
            }
            send(12);
            ordersChanged();
        }

        void finish(int id, float sum) throws IOException {
            synchronized (TmServer.this) {
                Order o = orders.get(id);
                if (o != null && o.driver == me.login) { o.state = "done"; o.sum = String.valueOf(sum); o.finished = now(); }
            }
            send(14);
        }

        /** Orders the driver closed on a day (U41: the day, the orders; U70: client type and payment, which shows the list). */
        void history(int day) throws IOException {
            List<Order> list = new ArrayList<>();
            synchronized (TmServer.this) { for (Order o : orders.values()) if (o.driver == me.login && o.state.equals("done") && o.finished / 86400 == day) list.add(o); }
            Out b = new Out().i(day * 86400).b(list.size()), pay = new Out().b(list.size());
            for (Order o : list) {
                b.i(o.id).b(2).str(o.from).str(o.to).i(o.time.isEmpty() ? o.finished : time(o.time)).i(o.finished).str(o.client).str("").str(o.phone).str("").i(0).b(0).b(0)
                        .str("").f(Float.parseFloat(o.sum)).b(0).b(0).b(o.time.isEmpty() ? 0 : 1).b(0).str(o.comment);
                pay.i(o.id).b(0).b(1);                                 // client type 0, paid in cash
            }
            uni(41, b);
            uni(70, pay);
        }
    }
}
