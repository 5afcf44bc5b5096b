// Stand-in for the host platform.
package kd.bos.entity;

public class AppMetadataCache {
	/** An app's id is its number here. */
	public static AppInfo getAppInfo(String number) {
		return new AppInfo(number);
	}
}
