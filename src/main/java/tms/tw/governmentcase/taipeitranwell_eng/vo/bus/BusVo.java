/*
 * Serializable bean for one bus entry with five String fields and two int fields, all public, so
 * callers may bypass the getters and setters.
 */
package tms.tw.governmentcase.taipeitranwell_eng.vo.bus;

import java.io.Serializable;

public class BusVo implements Serializable{
	private static final long serialVersionUID = 1L;
	
    public String busStationNumber ; 
    public String busType; 
	/**
	 * goOrBack and number are ints, so each reads 0 until set, and an unset value cannot be told
	 * apart from a set zero.
	 */
	public int goOrBack;
	public String stopName;
	/**
	 * stopTime is kept as raw text, and nothing here parses or checks it.
	 */
	public String stopTime;
	public String busId;
	public int number;
	

	public String getBusStationNumber() {
		return busStationNumber;
	}
	public void setBusStationNumber(String busStationNumber) {
		this.busStationNumber = busStationNumber;
	}
	public String getBusType() {
		return busType;
	}
	public void setBusType(String busType) {
		this.busType = busType;
	}
	public int getGoOrBack() {
		return goOrBack;
	}
	public void setGoOrBack(int goOrBack) {
		this.goOrBack = goOrBack;
	}
	public String getStopName() {
		return stopName;
	}
	public void setStopName(String stopName) {
		this.stopName = stopName;
	}
	public String getStopTime() {
        return stopTime;
	}
	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}
    public String getBusId() {
        return busId;
    }
    public void setBusId(String busId) {
        this.busId = busId;
    }
    
    
    public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}

    

    
    

}
