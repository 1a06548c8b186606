package tms.tw.governmentcase.taipeitranwell_eng.vo.navigation;

import java.io.Serializable;

/**
 * One leg of a trip, read by Gson: {"category", "name", "schedule", "waiting_time", "period"}.
 * category 0 is a walk of schedule metres; 1101, 1103, 1107 bus; 1102 MRT; 1104 train; 1105
 * high-speed rail. Times are minutes.
 */
public class Line implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A code, not a count. Three codes (1101, 1103, 1107) all mean bus, so a bus test must check
	 * all three.
	 */
	private int category;
	private String name;
	private int schedule;
	private int waiting_time;
	private int period;

	public int getCategory() {
		return category;
	}

	public String getName() {
		return name;
	}

	public int getSchedule() {
		return schedule;
	}

	public int getWaiting_time() {
		return waiting_time;
	}

	public int getPeriod() {
		return period;
	}
}
