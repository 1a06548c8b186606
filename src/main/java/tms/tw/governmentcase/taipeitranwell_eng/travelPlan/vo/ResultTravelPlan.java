package tms.tw.governmentcase.taipeitranwell_eng.travelPlan.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The GetTravelPlan reply: a success flag and the alternative trips.
 */
public class ResultTravelPlan implements Serializable {
    /**
     * These stay false and null unless deserialization fills them; the class has no setters.
     */
    private boolean IsSuccess;
    private List<RouteGroup> RouteGroups;

    public boolean isSuccess() {
        return IsSuccess;
    }

    public List<RouteGroup> getRouteGroups() {
        return RouteGroups;
    }
}
