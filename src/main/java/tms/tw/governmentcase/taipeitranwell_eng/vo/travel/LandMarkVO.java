/*
 * Bean with four uppercase-named String fields and two doubles, Y and X, each reached only through
 * its own getter and setter.
 */
package tms.tw.governmentcase.taipeitranwell_eng.vo.travel;

import java.io.Serializable;

public class LandMarkVO implements Serializable {
	private String LOCATION;
	private String QUERYSERVICECODE;
	private String QUERYTYPE;
	private String QUERYSERVICE;
	/**
	 * Both doubles read 0.0 until set, so an unset value cannot be told apart from a real zero.
	 */
	private double Y;
	private double X;
	
	
	
	public String getLOCATION() {
		return LOCATION;
	}
	public void setLOCATION(String lOCATION) {
		LOCATION = lOCATION;
	}
	public String getQUERYSERVICECODE() {
		return QUERYSERVICECODE;
	}
	public void setQUERYSERVICECODE(String qUERYSERVICECODE) {
		QUERYSERVICECODE = qUERYSERVICECODE;
	}
	public String getQUERYTYPE() {
		return QUERYTYPE;
	}
	public void setQUERYTYPE(String qUERYTYPE) {
		QUERYTYPE = qUERYTYPE;
	}
	public String getQUERYSERVICE() {
		return QUERYSERVICE;
	}
	public void setQUERYSERVICE(String qUERYSERVICE) {
		QUERYSERVICE = qUERYSERVICE;
	}
	public double getY() {
		return Y;
	}
	public void setY(double y) {
		Y = y;
	}
	public double getX() {
		return X;
	}
	public void setX(double x) {
		X = x;
	}
	
	

}
