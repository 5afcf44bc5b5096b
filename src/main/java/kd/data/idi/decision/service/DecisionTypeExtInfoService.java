/*
 * Finds how a custom match type runs by loading its registration row from idi_decisiontypeext and
 * copying the five columns into an ExtDecisionInfo.
 */
package kd.data.idi.decision.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.data.idi.decision.constant.DecisionExtType;
import kd.data.idi.decision.model.ExtDecisionInfo;

public class DecisionTypeExtInfoService {

	public ExtDecisionInfo queryByMatchType(String matchType) {
		DynamicObject[] registrations = BusinessDataServiceHelper.load("idi_decisiontypeext",
				"exttype,appid,servicename,methodname,pluginclass", new QFilter[] { new QFilter("matchtype", "=", matchType) });
		// An unregistered match type yields null.
		if (registrations.length == 0) {
			return null;
		}
		// If several rows share the match type, only the first one loaded is used.
		DynamicObject registration = registrations[0];
		ExtDecisionInfo extDecisionInfo = new ExtDecisionInfo();
		// exttype must spell an enum constant exactly, such as "PLUGIN". Any other text makes
		// valueOf throw IllegalArgumentException, and a null value throws NullPointerException.
		extDecisionInfo.setExtType(DecisionExtType.valueOf((String) registration.get("exttype")));
		extDecisionInfo.setAppId((String) registration.get("appid"));
		extDecisionInfo.setServiceName((String) registration.get("servicename"));
		extDecisionInfo.setMethodName((String) registration.get("methodname"));
		extDecisionInfo.setPluginClass((String) registration.get("pluginclass"));
		return extDecisionInfo;
	}
}
