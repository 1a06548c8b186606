/*
 * Stores the start and end coordinates of one segment as longitude and latitude doubles, plus an
 * integer Sort value. Unset coordinates read as 0.0 and an unset Sort reads as 0, so a point that
 * was never filled in cannot be told from one at zero.
 */
package tms.tw.governmentcase.taipeitranwell_eng.travelPlan.vo;

import java.io.Serializable;

public class RouteMutiPoint implements Serializable{
    private double StartPointLon;
    private double StartPointLat;
    private double EndPointLon;
    private double EndPointLat;
    /**
     * Primitive int, so it defaults to 0 and can never be null, unlike the boxed fields in the
     * other value classes.
     */
    private int Sort;

    public double getStartPointLon() {
        return StartPointLon;
    }

    public void setStartPointLon(double startPointLon) {
        StartPointLon = startPointLon;
    }

    public double getStartPointLat() {
        return StartPointLat;
    }

    public void setStartPointLat(double startPointLat) {
        StartPointLat = startPointLat;
    }

    public double getEndPointLon() {
        return EndPointLon;
    }

    public void setEndPointLon(double endPointLon) {
        EndPointLon = endPointLon;
    }

    public double getEndPointLat() {
        return EndPointLat;
    }

    public void setEndPointLat(double endPointLat) {
        EndPointLat = endPointLat;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }
}
