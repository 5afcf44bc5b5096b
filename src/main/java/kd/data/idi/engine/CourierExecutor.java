/*
 * Counts records in the entity named by param whose field matches this bill's value and whose
 * status is signed, and flags the decision when there are none. For example, with one signed
 * record and one sent record, a bill naming the sent one counts zero and warns.
 */
package kd.data.idi.engine;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.SchemaContext;

public class CourierExecutor implements DecisionExecutor {
	@Override
	public DecisionResult execute(SchemaContext schemaContext, Decision decision) {
		Object value = schemaContext.getSelfBill().get(decision.getField());
		int count = BusinessDataServiceHelper.load(decision.getParam(), decision.getField(), new QFilter[] {
				new QFilter(decision.getField(), "=", value), new QFilter("status", "=", "signed") }).length;
		return new DecisionResult(decision, count == 0, String.format(ResManager.loadKDString("已签收物流%d条", "CourierExecutor_0", "data-idi-core", new Object[0]), count));
	}
}
