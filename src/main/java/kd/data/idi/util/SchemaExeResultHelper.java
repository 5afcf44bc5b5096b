/*
 * Builds and saves the records that track a schema run: one idi_schemaexeresult row per run and
 * item rows built from single decisions, linked back to the run by schemaresultid. A caller
 * creates the run, which is saved at once with status running. It then builds item rows, sets
 * their status, score and text, and saves them against the run. Finally it sets the run's status
 * directly or derives it from the failed items.
 */
package kd.data.idi.util;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;

public class SchemaExeResultHelper {
	/**
	 * Entity name of the run row; the item rows live in idi_itemexeresult.
	 */
	private static final String SCHEMA_RESULT = "idi_schemaexeresult";

	public static DynamicObject createSchemaResultObj(Long schemaId, Long billId, String entityType, String pageId) {
		DynamicObject schemaResult = new DynamicObject(EntityMetadataCache.getDataEntityType(SCHEMA_RESULT));
		schemaResult.set("schemaid", schemaId);
		schemaResult.set("billid", billId);
		schemaResult.set("entitytype", entityType);
		schemaResult.set("pageid", pageId);
		return schemaResult;
	}

	/**
	 * The primary key is read after the save, and the cast requires it to be a Long.
	 */
	public static long createSchemaResult(Long schemaId, Long billId, String entityType, String pageId) {
		DynamicObject schemaResult = createSchemaResultObj(schemaId, billId, entityType, pageId);
		saveStatus(schemaResult, "running");
		return (Long) schemaResult.getPkValue();
	}

	/**
	 * The item is built but not saved here. The schemaResultId given here is overwritten later by
	 * saveItemResultSchemaResultId.
	 */
	public static DynamicObject createItemResultObj(DynamicObjectType type, long schemaResultId, String areaId, String areaName, Decision decision) {
		DynamicObject itemResult = new DynamicObject(type);
		itemResult.set("schemaresultid", schemaResultId);
		itemResult.set("areaid", areaId);
		itemResult.set("areaname", areaName);
		itemResult.set("decisionname", decision.getName());
		itemResult.set("matchtype", decision.getMatchType());
		return itemResult;
	}

	/**
	 * A null result leaves any earlier show text in place, while status and score still change.
	 */
	public static void updateItemResultObjStatus(DynamicObject itemResult, String status, DecisionResult result, BigDecimal score) {
		itemResult.set("status", status);
		itemResult.set("score", score);
		if (result != null) {
			itemResult.set("showtext", result.getShowText());
		}
	}

	/**
	 * Saves the whole object, so any other fields set on it are written in the same call.
	 */
	public static void saveStatus(DynamicObject schemaResult, String status) {
		schemaResult.set("status", status);
		SaveServiceHelper.save(new DynamicObject[] { schemaResult });
	}

	/**
	 * Overwrites each item's run id with the run's key, then saves all items in one batch. An
	 * empty list still calls save with an empty array.
	 */
	public static void saveItemResultSchemaResultId(DynamicObject schemaResult, List<DynamicObject> itemResults) {
		for (DynamicObject itemResult : itemResults) {
			itemResult.set("schemaresultid", schemaResult.getPkValue());
		}
		SaveServiceHelper.save(itemResults.toArray(new DynamicObject[0]));
	}

	/**
	 * Builds a fresh object that holds only the id and the status instead of loading the row, then
	 * saves it.
	 */
	public static void updateStatus(long schemaResultId, String status) {
		DynamicObject schemaResult = new DynamicObject(EntityMetadataCache.getDataEntityType(SCHEMA_RESULT));
		schemaResult.set("id", schemaResultId);
		saveStatus(schemaResult, status);
	}

	/** "failed" when an item result of the run failed, else "succeed". */
	public static void updateSchemaStatusItemExitFailed(long schemaResultId) {
		DynamicObject[] failedItems = BusinessDataServiceHelper.load("idi_itemexeresult", "status", new QFilter[] {
				new QFilter("schemaresultid", "=", schemaResultId), new QFilter("status", "=", "failed") });
		// For example, one failed item among three gives failed, and a run with no item rows gives
		// succeed.
		updateStatus(schemaResultId, failedItems.length > 0 ? "failed" : "succeed");
	}
}
