/*
 * Runs a registered decision type by calling the business service named in its registration,
 * passing the current bill and the decision. Only the bill reaches the service, not the rest of
 * the context. A return value that is not a DecisionResult makes the cast throw
 * ClassCastException.
 */
package kd.data.idi.decision.executor;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.SchemaContext;
import kd.data.idi.decision.model.ExtDecisionInfo;
import kd.data.idi.engine.DecisionExecutor;

public class MServiceDecisionExecutor implements DecisionExecutor {
	private ExtDecisionInfo extDecisionInfo;

	public MServiceDecisionExecutor(ExtDecisionInfo extDecisionInfo) {
		this.extDecisionInfo = extDecisionInfo;
	}

	@Override
	public DecisionResult execute(SchemaContext schemaContext, Decision decision) {
		return (DecisionResult) DispatchServiceHelper.invokeBizService(extDecisionInfo.getAppId(),
				extDecisionInfo.getServiceName(), extDecisionInfo.getMethodName(), schemaContext.getSelfBill(), decision);
	}
}
