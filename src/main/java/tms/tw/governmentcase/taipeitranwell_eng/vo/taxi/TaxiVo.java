package tms.tw.governmentcase.taipeitranwell_eng.vo.taxi;

import java.io.Serializable;

/**
 * A named row of the taxi and bus menus, handed to the next screen as detailData.
 */
public class TaxiVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Screens match this text exactly (Taxi_Trip does), so a changed label changes which page
	 * shows.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
