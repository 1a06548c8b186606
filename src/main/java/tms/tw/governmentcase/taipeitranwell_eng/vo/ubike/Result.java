package tms.tw.governmentcase.taipeitranwell_eng.vo.ubike;

import java.util.List;

/**
 * The body of a YouBike reply: {"count", "limit", "results": [stations]}.
 */
public class Result {

	private int count;
	private int limit;
	/**
	 * Gson fills these by field name, so renaming a field loses its value.
	 */
	private List<Result2> results;

	public void setCount(int count) {
		this.count = count;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public List<Result2> getResults() {
		return results;
	}

	public void setResults(List<Result2> results) {
		this.results = results;
	}
}
