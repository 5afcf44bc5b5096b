/*
 * One check to run against a bill: matchType names the kind of check, field the bill property most
 * executors read, param their argument (a threshold, an entity name or an expression), and mark
 * its points.
 */
package kd.data.idi.data;

public class Decision {
	private String name;
	private String matchType;
	private int mark;
	/**
	 * Decisions are enabled unless set otherwise.
	 */
	private boolean enabled = true;
	private String field;
	private String param;
	/**
	 * Used by linkupbill decisions: Schema groups their fields by it, and
	 * LinkUpBillDecisionExecutor caches loaded bills under it.
	 */
	private Long templateId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMatchType() {
		return matchType;
	}

	public void setMatchType(String matchType) {
		this.matchType = matchType;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}
}
