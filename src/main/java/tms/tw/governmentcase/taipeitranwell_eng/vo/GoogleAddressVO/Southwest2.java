package tms.tw.governmentcase.taipeitranwell_eng.vo.GoogleAddressVO;

import java.io.Serializable;

/**
 * A corner of a Viewport; the code reads none of its fields.
 */
public class Southwest2 implements Serializable {

	/**
	 * Kept at 1, because changing it stops copies serialized earlier from reading back.
	 */
	private static final long serialVersionUID = 1L;
}
