// Stand-in for the app's server: a local HTTP server that keeps accounts, sessions, credits and certificates in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes by the endpoint named in the URL (re, cr, rp, cg, sm, logout, da, jc, cs, cp, cc, spa, li, gc, rc,
 * gf, ac, gpi); where the app hides that part, by the visible keys of the form. Answers JSON objects whose
 * {@code success} code is the one the calling screen expects for the situation, files for gf.
 */
public final class StubServer {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Map<String, Integer> CATALOGUE = Map.of("0x10f1e", 10, "0x25b2f", 25, "0x50a3f", 50);
    private static final long YEAR = 365L * 24 * 3600;
    private static final String TERMS = "<h3>Terms of use</h3><p>Each certificate records the photo, the place and the"
            + " time of one declaration and takes one credit. Credits are bought in packs and expire one year after"
            + " purchase. Certificates stay available until their owner deletes them or the account.</p>";
    private static final Object[][] PLACES = {
        {"Paris", "France", 48.8566, 2.3522}, {"Lyon", "France", 45.764, 4.8357},
        {"Marseille", "France", 43.2965, 5.3698}, {"Toulouse", "France", 43.6047, 1.4442},
        {"Bordeaux", "France", 44.8378, -0.5792}, {"Lille", "France", 50.6292, 3.0573},
        {"Nantes", "France", 47.2184, -1.5536}, {"Strasbourg", "France", 48.5734, 7.7521},
        {"Brussels", "Belgium", 50.8503, 4.3517}, {"Geneva", "Switzerland", 46.2044, 6.1432},
        {"London", "United Kingdom", 51.5074, -0.1278}, {"New York", "United States", 40.7128, -74.006},
        {"San Francisco", "United States", 37.7749, -122.4194}};
    private static final SecureRandom RANDOM = new SecureRandom();

    /** An account as the server holds it. */
    public static final class Account {
        public String email, password, company = "", authid = "";
        public final String userid = UUID.randomUUID().toString(), created = display(now());
        public boolean expired;
        final String keyAp = hex(16);
        final List<Pack> packs = new ArrayList<>();
        String newEmail, newEmailCode, lastlog = "";
        int logins;

        Account(String email, String password) {
            this.email = email;
            this.password = password;
        }

        public int credits() {
            int sum = 0;
            for (Pack p : packs) if (p.expires > now()) sum += p.current;
            return sum;
        }

        void take() {
            for (Pack p : packs) if (p.expires > now() && p.current > 0) { p.current--; return; }
        }
    }

    /** Credits bought (or given) at once. */
    static final class Pack {
        final String type, order;
        final int initial;
        int current;
        final long bought = now(), expires = bought + YEAR;

        Pack(String type, int initial, String order) {
            this.type = type;
            this.initial = this.current = initial;
            this.order = order;
        }
    }

    /** A certificate made from a declaration. */
    static final class Certificate {
        final String id = hex(8), owner, date, place, comment;
        final byte[] jpg;

        Certificate(String owner, String place, String comment) throws IOException {
            this.owner = owner;
            this.date = display(now());
            this.place = place;
            this.comment = comment;
            this.jpg = Documents.jpg(id + owner + date + place + comment);
        }

        byte[] pdf(String email) {
            return Documents.pdf(Arrays.asList("Certificate " + id, "Account: " + email, "Date: " + date,
                    "Place: " + place, "Comment: " + comment, "Seal: " + seal()));
        }

        String seal() {
            return hex(Documents.sha256(id + date + place + comment));
        }
    }

    private final HttpServer http;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String[]> signUps = new HashMap<>();
    private final Map<String, Certificate> certificates = new LinkedHashMap<>();
    private final Map<String, String> companies = new HashMap<>(), orders = new HashMap<>(), places = new HashMap<>();
    private final List<Map<String, String>> declarations = new ArrayList<>(), messages = new ArrayList<>();
    private String lastCode = "";

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // Test hooks: state set and read directly.

    /** A confirmed account holding the credits, with a session open as a login opens one. */
    public synchronized Account addAccount(String email, String password, int credits) {
        Account a = new Account(email, password);
        if (credits > 0) a.packs.add(new Pack("free", credits, ""));
        a.authid = hex(16);
        accounts.put(key(email), a);
        return a;
    }

    public synchronized Account account(String email) {
        return accounts.get(key(email));
    }

    public synchronized String addCertificate(String email, String place, String comment) throws IOException {
        Certificate c = new Certificate(accounts.get(key(email)).userid, place, comment);
        certificates.put(c.id, c);
        return c.id;
    }

    public synchronized void addCompany(String code, String name) {
        companies.put(code.toUpperCase(Locale.ROOT), name);
    }

    /** The store's word that this order of that pack was paid; nothing else makes an order paid. */
    public synchronized void confirmOrder(String orderId, String packId) {
        orders.put(orderId, packId);
    }

    /** The last code (sign-up, e-mail change) or password (reset) that the server mailed. */
    public synchronized String lastCode() {
        return lastCode;
    }

    public synchronized List<Map<String, String>> declarations() {
        return new ArrayList<>(declarations);
    }

    public synchronized List<Map<String, String>> supportMessages() {
        return new ArrayList<>(messages);
    }

    // The exchange.

    private void handle(HttpExchange exchange) throws IOException {
        Object reply;
        try {
            Map<String, String> p = new HashMap<>();
            form(exchange.getRequestURI().getRawQuery(), p);
            form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), "UTF-8");
            synchronized (this) {
                reply = route(path, p);
            }
            System.out.println("[stubserver] " + path + " -> " + (reply instanceof Map ? ((Map<?, ?>) reply).get("success") : reply instanceof byte[] ? "file" : reply));
        } catch (Exception e) {
            reply = r(999, "message", "server error", "extra", String.valueOf(e));
        }
        int status = reply instanceof Integer ? (Integer) reply : 200;
        if (reply instanceof Integer) reply = r(status, "message", "HTTP " + status);
        byte[] body = reply instanceof byte[] ? (byte[]) reply : json(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String path, Map<String, String> p) throws IOException {
        switch (path) {
            case "re": return signUp(p);
            case "cr": return confirm(p);
            case "rp": return reset(p);
            case "cg": return "en".equals(p.get("lang")) ? r(1, "message", TERMS) : r(2);
            case "sm": return support(p);
            case "logout": return logout(p);
            case "da": return delete(p);
            case "jc": return joinCompany(p);
            case "cs": return changeEmail(p);
            case "cc": return confirmEmail(p);
            case "cp": return changePassword(p);
            case "spa": return packs(p);
            case "ac": return purchase(p);
            case "li": return list(p);
            case "gc": return info(p);
            case "rc": return remove(p);
            case "gf": return file(p);
            case "gpi": return integrity(p.getOrDefault("check", ""));
            default:
        }
        // The endpoint is hidden in the URL: the visible keys tell the requests apart.
        if (p.containsKey("lat") && p.containsKey("lng")) return address(p);
        if ("login".equals(p.get("mode"))) return login(p);
        if (p.containsKey("aperture")) return declare(p);
        if (p.containsKey("authid")) return sessionCheck(p);
        if (p.containsKey("userid") && p.containsKey("lang")) return time(p);
        return 404;
    }

    private Object signUp(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim(), password = p.getOrDefault("mdp", "");
        if (!EMAIL.matcher(email).matches() || password.length() < 8) return r(2);
        if (accounts.containsKey(key(email))) return r(3);
        String code = p.getOrDefault("code", "");
        if (!code.matches("\\d{6}")) code = String.format("%06d", RANDOM.nextInt(1000000));
        signUps.put(key(email), new String[] {email, password, code});
        mail(email, "sign-up code " + code);
        lastCode = code;
        return r(1);
    }

    private Object confirm(Map<String, String> p) {
        String email = email(p);
        if (accounts.containsKey(key(email))) return r(3);
        String[] pending = signUps.get(key(email));
        if (pending == null || !pending[2].equals(p.get("code"))) return r(0);
        signUps.remove(key(email));
        Account a = new Account(pending[0], pending[1]);
        accounts.put(key(email), a);
        return r(1, "userid", a.userid);
    }

    private Object reset(Map<String, String> p) {
        Account a = accounts.get(key(email(p)));
        if (a == null) return r(3);
        a.password = hex(5);
        mail(a.email, "new password " + a.password);
        lastCode = a.password;
        return r(1);
    }

    private Object login(Map<String, String> p) {
        String email = email(p);
        if (email.isEmpty()) return r(999, "message", "request", "extra", "no e-mail address sent");
        Account a = accounts.get(key(email));
        if (a == null) return r(-1);
        if (a.expired) return r(255);
        String last = a.lastlog;
        a.lastlog = display(now());
        a.logins++;
        a.authid = hex(16);
        // "" is the name under which the app reads its flags (0: off).
        return r(1, "userid", a.userid, "authid", a.authid, "company", a.company, "lastlog", last,
                "date_creation", a.created, "", 0, "motd", "", "broadcast", "", "qualified_ts", String.valueOf(now()),
                "key_ap", a.keyAp, "nbcert", owned(a).size(), "nblogin", a.logins, "logo", "", "showlogo", "0");
    }

    private Object sessionCheck(Map<String, String> p) {
        Account a = user(p, false);
        if (a == null) return r(930);
        if (a.authid.isEmpty() || !a.authid.equals(p.get("authid"))) return r(4);
        return r(1, "credits", a.credits());
    }

    /** The session start of the menu and the time sync of the declaration send the same visible keys: one answer serves both. */
    private Object time(Map<String, String> p) {
        Account a = user(p, false);
        if (a == null) return r(2);
        if (a.expired) return r(255);
        String now = String.valueOf(now());
        return r(1, "message", now, "time", now, "display", display(now()), "ntpserver", "");
    }

    private Object address(Map<String, String> p) {
        Account a = user(p, false);
        if (a == null) return r(4);
        double lat, lng;
        try {
            lat = Double.parseDouble(p.get("lat"));
            lng = Double.parseDouble(p.get("lng"));
        } catch (NumberFormatException e) {
            return r(3);
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) return r(3);
        if (lat == 0 && lng == 0) return r(11);
        Object[] near = PLACES[0];
        double best = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double d = km(lat, lng, (Double) place[2], (Double) place[3]);
            if (d < best) { best = d; near = place; }
        }
        double bearing = Math.toDegrees(Math.atan2(lng - (Double) near[3], lat - (Double) near[2]));
        String side = new String[] {"N", "NE", "E", "SE", "S", "SW", "W", "NW"}[(int) Math.round((bearing + 360) % 360 / 45) % 8];
        String coords = String.format(Locale.ROOT, "%.5f, %.5f", lat, lng);
        String formatted = String.format(Locale.ROOT, "%.1f km %s of %s, %s", best, side, near[0], near[1]);
        places.put(a.userid, formatted);
        return r(1, "formatted_address", formatted, "addr0", near[0] + ", " + near[1], "addr1", formatted,
                "addr2", coords, "addr3", dms(lat, "N", "S") + " " + dms(lng, "E", "W"));
    }

    private Object declare(Map<String, String> p) throws IOException {
        Account a = user(p, false);
        if (a == null || a.authid.isEmpty() || !a.authid.equals(p.get("authid"))) return r(4);
        if (a.expired) return r(255);
        if (a.credits() == 0) return r(5);
        declarations.add(new LinkedHashMap<>(p));
        a.take();
        // The address and the comment come under hidden keys: the place is the one looked up for this declaration, used once.
        String place = places.remove(a.userid);
        Certificate c = new Certificate(a.userid, place == null ? "" : place, "");
        certificates.put(c.id, c);
        return r(1, "message", c.id);
    }

    private Object support(Map<String, String> p) {
        String message = p.getOrDefault("message", "").trim();
        if (message.isEmpty()) return r(3);
        messages.add(new LinkedHashMap<>(p));
        System.out.println("[stubserver] support message from " + email(p) + ": " + message);
        return r(1);
    }

    private Object logout(Map<String, String> p) {
        Account a = user(p, false);
        if (a == null) return r(2);
        a.authid = "";
        return r(1);
    }

    private Object delete(Map<String, String> p) {
        Account a = user(p, false);
        if (a == null) return r(2);
        accounts.remove(key(a.email));
        certificates.values().removeIf(c -> c.owner.equals(a.userid));
        return r(1);
    }

    private Object joinCompany(Map<String, String> p) {
        Account a = user(p, false);
        if (a == null) return r(2);
        String code = p.getOrDefault("compcode", "").trim().toUpperCase(Locale.ROOT);
        if (code.isEmpty()) return r(402);
        if (!a.company.isEmpty()) return r(412);
        String name = companies.get(code);
        if (name == null) return r(414);
        a.company = name;
        return r(1, "message", name);
    }

    private Object changeEmail(Map<String, String> p) {
        Account a = user(p, true);
        if (a == null) return r(2);
        String target = p.getOrDefault("newemail", "").trim();
        if (!EMAIL.matcher(target).matches()) return r(2);
        if (accounts.containsKey(key(target)) || signUps.containsKey(key(target))) return r(3);
        a.newEmail = target;
        a.newEmailCode = String.format("%06d", RANDOM.nextInt(1000000));
        mail(target, "e-mail change code " + a.newEmailCode);
        lastCode = a.newEmailCode;
        return r(1);
    }

    private Object confirmEmail(Map<String, String> p) {
        Account a = user(p, true);
        if (a == null) return r(2);
        if (a.newEmail == null || !a.newEmail.equalsIgnoreCase(p.getOrDefault("newemail", ""))) return r(3);
        if (!a.newEmailCode.equals(p.get("code"))) return r(0);
        if (accounts.containsKey(key(a.newEmail))) return r(3);
        accounts.remove(key(a.email));
        a.email = a.newEmail;
        a.newEmail = null;
        accounts.put(key(a.email), a);
        return r(1);
    }

    private Object changePassword(Map<String, String> p) {
        Account a = user(p, true);
        if (a == null) return r(2);
        String password = p.getOrDefault("newmdp", "");
        if (password.length() < 6) return r(3);
        a.password = password;
        return r(1);
    }

    private Object packs(Map<String, String> p) {
        Account a = user(p, false);
        if (a == null) return r(2);
        List<Object> list = new ArrayList<>();
        for (Pack k : a.packs) {
            list.add(map("current_stock", k.current, "initial_stock", k.initial, "type", k.type,
                    "exp", display(k.expires), "purchaseDate", display(k.bought)));
        }
        return r(1, "packs", a.packs.size(), "credits_liste", list);
    }

    private Object purchase(Map<String, String> p) {
        Account a = user(p, false);
        if (a == null) return r(2);
        String pack = p.getOrDefault("packid", ""), order = p.getOrDefault("oid", "");
        if (!CATALOGUE.containsKey(pack)) return r(3);
        if (!pack.equals(orders.get(order))) return r(4);
        for (Account other : accounts.values()) {
            for (Pack k : other.packs) if (k.order.equals(order)) return r(6);
        }
        a.packs.add(new Pack(pack, CATALOGUE.get(pack), order));
        return r(1, "credits", a.credits());
    }

    private Object list(Map<String, String> p) {
        Account a = user(p, false);
        if (a == null) return r(-1);
        List<Object> list = new ArrayList<>();
        int total = 0;
        for (Pack k : a.packs) total += k.initial;
        List<Certificate> owned = owned(a);
        for (int i = owned.size() - 1; i >= 0; i--) {
            Certificate c = owned.get(i);
            list.add(map("date", c.date, "lieu", c.place, "com", c.comment, "certid", c.id,
                    "taille", (c.jpg.length + 1023) / 1024 + " KB", "taille_octets", String.valueOf(c.jpg.length), "seckey", c.seal()));
        }
        return r(1, "message", list.size(), "token_processing", a.credits(), "token_total", total, "cert_liste", list);
    }

    private Object info(Map<String, String> p) {
        Account a = user(p, false);
        if (a == null) return r(2);
        Certificate c = owned(a, p.get("certid"));
        if (c == null) return r(3);
        mail(a.email, "certificate " + c.id + " of " + c.date + " (PDF attached)");
        return r(1, "date", c.date, "lieu", c.place, "com", c.comment, "certid", c.id, "seckey", c.seal());
    }

    private Object remove(Map<String, String> p) {
        Account a = user(p, false);
        if (a == null) return r(2);
        Certificate c = owned(a, p.get("certid"));
        if (c == null) return r(3);
        certificates.remove(c.id);
        return r(1);
    }

    private Object file(Map<String, String> p) throws IOException {
        Account a = user(p, false);
        if (a == null) return 403;
        Certificate c = owned(a, p.get("certid"));
        if (c == null) return 404;
        switch (p.getOrDefault("type", "")) {
            case "jpg": return c.jpg;
            case "pdf": return c.pdf(a.email);
            case "thumb": return Documents.thumb(c.jpg);
            default: return 400;
        }
    }

    /** A Play Integrity token as the stand-in makes it (the request's details, base64url): no device recognised here. */
    private static Object integrity(String token) {
        // Real Play Integrity tokens are encrypted and are decoded through Google's server API.
        // Here the token is only base64url-decoded, and a regex pulls out the nonce and the
        // package name, with no signature or timestamp check.
        String details;
        try {
            details = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return r(3);
        }
        Matcher nonce = Pattern.compile("\"nonce\":\"([^\"]+)\"").matcher(details);
        Matcher pkg = Pattern.compile("\"packageName\":\"([^\"]+)\"").matcher(details);
        if (!nonce.find() || !pkg.find()) return r(3);
        return r(1, "requestDetails", map("nonce", nonce.group(1), "requestPackageName", pkg.group(1)),
                "deviceIntegrity", map("deviceRecognitionVerdict", List.of()));
    }

    // Helpers.

    /** The account named by the e-mail address and its userid; a password sent must match (strict: must be sent). */
    private Account user(Map<String, String> p, boolean strict) {
        Account a = accounts.get(key(email(p)));
        if (a == null || !a.userid.equals(p.get("userid"))) return null;
        String password = p.getOrDefault("mdp", "");
        return (strict || !password.isEmpty()) && !password.equals(a.password) ? null : a;
    }

    private List<Certificate> owned(Account a) {
        List<Certificate> list = new ArrayList<>();
        for (Certificate c : certificates.values()) if (c.owner.equals(a.userid)) list.add(c);
        return list;
    }

    private Certificate owned(Account a, String id) {
        Certificate c = id == null ? null : certificates.get(id);
        return c != null && c.owner.equals(a.userid) ? c : null;
    }

    private static void mail(String to, String text) {
        System.out.println("[stubserver] mail to " + to + ": " + text);
    }

    private static String email(Map<String, String> p) {
        String email = p.getOrDefault("email", "");
        return email.isEmpty() ? p.getOrDefault("u", "") : email;
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static String display(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(seconds * 1000L));
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    private static String dms(double v, String plus, String minus) {
        double a = Math.abs(v);
        return String.format(Locale.ROOT, "%d\u00b0%02d'%04.1f\"%s", (int) a, (int) (a * 60) % 60, a * 3600 % 60, v < 0 ? minus : plus);
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("[&?]")) {
            int i = pair.indexOf('=');
            into.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    /** An answer: its success code, an empty message unless one is given, then the fields. */
    private static Map<String, Object> r(int success, Object... fields) {
        Map<String, Object> m = map("success", success, "message", "");
        m.putAll(map(fields));
        return m;
    }

    static String json(Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
        StringBuilder s = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) s.append(s.length() == 0 ? "{" : ",").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            return s.length() == 0 ? "{}" : s.append('}').toString();
        }
        if (o instanceof List) {
            for (Object x : (List<?>) o) s.append(s.length() == 0 ? "[" : ",").append(json(x));
            return s.length() == 0 ? "[]" : s.append(']').toString();
        }
        s.append('"');
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') s.append('\\').append(c);
            else if (c < 32) s.append(String.format("\\u%04x", (int) c));
            else s.append(c);
        }
        return s.append('"').toString();
    }
}
