/*
 * Runs a registered decision type through the class named in its registration. Each call loads
 * that class, builds a fresh instance with its no-argument constructor and delegates to it.
 * Reflection failures, such as a missing class or constructor, are rethrown wrapped in
 * RuntimeException.
 */
package kd.data.idi.decision.executor;

import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.SchemaContext;
import kd.data.idi.decision.model.ExtDecisionInfo;
import kd.data.idi.engine.DecisionExecutor;

public class PluginDecisionExecutor implements DecisionExecutor {
	private ExtDecisionInfo extDecisionInfo;

	public PluginDecisionExecutor(ExtDecisionInfo extDecisionInfo) {
		this.extDecisionInfo = extDecisionInfo;
	}

	@Override
	public DecisionResult execute(SchemaContext schemaContext, Decision decision) {
		try {
			DecisionExecutor plugin = (DecisionExecutor) Class.forName(extDecisionInfo.getPluginClass())
					.getDeclaredConstructor().newInstance();
			return plugin.execute(schemaContext, decision);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
