/*
 * Checks that the source bill id stored in the field exists in the entity named by param, loading
 * only its id. A missing source bill is a hit. For example, a stored id of -1 that names no row
 * gives warn.
 */
package kd.data.idi.engine;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.SchemaContext;

public class BillFlowExecutor implements DecisionExecutor {
	@Override
	public DecisionResult execute(SchemaContext schemaContext, Decision decision) {
		Object sourceId = schemaContext.getSelfBill().get(decision.getField());
		boolean found = BusinessDataServiceHelper.loadSingle(sourceId, decision.getParam(), "id") != null;
		return new DecisionResult(decision, !found, String.format(ResManager.loadKDString("源单%s存在：%s", "BillFlowExecutor_0", "data-idi-core", new Object[0]), sourceId, found));
	}
}
