package tms.tw.governmentcase.taipeitranwell_eng.vo.navigation;

import java.io.Serializable;
import java.util.List;

/**
 * One planned trip, read by Gson: {"points": [stops], "lines": [legs], "sum_period": minutes}.
 * Leg i runs from stop i to stop i+1, so there is one leg fewer than stops.
 */
public class Route implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Point> points;
	/**
	 * Holds one leg fewer than points: 5 stops give 4 legs, and lines.get(i) leads from
	 * points.get(i).
	 */
	private List<Line> lines;
	private int sum_period;

	public List<Point> getPoints() {
		return points;
	}

	public List<Line> getLines() {
		return lines;
	}

	public int getSum_period() {
		return sum_period;
	}
}
