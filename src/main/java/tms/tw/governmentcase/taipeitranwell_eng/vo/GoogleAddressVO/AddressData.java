package tms.tw.governmentcase.taipeitranwell_eng.vo.GoogleAddressVO;

/**
 * One match of an address lookup; the code reads none of its fields.
 */
public class AddressData {
}
