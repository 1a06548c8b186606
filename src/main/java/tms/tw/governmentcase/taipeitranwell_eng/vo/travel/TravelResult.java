/*
 * Carries one travel item as a Serializable bean in which every data field is a String, with names
 * and spellings as written. The fields are public, so they can be read or set directly as well as
 * through the getters and setters. A private list of the same type lets one instance also act as a
 * container for many results.
 */
package tms.tw.governmentcase.taipeitranwell_eng.vo.travel;

import java.io.Serializable;
import java.util.List;

public class TravelResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each value, including dates and flags, is kept as the raw String, with no parsing or
	 * checking.
	 */
	public String _id; 
    public String RowNumber;
    public String REF_WP;
    public String CAT1;
    public String CAT2;
    public String SERIAL_NO;
    public String MEMO_TIME;
    public String stitle;
    public String xbody;
    public String avBegin;
    public String avEnd;
    public String idpt;
    public String address;
    public String xpostDate;
    public String file;
    public String langinfo;
    public String POI;
    public String info;
    /**
     * Coordinates are Strings, so callers must parse them before any numeric use, and an unset
     * value stays null.
     */
    public String longitude;
    public String latitude;
    public String MRT;
    public String IsShow;
    
    /**
     * Unlike the other fields this one is private, and it stays null until set. Because it holds
     * the same type, results can nest.
     */
    private List<TravelResult> travelResultList;
    
    
    
    /**
     * The getter for the uppercase-named IsShow field. It is set through setIsShow or the public
     * field.
     */
    public String getIsShow() {
		return IsShow;
	}

	public void setIsShow(String isShow) {
		IsShow = isShow;
	}

	public List<TravelResult> getTravelResultList() {
		return travelResultList;
	}

	/**
	 * Stores the given list reference as it is, so later changes made through either reference
	 * show in both.
	 */
	public void setTravelResultList(List<TravelResult> travelResultList) {
		this.travelResultList = travelResultList;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getRowNumber() {
		return RowNumber;
	}

	public void setRowNumber(String rowNumber) {
		RowNumber = rowNumber;
	}

	public String getREF_WP() {
		return REF_WP;
	}

	public void setREF_WP(String rEF_WP) {
		REF_WP = rEF_WP;
	}

	public String getCAT1() {
		return CAT1;
	}

	public void setCAT1(String cAT1) {
		CAT1 = cAT1;
	}

	public String getCAT2() {
		return CAT2;
	}

	public void setCAT2(String cAT2) {
		CAT2 = cAT2;
	}

	public String getSERIAL_NO() {
		return SERIAL_NO;
	}

	public void setSERIAL_NO(String sERIAL_NO) {
		SERIAL_NO = sERIAL_NO;
	}

	public String getMEMO_TIME() {
		return MEMO_TIME;
	}

	public void setMEMO_TIME(String mEMO_TIME) {
		MEMO_TIME = mEMO_TIME;
	}

	public String getStitle() {
		return stitle;
	}

	public void setStitle(String stitle) {
		this.stitle = stitle;
	}

	public String getXbody() {
		return xbody;
	}

	

	public void setXbody(String xbody) {
		this.xbody = xbody;
	}

	public String getAvBegin() {
		return avBegin;
	}

	public void setAvBegin(String avBegin) {
		this.avBegin = avBegin;
	}

	public String getAvEnd() {
		return avEnd;
	}

	public void setAvEnd(String avEnd) {
		this.avEnd = avEnd;
	}

	public String getIdpt() {
		return idpt;
	}

	public void setIdpt(String idpt) {
		this.idpt = idpt;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getXpostDate() {
		return xpostDate;
	}

	public void setXpostDate(String xpostDate) {
		this.xpostDate = xpostDate;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getLanginfo() {
		return langinfo;
	}

	public void setLanginfo(String langinfo) {
		this.langinfo = langinfo;
	}

	public String getPOI() {
		return POI;
	}

	public void setPOI(String pOI) {
		POI = pOI;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getMRT() {
		return MRT;
	}

	public void setMRT(String mRT) {
		MRT = mRT;
	}
    
    
    
}
