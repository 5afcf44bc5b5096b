/*
 * Counts records of the run's entity type whose field equals this bill's value, including the bill
 * itself once it is saved. The decision is a hit when the count exceeds the integer in param. With
 * param 1 and one other bill sharing the payee, the count is two and it warns.
 */
package kd.data.idi.engine;

import kd.bos.dataentity.resource.ResManager;
import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.SchemaContext;

public class StatisticsExecutor implements DecisionExecutor {
	@Override
	public DecisionResult execute(SchemaContext schemaContext, Decision decision) {
		Object value = schemaContext.getSelfBill().get(decision.getField());
		int count = ExecutorHelper.loadByField(schemaContext.getEntityType(), decision.getField(), value).length;
		return new DecisionResult(decision, count > Integer.parseInt(decision.getParam()),
				String.format(ResManager.loadKDString("相同值单据%d张", "StatisticsExecutor_0", "data-idi-core", new Object[0]), count));
	}
}
