/*
 * Stand-in for the app's dealer-management server, which can't be had here: the DMS JSON API under
 * CNHI-DMS/auth (envelope replies, Bearer tokens), the ASMX-style GET actions on the same base (bare
 * JSON arrays), the content API under SalesAPI/WebApp.asmx and the photo uploads. One in-memory store
 * filled from seed.json plus everything the app sends. Start: main(port [, seed file]) or start(port).
 */
package standin.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class DmsStandIn {

    interface Api { Object call(Req r) throws Exception; }

    /** A refusal: DMS calls answer it as code EC400 with this message, GET actions as HTTP 400. */
    @SuppressWarnings("serial")
    static class Fail extends RuntimeException { Fail(String m) { super(m); } }

    /** One request: the caller (from its token), the JSON body or query, and the reply message. */
    static class Req {
        DmsStandIn s; JsonObject user; String host;
        JsonObject body = new JsonObject(); JsonArray list = new JsonArray();
        Map<String, String> q = new HashMap<>(); Map<String, byte[]> files = new LinkedHashMap<>();
        String message = "Success";
        String b(String k) { return str(body, k); }
        int bi(String k) { return num(str(body, k)); }
        String q(String k) { return q.getOrDefault(k.toLowerCase(), ""); }
        String u(String k) { return str(user, k); }
    }

    final Map<String, Api> dms = new HashMap<>(), asmx = new HashMap<>(), web = new HashMap<>();
    final Map<String, List<JsonObject>> t = new HashMap<>();
    final Map<String, Object[]> tokens = new HashMap<>();
    final Map<String, byte[]> photos = new HashMap<>();
    final Map<String, String> otps = new HashMap<>();
    public long tokenTtlMillis = 24L * 3600 * 1000;
    int nextId = 10000;
    HttpServer server;

    public static void main(String[] args) throws Exception {
        DmsStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : null);
        System.out.println("DMS stand-in on http://127.0.0.1:" + s.port() + "/  (app: -Ddms.server=http://127.0.0.1:" + s.port() + "/)");
    }

    public static DmsStandIn start(int port) throws IOException { return start(port, null); }

    /** Starts on 127.0.0.1:port (0 = any free port) with seed.json from the class path, or seedFile if given. */
    public static DmsStandIn start(int port, String seedFile) throws IOException {
        DmsStandIn s = new DmsStandIn();
        s.load(seedFile);
        Master.routes(s); Field.routes(s); Sales.routes(s);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** The one-time password last sent for a user (what the SMS would carry). */
    public String otp(String userCode) { return otps.get(userCode); }

    // ---- store ---------------------------------------------------------------------------------

    void load(String seedFile) throws IOException {
        // The whole store lives in memory only. Anything the app sends is lost when the process
        // ends, and each start begins again from the seed.
        InputStream in = seedFile != null ? Files.newInputStream(Paths.get(seedFile))
                : DmsStandIn.class.getResourceAsStream("/standin/server/seed.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/standin/server/seed.json"));
        JsonObject seed;
        try (Reader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) { seed = resolve(new JsonParser().parse(rd)).getAsJsonObject(); }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement el : e.getValue().getAsJsonArray()) rows.add(el.getAsJsonObject());
            t.put(e.getKey(), rows);
        }
        for (String k : new String[]{"enquiries", "followups", "events", "visits", "failures", "usage", "orders"}) t.putIfAbsent(k, new ArrayList<>());
        List<JsonObject> villages = new ArrayList<>();
        for (JsonObject th : t.get("tehsils"))
            for (JsonElement v : th.getAsJsonArray("villages")) {
                JsonObject row = v.getAsJsonObject();
                row.addProperty("TehsilId", num(str(th, "TehsilId"))); row.addProperty("TehsilName", str(th, "TehsilName"));
                row.addProperty("DealerCode", str(th, "DealerCode"));
                villages.add(row);
            }
        t.put("villages", villages);
    }

    /** Seed text "@n" = today + n days, kept as yyyy-MM-dd like every stored date. */
    static JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(resolve(m.getValue()));
        else if (e.isJsonArray()) { JsonArray a = e.getAsJsonArray(); for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i))); }
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().matches("@-?\\d+"))
            return new JsonPrimitive(LocalDate.now().plusDays(Integer.parseInt(e.getAsString().substring(1))).toString());
        return e;
    }

    List<JsonObject> rows(String table) { return t.get(table); }

    List<JsonObject> where(String table, Predicate<JsonObject> p) { return t.get(table).stream().filter(p).collect(Collectors.toList()); }

    JsonObject find(String table, String key, Object value) {
        String v = String.valueOf(value);
        for (JsonObject o : t.get(table)) if (str(o, key).equals(v) && !v.isEmpty()) return o;
        return new JsonObject();
    }

    int newId() { return ++nextId; }

    JsonObject user(String code) { return find("users", "userCode", code); }
    JsonObject dealer(String code) { return find("dealers", "DealerCode", code); }
    JsonObject village(Object id) { return find("villages", "VillageId", id); }
    JsonObject tehsil(Object id) { return find("tehsils", "TehsilId", id); }
    JsonObject activity(Object id) { return find("activities", "EventID", id); }

    /** Name of a salesman id, else of a user with that empId or userCode. */
    String person(String id) {
        JsonObject sm = find("salesmen", "SalesmanId", id);
        if (sm.size() > 0) return str(sm, "Salesman");
        for (JsonObject u : rows("users")) if (!id.isEmpty() && (id.equals(str(u, "empId")) || id.equals(str(u, "userCode")))) return str(u, "employeeName");
        return "";
    }

    /** Dealers a user may see: own dealer (40, 3114, 3117), CBU dealers (37, 3115), a demonstrator's dealers (3113), else all. */
    List<JsonObject> dealersOf(JsonObject u) {
        String type = str(u, "userType");
        if (type.equals("40") || type.equals("3114") || type.equals("3117")) return where("dealers", d -> str(d, "DealerCode").equals(str(u, "dealerCode")));
        if (type.equals("37") || type.equals("3115")) return where("dealers", d -> str(d, "CBU").equals(str(u, "cbuCode")));
        if (type.equals("3113")) return demoDealers(str(u, "empId"));
        return rows("dealers");
    }

    List<JsonObject> demoDealers(String demonstratorId) {
        List<String> codes = Arrays.asList(str(find("demonstrators", "DemonstratorID", demonstratorId), "Dealers").split(","));
        return where("dealers", d -> codes.contains(str(d, "DealerCode")));
    }

    Set<String> codesOf(JsonObject u) { return dealersOf(u).stream().map(d -> str(d, "DealerCode")).collect(Collectors.toCollection(LinkedHashSet::new)); }

    Set<String> cbusOf(JsonObject u) { return dealersOf(u).stream().map(d -> str(d, "CBU")).collect(Collectors.toCollection(LinkedHashSet::new)); }

    // ---- HTTP ----------------------------------------------------------------------------------

    synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200; String type = "application/json; charset=utf-8"; byte[] out;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Req r = new Req(); r.s = this; r.host = ex.getRequestHeaders().getFirst("Host");
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String kv : query.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) r.q.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8").toLowerCase(), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
            byte[] in = readAll(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) r.files = multipart(in, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            else if (in.length > 0 && ct.contains("json")) {
                JsonElement b = new JsonParser().parse(new String(in, StandardCharsets.UTF_8));
                if (b.isJsonObject()) r.body = b.getAsJsonObject(); else if (b.isJsonArray()) r.list = b.getAsJsonArray();
            }
            boolean isDms = path.equals("CNHI-DMS/auth") || path.startsWith("CNHI-DMS/auth/");
            String name = isDms ? path.substring(13).replaceAll("^/+", "") : path.startsWith("SalesAPI/WebApp.asmx/") ? path.substring(21).toLowerCase()
                    : path.startsWith("SalesAPI/Docs/") ? "docs" : path.toLowerCase();
            Api api = isDms ? dms.get(name) : path.startsWith("SalesAPI/") ? web.get(name) : asmx.get(name);
            if (api == null) { status = 404; out = "{\"error\":\"no such call\"}".getBytes(StandardCharsets.UTF_8); }
            else {
                boolean open = !isDms && (path.startsWith("SalesAPI/") || name.equals("webapp/eventimages")) || isDms && Master.OPEN.contains(name);
                if (!open) {
                    String token = ex.getRequestHeaders().getFirst(isDms ? "Authorization" : "Token");
                    Object[] session = tokens.get(String.valueOf(token).replaceFirst("^Bearer ", ""));
                    if (session == null || (long) session[1] < System.currentTimeMillis()) {
                        send(ex, 401, type, "{\"access-denied\":true}".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    r.user = user((String) session[0]);
                }
                if (name.equals("docs")) r.q.put("file", path.substring(path.lastIndexOf('/') + 1));
                Object res;
                try { res = api.call(r); }
                catch (Fail f) {
                    if (!isDms) { send(ex, 400, "text/plain", f.getMessage().getBytes(StandardCharsets.UTF_8)); return; }
                    r.message = f.getMessage(); res = null;
                }
                if (isDms) {
                    JsonObject env = new JsonObject(), code = new JsonObject();
                    code.addProperty("code", res == null ? "EC400" : "EC200"); code.addProperty("message", r.message);
                    env.add("responseCode", code); env.add("responseData", res == null ? new JsonPrimitive("") : (JsonElement) res);
                    out = env.toString().getBytes(StandardCharsets.UTF_8);
                } else if (res instanceof byte[]) { out = (byte[]) res; type = r.message; }
                else if (res instanceof String) { out = ((String) res).getBytes(StandardCharsets.UTF_8); type = "text/xml; charset=utf-8"; }
                else out = res == null ? new byte[0] : res.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500; out = ("{\"error\":" + new JsonPrimitive(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        send(ex, status, type, out);
    }

    static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream(); byte[] buf = new byte[8192]; int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    /** File parts of a multipart body: file name (last path segment) to bytes. */
    static Map<String, byte[]> multipart(byte[] in, String boundary) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        String text = new String(in, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n"), fn = part.indexOf("filename=\"");
            if (head < 0 || fn < 0 || fn > head) continue;
            String name = part.substring(fn + 10, part.indexOf('"', fn + 10));
            String data = part.substring(head + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            files.put(name.substring(name.lastIndexOf('/') + 1), data.getBytes(StandardCharsets.ISO_8859_1));
        }
        return files;
    }

    // ---- values and dates ----------------------------------------------------------------------

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    static int num(String s) {
        try { return (int) Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
    }

    static double dbl(String s) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
    }

    /** A JSON object from key/value pairs; values are kept as given (never null: null becomes ""). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1]; String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }

    static JsonArray arr(Collection<? extends JsonElement> rows) { JsonArray a = new JsonArray(); rows.forEach(a::add); return a; }

    static JsonArray one(JsonObject row) { return arr(Collections.singletonList(row)); }

    static DateTimeFormatter f(String p) { return new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(p).toFormatter(Locale.ENGLISH); }

    static final DateTimeFormatter[] IN = {f("yyyy-MM-dd"), f("d/M/yyyy"), f("yyyy/M/d"), f("d-M-yyyy"), f("d MMM yyyy"), f("d MMM yy")};

    /** Reads any date form the app sends; null when empty or unreadable. */
    static LocalDate date(String s) {
        for (DateTimeFormatter fm : IN) try { return LocalDate.parse(s.trim(), fm); } catch (Exception e) { }
        return null;
    }

    /** A date text in any accepted form, stored as yyyy-MM-dd ("" when none). */
    static String iso(String s) { LocalDate d = date(s); return d == null ? "" : d.toString(); }

    /** Formats a stored date; "" stays "". */
    static String fmt(String iso, String pattern) {
        LocalDate d = date(iso);
        return d == null ? "" : d.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    static final String SLASH = "dd/MM/yyyy", MON = "dd MMM yyyy", MON2 = "dd MMM yy", DASH = "dd-MM-yyyy";
}
