/*
 * Serializable pair of northeast and southwest values with a getter and setter for each; both stay
 * null until set.
 */
package tms.tw.governmentcase.taipeitranwell_eng.vo.GoogleAddressVO;

import java.io.Serializable;

public class Viewport implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = -8791845447894343155L;

	private Northeast2 northeast;
	
	private Southwest2 southwest;

	
	public Northeast2 getNortheast() {
		return northeast;
	}

	public void setNortheast(Northeast2 northeast) {
		this.northeast = northeast;
	}

	public Southwest2 getSouthwest() {
		return southwest;
	}

	public void setSouthwest(Southwest2 southwest) {
		this.southwest = southwest;
	}
	
	

}
