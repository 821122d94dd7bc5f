// Stand-in, on this machine, for every remote service the advocacy app calls: the organisation's
// content service (the SERVICE_URL paths), its push service (entry-code auth token, device
// registration), the news RSS feed, the Congress legislator service (locate by point and by state,
// paged, over HTTPS; bills, votes, bio pages, photos), the Open States state legislator service,
// Twitter's OAuth 1.0a and statuses/update(_with_media) API, and the media host's upload route
// (OAuth echo; the upload is served back under its media URL). JDK only; HTTP on 127.0.0.1:8765,
// HTTPS on 127.0.0.1:8766 with stubs/server/keystore.jks. Every answer is computed from the request
// (path, query, posted form) and the JSON files of stubs/server/data, read from the working directory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings("unchecked")
public final class StubServer {
    public static final int HTTP_PORT = 8765, HTTPS_PORT = 8766;
    public static final String BASE = "http://127.0.0.1:" + HTTP_PORT + "/";
    // Kept in the system properties, so they are the same lists whichever class loader
    // (plain JVM or a Robolectric sandbox) loaded this class.
    /** Each form posted to the push service's register path: regId, auth, status ("200" or "401"). */
    public static final List<Map<String, String>> REGISTRATIONS = shared("stubserver.registrations");
    /** The text of every status posted to Twitter (update and update_with_media), in order. */
    public static final List<String> TWEETS = shared("stubserver.tweets");
    /** The text of the statuses posted with a photo (update_with_media). */
    public static final List<String> MEDIA_TWEETS = shared("stubserver.mediaTweets");
    /** Each upload to the media host, by the media URL it was answered with. */
    public static final Map<String, byte[]> UPLOADS = (Map<String, byte[]>) System.getProperties()
            .computeIfAbsent("stubserver.uploads", k -> new ConcurrentHashMap<String, byte[]>());
    static final Map<String, String> ACCESS_TOKENS = (Map<String, String>) System.getProperties()
            .computeIfAbsent("stubserver.accessTokens", k -> new ConcurrentHashMap<String, String>());
    static final Map<String, String[]> REQUEST_TOKENS = new ConcurrentHashMap<>(); // secret, callback, verifier
    static final AtomicLong IDS = new AtomicLong(1000);
    static final Path DIR = Paths.get(System.getProperty("user.dir"), "stubs", "server");
    static final Charset UTF = StandardCharsets.UTF_8;
    static final double NEAR = 2.0; // degrees: points farther than this from every district get nothing
    static final DateTimeFormatter HM = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("h:mm a").toFormatter(Locale.US);
    static final List<HttpServer> SERVERS = new ArrayList<>();

    static <T> List<T> shared(String key) {
        return (List<T>) System.getProperties().computeIfAbsent(key, k -> new CopyOnWriteArrayList<T>());
    }

    public static void main(String[] args) {
        start();
        System.out.println("Stand-in server: " + BASE + " and https://127.0.0.1:" + HTTPS_PORT + "/ (data "
                + DIR.resolve("data") + ")");
    }

    /** Starts both listeners once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (!SERVERS.isEmpty() || System.getProperties().containsKey("stubserver.running")) return;
        try {
            SERVERS.add(HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0));
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
            SERVERS.add(https);
            char[] pw = "changeit".toCharArray();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(KeyStore.getInstance(DIR.resolve("keystore.jks").toFile(), pw), pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer s : SERVERS) {
                s.createContext("/", StubServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stubserver");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
            System.getProperties().put("stubserver.running", Boolean.TRUE);
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in server could not start on ports " + HTTP_PORT + "/" + HTTPS_PORT, e);
        }
    }

    public static synchronized void stop() {
        for (HttpServer s : SERVERS) s.stop(0);
        SERVERS.clear();
        System.getProperties().remove("stubserver.running");
    }

    /** Issues an access token as the OAuth steps would, for runs that skip them: {token, secret}. */
    public static String[] issueAccessToken() {
        String t = user().get("id") + "-at" + IDS.incrementAndGet(), s = "as" + IDS.incrementAndGet();
        ACCESS_TOKENS.put(t, s);
        return new String[] {t, s};
    }

    static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        String location;

        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    static void handle(HttpExchange x) throws IOException {
        Reply r;
        try {
            URI u = x.getRequestURI();
            Map<String, String> q = form(u.getRawQuery());
            byte[] body = x.getRequestBody().readAllBytes();
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) q.putAll(form(new String(body, UTF)));
            r = route(x, u.getPath(), q, body, type);
        } catch (Exception e) {
            r = json(500, map("statuscode", 500, "result", String.valueOf(e)));
        }
        if (r.location != null) x.getResponseHeaders().set("Location", r.location);
        x.getResponseHeaders().set("Content-Type", r.type);
        x.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(r.body);
        }
    }

    static Reply route(HttpExchange x, String p, Map<String, String> q, byte[] body, String type) throws IOException {
        if (p.startsWith("/twitter/")) return twitter(x, p.substring(8), q, body, type);
        if (p.startsWith("/congress/")) return congress(p.substring(9), q);
        if (p.startsWith("/twitvid/")) return media(x, p, body, type);
        Map<String, Object> org = obj("org");
        switch (p) {
            case "/org/settings":
                return json(200, map("result", map("organization_info", org.get("organization_info"), "social_settings",
                        org.get("social_settings"), "support_email", org.get("support_email"), "banner_details",
                        org.get("banner_details"))));
            case "/org/password":
                return json(200, map("statuscode", "200", "result", org.get("password").equals(q.get("password"))));
            case "/org/key_issues": case "/org/linked_in": case "/org/live_updates":
            case "/org/house_of_representative": case "/org/concerns":
                return json(200, map("result", org.get(p.substring(5))));
            case "/org/governor": {
                Map<String, Object> states = (Map<String, Object>) obj("congress").get("states");
                String k = stateKey(states, q.get("state"));
                List<Object> res = new ArrayList<>();
                if (k != null) {
                    Map<String, Object> g = new LinkedHashMap<>((Map<String, Object>) ((Map<String, Object>) states.get(k)).get("governor"));
                    g.put("image_url", "{base}photos/gov-" + k + ".jpg");
                    res.add(g);
                }
                return json(200, map("result", res));
            }
            case "/org/schedule/fly_in": { // times move from the data's zone into the asked one (standard offsets)
                Map<String, Object> s = obj("schedule");
                String tz = q.get("tz") == null ? null : q.get("tz").replace(' ', '+'); // an unencoded "GMT+05:30"
                TimeZone z = TimeZone.getTimeZone(tz == null ? "?" : tz);
                long shift = tz == null || z.getID().equals("GMT") && !tz.startsWith("GMT") ? 0
                        : (z.getRawOffset() - TimeZone.getTimeZone((String) s.get("zone")).getRawOffset()) / 60000;
                List<List<Object>> rows = (List<List<Object>>) s.get("events");
                for (List<Object> r : rows) {
                    LocalDateTime a = LocalDate.parse((String) r.get(3)).atTime(LocalTime.parse((String) r.get(4), HM)).plusMinutes(shift);
                    r.set(3, a.toLocalDate().toString());
                    r.set(4, HM.format(a).toLowerCase(Locale.US));
                    r.set(5, HM.format(LocalTime.parse((String) r.get(5), HM).plusMinutes(shift)).toLowerCase(Locale.US));
                }
                return json(200, map("result", byDate(rows)));
            }
            case "/org/schedule/by_date": case "/org/schedule/legislative": case "/org/schedule/meetings": {
                String who = q.getOrDefault("who", q.get("q"));
                List<List<Object>> rows = new ArrayList<>();
                for (List<Object> r : (List<List<Object>>) obj("schedule").get("events"))
                    if (who == null || r.toString().toLowerCase(Locale.US).contains(who.toLowerCase(Locale.US))) rows.add(r);
                return json(200, map("result", map("events", byDate(rows))));
            }
            case "/push/auth": {
                String code = q.get("code");
                return obj("push").get("entry_code").equals(code) ? json(200, map("statuscode", 200, "result", token(code)))
                        : json(403, map("statuscode", 403, "result", "unknown entry code"));
            }
            case "/push/register": {
                if (!"POST".equals(x.getRequestMethod()) || q.get("regId") == null)
                    return json(400, map("statuscode", 400, "result", "POST regId and auth"));
                boolean ok = token((String) obj("push").get("entry_code")).equals(q.get("auth"));
                Map<String, String> reg = new LinkedHashMap<>();
                reg.put("regId", q.get("regId"));
                reg.put("auth", q.getOrDefault("auth", ""));
                reg.put("status", ok ? "200" : "401");
                REGISTRATIONS.add(reg);
                return json(ok ? 200 : 401, map("statuscode", ok ? 200 : 401, "result", ok));
            }
            case "/news/rss": {
                Map<String, Object> n = obj("news");
                StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
                        .append(esc(n.get("title"))).append("</title><link>").append(BASE).append("news/rss</link><description>")
                        .append(esc(n.get("description"))).append("</description>\n");
                List<Map<String, Object>> items = (List<Map<String, Object>>) n.get("items");
                for (int i = 0; i < items.size(); i++) {
                    String t = (String) items.get(i).get("title");
                    b.append("<item><title>").append(t.matches(".*[&<>].*") ? "<![CDATA[" + t + "]]>" : t)
                            .append("</title><link>").append(BASE).append("news/item?n=").append(i + 1).append("</link><pubDate>")
                            .append(DateTimeFormatter.RFC_1123_DATE_TIME.format(LocalDate.parse((String) items.get(i).get("date"))
                                    .atStartOfDay(ZoneOffset.UTC))).append("</pubDate></item>\n");
                }
                return new Reply(200, "application/rss+xml; charset=utf-8", b.append("</channel></rss>\n").toString().getBytes(UTF));
            }
            case "/news/item": {
                List<Map<String, Object>> items = (List<Map<String, Object>>) obj("news").get("items");
                int n = Integer.parseInt(q.getOrDefault("n", "0"));
                return n < 1 || n > items.size() ? notFound(p)
                        : html(200, page((String) items.get(n - 1).get("title"), (String) items.get(n - 1).get("text")));
            }
            case "/openstates/legislators/geo": { // the nearest upper and lower district's members
                double[] pt = point(q.get("lat"), q.get("long"));
                List<Map<String, Object>> all = (List<Map<String, Object>>) read("openstates");
                List<Object> out = new ArrayList<>();
                for (String ch : List.of("upper", "lower")) {
                    List<Map<String, Object>> same = new ArrayList<>();
                    for (Map<String, Object> m : all) if (ch.equals(m.get("chamber"))) same.add(m);
                    // The district is picked by the nearest centre in degrees, within NEAR,
                    // whereas Open States matches the point against district boundaries.
                    Map<String, Object> best = nearest(same, pt);
                    for (Map<String, Object> m : same)
                        if (best != null && m.get("state").equals(best.get("state")) && m.get("district").equals(best.get("district"))) {
                            Map<String, Object> c = new LinkedHashMap<>(m);
                            c.remove("center");
                            c.put("photo_url", "{base}photos/" + m.get("leg_id") + ".jpg");
                            out.add(c);
                        }
                }
                return json(200, out);
            }
            case "/img/banner.png":
                return new Reply(200, "image/png", Files.readAllBytes(DIR.resolve("data/banner.png")));
        }
        if (p.startsWith("/org/lists/")) {
            Object l = ((Map<String, Object>) org.get("lists")).get(p.substring(11));
            return l == null ? json(404, map("statuscode", 404, "result", List.of())) : json(200, map("result", l));
        }
        if (p.startsWith("/pages/")) {
            Object t = ((Map<String, Object>) org.get("pages")).get(p.substring(7));
            return t == null ? notFound(p) : html(200, page(p.substring(7).replace('_', ' '), (String) t));
        }
        if (p.startsWith("/photos/") && p.endsWith(".jpg")) {
            Set<Object> ids = new HashSet<>();
            Map<String, Object> c = obj("congress");
            for (Map<String, Object> l : (List<Map<String, Object>>) c.get("legislators")) ids.add(l.get("bioguide_id"));
            for (Map<String, Object> l : (List<Map<String, Object>>) read("openstates")) ids.add(l.get("leg_id"));
            for (String k : ((Map<String, Object>) c.get("states")).keySet()) ids.add("gov-" + k);
            if (ids.contains(p.substring(8, p.length() - 4)))
                return new Reply(200, "image/png", Files.readAllBytes(DIR.resolve("data/photo.png")));
        }
        return notFound(p);
    }

    static Reply congress(String p, Map<String, String> q) throws IOException {
        Map<String, Object> c = obj("congress");
        List<Map<String, Object>> legs = new ArrayList<>();
        for (Map<String, Object> l : (List<Map<String, Object>>) c.get("legislators")) {
            Map<String, Object> m = new LinkedHashMap<>(l);
            m.remove("bio");
            legs.add(m);
        }
        List<Object> res = new ArrayList<>();
        switch (p) {
            case "/legislators/locate": { // the nearest district's state senators and its representative
                // The district is chosen by nearest centre, within NEAR, rather than by the
                // district boundaries a real locate lookup uses.
                Map<String, Object> d = nearest((List<Map<String, Object>>) c.get("districts"), point(q.get("latitude"), q.get("longitude")));
                for (Map<String, Object> l : legs)
                    if (d != null && l.get("state").equals(d.get("state"))
                            && ("senate".equals(l.get("chamber")) || d.get("district").equals(l.get("district")))) res.add(l);
                return json(200, paged(res, 1, Math.max(1, res.size())));
            }
            case "/legislators": { // by state name (or code), a page of per_page at a time
                String k = stateKey((Map<String, Object>) c.get("states"), q.getOrDefault("state_name", q.get("state")));
                for (Map<String, Object> l : legs) if (l.get("state").equals(k)) res.add(l);
                int per = Integer.parseInt(q.getOrDefault("per_page", String.valueOf(c.get("per_page"))));
                return json(200, paged(res, Integer.parseInt(q.getOrDefault("page", "1")), per));
            }
            case "/bills":
                for (Map<String, Object> b : (List<Map<String, Object>>) c.get("bills"))
                    if (b.get("chamber").equals(q.get("chamber"))) res.add(b);
                return json(200, map("result", res));
            case "/votes":
                for (Map<String, Object> rc : (List<Map<String, Object>>) c.get("roll_calls")) {
                    Object v = ((Map<String, Object>) rc.get("votes")).get(q.get("bioguide_id"));
                    if (v != null) res.add(map("vote-metadata", map("vote-question", rc.get("question"), "legis_num",
                            rc.get("legis_num")), "votedata", map("vote", v)));
                }
                return json(200, map("result", res));
        }
        if (p.startsWith("/bio/"))
            for (Map<String, Object> l : (List<Map<String, Object>>) c.get("legislators"))
                if (l.get("bioguide_id").equals(p.substring(5))) {
                    StringBuilder b = new StringBuilder();
                    for (Object para : (List<Object>) l.get("bio")) b.append("<p>").append(esc(para)).append("</p>");
                    String name = l.get("title") + ". " + l.get("first_name") + " " + l.get("last_name");
                    return html(200, "<html><head><title>" + esc(name) + "</title></head><body><h1>" + esc(name) + "</h1>" + b + "</body></html>");
                }
        return notFound(p);
    }

    static Reply twitter(HttpExchange x, String p, Map<String, String> q, byte[] body, String type) throws IOException {
        Map<String, String> oa = new HashMap<>(q);
        String h = x.getRequestHeaders().getFirst("Authorization");
        if (h != null) for (Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(h); m.find(); ) oa.put(m.group(1), dec(m.group(2)));
        Map<String, Object> user = user();
        switch (p) {
            case "/oauth/request_token": {
                // Any method is accepted and only the consumer key's presence is checked. Twitter
                // wants a POST and rejects a request whose oauth_signature does not verify.
                if (oa.get("oauth_consumer_key") == null) return text(401, "Failed to validate oauth signature and token");
                String t = "rt" + IDS.incrementAndGet();
                REQUEST_TOKENS.put(t, new String[] {"rs" + t, oa.getOrDefault("oauth_callback", "oob"), null});
                return text(200, "oauth_token=" + t + "&oauth_token_secret=rs" + t + "&oauth_callback_confirmed=true");
            }
            case "/oauth/authorize": case "/oauth/authenticate": { // the user "allows" at once
                String t = q.get("oauth_token");
                String[] rt = t == null ? null : REQUEST_TOKENS.get(t);
                if (rt == null) return html(401, page("Twitter", "Unknown or expired request token."));
                rt[2] = "v" + IDS.incrementAndGet();
                if ("oob".equals(rt[1])) return html(200, page("Twitter", "PIN: " + rt[2]));
                String loc = rt[1] + (rt[1].contains("?") ? "&" : "?") + "oauth_token=" + enc(t) + "&oauth_verifier=" + enc(rt[2]);
                Reply r = html(302, "<html><body><a href=\"" + esc(loc) + "\">Return to the app</a></body></html>");
                r.location = loc;
                return r;
            }
            case "/oauth/access_token": {
                String[] rt = REQUEST_TOKENS.get(String.valueOf(oa.get("oauth_token")));
                if (rt == null || rt[2] == null || !rt[2].equals(oa.get("oauth_verifier"))) return text(401, "Invalid request token or verifier");
                REQUEST_TOKENS.remove(oa.get("oauth_token"));
                String[] at = issueAccessToken();
                return text(200, "oauth_token=" + at[0] + "&oauth_token_secret=" + at[1] + "&user_id=" + user.get("id")
                        + "&screen_name=" + enc((String) user.get("screen_name")));
            }
            case "/1.1/statuses/update.json": case "/1.1/statuses/update_with_media.json": {
                // Any method is accepted, and the token only has to have been issued here. Twitter
                // requires a POST with a valid OAuth signature.
                if (!ACCESS_TOKENS.containsKey(String.valueOf(oa.get("oauth_token")))) return json(401, errors("Invalid or expired token", 89));
                boolean media = p.contains("media");
                Map<String, String> parts = media ? multipart(body, type, UTF) : q;
                String s = parts.get("status");
                if (s == null || s.isEmpty()) return json(403, errors("Missing required parameter: status.", 170));
                if (media && parts.get("media[]") == null) return json(403, errors("Missing or invalid url parameter: media[].", 195));
                if (s.codePointCount(0, s.length()) > 140) return json(403, errors("Status is over 140 characters.", 186));
                TWEETS.add(s);
                if (media) MEDIA_TWEETS.add(s);
                String now = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(ZonedDateTime.now(ZoneOffset.UTC));
                Map<String, Object> u = new LinkedHashMap<>(user);
                u.put("id_str", String.valueOf(user.get("id")));
                u.put("created_at", now);
                long id = IDS.incrementAndGet();
                // The tweet object carries only these fields, while Twitter's has many more, such
                // as entities.
                return json(200, map("id", id, "id_str", String.valueOf(id), "text", s, "created_at", now, "source", "web",
                        "truncated", false, "favorited", false, "retweeted", false, "retweet_count", 0, "user", u));
            }
        }
        return json(404, errors("Sorry, that page does not exist", 34));
    }

    /** The media host: uploadAndPost takes a "media" part from a holder of an issued access token. */
    static Reply media(HttpExchange x, String p, byte[] body, String type) {
        if (p.startsWith("/twitvid/media/")) {
            byte[] m = UPLOADS.get(BASE + p.substring(1));
            return m == null ? notFound(p) : new Reply(200, "application/octet-stream", m);
        }
        if (!p.equals("/twitvid/api/uploadAndPost") || !"POST".equals(x.getRequestMethod())) return notFound(p);
        Matcher t = Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(String.valueOf(x.getRequestHeaders().getFirst("X-Verify-Credentials-Authorization")));
        if (!t.find() || !ACCESS_TOKENS.containsKey(dec(t.group(1)))) return xml(401, "<rsp stat=\"fail\"><err msg=\"Invalid credentials\"/></rsp>");
        String m = multipart(body, type, StandardCharsets.ISO_8859_1).get("media");
        if (m == null) return xml(400, "<rsp stat=\"fail\"><err msg=\"No media\"/></rsp>");
        String id = "m" + IDS.incrementAndGet(), url = BASE + "twitvid/media/" + id;
        UPLOADS.put(url, m.getBytes(StandardCharsets.ISO_8859_1));
        return xml(200, "<rsp stat=\"ok\"><media_id>" + id + "</media_id><media_url>" + url + "</media_url></rsp>");
    }

    static Map<String, Object> user() {
        try {
            return (Map<String, Object>) obj("twitter").get("user");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> multipart(byte[] body, String type, Charset cs) {
        Map<String, String> m = new HashMap<>();
        int b = type.indexOf("boundary=");
        if (b < 0) return m;
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(Pattern.quote("--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim()))) {
            int e = part.indexOf("\r\n\r\n");
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (e < 0 || !n.find() || n.start() > e) continue;
            String v = part.substring(e + 4);
            if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
            m.put(n.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), cs));
        }
        return m;
    }

    static Map<String, Object> paged(List<Object> all, int page, int per) {
        int from = Math.min(all.size(), Math.max(0, page - 1) * per), to = Math.min(all.size(), from + per);
        List<Object> sub = all.subList(from, to);
        return map("results", sub, "count", all.size(), "page", map("count", sub.size(), "page", page, "per_page", per));
    }

    static Map<String, Object> byDate(List<List<Object>> rows) {
        Map<String, Object> m = new TreeMap<>();
        for (List<Object> r : rows) ((List<Object>) m.computeIfAbsent((String) r.get(3), k -> new ArrayList<>())).add(r);
        return m;
    }

    static String stateKey(Map<String, Object> states, String s) {
        for (Map.Entry<String, Object> e : states.entrySet())
            if (e.getKey().equalsIgnoreCase(s) || ((Map<String, Object>) e.getValue()).get("name").toString().equalsIgnoreCase(s)) return e.getKey();
        return null;
    }

    static double[] point(String lat, String lon) { // String.format("%f") may write a decimal comma
        return new double[] {Double.parseDouble(lat.replace(',', '.')), Double.parseDouble(lon.replace(',', '.'))};
    }

    static Map<String, Object> nearest(List<Map<String, Object>> places, double[] pt) {
        Map<String, Object> best = null;
        double bd = NEAR;
        for (Map<String, Object> m : places) {
            List<Number> c = (List<Number>) m.get("center");
            double d = Math.hypot(c.get(0).doubleValue() - pt[0], c.get(1).doubleValue() - pt[1]);
            if (d < bd) {
                bd = d;
                best = m;
            }
        }
        return best;
    }

    static String token(String code) { return "auth-" + Integer.toHexString(("stand-in:" + code).hashCode()); }

    static Map<String, Object> errors(String message, int code) {
        return map("errors", List.of(map("message", message, "code", code)));
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, UTF);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String enc(String s) { return URLEncoder.encode(s, UTF); }

    static String esc(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String text) {
        return "<html><head><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
    }

    static Reply html(int code, String s) { return new Reply(code, "text/html; charset=utf-8", s.getBytes(UTF)); }

    static Reply xml(int code, String s) { return new Reply(code, "text/xml; charset=utf-8", s.getBytes(UTF)); }

    static Reply text(int code, String s) { return new Reply(code, "text/plain; charset=utf-8", s.getBytes(UTF)); }

    static Reply notFound(String p) { return html(404, page("Not found", p)); }

    static Reply json(int code, Object o) {
        return new Reply(code, "application/json; charset=utf-8", write(o, new StringBuilder()).toString().replace("{base}", BASE).getBytes(UTF));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Object read(String name) throws IOException {
        return new Json(Files.readString(DIR.resolve("data/" + name + ".json"))).value();
    }

    static Map<String, Object> obj(String name) throws IOException { return (Map<String, Object>) read(name); }

    /** JSON out; characters beyond ASCII are escaped, since some readers decode as ISO-8859-1. */
    static StringBuilder write(Object o, StringBuilder b) {
        if (o instanceof Map) {
            String sep = "{";
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                write(e.getValue(), write(e.getKey(), b.append(sep)).append(':'));
                sep = ",";
            }
            return b.append(sep.equals("{") ? "{}" : "}");
        }
        if (o instanceof List) {
            String sep = "[";
            for (Object v : (List<Object>) o) {
                write(v, b.append(sep));
                sep = ",";
            }
            return b.append(sep.equals("[") ? "[]" : "]");
        }
        if (!(o instanceof String)) return b.append(o);
        b.append('"');
        for (char c : ((String) o).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"');
    }

    /** JSON in: objects as LinkedHashMap, arrays as ArrayList, numbers as Long or Double. */
    static final class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                if (close('}')) return m;
                do {
                    ws();
                    String k = str();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                if (close(']')) return l;
                do {
                    l.add(value());
                    ws();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') return str();
            int st = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(st, i);
            if (t.equals("null")) return null;
            if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
            return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
        }

        boolean close(char c) {
            i++;
            ws();
            if (s.charAt(i) != c) return false;
            i++;
            return true;
        }

        String str() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c; (c = s.charAt(i++)) != '"'; b.append(c)) {
                if (c != '\\') continue;
                c = s.charAt(i++);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                    i += 4;
                } else {
                    int k = "nrtbf".indexOf(c);
                    if (k >= 0) c = "\n\r\t\b\f".charAt(k);
                }
            }
            return b.toString();
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    }
}
