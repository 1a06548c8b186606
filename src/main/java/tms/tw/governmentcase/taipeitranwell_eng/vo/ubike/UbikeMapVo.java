/*
 * Serializable bean of six private String fields, each reached only through its own getter and
 * setter.
 */
package tms.tw.governmentcase.taipeitranwell_eng.vo.ubike;

import java.io.Serializable;

public class UbikeMapVo implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Setters assign without this, relying on the parameter's lowercase first letter to differ
	 * from the field name.
	 */
	private String KindE ;
	private String Name;
	private String NameE;
	private String UrlE;
	/**
	 * Lon and Lat are Strings, so callers must parse them before numeric use, and unset values are
	 * null.
	 */
	private String Lon;
	private String Lat;


	public String getKindE() {
		return KindE;
	}
	public void setKindE(String kindE) {
		KindE = kindE;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getNameE() {
		return NameE;
	}
	public void setNameE(String nameE) {
		NameE = nameE;
	}
	public String getUrlE() {
		return UrlE;
	}
	public void setUrlE(String urlE) {
		UrlE = urlE;
	}
	public String getLon() {
		return Lon;
	}
	public void setLon(String lon) {
		Lon = lon;
	}
	public String getLat() {
		return Lat;
	}
	public void setLat(String lat) {
		Lat = lat;
	}



}
