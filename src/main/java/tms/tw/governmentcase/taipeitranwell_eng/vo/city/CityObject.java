package tms.tw.governmentcase.taipeitranwell_eng.vo.city;

/**
 * A district of a county, with its centre as decimal-degree text.
 */
public class CityObject {

	private String cityName;
	/**
	 * Kept as text, for example "25.0330". Parse it with Double.valueOf before building a LatLng.
	 */
	private String lat;
	private String lon;

	public CityObject(String cityName, String lat, String lon) {
		this.cityName = cityName;
		this.lat = lat;
		this.lon = lon;
	}

	public String getCityName() {
		return cityName;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
