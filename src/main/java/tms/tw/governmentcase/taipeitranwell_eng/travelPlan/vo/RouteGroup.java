/*
 * Groups one route result: travel time, turn count and cost, all kept as strings, plus the
 * RoutePoint list that ResultListAdapter displays. Being Serializable, a RouteGroup can be put
 * into a Bundle or Intent extra, provided the RoutePoint list it holds is serializable too.
 */
package tms.tw.governmentcase.taipeitranwell_eng.travelPlan.vo;

import java.io.Serializable;
import java.util.List;

public class RouteGroup implements Serializable {
    private String TravelTime;
    private String TurnCount;
    private String Cost;
    /**
     * Stays null until set; ResultListAdapter calls size on the list it is given, so a null list
     * passed to it would fail.
     */
    private List<RoutePoint> RoutePoints;

    public String getTravelTime() {
        return TravelTime;
    }

    public void setTravelTime(String travelTime) {
        TravelTime = travelTime;
    }


    public String getTurnCount() {
        return TurnCount;
    }

    public void setTurnCount(String turnCount) {
        TurnCount = turnCount;
    }

    public String getCost() {
        return Cost;
    }

    public void setCost(String cost) {
        Cost = cost;
    }

    public List<RoutePoint> getRoutePoints() {
        return RoutePoints;
    }

    public void setRoutePoints(List<RoutePoint> routePoints) {
        RoutePoints = routePoints;
    }
}
