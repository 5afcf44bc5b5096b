/*
 * Hits when any bill of the entity named in param has the same field value as the current bill.
 * Loaded bills are cached in CacheManager under type "lc" and the run's trace id, then by template
 * id. As a result, decisions that share a template within one trace load that entity only once.
 */
package kd.data.idi.engine;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.SchemaContext;

public class LinkUpBillDecisionExecutor implements DecisionExecutor {
	@Override
	public DecisionResult execute(SchemaContext schemaContext, Decision decision) {
		Map<Long, DynamicObject[]> templateBills = (Map<Long, DynamicObject[]>) CacheManager.get("lc", schemaContext.getTraceId());
		if (templateBills == null) {
			templateBills = new ConcurrentHashMap<>();
			CacheManager.put("lc", schemaContext.getTraceId(), templateBills);
		}
		// Loads every row with no filter, but only the fields this context lists for the template.
		// A template id missing from that map makes String.join throw NullPointerException.
		DynamicObject[] bills = templateBills.computeIfAbsent(decision.getTemplateId(), templateId -> BusinessDataServiceHelper.load(
				decision.getParam(), String.join(",", schemaContext.getLcTemplateFieldMap().get(templateId)), null));
		Object value = schemaContext.getSelfBill().get(decision.getField());
		// Objects.equals treats two nulls as equal, so a null field matches rows whose field is
		// also null.
		long count = Arrays.stream(bills).filter(bill -> Objects.equals(value, bill.get(decision.getField()))).count();
		return new DecisionResult(decision, count > 0, String.format(ResManager.loadKDString("关联单据%d张", "LinkUpBillDecisionExecutor_0", "data-idi-core", new Object[0]), count));
	}
}
