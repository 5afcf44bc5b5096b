/*
 * Registration of an extension decision type, read from the idi_decisiontypeext entity. Which
 * fields matter depends on extType: MSERVICE uses appId, serviceName and methodName, while PLUGIN
 * uses only pluginClass. The fields the chosen type does not use may be null.
 */
package kd.data.idi.decision.model;

import kd.data.idi.decision.constant.DecisionExtType;

public class ExtDecisionInfo {
	private DecisionExtType extType;
	private String appId;
	private String serviceName;
	private String methodName;
	private String pluginClass;

	public DecisionExtType getExtType() {
		return extType;
	}

	public void setExtType(DecisionExtType extType) {
		this.extType = extType;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getPluginClass() {
		return pluginClass;
	}

	public void setPluginClass(String pluginClass) {
		this.pluginClass = pluginClass;
	}
}
