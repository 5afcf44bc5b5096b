/*
 * Runs a schema's decisions in parallel. A schema result record is created first, and each enabled
 * decision is handed to IDITaskManager as a task. The caller gets back area results that hold only
 * a loading placeholder and score -2. Each task writes its own item record into a synchronized
 * list. A shared counter is raised once by the number of submitted tasks and lowered as each task
 * ends; the task that brings it to zero saves all items, updates the schema status and clears the
 * script engine and cache.
 */
package kd.data.idi.engine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.data.idi.data.Area;
import kd.data.idi.data.AreaResult;
import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.Schema;
import kd.data.idi.data.SchemaContext;
import kd.data.idi.data.SchemaParallelContext;
import kd.data.idi.data.SchemaResult;
import kd.data.idi.util.IDIJSONUtils;
import kd.data.idi.util.SchemaExeResultHelper;

public class SchemaParallelExecutor extends SchemaExecutor {
	/**
	 * Counts tasks not yet finished; it is held per executor instance and shared by every task
	 * this object submits.
	 */
	private AtomicInteger taskCount = new AtomicInteger(0);

	/**
	 * Builds a SchemaParallelContext instead of the plain context, so execute can set the schema
	 * result id and reach the parallel executeSchema overload.
	 */
	@Override
	public SchemaParallelContext buildContext(Schema schema, String entityType, Long billId, String pageId, boolean isBackstage) {
		SchemaParallelContext schemaParallelContext = new SchemaParallelContext();
		buildContextCoreByBill(schemaParallelContext, schema, entityType, billId, pageId, isBackstage);
		return schemaParallelContext;
	}

	/**
	 * The schema result record exists before anything else, so a failure while building the
	 * context or submitting tasks can still mark it failed. The caller then gets a result with
	 * status exception and no area results.
	 */
	public SchemaResult execute(Schema schema, String entityType, Long billId, String pageId, boolean isBackstage) {
		long schemaResultId = SchemaExeResultHelper.createSchemaResult(schema.getId(), billId, entityType, pageId);
		SchemaResult schemaResult;
		try {
			SchemaParallelContext schemaContext = buildContext(schema, entityType, billId, pageId, isBackstage);
			schemaContext.setSchemaResultId(schemaResultId);
			SchemaExecutorLogger.info("schema is " + IDIJSONUtils.toJsonString(schema));
			// schemaContext has the static type SchemaParallelContext, so this calls the parallel
			// overload, not the inherited serial one.
			schemaResult = executeSchema(schema, schemaContext);
		} catch (Exception e) {
			SchemaExecutorLogger.error(e);
			SchemaExeResultHelper.updateStatus(schemaResultId, "failed");
			schemaResult = new SchemaResult();
			schemaResult.setStatus("exception");
		}
		return schemaResult;
	}

	/**
	 * Returns right after submitting, without waiting for any task; the real outcome reaches the
	 * stored records, not this return value.
	 */
	public SchemaResult executeSchema(Schema schema, SchemaParallelContext schemaContext) {
		long tS1 = System.currentTimeMillis();
		List<Area> areaList = schema.getArea();
		RequestContext rc = RequestContext.get();
		Map<Long, Set<String>> lcTemplateFieldMap = schema.achieveLcTemplateField(schemaContext.getEntityType());
		schemaContext.setLcTemplateFieldMap(lcTemplateFieldMap);
		List<DynamicObject> synItemResultList = Collections.synchronizedList(new ArrayList<>(10));

		DynamicObjectType type = EntityMetadataCache.getDataEntityType("idi_itemexeresult");

		// All enabled decisions are looked up and counted before any task is submitted. Counting
		// while submitting would let an early task take the count to zero and save while other
		// tasks are still pending.
		List<DecisionExecutor> decisionExecutors = new ArrayList<>();
		for (Area area : areaList) {
			List<Decision> decisionList = area.getDecision();
			if (decisionList == null) {
				// 空区域
				continue;
			}
			for (Decision decision : decisionList) {
				//skip 忽略已禁用决策
				if (!decision.isEnabled()) {
					continue;
				}
				// findDecisionExecutor throws here for unsupported types, before any task is
				// submitted or counted.
				decisionExecutors.add(findDecisionExecutor(decision.getMatchType()));
			}
		}
		taskCount.addAndGet(decisionExecutors.size());

		List<AreaResult> areaResultList = new ArrayList<>(areaList.size());
		boolean schemaHasExeDecision = false;
		for (Area area : areaList) {
			AreaResult areaResult = new AreaResult();
			areaResult.setArea(area);
			areaResultList.add(areaResult);
			List<Decision> decisionList = area.getDecision();
			if (decisionList == null) {
				// 空区域
				continue;
			}
			boolean hasExeDecision = false;
			for (Decision decision : decisionList) {
				//skip 忽略已禁用决策
				if (!decision.isEnabled()) {
					SchemaExecutorLogger.info(String.format(ResManager.loadKDString("决策项%s已禁用!", "SchemaExecutor_0", "data-idi-core", new Object[0]), decision.getName()));
					continue;
				}
				// Takes executors in the same area and decision order as the first pass, which
				// skipped the same disabled decisions, so each decision gets the executor built
				// for its own match type.
				DecisionExecutor decisionExecutor = decisionExecutors.remove(0);
				DecisionExecutorTask task = new DecisionExecutorTask(schemaContext, area.getPk(), area.getTitle(), decision, decisionExecutor, synItemResultList, type);
				IDITaskManager.executeDecision(task, rc);

				hasExeDecision = true;
				schemaHasExeDecision = true;
			}

			// One loading placeholder is added per area that submitted at least one task; areas
			// with only disabled decisions, or none, stay empty.
			if (hasExeDecision) {
				DecisionResult result = new DecisionResult();
				result.setStatus("loading");
				result.setShowText(ResManager.loadKDString("检查结果加载中……", "SchemaParallelExecutor_0", "data-idi-core", new Object[0]));
				areaResult.addDecisionResult(result);
			}
		}

		SchemaExecutorLogger.info("executeSchema %s cost: %dms", schema.getName(), System.currentTimeMillis() - tS1);

		SchemaResult schemaResult = new SchemaResult();
		schemaResult.setAreaResults(areaResultList);
		// -2 tells the caller the score is not yet known, unlike the serial -1.
		schemaResult.setScore(-2);

		// 如果跳过了全部决策项，直接更新状态
		if (!schemaHasExeDecision) {
			// With no task submitted, no task will bring the counter to zero, so the status is
			// finalized here instead.
			SchemaExeResultHelper.updateSchemaStatusItemExitFailed(schemaContext.getSchemaResultId());
			SchemaExeResultHelper.updateStatus(schemaContext.getSchemaResultId(), "succeed");
		}

		return schemaResult;
	}

	/**
	 * Runs one decision on a worker thread and fills in that decision's item record.
	 */
	private class DecisionExecutorTask implements Runnable {
		private SchemaParallelContext schemaContext;
		private String areaId;
		private String areaName;
		private Decision decision;
		private DecisionExecutor decisionExecutor;
		private List<DynamicObject> synItemResultList;
		private DynamicObjectType itemResultType;

		public DecisionExecutorTask(SchemaParallelContext schemaContext, String areaId, String areaName, Decision decision, DecisionExecutor decisionExecutor, List<DynamicObject> synItemResultList, DynamicObjectType itemResultType) {
			this.schemaContext = schemaContext;
			this.areaId = areaId;
			this.areaName = areaName;
			this.decision = decision;
			this.decisionExecutor = decisionExecutor;
			this.synItemResultList = synItemResultList;
			this.itemResultType = itemResultType;
		}

		@Override
		public void run() {
			SchemaContext.create(schemaContext);
			// Unlike the serial run, the item record carries the real schema result id from the
			// start. It is added to the list before the decision runs, so a failed decision is
			// still saved.
			DynamicObject itemResult = SchemaExeResultHelper.createItemResultObj(itemResultType,
					schemaContext.getSchemaResultId(), areaId, areaName, decision);
			synItemResultList.add(itemResult);

			try {
				long t1 = System.currentTimeMillis();

				SchemaExecutorLogger.info("[DATA-IDI] SchemaParallelExecutor run start!");

				SchemaExecutorLogger.info(String.format("[DATA-IDI] SchemaParallelExecutor mainThread traceId：%s!", schemaContext.getTraceId()));

				DecisionResult result = decisionExecutor.execute(schemaContext, decision);


				SchemaExecutorLogger.info("[DATA-IDI] SchemaParallelExecutor run end!");

				SchemaExecutorLogger.info(String.format(ResManager.loadKDString("执行%s耗时%dms", "SchemaExecutor_1", "data-idi-core", new Object[0]),
						decisionExecutor.toString(), System.currentTimeMillis() - t1));
				// Each item gets only its own decision's score, or zero when no deduct percent is
				// returned.
				BigDecimal score = BigDecimal.ZERO;

				if (result != null) {
					if (result.getDeductPercent() != null) {
						score = calculate(decision.getMark(), result.getDeductPercent());
					}
					// The decision reference is cleared on the result before the result is written
					// into the item record.
					result.setDecision(null);
				}

				SchemaExeResultHelper.updateItemResultObjStatus(itemResult, "succeed", result, score);
			} catch (Exception ex) {
				SchemaExecutorLogger.info("[DATA-IDI] SchemaParallelExecutor run error!");
				SchemaExecutorLogger.error(ex);
				DecisionResult result = new DecisionResult();
				result.setStatus("none");
				String errorMessage = decision.getName() + ":" +
						(ex instanceof KDBizException ? ex.getMessage() :
								ResManager.loadKDString("数据加载异常，请联系管理员", "SchemaExecutor_2", "data-idi-core", new Object[0]));
				result.setShowText(errorMessage);
				result.setDeductPercent(DecisionResult.HUNDRED);
				// Failure is stored as in the serial run, with status none, a full deduction and
				// the decision's whole mark as the item score. Unlike the serial failure result,
				// no decision is set on it.
				SchemaExeResultHelper.updateItemResultObjStatus(itemResult, "failed", result, new BigDecimal(decision.getMark()));
			} finally {
				// 最后一个任务完成后统一保存结果并清理
				// decrementAndGet is atomic, so exactly one task sees zero and does the save and
				// cleanup.
				if (taskCount.decrementAndGet() == 0) {
					// Runs on whichever worker finishes last. It saves the item records in one
					// batch, then updates the schema status, and deletes the cache entry using the
					// trace id kept in the context.
					ScriptEngine.getEngine().clear();
					SaveServiceHelper.save(synItemResultList.toArray(new DynamicObject[0]));
					SchemaExeResultHelper.updateSchemaStatusItemExitFailed(schemaContext.getSchemaResultId());
					CacheManager.del("lc", schemaContext.getTraceId());
				}
			}
		}
	}
}
