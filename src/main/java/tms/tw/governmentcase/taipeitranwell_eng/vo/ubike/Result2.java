package tms.tw.governmentcase.taipeitranwell_eng.vo.ubike;

import java.io.Serializable;

/**
 * One YouBike station, all values as text: snaen name, aren address, sbi bikes to borrow, bemp
 * empty spaces, mday update time (yyyyMMddHHmmss), lat and lng.
 */
public class Result2 implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Public fields named after the reply's keys. Gson fills them directly, and a renamed field
	 * stays null.
	 */
	public String snaen;
	public String aren;
	/**
	 * Counts arrive as text, for example "7". Parse them before comparing.
	 */
	public String sbi;
	public String bemp;
	public String mday;
	public String lat;
	public String lng;

	public String getSnaen() {
		return snaen;
	}

	public void setSnaen(String snaen) {
		this.snaen = snaen;
	}

	public String getSbi() {
		return sbi;
	}

	public void setSbi(String sbi) {
		this.sbi = sbi;
	}

	public String getBemp() {
		return bemp;
	}

	public void setBemp(String bemp) {
		this.bemp = bemp;
	}

	public String getMday() {
		return mday;
	}

	public void setMday(String mday) {
		this.mday = mday;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
