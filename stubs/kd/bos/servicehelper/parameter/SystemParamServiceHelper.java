// Stand-in for the host platform.
package kd.bos.servicehelper.parameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.AppParam;

public class SystemParamServiceHelper {
	/**
	 * Kept in memory by app, org and key, not stored as on the platform.
	 */
	private static final Map<String, Object> PARAMS = new ConcurrentHashMap<>();

	public static Object loadAppParameterFromCache(AppParam appParam, String key) {
		return PARAMS.get(appParam.getAppId() + "/" + appParam.getOrgId() + "/" + key);
	}

	public static void saveAppParameter(AppParam appParam, String key, Object value) {
		PARAMS.put(appParam.getAppId() + "/" + appParam.getOrgId() + "/" + key, value);
	}
}
