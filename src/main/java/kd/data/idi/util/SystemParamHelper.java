/*
 * Reads parameters of the idi application from the platform's cached system parameters. getParam
 * builds a fresh AppParam on each call, scoped to the application's metadata id and the root
 * organisation, then loads the named key. getAccessTokenAppSecret uses getParam to read the
 * cross-tenant secret.
 */
package kd.data.idi.util;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class SystemParamHelper {
    private static final String APP_ID = "idi";

    /**
     * 获取集团AccessToken App Secret
     */
    private static final String CROSS_TENANT_AC_APPSECRET = "cross_tenant_ac_appsecret";

    /**
     * 原始方案单表字段映射限制项资源数量
     */
    public static final String SRC_ENTRY_LIMIT_COUNT = "srcentrylimitcount";
    /**
     * 原始方案子表字段映射限制项资源数量
     */
    public static final String SRC_CHILD_ENTRY_LIMIT_COUNT = "srcchildentrylimitcount";
    /**
     * 目标方案单表字段映射限制项资源数量
     */
    public static final String TAR_ENTRY_LIMIT_COUNT = "tarentrylimitcount";
    /**
     * 目标方案子表字段映射限制项资源数量
     */
    public static final String TAR_CHILD_ENTRY_LIMIT_COUNT = "tarchildentrylimitcount";
    /**
     * 结果数据返回最大行数
     */
    public static final String RESULT_LIMIT_COUNT = "resultlimitcount";

    /**
     * 获取系统参数
     *
     * @param key 参数名称
     * @return 参数值
     * @param <T> 参数类型
     */
    public static <T>  T getParam(String key) {
        AppParam appParam = getAppParam();
        // The cast is unchecked, so a stored value of another type fails with ClassCastException
        // only where the caller assigns it.
        return (T) SystemParamServiceHelper.loadAppParameterFromCache(appParam, key);
    }

    private static AppParam getAppParam() {
        // The short code is resolved to the application's real id before the parameter scope is
        // built.
        AppInfo appInfo = AppMetadataCache.getAppInfo(APP_ID);
        String appId = appInfo.getId();
        return new AppParam(appId, "10", OrgUnitServiceHelper.getRootOrgId(), 0L);
    }

    public static String getAccessTokenAppSecret() {
        String param = getParam(CROSS_TENANT_AC_APPSECRET);
        // A missing parameter becomes an empty string, so callers never receive null.
        if (param == null) {
            return "";
        }
        return param;
    }
}
