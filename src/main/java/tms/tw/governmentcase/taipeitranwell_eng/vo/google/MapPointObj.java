package tms.tw.governmentcase.taipeitranwell_eng.vo.google;

/**
 * A nearby facility from mapPoint.sqlite: its type (a CommonUtil.MAP_POINTS_TYPE_* value), place
 * and label.
 */
public class MapPointObj {

	private String type;
	private double lng;
	private double lat;
	private String text;

	/**
	 * Longitude comes before latitude here, unlike LatLng. Swapped arguments put the point in the
	 * wrong place.
	 */
	public MapPointObj(String type, double lng, double lat, String text) {
		this.type = type;
		this.lng = lng;
		this.lat = lat;
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public double getLng() {
		return lng;
	}

	public double getLat() {
		return lat;
	}

	public String getText() {
		return text;
	}
}
