/*
 * Per-run state for executing a schema against one bill. Each decision executor receives it, and
 * it is also published in a thread-local so code on the same thread can reach it through get. A
 * run calls create first, which binds the context to the calling thread. It then fills in the
 * bill, entity type, trace id and template field map before executors read them.
 */
package kd.data.idi.data;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.format.FormatObject;

public class SchemaContext {
	/**
	 * Because this is thread-local, get on another thread does not see a context created here; a
	 * pool thread needs its own create call.
	 */
	private static final ThreadLocal<SchemaContext> CURRENT = new ThreadLocal<>();

	private Schema schema;
	private String entityType;
	private DynamicObjectType srcEntityType;
	private Long billId;
	private DynamicObject selfBill;
	private boolean billControl;
	private boolean debug;
	private FormatObject userFormatObject;
	/**
	 * LinkUpBillDecisionExecutor uses this as its CacheManager key, so runs that share a trace id
	 * share its loaded bills.
	 */
	private String traceId;
	private String pageId;
	private boolean needHighLight;
	/**
	 * Maps a template id to the bill fields loaded for that template, in the same shape
	 * Schema.achieveLcTemplateField returns.
	 */
	private Map<Long, Set<String>> lcTemplateFieldMap;

	public static SchemaContext create() {
		return create(new SchemaContext());
	}

	/**
	 * Replaces whatever context is already bound to this thread; the binding stays until the next
	 * create on the same thread.
	 */
	public static SchemaContext create(SchemaContext schemaContext) {
		CURRENT.set(schemaContext);
		return schemaContext;
	}

	/**
	 * Returns null on a thread where create has not been called.
	 */
	public static SchemaContext get() {
		return CURRENT.get();
	}

	public void setSchema(Schema schema) {
		this.schema = schema;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public DynamicObjectType getSrcEntityType() {
		return srcEntityType;
	}

	public void setSrcEntityType(DynamicObjectType srcEntityType) {
		this.srcEntityType = srcEntityType;
	}

	public void setBillId(Long billId) {
		this.billId = billId;
	}

	public DynamicObject getSelfBill() {
		return selfBill;
	}

	public void setSelfBill(DynamicObject selfBill) {
		this.selfBill = selfBill;
	}

	public void setBillControl(boolean billControl) {
		this.billControl = billControl;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setUserFormatObject(FormatObject userFormatObject) {
		this.userFormatObject = userFormatObject;
	}

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public boolean isNeedHighLight() {
		return needHighLight;
	}

	public void setNeedHighLight(boolean needHighLight) {
		this.needHighLight = needHighLight;
	}

	public Map<Long, Set<String>> getLcTemplateFieldMap() {
		return lcTemplateFieldMap;
	}

	public void setLcTemplateFieldMap(Map<Long, Set<String>> lcTemplateFieldMap) {
		this.lcTemplateFieldMap = lcTemplateFieldMap;
	}
}
