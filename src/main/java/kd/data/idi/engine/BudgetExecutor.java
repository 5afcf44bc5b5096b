/*
 * Hits when the field's amount is greater than the budget in param, compared by value so 1000.00
 * equals 1000. A null field becomes the text "null", which the BigDecimal constructor rejects with
 * NumberFormatException.
 */
package kd.data.idi.engine;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.SchemaContext;

public class BudgetExecutor implements DecisionExecutor {
	@Override
	public DecisionResult execute(SchemaContext schemaContext, Decision decision) {
		BigDecimal amount = new BigDecimal(String.valueOf(schemaContext.getSelfBill().get(decision.getField())));
		BigDecimal budget = new BigDecimal(decision.getParam());
		return new DecisionResult(decision, amount.compareTo(budget) > 0, String.format(ResManager.loadKDString("金额%s，预算%s", "BudgetExecutor_0", "data-idi-core", new Object[0]), amount, budget));
	}
}
