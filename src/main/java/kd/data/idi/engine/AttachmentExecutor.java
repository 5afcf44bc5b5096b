/*
 * Counts rows of the entity named in param whose field equals this bill's primary key. The
 * decision is flagged when there are none, so a bill with no attachment rows gets status warn.
 */
package kd.data.idi.engine;

import kd.bos.dataentity.resource.ResManager;
import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.SchemaContext;

public class AttachmentExecutor implements DecisionExecutor {
	@Override
	public DecisionResult execute(SchemaContext schemaContext, Decision decision) {
		int count = ExecutorHelper.loadByField(decision.getParam(), decision.getField(), schemaContext.getSelfBill().getPkValue()).length;
		return new DecisionResult(decision, count == 0, String.format(ResManager.loadKDString("附件%d个", "AttachmentExecutor_0", "data-idi-core", new Object[0]), count));
	}
}
