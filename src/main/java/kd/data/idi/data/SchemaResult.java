/*
 * Overall outcome of a schema run: one result per area, an integer score and a status string.
 * Fields stay null or zero until set.
 */
package kd.data.idi.data;

import java.util.List;

public class SchemaResult {
	private List<AreaResult> areaResults;
	private int score;
	private String status;

	public List<AreaResult> getAreaResults() {
		return areaResults;
	}

	public void setAreaResults(List<AreaResult> areaResults) {
		this.areaResults = areaResults;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
