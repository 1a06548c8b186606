package tms.tw.governmentcase.taipeitranwell_eng.vo.city;

import java.util.List;

/**
 * A county with its centre as decimal-degree text and its districts. The first district stands
 * for the whole county, so picking it goes to the county's centre.
 */
public class CountyObject {

	private String countyName;
	private String lat;
	private String lon;
	/**
	 * Index 0 is the whole-county entry, so real districts start at index 1.
	 */
	private List<CityObject> cityList;

	public CountyObject(String countyName, String lat, String lon, List<CityObject> cityList) {
		this.countyName = countyName;
		this.lat = lat;
		this.lon = lon;
		this.cityList = cityList;
	}

	public String getCountyName() {
		return countyName;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public List<CityObject> getCityList() {
		return cityList;
	}
}
