package tms.tw.governmentcase.taipeitranwell_eng.vo.bus;

/**
 * A calendar event's start (milliseconds) and place, or a row of the place picker whose check
 * type tells a header ("Result", "Calendar Result") from a hit.
 */
public class CalendarVo {

	/**
	 * A long, because epoch milliseconds overflow an int after about 24.8 days (2,147,483,647 ms).
	 */
	private long startDate;
	private String location;
	private String checkType;

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCheckType() {
		return checkType;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}
}
