/*
 * Holds one bus option for a route leg as three strings. ResultListAdapter shows CarNo as the
 * tappable route number and Time with FormStation as its description. Every field stays null until
 * its setter is called.
 */
package tms.tw.governmentcase.taipeitranwell_eng.travelPlan.vo;

import java.io.Serializable;

public class Bus implements Serializable {
    private String CarNo;
    private String Time;
    private String FormStation;

    public String getCarNo() {
        return CarNo;
    }

    public void setCarNo(String carNo) {
        CarNo = carNo;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getFormStation() {
        return FormStation;
    }

    public void setFormStation(String formStation) {
        FormStation = formStation;
    }

}
