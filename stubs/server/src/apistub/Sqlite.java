/*
 * API stand-in (stubs/server), not the real service: builds the files the app downloads from the
 * city transit API (Route.SQLite and the others _GetSqlite.CheckDatabase fetches, mapPoint.sqlite,
 * bikekml.kml) from the stand-in's data set, with the tables and columns the app's queries read.
 */
package apistub;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apistub.ApiStub.bikes;
import static apistub.ApiStub.bikeways;
import static apistub.ApiStub.places;
import static apistub.ApiStub.points;
import static apistub.ApiStub.routes;
import static apistub.ApiStub.taxis;

/**
 * Turns the shared data lists into one SQLite file per name under the given directory, each
 * written afresh with an android_metadata row set to en_US and its tables committed together in
 * one transaction. build collects rows first (bus stops deduplicated by English name in first-seen
 * order, YouBike rows only where y[4] is non-empty, dock rows only for Blue Highway places) and
 * then hands each table's rows to db, which binds as many columns as the definition splits into at
 * its commas. Here isDelete is always 0, and DockInfo, Accident, TrafficLayer, Construction,
 * ConstructionPoi and CrossRoad get no rows.
 */
final class Sqlite {

    static void build(File dir) throws Exception {
        List<Object[]> route = new ArrayList<>(), routeStop = new ArrayList<>(), mapPoint = new ArrayList<>(),
                bikeRoad = new ArrayList<>(), taxi = new ArrayList<>(), dock = new ArrayList<>();
        Map<String, ApiStub.Stop> busStops = new LinkedHashMap<>();
        for (ApiStub.Route r : routes) {
            ApiStub.Stop a = r.stops.get(0), z = r.stops.get(r.stops.size() - 1);
            route.add(new Object[]{r.f[1], r.f[2], r.f[3], a.zh, z.zh, a.en, z.en, r.f[4], r.f[5], 0});
            for (int d = 0; d < 2; d++)
                for (ApiStub.Stop s : r.dir(d)) {
                    routeStop.add(new Object[]{r.f[1], r.f[2], s.zh, s.en, d, s.p[1], s.p[0]});
                    busStops.putIfAbsent(s.en, s);
                }
        }
        for (ApiStub.Stop s : busStops.values()) mapPoint.add(new Object[]{"Bus", s.p[1], s.p[0], mapPoint.size() + 1, s.en});
        for (String[] y : bikes)
            if (!y[4].isEmpty()) {
                mapPoint.add(new Object[]{"Ubike", Double.valueOf(y[5]), Double.valueOf(y[4]), mapPoint.size() + 1, y[1]});
                bikeRoad.add(new Object[]{"Bicycle rental", y[1], y[1], "", "", y[5], y[4]});
            }
        for (String[] p : points) {
            mapPoint.add(new Object[]{p[1], Double.valueOf(p[4]), Double.valueOf(p[3]), mapPoint.size() + 1, p[2]});
            if (p[1].equals("MRT")) bikeRoad.add(new Object[]{"MRT", p[2], p[2], "", "", p[4], p[3]});
        }
        for (String[] b : bikeways) bikeRoad.add(new Object[]{b[1], b[2], b[2], "", "", b[4], b[3]});
        for (String[] t : places) {
            bikeRoad.add(new Object[]{"scenic spots", t[2], t[2], "", "", t[5], t[4]});
            if (t[1].equals("Blue Highway"))
                dock.add(new Object[]{dock.size() + 1, t[2], t[2], t[5], t[4], "淡水河", "Tamsui River", t[3], t[3],
                        t[7], t[7], "", "", "", "", "", "", t[8], ""});
        }
        for (String[] x : taxis) taxi.add(Arrays.copyOfRange(x, 1, 8));
        List<Object[]> none = Collections.emptyList();
        db(dir, "Route.SQLite", "Route(Name, Name_eng, Type, Departure, Destination, Departure_eng, Destination_eng, isNTPCBus, Rid, isDelete)", route);
        db(dir, "routestop.SQLite", "RouteStop(routeZh, routeEn, nameZh, nameEn, GoBack, Lon, Lat)", routeStop);
        db(dir, "mapPoint.sqlite", "MapPoint(Type, lng, lat, Id, text)", mapPoint);
        db(dir, "BikeRoadInfo.SQLite", "BikeRoadInfo(Kind, Name, NameE, Url, UrlE, Lon, Lat)", bikeRoad);
        db(dir, "taxi.SQLite", "Taxi(name, nameE, phone, link, service, careful, isNTTaxi)", taxi);
        db(dir, "BlueRoad.SQLite", "DockBasic(id, dock_name, dock_name_eng, gpsx, gpsy, river_system, river_system_eng,"
                + " location, location_eng, mrt, mrt_eng, bus, bus_eng, drive, drive_eng, img, img_eng, txt, link)", dock,
                "DockInfo(id, drive_line, drive_line_eng, drive_time, drive_time_eng, drive_ticket, drive_ticket_eng,"
                + " drive_compant, drive_compant_eng)", none);
        db(dir, "TCGis_Layer.SQLite", "Accident(RDNAME, A1A2, OccTime, MREASON, XUL_84, YUL_84, XLR_84, YLR_84, Time)", none,
                "TrafficLayer(casename, smtime, emtime, routes, areatype, points, ps)", none,
                "Construction(caseno, casename, mainunit, subunit, smtime, emtime, routes, ps)", none,
                "ConstructionPoi(caseno, areatype, points)", none);
        db(dir, "crossroad.SQLite", "CrossRoad(Street1, Street2, City, Town, Longitude, Latitude)", none);
    }

    /** Writes a SQLite file of the given tables, each a definition "Name(col, ...)" followed by its rows. */
    @SuppressWarnings("unchecked")
    static void db(File dir, String name, Object... tables) throws Exception {
        File f = new File(dir, name);
        f.delete();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + f.getPath())) {
            c.setAutoCommit(false);
            c.createStatement().execute("CREATE TABLE android_metadata (locale TEXT)");
            c.createStatement().execute("INSERT INTO android_metadata VALUES ('en_US')");
            for (int t = 0; t < tables.length; t += 2) {
                String def = (String) tables[t];
                c.createStatement().execute("CREATE TABLE " + def);
                int n = def.split(",").length;
                PreparedStatement p = c.prepareStatement("INSERT INTO " + def.substring(0, def.indexOf('('))
                        + " VALUES (" + "?,".repeat(n - 1) + "?)");
                for (Object[] row : (List<Object[]>) tables[t + 1]) {
                    for (int i = 0; i < n; i++) p.setObject(i + 1, row[i]);
                    p.executeUpdate();
                }
            }
            c.commit();
        }
    }

    /** The YouBike stations as KML placemarks. */
    static String kml() {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>YouBike</name>\n");
        for (String[] y : bikes)
            if (!y[4].isEmpty())
                b.append("<Placemark><name>").append(y[1].replace("&", "&amp;")).append("</name><Point><coordinates>")
                        .append(y[5]).append(',').append(y[4]).append("</coordinates></Point></Placemark>\n");
        return b.append("</Document></kml>\n").toString();
    }
}
