/*
 * Splits param on commas and hits when the field's text contains any of the trimmed words. A null
 * param throws NullPointerException at split.
 */
package kd.data.idi.engine;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.SchemaContext;

public class KeywordDecisionExecutor implements DecisionExecutor {
	@Override
	public DecisionResult execute(SchemaContext schemaContext, Decision decision) {
		String value = String.valueOf(schemaContext.getSelfBill().get(decision.getField()));
		List<String> found = new ArrayList<>();
		for (String word : decision.getParam().split(",")) {
			// Blank words are skipped, and matching is a case-sensitive substring search. With
			// param "gift,party", the remark "a party" hits and "lunch" passes.
			if (!word.trim().isEmpty() && value.contains(word.trim())) {
				found.add(word.trim());
			}
		}
		return new DecisionResult(decision, !found.isEmpty(), String.format(ResManager.loadKDString("命中关键字：%s", "KeywordDecisionExecutor_0", "data-idi-core", new Object[0]), found));
	}
}
