// Stand-in for the two HTTP services the app calls, which can't be had: the TM HTTP API of driver-candidate
// registration (candidates/..., Retrofit/TMApiService.kt, preference "tm_api_url") and the PayGate payment gateway
// (paygate/...: settings, agreements, cards, authorizations, payments, virtual_accounts; PayGate/PayGateAPI.java,
// preference "paygate_url"). JSON:API documents, loopback only. Candidate settings, car colours, attributes, photo
// views, referral codes and PayGate settings come from the data file (tm-data.properties, keys candidate.*,
// referral.*, paygate.*); candidates, photos, cards, payments and virtual accounts are kept as the app creates them.
// A card added through the web form is authorized when its bank page (authorizations/<id>/form) is sent.
package tmstub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class TmHttpServer implements Closeable {
    final Properties data = new Properties();
    /** Kept objects by id: attributes plus "owner" (PayGate) or "relationships" (candidates). */
    public final Map<String, JsonObject> candidates = new LinkedHashMap<>(), cards = new LinkedHashMap<>(),
            payments = new LinkedHashMap<>(), accounts = new LinkedHashMap<>();
    public final Map<String, List<String>> photos = new HashMap<>();
    private int lastId = 0;
    private final HttpServer server;

    public TmHttpServer(int port, String dataFile) throws IOException {
        File f = new File(dataFile == null ? TmServer.DEFAULT_DATA : dataFile);
        try (InputStream in = f.exists() ? new FileInputStream(f) : TmServer.class.getResourceAsStream("tm-data.properties")) {
            if (in == null) throw new FileNotFoundException(f.getPath());
            data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Base URLs for the app's preferences tm_api_url and paygate_url. */
    public String apiUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public String payGateUrl() {
        return apiUrl() + "paygate/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        TmHttpServer s = new TmHttpServer(args.length > 1 ? Integer.parseInt(args[1]) : 8089, args.length > 0 ? args[0] : null);
        System.out.println("TM HTTP API and PayGate stand-in: " + s.apiUrl() + " and " + s.payGateUrl());
    }

    static class Answer {
        final int code;
        final String body, type, location;

        Answer(int code, JsonElement json) {
            this(code, json == null ? "" : json.toString(), "application/vnd.api+json", null);
        }

        Answer(int code, String body, String type, String location) {
            this.code = code; this.body = body; this.type = type; this.location = location;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            synchronized (this) {
                a = path.startsWith("/paygate/") ? payGate(method, path.substring(9), q, body)
                        : path.startsWith("/candidates") ? candidates(method, path.substring(11), ex.getRequestHeaders().getFirst("Authorization"), body)
                        : error(404, "no such resource");
            }
        } catch (RuntimeException e) {
            a = error(400, String.valueOf(e));
        }
        byte[] out = a.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", a.type);
        if (a.location != null) ex.getResponseHeaders().set("Location", a.location);
        ex.sendResponseHeaders(a.code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty())
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        return m;
    }

    static Answer error(int code, String detail) {
        JsonObject e = new JsonObject();
        e.addProperty("status", String.valueOf(code));
        e.addProperty("detail", detail);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject doc = new JsonObject();
        doc.add("errors", errors);
        return new Answer(code, doc);
    }

    static JsonObject resource(String id, String type, JsonObject attributes) {
        JsonObject r = new JsonObject();
        if (id != null) r.add("id", id.matches("\\d+") ? (JsonElement) new JsonPrimitive(Integer.parseInt(id)) : new JsonPrimitive(id));
        r.addProperty("type", type);
        JsonObject attrs = attributes.deepCopy();
        attrs.remove("owner");
        attrs.remove("relationships");
        attrs.remove("confirm_code");
        r.add("attributes", attrs);
        if (attributes.has("relationships")) r.add("relationships", attributes.get("relationships"));
        return r;
    }

    static Answer doc(int code, JsonElement data) {
        JsonObject doc = new JsonObject();
        doc.add("data", data);
        return new Answer(code, doc);
    }

    static JsonObject attributesOf(String body) {
        JsonObject d = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        return d.has("attributes") ? d.getAsJsonObject("attributes") : new JsonObject();
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private String newId() {
        return String.valueOf(++lastId);
    }

    /** Data values of keys prefix + id, by id in order. */
    private SortedMap<Integer, String> list(String prefix) {
        SortedMap<Integer, String> m = new TreeMap<>();
        for (String key : data.stringPropertyNames())
            if (key.startsWith(prefix)) m.put(TmServer.num(key.substring(prefix.length())), data.getProperty(key));
        return m;
    }

    private JsonArray array(String value) {
        JsonArray a = new JsonArray();
        for (String s : value.split("\\|")) if (!s.isEmpty()) a.add(s);
        return a;
    }

    // ---- TM HTTP API: driver-candidate registration ----

    private JsonArray attributes(String scope) {
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, String> e : list("candidate.attribute.").entrySet()) {
            String[] v = (e.getValue() + "|").split("\\|");
            if (scope != null && !Arrays.asList(v[1].split(",")).contains(scope)) continue;
            JsonObject attrs = new JsonObject();
            attrs.addProperty("name", v[0]);
            attrs.add("scopes", array(v[1].replace(',', '|')));
            a.add(resource(String.valueOf(e.getKey()), scope == null ? "attributes" : scope + "_attributes", attrs));
        }
        return a;
    }

    private JsonArray photoViews() {
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, String> e : list("candidate.photo_view.").entrySet()) {
            JsonObject attrs = new JsonObject();
            attrs.addProperty("name", e.getValue());
            a.add(resource(String.valueOf(e.getKey()), "photo_views", attrs));
        }
        return a;
    }

    private static JsonObject wrap(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("data", e);
        return o;
    }

    Answer candidates(String method, String path, String token, String body) {
        if (method.equals("GET") && path.equals("/settings")) {
            JsonObject s = new JsonObject();
            s.add("cities", array(data.getProperty("candidate.cities", "")));
            s.addProperty("max_photo_size", Float.parseFloat(data.getProperty("candidate.max_photo_size", "0")));
            s.addProperty("use_driver_referral_system", data.getProperty("candidate.referral_system", "0").equals("1"));
            s.addProperty("dispatcher_phone", data.getProperty("dispatcher.phone", ""));
            s.add("required_fields", array(data.getProperty("candidate.required", "")));
            s.addProperty("manual", data.getProperty("candidate.manual", ""));
            JsonObject rel = new JsonObject();
            rel.add("driver_attributes", wrap(attributes("driver")));
            rel.add("car_attributes", wrap(attributes("car")));
            rel.add("photo_views", wrap(photoViews()));
            s.add("relationships", rel);
            return doc(200, resource(null, "settings", s));
        }
        if (method.equals("GET") && path.equals("/car_colors")) return doc(200, array(data.getProperty("candidate.colors", "")));
        if (method.equals("GET") && path.equals("/attributes")) return doc(200, attributes(null));
        if (method.equals("GET") && path.equals("/photo_views")) return doc(200, photoViews());
        if (method.equals("GET") && path.startsWith("/referral_codes/")) {
            JsonObject attrs = new JsonObject();
            attrs.addProperty("is_correct", data.containsKey("referral." + path.substring(16)));
            return doc(200, resource(null, "referral_codes", attrs));
        }
        if (method.equals("POST") && path.isEmpty()) {
            JsonObject d = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
            JsonObject c = d.getAsJsonObject("attributes");
            for (JsonElement field : array(data.getProperty("candidate.required", "")))
                if (!field.getAsString().endsWith("_attributes") && str(c, field.getAsString()).isEmpty())
                    return error(422, field.getAsString() + ": required");
            String code = str(c, "referral_code");
            if (!code.isEmpty() && !data.containsKey("referral." + code)) return error(422, "referral_code: not found");
            String id = newId();
            c.addProperty("auth_token", UUID.randomUUID().toString());
            c.addProperty("state", "new");
            c.addProperty("is_deleted", "false");
            if (d.has("relationships")) c.add("relationships", d.get("relationships"));
            candidates.put(id, c);
            return doc(201, resource(id, "driver_candidates", c));
        }
        JsonObject c = null;
        for (JsonObject o : candidates.values()) if (str(o, "auth_token").equals(token)) c = o;
        if (method.equals("POST") && path.equals("/photos")) {
            if (c == null) return error(401, "not authorized");
            JsonObject d = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
            String view = d.getAsJsonObject("relationships").getAsJsonObject("photo_view").getAsJsonObject("data").get("id").getAsString();
            photos.computeIfAbsent(view, k -> new ArrayList<>()).add(str(d.getAsJsonObject("attributes"), "photo"));
            return doc(201, resource(newId(), "photos", d.getAsJsonObject("attributes")));
        }
        if (method.equals("GET") && path.startsWith("/")) {
            String id = path.substring(1);
            if (!candidates.containsKey(id)) return error(404, "candidate not found");
            if (candidates.get(id) != c) return error(401, "not authorized");
            return doc(200, resource(id, "driver_candidates", c));
        }
        return error(404, "no such resource");
    }

    // ---- PayGate ----

    private List<JsonObject> owned(Map<String, JsonObject> m, String owner) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : m.values()) if (str(o, "owner").equals(owner)) l.add(o);
        return l;
    }

    private JsonArray resources(Map<String, JsonObject> m, String owner, String type) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonObject> e : m.entrySet())
            if (str(e.getValue(), "owner").equals(owner)) a.add(resource(e.getKey(), type, e.getValue()));
        return a;
    }

    private void authorize(JsonObject card, String number) {
        card.addProperty("authorized", true);
        card.addProperty("number", number.substring(0, 4) + " **** **** " + number.substring(number.length() - 4));
        card.addProperty("brand", number.startsWith("4") ? "visa" : number.startsWith("5") ? "master_card" : "");
        card.remove("confirm_code");
    }

    private static boolean validNumber(String n) {
        return n.matches("\\d{16,19}");
    }

    Answer payGate(String method, String path, Map<String, String> q, String body) {
        String[] p = path.split("/");
        String res = p[0], id = p.length > 1 ? p[1] : null;
        if (method.equals("GET") && (res.equals("settings") || res.equals("agreements"))) {
            JsonObject s = new JsonObject();
            for (String key : data.stringPropertyNames())
                if (key.startsWith("paygate.")) {
                    String v = data.getProperty(key);
                    s.add(key.substring(8), v.matches("-?\\d+(\\.\\d+)?") ? new JsonPrimitive(Double.parseDouble(v))
                            : v.matches("true|false") ? new JsonPrimitive(Boolean.parseBoolean(v)) : new JsonPrimitive(v));
                }
            return doc(200, resource("1", res, s));
        }
        if (res.equals("cards")) {
            if (method.equals("GET")) return doc(200, resources(cards, q.getOrDefault("owner_id", ""), "cards"));
            if (method.equals("DELETE")) return cards.remove(id) == null ? error(404, "card not found") : new Answer(204, (JsonElement) null);
        }
        if (res.equals("authorizations")) {
            JsonObject card = id == null ? null : cards.get(id);
            if (method.equals("POST") && id == null) {
                JsonObject a = attributesOf(body);
                String owner = str(a, "owner_id"), number = str(a, "card_number");
                int limit = (int) Double.parseDouble(data.getProperty("paygate.card_limit", "0"));
                if (owner.isEmpty()) return error(422, "owner_id: required");
                if (limit > 0 && owned(cards, owner).size() >= limit) return error(422, "card limit reached");
                boolean web = data.getProperty("paygate.register_card_type", "web_form").equals("web_form");
                if (!web && !validNumber(number)) return error(422, "card_number: invalid");
                card = new JsonObject();
                card.addProperty("owner", owner);
                card.addProperty("authorized", false);
                card.addProperty("payment_system", data.getProperty("paygate.payment_system", ""));
                id = newId();
                // The code is a random number from 10 to 99, kept only with the card. No bank is
                // asked.
                if (!web) { card.addProperty("number", number); card.addProperty("confirm_code", String.valueOf(10 + new Random().nextInt(90))); }
                cards.put(id, card);
                JsonObject auth = new JsonObject();
                auth.addProperty("confirmation", web ? "web_form" : "code");
                if (web) auth.addProperty("authorization_path", payGateUrl() + "authorizations/" + id + "/form");
                return doc(201, resource(id, "authorizations", auth));
            }
            if (card == null) return error(404, "authorization not found");
            String page = p.length > 2 ? p[2] : "";
            if (method.equals("PATCH")) {                       // confirmation code (the amount held on the card)
                if (!str(attributesOf(body), "confirm_code").equals(str(card, "confirm_code"))) return error(422, "confirm_code: wrong");
                authorize(card, str(card, "number"));
                return doc(200, resource(id, "cards", card));
            }
            String base = payGateUrl() + "authorizations/" + id;
            if (method.equals("GET") && page.equals("form"))     // the bank's 3-D Secure card page
                return new Answer(200, "<html><body><form method=\"post\" action=\"" + base + "/form\">"
                        + "<input name=\"card_number\"><input name=\"card_holder\"><input name=\"card_expiry\"><input name=\"card_cvv\">"
                        + "<input type=\"submit\"></form></body></html>", "text/html; charset=utf-8", null);
            if (method.equals("POST") && page.equals("form")) {
                Map<String, String> f = form(body);
                String number = f.getOrDefault("card_number", "").replaceAll("[ -]", "");
                // Any 16 to 19 digits with a CVV of three or more characters pass. No bank checks
                // the card, holder or expiry, as a real 3-D Secure page does.
                if (!validNumber(number) || f.getOrDefault("card_cvv", "").length() < 3) return new Answer(303, "", "text/html", base + "/form");
                authorize(card, number);
                return new Answer(303, "", "text/html", base + "/success_authorization");
            }
            if (method.equals("GET") && page.equals("success_authorization"))
                return new Answer(200, "<html><body>OK</body></html>", "text/html; charset=utf-8", null);
        }
        if (res.equals("payments")) {
            JsonObject pay = id == null ? null : payments.get(id);
            if (method.equals("POST") && id == null) {
                JsonObject a = attributesOf(body);
                JsonObject card = cards.get(str(a, "card_id"));
                if (card == null || !card.get("authorized").getAsBoolean() || !str(card, "owner").equals(str(a, "owner_id")))
                    return error(422, "card_id: not an authorized card of the owner");
                a.addProperty("owner", str(a, "owner_id"));
                // Every payment succeeds at once because no card is charged. A real gateway can
                // decline or leave a payment pending.
                a.addProperty("status", "success");
                payments.put(id = newId(), a);
                return doc(201, resource(id, "payments", a));
            }
            if (pay == null) return error(404, "payment not found");
            if (method.equals("GET")) return doc(200, resource(id, "payments", pay));
            pay.addProperty("status", method.equals("DELETE") ? "cancelled" : "success");
            return method.equals("DELETE") ? new Answer(204, (JsonElement) null) : doc(200, resource(id, "payments", pay));
        }
        if (res.equals("virtual_accounts")) {
            if (method.equals("GET")) return doc(200, resources(accounts, q.getOrDefault("owner_id", ""), "virtual_accounts"));
            if (method.equals("POST")) {
                JsonObject a = attributesOf(body);
                if (str(a, "owner_id").isEmpty() || !owned(accounts, str(a, "owner_id")).isEmpty()) return error(422, "owner_id: has an account");
                a.addProperty("owner", str(a, "owner_id"));
                a.addProperty("enabled", true);
                accounts.put(id = newId(), a);
                return doc(201, resource(id, "virtual_accounts", a));
            }
            JsonObject acc = id == null ? null : accounts.get(id);
            if (acc == null) return error(404, "virtual account not found");
            if (method.equals("DELETE")) { accounts.remove(id); return new Answer(204, (JsonElement) null); }
            acc.add("enabled", attributesOf(body).get("enabled"));
            return doc(200, resource(id, "virtual_accounts", acc));
        }
        return error(404, "no such resource");
    }
}
