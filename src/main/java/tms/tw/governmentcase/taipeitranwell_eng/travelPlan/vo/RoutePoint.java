package tms.tw.governmentcase.taipeitranwell_eng.travelPlan.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One step of a trip: its type ("0" walk, "1" or "64" bus, "2" MRT, "8" train), the line or walk
 * text, where and when it starts, the buses that serve it and the segments drawn for it.
 */
public class RoutePoint implements Serializable {
    /**
     * Saved routes are kept as Gson JSON keyed by these field names. Renaming a field drops its
     * value from routes saved earlier.
     */
    private String Type;
    private String Detail;
    private String StartName;
    private String Time;
    private List<Bus> Bus;
    private List<RouteMutiPoint> RouteMutiPoints;

    public String getType() {
        return Type;
    }

    public String getDetail() {
        return Detail;
    }

    public String getStartName() {
        return StartName;
    }

    public String getTime() {
        return Time;
    }

    public List<Bus> getBus() {
        return Bus;
    }

    public List<RouteMutiPoint> getRouteMutiPoints() {
        return RouteMutiPoints;
    }
}
