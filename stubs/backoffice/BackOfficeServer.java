/*
 * Stand-in for the back-office server of the waiter app, written from the app's own callers
 * (ClassKomunikace and the code that parses each reply), not from any server source. Rooms,
 * tables, items, buttons, lists, users and guests come from a JSON data file a person can edit;
 * open accounts, locks, kitchen tickets, pending card payments and paid accounts live in memory.
 *
 * Run: java -cp <classes>:<gson jar> backoffice.BackOfficeServer [port] [dataFile]
 */
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BackOfficeServer {

    private static final String[] TABLE_KEYS = {"nazev", "zkratka", "left", "top", "width", "height",
            "cenik", "zidle", "vzdyzidle", "presul", "presunout", "presunin", "povoluic", "povoluicvyuc"};
    private static final String[] ITEM_KEYS = {"nazev", "color", "cena", "aktivni", "kaspoltyp",
            "kaspolvaz1", "kaspolvpoc1", "kaspolvaz2", "kaspolvaz3", "kaszadatcenu", "kaspovolsle",
            "kaspovolslek"};
    private static final String[] LISTS = {"PARAMS", "872", "803", "809", "HTLPRN", "KASPOCET", "KASPOZN"};
    private static final String[] USER_KEYS = {"uic", "jmeno", "jazyk", "kompstornopol", "tag"};
    private static final String[] GUEST_KEYS = {"pokoj", "cislo", "rucet", "jmeno", "identif"};
    private static final String[] PAYMENTS = {"castka1", "castka2"};
    private static final int WIDTH = 32;
    /** Terminal the app drives itself (ActivityPlatbaGPTom); any other kasplatterm > 0 is polled here. */
    private static final int APP_TERMINAL = 706;

    private final JsonObject data;
    private final HttpServer http;
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, Pending> pending = new HashMap<>();
    private final List<JsonObject> paid = new ArrayList<>();
    private int lastAccount;
    private int lastBon;
    private int lastLineId;
    private int lastReceipt;

    /** A request 9 with a card payment, waiting for the terminal (requests 15 and 16). */
    private static final class Pending {
        final String place;
        final String account;
        final JsonObject request;
        final String station;
        int polls;
        String cancelled;

        Pending(String place, String account, JsonObject request, String station) {
            this.place = place;
            this.account = account;
            this.request = request;
            this.station = station;
        }
    }

    private BackOfficeServer(JsonObject data, HttpServer http) {
        this.data = data;
        this.http = http;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : "stubs/backoffice/data.json";
        System.out.println(start(port, file).url());
    }

    public static BackOfficeServer start(int port, String dataFile) {
        try {
            JsonObject data;
            try (Reader in = Files.newBufferedReader(Path.of(dataFile), StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(in).getAsJsonObject();
            }
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            BackOfficeServer server = new BackOfficeServer(data, http);
            http.createContext("/", server::exchange);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized JsonObject data() {
        return data;
    }

    public synchronized JsonObject account(int room, int table, int chair) {
        return accounts.get(room + "/" + table + "/" + chair);
    }

    public synchronized List<JsonObject> paid() {
        return new ArrayList<>(paid);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] out = answer(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    /** The body is "pid=..&uid=..&cid=<code>[&k=v...][&polozky=<json to the end>]", not URL-encoded. */
    private synchronized String answer(String body) {
        int at = body.indexOf("&polozky=");
        String json = at < 0 ? null : body.substring(at + "&polozky=".length());
        Map<String, String> p = new HashMap<>();
        for (String part : (at < 0 ? body : body.substring(0, at)).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        String station = p.getOrDefault("pid", "0");
        String payment = p.getOrDefault("pdauctid", "");
        try {
            switch (p.getOrDefault("cid", "")) {
                case "1": return obj(data, "mistnosti").toString();
                case "2": return tables();
                case "3": return pickEach(obj(data, "polozky"), ITEM_KEYS).toString();
                case "4": return buttons();
                case "5": return open(place(p), station);
                case "6": return save(place(p), json, false, station);
                case "7": return status();
                case "8": return pick(data, LISTS).toString();
                case "9": return save(place(p), json, true, station);
                case "10": return guests();
                case "11": return pickEach(obj(data, "uzivatele"), USER_KEYS).toString();
                case "12": return unlock(station);
                case "15": return poll(payment);
                case "16": return cancel(payment);
                default: return "{}";
            }
        } catch (RuntimeException e) {
            return stav("error: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
        }
    }

    private String tables() {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> room : obj(data, "stoly").entrySet()) {
            r.add(room.getKey(), pickEach(room.getValue().getAsJsonObject(), TABLE_KEYS));
        }
        return r.toString();
    }

    /** Buttons carry their own number, group, caption and colour; the rest comes from the item. */
    private String buttons() {
        JsonObject items = obj(data, "polozky");
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> group : obj(data, "tlacitka").entrySet()) {
            JsonObject g = new JsonObject();
            for (Map.Entry<String, JsonElement> button : group.getValue().getAsJsonObject().entrySet()) {
                JsonObject own = button.getValue().getAsJsonObject();
                JsonObject item = obj(items, str(own, "kaspoloz"));
                String text1 = own.has("text1") ? str(own, "text1") : str(item, "nazev");
                JsonObject b = new JsonObject();
                b.addProperty("popis", text1);
                b.addProperty("kaspoloz", orZero(str(own, "kaspoloz")));
                b.addProperty("kaspolsku", orZero(str(own, "kaspolsku")));
                b.addProperty("color", own.has("color") ? str(own, "color") : str(item, "color"));
                b.addProperty("text1", text1);
                b.addProperty("text2", str(own, "text2"));
                for (String k : ITEM_KEYS) {
                    if (item.has(k) && !b.has(k)) {
                        b.add(k.equals("nazev") ? "kaspolces" : k, item.get(k));
                    }
                }
                g.add(button.getKey(), b);
            }
            r.add(group.getKey(), g);
        }
        return r.toString();
    }

    /** ActivityPlatba.vyberHosta opens no list on an empty reply. */
    private String guests() {
        JsonObject g = pickEach(obj(data, "hoste"), GUEST_KEYS);
        return g.size() == 0 ? "" : g.toString();
    }

    private String open(int[] at, String station) {
        JsonObject acc = accounts.get(key(at));
        if (acc == null) {
            acc = newAccount(at);
        }
        String holder = str(acc, "zamek");
        boolean other = !holder.isEmpty() && !holder.equals(station);
        if (!other) {
            acc.addProperty("zamek", station);
        }
        JsonObject lines = acc.getAsJsonObject("polozky");
        JsonObject r = new JsonObject();
        r.addProperty("ucet", str(acc, "ucet"));
        r.addProperty("cenik", str(acc, "cenik"));
        r.addProperty("cenikHH", "0");
        r.addProperty("zamek", other ? holder : "0");
        r.addProperty("ucetpozn", str(acc, "ucetpozn"));
        if (lines.size() == 0) {
            r.addProperty("polozky", "");
        } else {
            r.add("polozky", withItemTypes(lines));
        }
        r.addProperty("htluicins", str(acc, "htluicins"));
        for (Map.Entry<String, JsonElement> e : obj(data, "mena").entrySet()) {
            r.add(e.getKey(), e.getValue());
        }
        return r.toString();
    }

    /**
     * getJsonPolozky does not send a line's type, discount cap or discount percent, but naplnUcet
     * reads them back, so they are added from the item (htltag of a "P" item is its list-1 price
     * times 100, as the app computes it when the item is added).
     */
    private JsonObject withItemTypes(JsonObject lines) {
        JsonObject out = lines.deepCopy();
        for (String k : out.keySet()) {
            JsonObject line = out.getAsJsonObject(k);
            JsonObject item = obj(obj(data, "polozky"), str(line, "kaspoloz"));
            String type = str(item, "kaspoltyp");
            line.addProperty("kaspoltyp", type);
            if (item.has("kaspovolsle")) {
                line.addProperty("kaspovolsle", str(item, "kaspovolsle"));
            }
            if (type.equals("P")) {
                double percent = num(str(obj(item, "cena"), "1"));
                line.addProperty("htltag", String.valueOf(Math.round(percent * 100)));
            }
        }
        return out;
    }

    /** Requests 6 (save) and 9 (save and pay). */
    private String save(int[] at, String json, boolean pay, String station) {
        JsonObject req;
        try {
            req = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return stav("error: unreadable account data");
        }
        JsonObject acc = accounts.get(key(at));
        if (acc == null || !str(acc, "ucet").equals(str(req, "ucet"))) {
            return stav("error: unknown account");
        }
        JsonObject lines = obj(req, "polozky");
        for (String k : lines.keySet()) {
            JsonObject line = lines.getAsJsonObject(k);
            if (str(line, "id").isEmpty()) {
                line.addProperty("id", String.valueOf(++lastLineId));
            }
            if (num(str(line, "pubobjbon")) < 0) {
                line.addProperty("pubobjbon", String.valueOf(++lastBon));
            }
        }
        acc.add("polozky", lines);
        acc.addProperty("cenik", orZero(str(req, "cenik")));
        acc.addProperty("ucetpozn", str(req, "ucetpozn"));
        if (str(acc, "htluicins").equals("0")) {
            acc.addProperty("htluicins", orZero(str(req, "uic")));
        }
        acc.addProperty("zamek", "");
        if (!pay) {
            if (req.has("presun")) {
                move(acc, obj(req, "presun"));
            }
            dropIfEmpty(acc);
            return stav("ok");
        }
        if (terminalPays(req)) {
            pending.put(str(req, "pdauctid"), new Pending(key(at), str(acc, "ucet"), req, station));
            return stav("plt");
        }
        return close(acc, req, station).toString();
    }

    private void move(JsonObject acc, JsonObject to) {
        int[] at = {(int) num(str(to, "mistnost")), (int) num(str(to, "stul")),
                (int) num(str(to, "zidle"))};
        JsonObject target = accounts.get(key(at));
        if (target == acc) {
            return;
        }
        JsonObject moving = split(acc);
        if (target == null && acc.getAsJsonObject("polozky").size() == 0) {
            accounts.remove(key(acc));
            acc.addProperty("mistnost", at[0]);
            acc.addProperty("stul", at[1]);
            acc.addProperty("zidle", at[2]);
            acc.add("polozky", moving);
            accounts.put(key(at), acc);
            return;
        }
        if (target == null) {
            target = newAccount(at);
            target.addProperty("htluicins", str(acc, "htluicins"));
        }
        JsonObject into = target.getAsJsonObject("polozky");
        int next = 0;
        for (String k : into.keySet()) {
            next = Math.max(next, (int) num(k));
        }
        for (Map.Entry<String, JsonElement> e : moving.entrySet()) {
            into.add(String.valueOf(++next), e.getValue());
        }
    }

    /**
     * Takes out the lines the waiter selected (getJsonPolozky marks them with "kasplatba"), or all
     * lines when none is selected.
     */
    private static JsonObject split(JsonObject acc) {
        JsonObject lines = acc.getAsJsonObject("polozky");
        boolean some = false;
        for (String k : lines.keySet()) {
            some |= lines.getAsJsonObject(k).has("kasplatba");
        }
        JsonObject taken = new JsonObject();
        for (String k : new ArrayList<>(lines.keySet())) {
            JsonObject line = lines.getAsJsonObject(k);
            if (!some || line.has("kasplatba")) {
                line.remove("kasplatba");
                taken.add(k, line);
                lines.remove(k);
            }
        }
        return taken;
    }

    private boolean terminalPays(JsonObject req) {
        int terminal;
        try {
            terminal = Integer.parseInt(str(obj(data, "PARAMS"), "kasplatterm").trim());
        } catch (NumberFormatException e) {
            return false;
        }
        if (terminal <= 0 || terminal == APP_TERMINAL) {
            return false;
        }
        for (String k : PAYMENTS) {
            JsonObject p = obj(req, k);
            if (str(p, "typ").equals("3") && num(str(p, "castka")) != 0) {
                return true;
            }
        }
        return false;
    }

    private JsonObject close(JsonObject acc, JsonObject req, String station) {
        JsonObject lines = split(acc);
        dropIfEmpty(acc);
        JsonObject rec = new JsonObject();
        for (String k : new String[] {"ucet", "mistnost", "stul", "zidle", "ucetpozn"}) {
            rec.add(k, acc.get(k));
        }
        rec.addProperty("uic", str(req, "uic"));
        rec.add("polozky", lines);
        JsonArray payments = new JsonArray();
        for (String k : PAYMENTS) {
            if (req.has(k)) {
                payments.add(req.get(k));
            }
        }
        rec.add("platby", payments);
        if (req.has("gptresult")) {
            rec.add("gptresult", req.get("gptresult"));
        }
        paid.add(rec);
        JsonObject reply = new JsonObject();
        reply.addProperty("stav", "ok");
        if (str(obj(obj(data, "HTLPRN"), station), "outzari").equals("BLTO")) {
            String number = String.valueOf(++lastReceipt);
            rec.addProperty("uct_cislo", number);
            reply.addProperty("uct_cislo", number);
            reply.addProperty("uct_radky", receipt(rec));
            reply.addProperty("uct_sirka", String.valueOf(WIDTH));
        }
        return reply;
    }

    private String receipt(JsonObject rec) {
        JsonObject params = obj(data, "PARAMS");
        String room = str(rec, "mistnost");
        String tableNo = str(rec, "stul");
        JsonObject table = obj(obj(obj(data, "stoly"), room), tableNo);
        String tableName = !str(table, "zkratka").isEmpty() ? str(table, "zkratka")
                : !str(table, "nazev").isEmpty() ? str(table, "nazev") : tableNo;
        String rule = "-".repeat(WIDTH);
        List<String> out = new ArrayList<>();
        out.add(cut("Účtenka č. " + str(rec, "uct_cislo")));
        out.add(cut("Účet č. " + str(rec, "ucet") + ", " + str(obj(data, "mistnosti"), room) + " "
                + tableName + "/" + str(rec, "zidle")));
        out.add(rule);
        double total = 0;
        for (Map.Entry<String, JsonElement> e : rec.getAsJsonObject("polozky").entrySet()) {
            JsonObject line = e.getValue().getAsJsonObject();
            double amount = num(str(line, "kaspolcast"));
            total += amount;
            String count = count(num(str(line, "kaspocet")));
            out.add(fit(count + " x " + str(line, "kaspolces"), money(amount)));
        }
        out.add(rule);
        out.add(fit("Celkem", money(total) + " " + str(params, "jaz_mena")));
        for (JsonElement e : rec.getAsJsonArray("platby")) {
            JsonObject pay = e.getAsJsonObject();
            String type = str(pay, "typ");
            String name = type.equals("255") ? str(pay, "platbasmemena")
                    : str(obj(obj(data, "803"), type), "platba");
            out.add(fit(name.isEmpty() ? "Platba " + type : name, money(num(str(pay, "castka")))));
        }
        out.add(rule);
        out.add(cut("Děkujeme za návštěvu"));
        return String.join("\n", out);
    }

    private String status() {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> room : obj(data, "stoly").entrySet()) {
            JsonObject tables = new JsonObject();
            for (String tableNo : room.getValue().getAsJsonObject().keySet()) {
                List<JsonObject> open = new ArrayList<>();
                for (JsonObject acc : accounts.values()) {
                    if (num(str(acc, "mistnost")) == num(room.getKey())
                            && num(str(acc, "stul")) == num(tableNo)
                            && acc.getAsJsonObject("polozky").size() > 0) {
                        open.add(acc);
                    }
                }
                open.sort(Comparator.comparingDouble(a -> num(str(a, "zidle"))));
                List<String> chairs = new ArrayList<>();
                List<String> notes = new ArrayList<>();
                boolean unprocessed = false;
                for (JsonObject acc : open) {
                    chairs.add(str(acc, "zidle"));
                    notes.add(str(acc, "ucetpozn").replace(';', ','));
                    JsonObject lines = acc.getAsJsonObject("polozky");
                    for (String k : lines.keySet()) {
                        unprocessed |= num(str(lines.getAsJsonObject(k), "pubobjbon")) < 0;
                    }
                }
                JsonObject t = new JsonObject();
                t.addProperty("pocetuctu", String.valueOf(open.size()));
                t.addProperty("zidleucty", open.isEmpty() ? "" : ";" + String.join(";", chairs) + ";");
                t.addProperty("poznucty", open.isEmpty() ? "" : ";" + String.join(";", notes) + ";");
                t.addProperty("nezprac", unprocessed ? "1" : "0");
                tables.add(tableNo, t);
            }
            r.add(room.getKey(), tables);
        }
        return r.toString();
    }

    private String unlock(String station) {
        for (JsonObject acc : accounts.values()) {
            if (str(acc, "zamek").equals(station)) {
                acc.addProperty("zamek", "");
            }
        }
        return stav("ok");
    }

    private String poll(String id) {
        Pending t = pending.get(id);
        if (t == null) {
            return terminalError("unknown payment");
        }
        if (t.cancelled != null) {
            pending.remove(id);
            return terminalError(t.cancelled);
        }
        if (t.polls++ == 0) {
            return stav("plt6");
        }
        pending.remove(id);
        JsonObject acc = accounts.get(t.place);
        if (acc == null || !str(acc, "ucet").equals(t.account)) {
            return terminalError("unknown account");
        }
        JsonObject reply = close(acc, t.request, t.station);
        reply.addProperty("stav", reply.has("uct_cislo") ? "blto" : "ok");
        return reply.toString();
    }

    private String cancel(String id) {
        Pending t = pending.get(id);
        if (t != null) {
            t.cancelled = "Platba zrušena na terminálu";
        }
        return stav("ok");
    }

    private JsonObject newAccount(int[] at) {
        JsonObject a = new JsonObject();
        a.addProperty("ucet", String.valueOf(++lastAccount));
        a.addProperty("mistnost", at[0]);
        a.addProperty("stul", at[1]);
        a.addProperty("zidle", at[2]);
        a.addProperty("cenik", "0");
        a.addProperty("ucetpozn", "");
        a.add("polozky", new JsonObject());
        a.addProperty("htluicins", "0");
        a.addProperty("zamek", "");
        accounts.put(key(at), a);
        return a;
    }

    private void dropIfEmpty(JsonObject acc) {
        if (acc.getAsJsonObject("polozky").size() == 0) {
            accounts.remove(key(acc), acc);
        }
    }

    private static int[] place(Map<String, String> p) {
        return new int[] {Integer.parseInt(p.get("mid")), Integer.parseInt(p.get("sid")),
                Integer.parseInt(p.get("zid"))};
    }

    private static String key(int[] at) {
        return at[0] + "/" + at[1] + "/" + at[2];
    }

    private static String key(JsonObject acc) {
        return str(acc, "mistnost") + "/" + str(acc, "stul") + "/" + str(acc, "zidle");
    }

    private static JsonObject pickEach(JsonObject source, String[] keys) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : source.entrySet()) {
            r.add(e.getKey(), pick(e.getValue().getAsJsonObject(), keys));
        }
        return r;
    }

    private static JsonObject pick(JsonObject from, String[] keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                r.add(k, from.get(k));
            }
        }
        return r;
    }

    private static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String orZero(String s) {
        return s.isEmpty() ? "0" : s;
    }

    private static String stav(String value) {
        JsonObject r = new JsonObject();
        r.addProperty("stav", value);
        return r.toString();
    }

    private static String terminalError(String text) {
        JsonObject r = new JsonObject();
        r.addProperty("stav", "err");
        r.addProperty("errtext", text);
        return r.toString();
    }

    private static String count(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String cut(String s) {
        return s.length() > WIDTH ? s.substring(0, WIDTH) : s;
    }

    private static String fit(String left, String right) {
        int room = Math.max(0, WIDTH - right.length() - 1);
        String l = left.length() > room ? left.substring(0, room) : left;
        return l + " ".repeat(Math.max(1, WIDTH - l.length() - right.length())) + right;
    }
}
