/*
 * A named group of decisions inside a schema; its decision list may be null, and Schema.decisions
 * skips such areas instead of failing.
 */
package kd.data.idi.data;

import java.util.List;

public class Area {
	private String pk;
	private String title;
	private List<Decision> decision;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Decision> getDecision() {
		return decision;
	}

	public void setDecision(List<Decision> decision) {
		this.decision = decision;
	}
}
