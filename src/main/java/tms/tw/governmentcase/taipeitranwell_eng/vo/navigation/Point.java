package tms.tw.governmentcase.taipeitranwell_eng.vo.navigation;

import java.io.Serializable;

/**
 * A stop of a trip, read by Gson: {"id", "name", "region", "lat", "lon"}. The itinerary adds the
 * rest: its row type ("2" stop, "3" end of a trip), the leg that leaves it, the trip's total
 * minutes, the trip's number, the clock time and whether it starts the trip.
 */
public class Point implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Field names double as the JSON keys Gson reads. Renaming id, name, region, lat or lon breaks
	 * parsing.
	 */
	private String id;
	private String name;
	private String region;
	/**
	 * Primitives default to 0 when the reply omits them, so a missing position reads as 0,0.
	 */
	private double lat;
	private double lon;
	/**
	 * Set by the itinerary, not by Gson: "2" for a stop, "3" for the end of a trip.
	 */
	private String type;
	private Line lines;
	private int sum_period;
	private int colorNumber;
	private String time;
	private boolean first;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Line getLines() {
		return lines;
	}

	public void setLines(Line lines) {
		this.lines = lines;
	}

	public void setSum_period(int sum_period) {
		this.sum_period = sum_period;
	}

	public int getColorNumber() {
		return colorNumber;
	}

	public void setColorNumber(int colorNumber) {
		this.colorNumber = colorNumber;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}
}
