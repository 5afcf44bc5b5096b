/*
 * Kinds of built-in check. getType removes underscores and lowercases, so LINKUP_BILL becomes
 * "linkupbill". containsType compares case-insensitively and returns false for null.
 */
package kd.data.idi.data;

public enum MatchType {
	LINKUP_BILL, NEWS, ALARM, GENERALLEDGER, FUTURE, KEYWORD, INVOICE, BUDGET, LOGISTICSINFORMATION, BILLFLOW,
	STATISTICS, FASINDEX, ATTACHMENT;

	public String getType() {
		return name().replace("_", "").toLowerCase();
	}

	public static boolean containsType(String type) {
		for (MatchType matchType : values()) {
			if (matchType.getType().equalsIgnoreCase(type)) {
				return true;
			}
		}
		return false;
	}
}
