package tms.tw.governmentcase.taipeitranwell_eng.vo.ubike;

/**
 * The YouBike service's reply, read by Gson: {"result": {...}}.
 */
public class UbikeVo {

	/**
	 * Null when the reply carries no "result" key.
	 */
	public Result result;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
}
