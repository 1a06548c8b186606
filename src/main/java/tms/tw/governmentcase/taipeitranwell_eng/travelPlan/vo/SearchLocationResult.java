/*
 * Wraps a location search response: a success flag, an error message and a list of SearchLocation
 * entries, all null until set.
 */
package tms.tw.governmentcase.taipeitranwell_eng.travelPlan.vo;

import java.io.Serializable;
import java.util.List;

public class SearchLocationResult implements Serializable {
    /**
     * Boxed Boolean, so getSuccess returns null when it was never set, and unboxing that in a
     * condition throws a NullPointerException.
     */
    private Boolean IsSuccess;
    private String ErrorMsg;
    private List<SearchLocation> Locations;

    public Boolean getSuccess() {
        return IsSuccess;
    }

    public void setSuccess(Boolean success) {
        IsSuccess = success;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    public List<SearchLocation> getLocations() {
        return Locations;
    }

    public void setLocations(List<SearchLocation> locations) {
        Locations = locations;
    }
}
