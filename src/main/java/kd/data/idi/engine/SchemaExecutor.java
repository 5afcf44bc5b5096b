/*
 * Runs a rule schema against one bill. It first builds a SchemaContext holding the schema, the
 * loaded bill, the user's number format, the trace id and a highlight flag. It then walks each
 * area and each enabled decision in order, picks an executor by the decision's match type, and
 * sums the marks left after each deduction into one whole-number score. When highlighting is on, a
 * schema result record and one item record per decision are built during the run and saved in the
 * finally block.
 */
package kd.data.idi.engine;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.format.FormatObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.util.StringUtils;
import kd.data.idi.data.Area;
import kd.data.idi.data.AreaResult;
import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.MatchType;
import kd.data.idi.data.Schema;
import kd.data.idi.data.SchemaContext;
import kd.data.idi.data.SchemaResult;
import kd.data.idi.decision.constant.DecisionExtType;
import kd.data.idi.decision.executor.MServiceDecisionExecutor;
import kd.data.idi.decision.executor.PluginDecisionExecutor;
import kd.data.idi.decision.model.ExtDecisionInfo;
import kd.data.idi.decision.service.DecisionTypeExtInfoService;
import kd.data.idi.util.IDIJSONUtils;
import kd.data.idi.util.SchemaExeResultHelper;

public class SchemaExecutor {

	private DecisionTypeExtInfoService decisionTypeExtInfoService = new DecisionTypeExtInfoService();

	/**
	 * Maps a match type, compared ignoring case, to a new executor instance on every call.
	 * Built-in types not listed here throw. Types MatchType does not know are looked up as
	 * extension definitions and get a microservice or plugin executor, depending on their
	 * extension type.
	 */
	protected DecisionExecutor findDecisionExecutor(String type) {
		DecisionExecutor executor = null;
		// 单据列表根据单号预警
		if (MatchType.LINKUP_BILL.getType().equalsIgnoreCase(type)) {
			executor = new LinkUpBillDecisionExecutor();
		}
		else if (MatchType.NEWS.getType().equalsIgnoreCase(type)) {
			executor = new NewsExecutor();
		}
		// 行内预警
		else if (MatchType.ALARM.getType().equalsIgnoreCase(type)) {
			executor = new AlarmExecutor();
		}
		// 总账未达账检测
		else if (MatchType.GENERALLEDGER.getType().equalsIgnoreCase(type)) {
			executor = new GeneralLedgerExecutor();
		}
		// 未来变化
		else if (MatchType.FUTURE.getType().equalsIgnoreCase(type)) {
			executor = new FutureExecutor();
		}
		// 关键字
		else if (MatchType.KEYWORD.getType().equalsIgnoreCase(type)) {
			executor = new KeywordDecisionExecutor();
		}
		// 发票核验
		else if (MatchType.INVOICE.getType().equalsIgnoreCase(type)) {
			executor = new InvoiceExecutor();
		}
		// 预算比对
		else if (MatchType.BUDGET.getType().equalsIgnoreCase(type)) {
			executor = new BudgetExecutor();
		}
		// 物流检测
		else if (MatchType.LOGISTICSINFORMATION.getType().equalsIgnoreCase(type)) {
			executor = new CourierExecutor();
		}
		// 单据流程检测
		else if (MatchType.BILLFLOW.getType().equalsIgnoreCase(type)) {
			executor = new BillFlowExecutor();
		}
		// 底稿指标
		else if (MatchType.STATISTICS.getType().equalsIgnoreCase(type)) {
			executor = new StatisticsExecutor();
		}
		// 穿透指标
		else if (MatchType.FASINDEX.getType().equalsIgnoreCase(type)) {
			executor = new FasindexExecutor();
		}
		// 附件检测
		else if (MatchType.ATTACHMENT.getType().equalsIgnoreCase(type)) {
			executor = new AttachmentExecutor();
		}
		else {
			if(MatchType.containsType(type)) {
				// 现在不支持的规则
				throw new KDBizException("not support rule " + type);
			}
			else{
				// Reached only for types MatchType does not know, so an extension definition is
				// the last chance before the same error is thrown.
				ExtDecisionInfo extDecisionInfo = this.decisionTypeExtInfoService.queryByMatchType(type);
				if(extDecisionInfo == null){
					// 现在不支持的规则
					throw new KDBizException("not support rule " + type);
				}
				// 外部增强类型处理
				else {
					// 微服务调用
					if(DecisionExtType.MSERVICE == extDecisionInfo.getExtType()){
						executor = new MServiceDecisionExecutor(extDecisionInfo);
					}
					// 插件调用
					else if(DecisionExtType.PLUGIN == extDecisionInfo.getExtType()){
						executor = new PluginDecisionExecutor(extDecisionInfo);
					}
				}
			}
		}
		return executor;
	}

	/**
	 * Delegates with a null page id, which later makes the trace id the key of the highlight
	 * record.
	 */
	public SchemaResult execute(Schema schema, String entityType, Long billId, DynamicObject bizObj, boolean isBackstage) {
		return execute(schema, entityType, billId, bizObj, null, isBackstage);
	}

	/**
	 * Builds the context from the stored bill, logs the schema as JSON and runs it; exceptions
	 * from loading or from executeSchema reach the caller.
	 */
	public SchemaResult execute(Schema schema, String entityType, Long billId, DynamicObject bizObj, String pageId, boolean isBackstage) {
		SchemaContext schemaContext = buildContext(schema, entityType, billId, pageId, isBackstage);

		SchemaExecutorLogger.info("schema is " + IDIJSONUtils.toJsonString(schema));

		return executeSchema(schema, schemaContext);
	}

	public SchemaContext buildContext(Schema schema, String entityType, Long billId, String pageId, boolean isBackstage) {
		SchemaContext schemaContext = SchemaContext.create();
		buildContextCoreByBill(schemaContext, schema, entityType, billId, pageId, isBackstage);

		return schemaContext;
	}

	/**
	 * Fills the common fields, then loads only the bill properties the schema reads for this
	 * entity type, so decisions see a partial object, and logs how long the load took.
	 */
	protected void buildContextCoreByBill(SchemaContext schemaContext, Schema schema, String entityType, Long billId, String pageId, boolean isBackstage) {
		buildContextCore(schemaContext, schema, entityType, pageId, isBackstage);

		schemaContext.setBillId(billId);
		long tS1 = System.currentTimeMillis();
		Set<String> propSet = schema.extractProperties(entityType);
		DynamicObject bizObj = ExecutorHelper.loadObject(billId, entityType, propSet);

		SchemaExecutorLogger.info("loadbillobject %s cost: %dms", billId,
				System.currentTimeMillis() - tS1);

		schemaContext.setSelfBill(bizObj);
	}

	/**
	 * Works on a bill already in memory: nothing is loaded, the context is built as a backstage
	 * run so highlighting stays off, and bill control is switched on.
	 */
	public SchemaContext buildContext(Schema schema, String entityType, DynamicObject sourceBill) {
		SchemaContext schemaContext = SchemaContext.create();
		buildContextCore(schemaContext, schema, entityType, null, true);

		schemaContext.setSelfBill(sourceBill);
		schemaContext.setBillControl(true);

		return schemaContext;
	}

	protected void buildContextCore(SchemaContext schemaContext, Schema schema, String entityType, String pageId, boolean isBackstage) {
		schemaContext.setSchema(schema);
		schemaContext.setEntityType(entityType);
		// The debug parameter is copied both to the context and to the logger's static flag, so it
		// applies to every later user of that logger.
		boolean debug = ParamFactory.getBoolean("debug", false);
		schemaContext.setDebug(debug);
		SchemaExecutorLogger.isDebug = debug;

		// The request's user id must parse as a long, or NumberFormatException stops the build.
		FormatObject formatObject = InteServiceHelper.getUserFormat(Long.parseLong(RequestContext.get().getUserId()));
		// 设置结果域千分位
		schemaContext.setUserFormatObject(formatObject);

		schemaContext.setTraceId(RequestContext.get().getTraceId());

		if (schemaContext.getSrcEntityType() == null && StringUtils.isNotEmpty(entityType)) {
			schemaContext.setSrcEntityType(EntityMetadataCache.getDataEntityType(entityType));
		}

		schemaContext.setPageId(pageId);

		// Highlighting needs both a foreground call and a schema that asks for it; a backstage run
		// of a highlight schema stores no result records.
		schemaContext.setNeedHighLight(!isBackstage && schema.isHighLight());
	}

	/**
	 * Runs areas in list order, and the decisions in each area in order, on the calling thread. A
	 * decision that throws is recorded as a failed result and the run goes on. Only errors outside
	 * a decision's own try, such as an unsupported match type, abort the whole schema.
	 */
	public SchemaResult executeSchema(Schema schema, SchemaContext schemaContext) {
		Map<Long, Set<String>> lcTemplateFieldMap = schema.achieveLcTemplateField(schemaContext.getEntityType());
		schemaContext.setLcTemplateFieldMap(lcTemplateFieldMap);
		boolean hasException = false;

		DynamicObject schemaResultObj = null;
		List<DynamicObject> itemResultList = new ArrayList<>(5);

		// The highlight record is keyed by page id, or by trace id when no page id is set; the
		// bill's primary key must be a Long.
		if (schemaContext.isNeedHighLight()) {
			schemaResultObj = SchemaExeResultHelper.createSchemaResultObj(schema.getId(),
					(Long) schemaContext.getSelfBill().getPkValue(),
					schemaContext.getEntityType(),
					StringUtils.isEmpty(schemaContext.getPageId()) ? schemaContext.getTraceId() : schemaContext.getPageId());
			itemResultList = new ArrayList<>(10);
		}

		DynamicObjectType type = EntityMetadataCache.getDataEntityType("idi_itemexeresult");

		SchemaResult schemaResult;
		try {
			long tS1 = System.currentTimeMillis();
			List<Area> areaList = schema.getArea();
			BigDecimal score = null;
			List<AreaResult> areaResultList = new ArrayList<>(areaList.size());

			// Every area gets an AreaResult, even when its decision list is null, so the result
			// keeps one entry per area in schema order.
			for (Area area : areaList) {
				AreaResult areaResult = new AreaResult();
				areaResult.setArea(area);
				areaResultList.add(areaResult);
				List<Decision> decisionList = area.getDecision();
				if (decisionList == null) {
					// 空区域
					continue;
				}
				for (Decision decision : decisionList) {
					//skip 忽略已禁用决策
					if (!decision.isEnabled()) {
						SchemaExecutorLogger.info(String.format(ResManager.loadKDString("决策项%s已禁用!", "SchemaExecutor_0", "data-idi-core", new Object[0]), decision.getName()));
						continue;
					}

					String matchType = decision.getMatchType();
					// Looked up before the item record is made and outside the inner try, so an
					// unsupported type throws straight to the outer catch and ends the run with
					// failed status.
					DecisionExecutor decisionExecutor = findDecisionExecutor(matchType);

					DynamicObject itemResult = null;

					// Items start with schema result id 0; saveItemResultSchemaResultId links them
					// to the schema record in the finally block.
					if (schemaContext.isNeedHighLight()) {
						// 创建检查项结果，结束后统一保存
						itemResult = SchemaExeResultHelper.createItemResultObj(type, 0L,
								area.getPk(), area.getTitle(), decision);
						itemResultList.add(itemResult);
					}

					try {
						long t1 = System.currentTimeMillis();
						BigDecimal decisionScore = BigDecimal.ZERO;
						DecisionResult result = decisionExecutor.execute(schemaContext, decision);
						SchemaExecutorLogger.info(String.format(ResManager.loadKDString("执行%s耗时%dms", "SchemaExecutor_1", "data-idi-core", new Object[0]),
								decisionExecutor.toString(), System.currentTimeMillis() - t1));

						areaResult.addDecisionResult(result);

						// Score stays null until some decision reports a deduct percent, so a
						// schema where none did can be told apart by the -1 below.
						if (result != null && result.getDeductPercent() != null) {
							if (score == null)
								score = BigDecimal.ZERO;
							// For example, a mark of 20 and a deduct percent of a quarter of
							// HUNDRED add 15 to the sum.
							decisionScore = calculate(decision.getMark(), result.getDeductPercent());
							score = score.add(decisionScore);
						}

						if (schemaContext.isNeedHighLight()) {
							SchemaExeResultHelper.updateItemResultObjStatus(itemResult, "succeed", result, decisionScore);
						}
					} catch (Exception ex) {
						// The failure result has status none, and its shown text is the decision
						// name plus the business exception's message, or a generic localized text
						// for any other exception.
						SchemaExecutorLogger.error(ex);
						hasException = true;
						DecisionResult result = new DecisionResult();
						result.setStatus("none");
						result.setDecision(decision);
						String errorMessage = decision.getName() + ":" +
								(ex instanceof KDBizException ? ex.getMessage() : ResManager.loadKDString("数据加载异常，请联系管理员", "SchemaExecutor_2", "data-idi-core", new Object[0]));
						result.setShowText(errorMessage);
						// The shown result counts as a full deduction, but nothing is added to
						// score here, so a failed decision adds zero to the schema score.
						result.setDeductPercent(DecisionResult.HUNDRED);
						areaResult.addDecisionResult(result);

						if (schemaContext.isNeedHighLight()) {
							// The failed item record is given the decision's whole mark, where a
							// succeeded item gets its earned score.
							SchemaExeResultHelper.updateItemResultObjStatus(itemResult, "failed", result, new BigDecimal(decision.getMark()));
						}
					}
				}
			}

			SchemaExecutorLogger.info("executeSchema %s cost: %dms", schema.getName(), System.currentTimeMillis() - tS1);

			schemaResult = new SchemaResult();
			schemaResult.setAreaResults(areaResultList);

			if (score != null) {
				// 最终分值算法
				score = score.setScale(0, RoundingMode.HALF_UP);
				schemaResult.setScore(score.intValue());
			} else {
				// -1 means no decision produced a deduct percent, for instance when every decision
				// was disabled, failed or returned null.
				schemaResult.setScore(-1);
			}
		} catch (RuntimeException e) {
			// Marks the run failed for the finally block, then rethrows so the caller still sees
			// the error.
			hasException = true;
			throw e;
		} finally {
			// These steps run even when the schema aborts. The script engine and the "lc" cache
			// entry for this trace id are cleared. With highlighting on, the schema status and the
			// collected item results are saved, marked failed on any failure.
			ScriptEngine.getEngine().clear();
			CacheManager.del("lc", RequestContext.get().getTraceId());
			if (schemaContext.isNeedHighLight()) {
				SchemaExeResultHelper.saveStatus(schemaResultObj, hasException ? "failed" : "succeed");
				SchemaExeResultHelper.saveItemResultSchemaResultId(schemaResultObj, itemResultList);
			}
		}

		return schemaResult;
	}

	/**
	 * Returns the mark left after removing deductPercent parts per HUNDRED, using DECIMAL4
	 * precision. A deduct percent above HUNDRED yields zero rather than a negative score, and one
	 * equal to HUNDRED also gives zero by the formula. Example: a mark of 10 with a deduct percent
	 * at half of HUNDRED returns 5.
	 */
	protected BigDecimal calculate(int decisionScore, BigDecimal deductPercent) {
		BigDecimal decisionScoreBig = new BigDecimal(decisionScore, DecisionResult.DECIMAL4);
		if (deductPercent.compareTo(DecisionResult.HUNDRED) > 0) {
			return BigDecimal.ZERO;
		} else {
			return decisionScoreBig.subtract(decisionScoreBig.multiply(
					deductPercent, DecisionResult.DECIMAL4)
					.divide(DecisionResult.HUNDRED, DecisionResult.DECIMAL4));
		}
	}
}
