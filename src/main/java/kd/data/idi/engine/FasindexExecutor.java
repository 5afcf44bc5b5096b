/*
 * Sums the field over every record of the run's entity type, not just the current bill. The
 * decision is a hit when the total exceeds the number in param.
 */
package kd.data.idi.engine;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.SchemaContext;

public class FasindexExecutor implements DecisionExecutor {
	@Override
	public DecisionResult execute(SchemaContext schemaContext, Decision decision) {
		BigDecimal sum = BigDecimal.ZERO;
		// The null filter loads all records, and rows with a null value are skipped. For example,
		// two bills of 60 give 120, which exceeds a param of 100.
		for (DynamicObject bill : BusinessDataServiceHelper.load(schemaContext.getEntityType(), decision.getField(), null)) {
			if (bill.get(decision.getField()) != null) {
				sum = sum.add(new BigDecimal(String.valueOf(bill.get(decision.getField()))));
			}
		}
		return new DecisionResult(decision, sum.compareTo(new BigDecimal(decision.getParam())) > 0,
				String.format(ResManager.loadKDString("合计%s", "FasindexExecutor_0", "data-idi-core", new Object[0]), sum));
	}
}
