// Stand-in for the host platform.
package kd.bos.servicehelper.org;

public class OrgUnitServiceHelper {
	public static long getRootOrgId() {
		return 100000L;
	}
}
