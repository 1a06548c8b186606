/*
 * Serializable bean of three String fields, all public, so callers may set them directly or
 * through the setters.
 */
package tms.tw.governmentcase.taipeitranwell_eng.vo.bus;

import java.io.Serializable;

public class BusInfoVo implements Serializable{
	private static final long serialVersionUID = 1L;
	
    public String nameCht;
    public String nameEng;
    public String rid;



	public String getNameCht() {
		return nameCht;
	}
	public void setNameCht(String nameCht) {
		this.nameCht = nameCht;
	}
	public String getNameEng() {
		return nameEng;
	}
	public void setNameEng(String nameEng) {
		this.nameEng = nameEng;
	}
	public String getRid() {
		return rid;
	}
	/**
	 * The parameter is named ridTemp, so the field is assigned without this.
	 */
	public void setRid(String ridTemp) {
		rid = ridTemp;
	}
    
    

}
