/*
 * Hits when the entity named by param holds no record whose field equals the bill's value. For
 * example, a bill with invoice I2 warns when only I1 is on record.
 */
package kd.data.idi.engine;

import kd.bos.dataentity.resource.ResManager;
import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.SchemaContext;

public class InvoiceExecutor implements DecisionExecutor {
	@Override
	public DecisionResult execute(SchemaContext schemaContext, Decision decision) {
		Object value = schemaContext.getSelfBill().get(decision.getField());
		int count = ExecutorHelper.loadByField(decision.getParam(), decision.getField(), value).length;
		return new DecisionResult(decision, count == 0, String.format(ResManager.loadKDString("已核验发票%d张", "InvoiceExecutor_0", "data-idi-core", new Object[0]), count));
	}
}
