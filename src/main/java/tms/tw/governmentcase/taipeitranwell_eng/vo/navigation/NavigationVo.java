package tms.tw.governmentcase.taipeitranwell_eng.vo.navigation;

import java.io.Serializable;
import java.util.List;

/**
 * One answer of the Period (trip plan) service, read by Gson: {"routes": [...]}.
 */
public class NavigationVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Gson leaves this null when the reply has no "routes" key.
	 */
	private List<Route> routes;

	public List<Route> getRoutes() {
		return routes;
	}
}
