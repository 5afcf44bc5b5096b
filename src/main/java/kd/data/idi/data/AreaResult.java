/*
 * Pairs an area with its decision results; the result list starts empty, has no setter and grows
 * only through addDecisionResult, so it is never null.
 */
package kd.data.idi.data;

import java.util.ArrayList;
import java.util.List;

public class AreaResult {
	private Area area;
	private List<DecisionResult> decisionResults = new ArrayList<>();

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public List<DecisionResult> getDecisionResults() {
		return decisionResults;
	}

	public void addDecisionResult(DecisionResult decisionResult) {
		decisionResults.add(decisionResult);
	}
}
