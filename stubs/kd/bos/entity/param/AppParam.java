// Stand-in for the host platform.
package kd.bos.entity.param;

public class AppParam {
	private final String appId;
	private final Long orgId;

	/**
	 * Drops viewType and actBookId, which the platform's AppParam keeps.
	 */
	public AppParam(String appId, String viewType, Long orgId, Long actBookId) {
		this.appId = appId;
		this.orgId = orgId;
	}

	public String getAppId() {
		return appId;
	}

	public Long getOrgId() {
		return orgId;
	}
}
