package tms.tw.governmentcase.taipeitranwell_eng.vo.travel;

import java.util.List;

/**
 * The Poi service's reply, read by Gson: {"result": {"results": [places]}}.
 */
public class TravelVo {

	/**
	 * Gson leaves this null when the reply lacks "result".
	 */
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {

		private List<TravelResult> results;

		public List<TravelResult> getResults() {
			return results;
		}
	}
}
