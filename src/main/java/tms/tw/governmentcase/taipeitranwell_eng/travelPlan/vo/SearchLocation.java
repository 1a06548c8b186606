package tms.tw.governmentcase.taipeitranwell_eng.travelPlan.vo;

import java.io.Serializable;

/**
 * A place picked as a trip's start or end: its name, address and position (null until known).
 */
public class SearchLocation implements Serializable {
    /**
     * These are boxed so that null means "not known yet", which is distinct from 0.0. Unboxing a
     * null into a double throws NullPointerException.
     */
    private Double Lat;
    private Double Lon;
    private String Content;
    private String Addr;

    public Double getLat() {
        return Lat;
    }

    public void setLat(Double lat) {
        Lat = lat;
    }

    public Double getLon() {
        return Lon;
    }

    public void setLon(Double lon) {
        Lon = lon;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String addr) {
        Addr = addr;
    }
}
