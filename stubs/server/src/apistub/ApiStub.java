/*
 * API stand-in, not the real service: a small working replacement of the city transit API that
 * the app reads (itsapi.taipei.gov.tw, data.transit.example), which can't be reached here. It runs
 * in its own JVM on 127.0.0.1:443 (TLS, with the certificate the build makes with keytool) and on
 * 127.0.0.1:80, and computes every reply from its small data set (stubs/server/data/taipei.txt),
 * the request and the clock, in the formats the app's readers split on. Maven starts it before
 * the tests (pom.xml); it stops when Maven exits.
 *
 * java -cp <classes>:<sqlite-jdbc jar> apistub.ApiStub <data dir> <work dir>
 * The work dir holds stub-keystore.p12; the SQLite files and server.log go there, and the file
 * "ready" once it listens, or "failed" when it can't start.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiStub implements HttpHandler {
    static final ZoneId TZ = ZoneId.of("Asia/Taipei");
    static final String SQLITE_URL = "https://itsapi.taipei.gov.tw/TPBusAPI/Logs/SQLite/";
    static final String IMG_URL = "http://itsapi.taipei.gov.tw/ftit/img/";
    static final double WALK = 75, BUS = 333; // metres a minute
    static final List<Route> routes = new ArrayList<>();
    static final List<String[]> bikes = new ArrayList<>(), points = new ArrayList<>(),
            places = new ArrayList<>(), landmarks = new ArrayList<>(), taxis = new ArrayList<>(),
            flags = new ArrayList<>(), bikeways = new ArrayList<>();
    static File work;

    static class Stop {
        String zh, en, id;
        double[] p;
    }

    /** A bus route: R|name|English name|type|isNTPCBus|rid|first|last|headway|plate prefix. */
    static class Route {
        String[] f;
        List<Stop> stops = new ArrayList<>();
        int first, last, headway;

        List<Stop> dir(int d) {
            List<Stop> s = new ArrayList<>(stops);
            if (d == 1) Collections.reverse(s);
            return s;
        }

        /** Minutes from the first stop of direction d to each stop: distance at bus speed, plus a minute a stop. */
        int[] offsets(int d) {
            List<Stop> s = dir(d);
            int[] o = new int[s.size()];
            for (int i = 1; i < o.length; i++)
                o[i] = o[i - 1] + 1 + (int) Math.round(1.3 * dist(s.get(i - 1).p, s.get(i).p) / BUS);
            return o;
        }

        /** Departures from the first stop, minutes from today's midnight, yesterday to tomorrow; returns leave half a headway later. */
        List<Double> runs(int d) {
            List<Double> l = new ArrayList<>();
            for (int day = -1440; day <= 1440; day += 1440)
                for (double t = first + d * headway / 2.0; t <= last; t += headway) l.add(day + t);
            return l;
        }

        /** {arrival, departure} of the next bus at stop i of direction d from minute t. */
        double[] next(int d, int i, double t) {
            int off = offsets(d)[i];
            double[] n = {Double.MAX_VALUE, 0};
            for (double dep : runs(d))
                if (dep + off >= t && dep + off < n[0]) n = new double[]{dep + off, dep};
            return n;
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        work = new File(args[1]);
        System.setErr(new PrintStream(new FileOutputStream(new File(work, "server.log")), true, "UTF-8"));
        try {
            start(args);
        } catch (Throwable e) {
            e.printStackTrace();
            Files.write(new File(work, "failed").toPath(), (e + (e instanceof BindException
                    ? " (127.0.0.1:443 or :80 in use: another run of the tests?)" : "")).getBytes(StandardCharsets.UTF_8));
            System.exit(1);
        }
    }

    static void start(String[] args) throws Exception {
        load(new File(args[0], "taipei.txt"));
        Sqlite.build(work);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(work, "stub-keystore.p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", new ApiStub());
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        // Stop with the process that started it (Maven), however that one ends.
        ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
        Files.write(new File(work, "ready").toPath(), String.valueOf(ProcessHandle.current().pid()).getBytes());
    }

    static void load(File f) throws Exception {
        Route r = null;
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            String[] v = line.split("\\|", -1);
            switch (v[0]) {
                case "R":
                    r = new Route();
                    r.f = v;
                    r.first = minutes(v[6]);
                    r.last = minutes(v[7]);
                    r.headway = Integer.parseInt(v[8]);
                    routes.add(r);
                    break;
                case "S":
                    Stop s = new Stop();
                    s.zh = v[1];
                    s.en = v[2];
                    s.id = r.f[5] + "-" + (r.stops.size() + 1);
                    s.p = new double[]{Double.parseDouble(v[3]), Double.parseDouble(v[4])};
                    r.stops.add(s);
                    break;
                case "Y": bikes.add(v); break;
                case "P": points.add(v); break;
                case "T": places.add(v); break;
                case "B": bikeways.add(v); break;
                case "K": landmarks.add(v); break;
                case "X": taxis.add(v); break;
                case "F": flags.add(v); break;
                default:
            }
        }
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    /** Metres between two {lat, lng} points. */
    static double dist(double[] a, double[] b) {
        double la = Math.toRadians(b[0] - a[0]), lo = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(la / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(lo / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static double[] pos(String lat, String lng) {
        return new double[]{Double.parseDouble(lat), Double.parseDouble(lng)};
    }

    static ZonedDateTime clock() {
        return ZonedDateTime.now(TZ);
    }

    /** Minutes since Taipei's midnight. */
    static double now() {
        ZonedDateTime c = clock();
        return c.getHour() * 60 + c.getMinute() + c.getSecond() / 60.0;
    }

    static String hhmm(double m) {
        int t = (int) Math.floor(m);
        return String.format("%02d:%02d", Math.floorMod(t / 60, 24), Math.floorMod(t, 60));
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        Object body;
        int code = 200;
        try {
            body = reply(path, query(x.getRequestURI().getRawQuery()));
        } catch (Exception e) {
            e.printStackTrace();
            body = "Err";
            code = 500;
        }
        if (body == null) {
            body = "Not found";
            code = 404;
        }
        byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", body instanceof byte[] ? (path.endsWith(".png") ? "image/png" : "application/octet-stream")
                : body instanceof Json ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        x.sendResponseHeaders(code, b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }

    static Map<String, String> query(String raw) throws Exception {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String kv : raw.replaceFirst("^\\?", "").split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        return q;
    }

    /** The reply to a request: a String (text), a Json value (JSON), bytes (a file), or null (404). */
    static Object reply(String path, Map<String, String> q) throws Exception {
        if (path.startsWith("/TPBusAPI/Logs/SQLite/") && path.endsWith(".SQLite")
                || path.equals("/tpbusapi/Logs/SQLite/mapPoint.sqlite")) {
            File f = new File(work, path.substring(path.lastIndexOf('/') + 1));
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }
        if (path.startsWith("/ftit/img/") && path.endsWith(".png")) return image(path.substring(10, path.length() - 4));
        switch (path) {
            case "/tpbusapi/ExpoAPI/GetOpenItem.aspx": {
                StringBuilder b = new StringBuilder();
                for (String[] f : flags) b.append(b.length() > 0 ? "|" : "").append(f[1]).append(",_").append(f[2]).append(",_").append(f[3]);
                return b.toString();
            }
            case "/ftit/api/BusInfo": {
                List<Object> l = new ArrayList<>();
                for (Route r : routes) l.add(Json.obj("nameCht", r.f[1], "nameEng", r.f[2], "rid", r.f[5]));
                return new Json(l);
            }
            case "/TPBusAPI/ExpoAPI/routesort.aspx": {
                List<String> l = new ArrayList<>();
                for (Route r : routes) if (r.f[3].equals("活動")) l.add(r.f[1]);
                return String.join(",", l);
            }
            case "/TPBusAPI/expoapi/GetSQLiteVer.aspx": {
                File f = new File(work, q.get("type") + ".SQLite");
                if (!f.isFile()) return "Err";
                byte[] b = Files.readAllBytes(f.toPath());
                CRC32 crc = new CRC32();
                crc.update(b);
                String ver = String.valueOf(crc.getValue());
                return (ver.equals(q.get("ver")) ? "0" : "1") + ",_" + ver + ",_" + SQLITE_URL + f.getName()
                        + ",_" + b.length / 1024 + ",_" + b.length / 1024;
            }
            case "/tpbusapi/logs/kml/bikekml.kml": return Sqlite.kml();
            case "/tpBusAPI/AddServerForStop2.aspx": return stops(route(q), q.get("lang"));
            case "/tpBusAPI/AddServerForRoute3.aspx":
            case "/tpBusAPI/AddServerForRoute.aspx": return buses(route(q), q.get("lang"));
            case "/tpBusAPI/expoapi/getbustime.aspx":
                return "stop".equals(q.get("type")) ? stops(route(q), q.get("lang")) : buses(route(q), q.get("lang"));
            case "/ftit/api/YouBike": {
                List<Object> l = new ArrayList<>();
                for (int i = 0; i < bikes.size(); i++) {
                    String[] b = bikes.get(i);
                    int sbi = sbi(i);
                    l.add(Json.obj("snaen", b[1], "aren", b[2], "sbi", "" + sbi, "bemp", "" + (Integer.parseInt(b[3]) - sbi),
                            "mday", mday(), "lat", b[4], "lng", b[5]));
                }
                return new Json(Json.obj("result", Json.obj("count", l.size(), "limit", l.size(), "results", l)));
            }
            case "/TPBusAPI/ExpoAPI/Favorites.aspx": {
                if (!"1".equals(q.get("mode"))) return null;
                for (int i = 0; i < bikes.size(); i++) {
                    String[] b = bikes.get(i);
                    if (b[1].equals(q.get("poiname"))) {
                        int sbi = sbi(i);
                        return "1_&_" + (i + 1) + ",_" + b[1] + ",_" + b[2] + ",_" + (Integer.parseInt(b[3]) - sbi)
                                + ",_" + sbi + ",_" + mday() + ",_" + b[4] + ",_" + b[5];
                    }
                }
                return "0";
            }
            case "/ftit/api/Poi": {
                List<Object> l = new ArrayList<>();
                for (int i = 0; i < places.size(); i++) {
                    String[] t = places.get(i);
                    String serial = serial(i);
                    l.add(Json.obj("CAT2", t[1], "SERIAL_NO", serial, "MEMO_TIME", t[6], "stitle", t[2], "xbody", t[8],
                            "address", t[3], "file", IMG_URL + serial + "-1.png" + IMG_URL + serial + "-2.png",
                            "info", t[7], "longitude", t[5], "latitude", t[4]));
                }
                return new Json(Json.obj("result", Json.obj("results", l)));
            }
            case "/ftit/api/KeyWord": return new Json(keyword(q.get("parameterString")));
            case "/ftit/api/Period": return period(query(q.get("parameterString")));
            case "/travelplan/GetTravelPlan.aspx": return travelPlan(q);
            default: return null;
        }
    }

    /** The route a request names: by rid, or by name (Chinese or English) sent as UTF-8 bytes "51,48,55,". */
    static Route route(Map<String, String> q) {
        String name = null;
        if (q.get("Route") != null && !q.get("Route").isEmpty()) {
            String[] n = q.get("Route").split(",");
            byte[] b = new byte[n.length];
            for (int i = 0; i < n.length; i++) b[i] = (byte) Integer.parseInt(n[i].trim());
            name = new String(b, StandardCharsets.UTF_8);
        }
        for (Route r : routes)
            if (r.f[5].equals(q.get("rid")) || r.f[1].equals(name) || r.f[2].equals(name)) return r;
        return null;
    }

    static String name(Stop s, String lang) {
        return "cht".equals(lang) ? s.zh : s.en;
    }

    /**
     * Stop estimates, outbound (1) then return (2): "stop_,minutes_,direction_|" each. Minutes come
     * from the timetable; -1 before the first bus of the day, -3 after the last.
     */
    static String stops(Route r, String lang) {
        if (r == null) return "Err";
        StringBuilder b = new StringBuilder();
        double now = now();
        for (int d = 0; d < 2; d++) {
            List<Stop> s = r.dir(d);
            for (int i = 0; i < s.size(); i++) {
                double[] n = r.next(d, i, now);
                // Unlike a live estimate service, which follows the buses themselves, this figure
                // comes only from the timetable and the clock, so no bus is ever late or early and
                // every request in the same minute gets the same numbers. The -1 or -3 code is
                // chosen when the bus that next reaches this stop leaves the first stop more than
                // one headway from now.
                int min = n[1] - now > r.headway ? (now < r.first ? -1 : -3) : (int) (n[0] - now);
                b.append(name(s.get(i), lang)).append("_,").append(min).append("_,").append(d + 1).append("_|");
            }
        }
        return b.toString();
    }

    /**
     * The buses on the road now, each at the last stop it passed: "plate_,type_,stop_,direction_|"
     * (direction 0 outbound, 1 return; type -1 low-floor); with lang=cht the older form
     * "plate,type,stop number,direction|", the stop number counting the rows of the estimates
     * reply. "Err" when none runs.
     */
    static String buses(Route r, String lang) {
        if (r == null) return "Err";
        StringBuilder b = new StringBuilder();
        double now = now();
        int n = r.stops.size();
        for (int d = 0; d < 2; d++) {
            List<Stop> s = r.dir(d);
            int[] o = r.offsets(d);
            int fleet = 2 * (o[n - 1] / r.headway + 2);
            for (double t : r.runs(d)) {
                if (t > now || now >= t + o[n - 1]) continue;
                int i = 0;
                while (i + 1 < n && t + o[i + 1] <= now) i++;
                // Unlike a live feed of real vehicles, the plate comes from the run's departure
                // minute. A run keeps its plate while it is on the road, and the same plates come
                // back each time the count passes the fleet size. No bus is ever missing, off its
                // route or out of service.
                int no = Math.floorMod(2 * (int) Math.round(t / r.headway) + d, fleet);
                String plate = r.f[9] + "-" + (101 + no), type = no % 4 == 0 ? "0" : "-1";
                if ("cht".equals(lang)) b.append(plate).append(',').append(type).append(',').append(d * n + i).append(',').append(d).append('|');
                else b.append(plate).append("_,").append(type).append("_,").append(s.get(i).en).append("_,").append(d).append("_|");
            }
        }
        return b.length() == 0 ? "Err" : b.toString();
    }

    /** Bikes at YouBike station i: its docks filled by a daily wave, each station in its own phase. */
    static int sbi(int i) {
        // The live YouBike feed counts the bikes actually docked. Here the count depends only on
        // the clock and the station index, so rentals and returns never change it and the same
        // minute always gives the same figure. For example, a station with 20 docks at the crest
        // of its wave shows 20 bikes and 0 free docks.
        double f = 0.5 + 0.5 * Math.sin(2 * Math.PI * now() / 1440 + i * 1.7);
        return (int) Math.round(Integer.parseInt(bikes.get(i)[3]) * f);
    }

    static String mday() {
        return clock().format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")) + "00";
    }

    static String serial(int i) {
        return String.format("20110518%06d", i + 1);
    }

    /** Places, landmarks and bus stops whose name holds the word. */
    static List<Object> keyword(String word) {
        List<Object> l = new ArrayList<>();
        if (word == null || word.trim().isEmpty()) return l;
        String w = word.trim().toLowerCase();
        for (String[] t : places)
            if (t[2].toLowerCase().contains(w))
                l.add(Json.obj("LOCATION", t[2], "QUERYSERVICECODE", "POI", "QUERYTYPE", t[1], "QUERYSERVICE", t[3],
                        "X", Double.parseDouble(t[5]), "Y", Double.parseDouble(t[4])));
        for (String[] k : landmarks)
            if (k[2].toLowerCase().contains(w))
                l.add(Json.obj("LOCATION", k[2], "QUERYSERVICECODE", "POI", "QUERYTYPE", k[1], "QUERYSERVICE", "",
                        "X", Double.parseDouble(k[4]), "Y", Double.parseDouble(k[3])));
        Map<String, Set<String>> lines = new LinkedHashMap<>();
        Map<String, Stop> stops = new HashMap<>();
        for (Route r : routes)
            for (Stop s : r.stops)
                if (s.en.toLowerCase().contains(w) || s.zh.contains(word.trim())) {
                    lines.computeIfAbsent(s.en, k -> new LinkedHashSet<>()).add(r.f[2]);
                    stops.put(s.en, s);
                }
        for (String en : lines.keySet())
            l.add(Json.obj("LOCATION", en, "QUERYSERVICECODE", "STOP", "QUERYTYPE", "Bus Stop",
                    "QUERYSERVICE", String.join(", ", lines.get(en)), "X", stops.get(en).p[1], "Y", stops.get(en).p[0]));
        return l;
    }

    /** A trip from a to b leaving at minute t0: walk, ride one route, walk; or a walk alone (r null). */
    static class Plan {
        Route r;
        int d, i, j, walk1, wait, ride, walk2, m1, m2, mRide; // minutes, metres
        int total() {
            return walk1 + wait + ride + walk2;
        }
    }

    /** The quickest trip over each route and direction, then a walk, quickest first. */
    static List<Plan> plans(double[] a, double[] b, double t0, boolean bus, int max) {
        List<Plan> l = new ArrayList<>();
        Plan walk = new Plan();
        walk.m1 = (int) (1.2 * dist(a, b));
        walk.walk1 = (int) Math.ceil(walk.m1 / WALK);
        for (Route r : bus ? routes : new ArrayList<Route>())
            for (int d = 0; d < 2; d++) {
                List<Stop> s = r.dir(d);
                int[] o = r.offsets(d);
                Plan best = null;
                for (int i = 0; i < s.size(); i++)
                    for (int j = i + 1; j < s.size(); j++) {
                        Plan p = new Plan();
                        p.r = r;
                        p.d = d;
                        p.i = i;
                        p.j = j;
                        p.m1 = (int) (1.2 * dist(a, s.get(i).p));
                        p.walk1 = (int) Math.ceil(p.m1 / WALK);
                        p.wait = (int) Math.ceil(r.next(d, i, t0 + p.walk1)[0] - t0 - p.walk1);
                        p.ride = o[j] - o[i];
                        for (int k = i; k < j; k++) p.mRide += (int) (1.3 * dist(s.get(k).p, s.get(k + 1).p));
                        p.m2 = (int) (1.2 * dist(s.get(j).p, b));
                        p.walk2 = (int) Math.ceil(p.m2 / WALK);
                        if (best == null || p.total() < best.total()) best = p;
                    }
                if (best != null && best.wait <= 60 && best.total() < walk.total()) l.add(best);
            }
        if (l.isEmpty() || walk.m1 <= 3000) l.add(walk);
        l.sort(Comparator.comparingInt(Plan::total));
        return l.subList(0, Math.min(max, l.size()));
    }

    static double[] micro(String latLng) {
        String[] v = latLng.split(",");
        return new double[]{Integer.parseInt(v[0].trim()) / 1e6, Integer.parseInt(v[1].trim()) / 1e6};
    }

    /** Period: the plans as [{routes: [{points, lines, sum_period}]}], leg k from point k to k+1. */
    static Json period(Map<String, String> q) {
        double[] a = micro(q.get("strStartPoint")), b = micro(q.get("strEndPoint"));
        double t0 = now();
        Matcher m = Pattern.compile("T(\\d{1,2}):(\\d{2})").matcher(String.valueOf(q.get("startTime")));
        if (m.find()) t0 = Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
        int max = q.containsKey("RouteNum") ? Integer.parseInt(q.get("RouteNum")) : 7;
        List<Object> out = new ArrayList<>();
        for (Plan p : plans(a, b, t0, true, max)) {
            List<Object> pts = new ArrayList<>(), lines = new ArrayList<>();
            pts.add(point("", "起點", a));
            lines.add(line(0, "步行", p.m1, 0, p.walk1));
            if (p.r != null) {
                Stop s = p.r.dir(p.d).get(p.i), e = p.r.dir(p.d).get(p.j);
                pts.add(point(s.id, s.en, s.p));
                lines.add(line(1101, p.r.f[2], p.mRide, p.wait, p.ride));
                pts.add(point(e.id, e.en, e.p));
                lines.add(line(0, "步行", p.m2, 0, p.walk2));
            }
            pts.add(point("", "終點", b));
            out.add(Json.obj("points", pts, "lines", lines, "sum_period", p.total()));
        }
        return new Json(Collections.singletonList(Json.obj("routes", out)));
    }

    static Map<String, Object> point(String id, String name, double[] p) {
        return Json.obj("id", id, "name", name, "region", "Taipei City", "lat", p[0], "lon", p[1]);
    }

    static Map<String, Object> line(int category, String name, int metres, int wait, int minutes) {
        return Json.obj("category", category, "name", name, "schedule", metres, "waiting_time", wait, "period", minutes);
    }

    /** GetTravelPlan: {IsSuccess, RouteGroups: [{TravelTime, TurnCount, Cost, RoutePoints}]}, the last point the destination. */
    static Json travelPlan(Map<String, String> q) {
        String from = q.getOrDefault("startName", ""), to = q.getOrDefault("endName", "");
        from = from.isEmpty() || from.equals("null") ? "Start" : from;
        to = to.isEmpty() || to.equals("null") ? "Destination" : to;
        double[] a = pos(q.get("startLat"), q.get("startLon")), b = pos(q.get("endLat"), q.get("endLon"));
        int type = Integer.parseInt(q.getOrDefault("type", "0"));
        double t = now(), t0 = t;
        List<Object> groups = new ArrayList<>();
        // Outside the network's reach (10 km from every stop) no trip is planned.
        if (Math.max(reach(a), reach(b)) > 10000) return new Json(Json.obj("IsSuccess", false, "RouteGroups", groups));
        for (Plan p : plans(a, b, t0, (type & 65) != 0, 6)) {
            List<Object> steps = new ArrayList<>();
            if (p.r == null) {
                steps.add(step("0", from, "Walk " + p.m1 + " m", t, null, segments(a, b)));
            } else {
                List<Stop> s = p.r.dir(p.d);
                Stop on = s.get(p.i), off = s.get(p.j);
                steps.add(step("0", from, "Walk " + p.m1 + " m", t, null, segments(a, on.p)));
                t += p.walk1 + p.wait;
                List<Object> bus = Collections.singletonList(Json.obj("CarNo", p.r.f[1], "Time", (int) (t - t0) + " min", "FormStation", on.en));
                steps.add(step("1", on.en, p.r.f[2], t, bus, segments(s.subList(p.i, p.j + 1).stream().map(x -> x.p).toArray(double[][]::new))));
                t += p.ride;
                steps.add(step("0", off.en, "Walk " + p.m2 + " m", t, null, segments(off.p, b)));
            }
            steps.add(step("0", to, to, t0 + p.total(), null, null));
            groups.add(Json.obj("TravelTime", p.total() + " min", "TurnCount", "0", "Cost", p.r == null ? "NT$0" : "NT$15", "RoutePoints", steps));
            t = t0;
        }
        return new Json(Json.obj("IsSuccess", true, "RouteGroups", groups));
    }

    /** Metres from p to the nearest stop of the network. */
    static double reach(double[] p) {
        double m = Double.MAX_VALUE;
        for (Route r : routes)
            for (Stop s : r.stops) m = Math.min(m, dist(p, s.p));
        return m;
    }

    static Map<String, Object> step(String type, String start, String detail, double t, Object bus, Object segments) {
        return Json.obj("Type", type, "Detail", detail, "StartName", start, "Time", hhmm(t), "Bus", bus, "RouteMutiPoints", segments);
    }

    static List<Object> segments(double[]... p) {
        List<Object> l = new ArrayList<>();
        for (int k = 0; k + 1 < p.length; k++)
            l.add(Json.obj("StartPointLat", p[k][0], "StartPointLon", p[k][1], "EndPointLat", p[k + 1][0],
                    "EndPointLon", p[k + 1][1], "Sort", k + 1));
        return l;
    }

    /** A photo of place <serial>-<n>: sky, ground and a building in the category's colour. */
    static byte[] image(String name) throws Exception {
        int i = places.size() - 1;
        while (i >= 0 && !name.startsWith(serial(i) + "-")) i--;
        if (i < 0) return null;
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(name.endsWith("-1") ? new Color(0x8ec5ea) : new Color(0xf2b66d));
        g.fillRect(0, 0, 320, 200);
        g.setColor(new Color(0x5a8f3c));
        g.fillRect(0, 150, 320, 50);
        g.setColor(Color.getHSBColor((places.get(i)[1].hashCode() & 0xff) / 255f, 0.6f, 0.7f));
        g.fillRect(110, 70, 100, 80);
        g.fillPolygon(new int[]{95, 160, 225}, new int[]{70, 30, 70}, 3);
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }

    /** JSON text of maps, lists, strings, numbers, booleans and nulls. */
    static final class Json {
        final Object value;

        Json(Object value) {
            this.value = value;
        }

        static Map<String, Object> obj(Object... kv) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
            return m;
        }

        @Override
        public String toString() {
            StringBuilder b = new StringBuilder();
            write(b, value);
            return b.toString();
        }

        static void write(StringBuilder b, Object o) {
            if (o instanceof Map) {
                b.append('{');
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (b.charAt(b.length() - 1) != '{') b.append(',');
                    write(b, e.getKey());
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (o instanceof List) {
                b.append('[');
                for (Object v : (List<?>) o) {
                    if (b.charAt(b.length() - 1) != '[') b.append(',');
                    write(b, v);
                }
                b.append(']');
            } else if (o instanceof String) {
                b.append('"');
                for (char c : ((String) o).toCharArray())
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                b.append('"');
            } else {
                b.append(o);
            }
        }
    }
}
