/*
 * Exercises SchemaExecutor and SchemaParallelExecutor against saved and in-memory bills. The tests
 * check scores, statuses and the saved run and item rows, and cover each built-in and registered
 * decision type. Helpers save entities from name-value pairs and build one-area schemas whose
 * decisions all carry mark 10. Another helper runs a single decision and reads its status, so
 * check asserts warn for one bill and pass for another.
 */
package kd.data.idi.engine;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.data.idi.data.Area;
import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.Schema;
import kd.data.idi.data.SchemaContext;
import kd.data.idi.data.SchemaResult;

public class SchemaExecutorTest {
	static {
		// Binds a request context on the loading thread before any test runs.
		RequestContext.set(new RequestContext("1", UUID.randomUUID().toString()));
	}

	@Test
	public void scoresSavedBill() {
		// An unregistered type would throw if it ran, so this test relies on disabled decisions
		// being skipped.
		Decision disabled = decision("nosuch", "remark", null);
		disabled.setEnabled(false);
		Schema schema = schema(decision("keyword", "remark", "party"), decision("budget", "amount", "1000"), disabled);
		// An added area with a null decision list still produces an area result, which makes two
		// in all.
		schema.getArea().add(new Area());
		SchemaResult result = new SchemaExecutor().execute(schema, "bill", save("bill", "remark", "party", "amount", 9), (DynamicObject) null, false);
		// Keyword "party" hits and budget passes because 9 is not above 1000; the expected score
		// is 10.
		assertEquals(10, result.getScore());
		assertEquals(2, result.getAreaResults().size());
	}

	@Test
	public void foregroundRunSavesResultsAndSurvivesAFailedDecision() {
		// "value >" is not a valid expression, so the alarm decision fails during the run.
		Schema schema = schema(decision("alarm", "amount", "value >"), decision("budget", "amount", "1000"));
		schema.setHighLight(true);
		long billId = save("bill", "amount", 5000);
		DecisionResult failed = new SchemaExecutor().execute(schema, "bill", billId, (DynamicObject) null, false)
				.getAreaResults().get(0).getDecisionResults().get(0);
		// The failed decision gets status none with the full deduction, and the run goes on. The
		// run row ends as failed with both item rows saved.
		assertEquals("none", failed.getStatus());
		assertEquals(100, failed.getDeductPercent().intValue());
		assertEquals("failed", run(billId).get("status"));
		assertEquals(2, items(run(billId)).length);
	}

	@Test(expected = KDBizException.class)
	public void unknownTypeThrows() {
		status(decision("nosuch", "remark", null), save("bill"));
	}

	@Test
	public void scoresBillInMemoryAndSavesNothing() {
		// A bill built only in memory, of an entity type that has no saved rows.
		DynamicObject bill = new DynamicObject(new DynamicObjectType("memo"));
		bill.set("remark", "lunch");
		Schema schema = schema(decision("keyword", "remark", "gift"));
		schema.setHighLight(true);
		SchemaExecutor executor = new SchemaExecutor();
		// Keyword "gift" misses "lunch", so the score is 10, and running a built context saves no
		// run row for entity memo.
		assertEquals(10, executor.executeSchema(schema, executor.buildContext(schema, "memo", bill)).getScore());
		assertEquals(0, ExecutorHelper.loadByField("idi_schemaexeresult", "entitytype", "memo").length);
	}

	@Test
	public void parallelRunSavesItemResultsWhenTheLastTaskEnds() throws InterruptedException {
		SchemaParallelExecutor executor = new SchemaParallelExecutor();
		// Runs first on the same executor with a null keyword param and an unregistered type,
		// before the run that is checked.
		executor.execute(schema(decision("keyword", "remark", null), decision("nosuch", "remark", null)), "bill", save("bill"), (String) null, false);
		long billId = save("bill", "remark", "gift", "amount", 5);
		Schema schema = schema(decision("keyword", "remark", "gift"), decision("budget", "amount", "1000"));
		SchemaResult result = executor.execute(schema, "bill", billId, (String) null, false);
		// The parallel call returns at once: the score is -2 and the first decision shows loading
		// while its task runs.
		assertEquals(-2, result.getScore());
		assertEquals("loading", result.getAreaResults().get(0).getDecisionResults().get(0).getStatus());
		// Polls the run row until it leaves running, for at most 500 tries 10 ms apart, about five
		// seconds.
		for (int i = 0; i < 500 && "running".equals(run(billId).get("status")); i++) {
			Thread.sleep(10);
		}
		assertEquals("succeed", run(billId).get("status"));
		DynamicObject[] items = items(run(billId));
		// Keyword "gift" hits and budget passes with 5, so the two saved item scores add up to 10.
		assertEquals(10, ((BigDecimal) items[0].get("score")).add((BigDecimal) items[1].get("score")).intValue());

		// With every decision disabled, the run still ends as succeed.
		schema.getArea().get(0).getDecision().forEach(decision -> decision.setEnabled(false));
		billId = save("bill");
		executor.execute(schema, "bill", billId, (String) null, false);
		assertEquals("succeed", run(billId).get("status"));
	}

	@Test
	public void builtInTypesHitAndPass() {
		Decision linkup = decision("linkupbill", "billno", "contract");
		// Linkupbill decisions group their fields by template id, so a template id must be set.
		linkup.setTemplateId(7L);
		save("contract", "billno", "C1");
		check(linkup, save("bill", "billno", "C1"), save("bill", "billno", "C2"));
		save("news", "code", "ACME", "title", "ACME fined");
		check(decision("news", "code", "news"), save("bill", "code", "ACME"), save("bill", "code", "BOB"));
		check(decision("alarm", "amount", "value > 100"), save("bill", "amount", 500), save("bill", "amount", 5));
		save("ledger", "account", "A1");
		check(decision("generalledger", "account", "ledger"), save("bill", "account", "A1"), save("bill", "account", "A2"));
		// A date one day ahead hits; the epoch date passes.
		check(decision("future", "date", null), save("bill", "date", new Date(System.currentTimeMillis() + 86400000L)), save("bill", "date", new Date(0)));
		check(decision("keyword", "remark", "gift,party"), save("bill", "remark", "a party"), save("bill", "remark", "lunch"));
		save("invoice", "invoiceno", "I1");
		// Invoice hits when no record matches, so I2 warns and I1 passes.
		check(decision("invoice", "invoiceno", "invoice"), save("bill", "invoiceno", "I2"), save("bill", "invoiceno", "I1"));
		check(decision("budget", "amount", "1000"), save("bill", "amount", 1500), save("bill", "amount", 900));
		save("track", "waybill", "W1", "status", "signed");
		save("track", "waybill", "W2", "status", "sent");
		// Only signed records count: W2 is merely sent, so its bill warns.
		check(decision("logisticsinformation", "waybill", "track"), save("bill", "waybill", "W2"), save("bill", "waybill", "W1"));
		// -1 names no order row, so it warns, while a freshly saved order passes.
		check(decision("billflow", "srcid", "order"), save("bill", "srcid", -1L), save("bill", "srcid", save("order")));
		// Saved first, so P1 appears twice once the hit bill is saved, which is more than param 1.
		save("bill", "payee", "P1");
		check(decision("statistics", "payee", "1"), save("bill", "payee", "P1"), save("bill", "payee", "P2"));
		// Fasindex sums fee over all bill rows: the first bill leaves the total at 60, and the
		// second raises it to 120, above 100.
		Decision fasindex = decision("fasindex", "fee", "100");
		assertEquals("pass", status(fasindex, save("bill", "fee", 60)));
		assertEquals("warn", status(fasindex, save("bill", "fee", 60)));
		// The bill with a file row pointing at its id passes; the bare bill warns.
		long withFile = save("bill");
		save("file", "billid", withFile);
		check(decision("attachment", "billid", "file"), save("bill"), withFile);
	}

	@Test
	public void registeredMicroserviceDecides() {
		// Registers blacklist as a service call whose service name is this class and whose method
		// is blacklist, with no app id, so the static method below receives the bill and the
		// decision.
		save("idi_decisiontypeext", "matchtype", "blacklist", "exttype", "MSERVICE", "servicename", getClass().getName(), "methodname", "blacklist");
		check(decision("blacklist", "vendor", "ACME"), save("bill", "vendor", "ACME"), save("bill", "vendor", "BOB"));
	}

	@Test
	public void registeredPluginDecides() {
		// Registers novendor as a plugin class loaded by name; the static nested Plugin gives it
		// the public no-argument constructor that loading requires.
		save("idi_decisiontypeext", "matchtype", "novendor", "exttype", "PLUGIN", "pluginclass", Plugin.class.getName());
		check(decision("novendor", "vendor", null), save("bill"), save("bill", "vendor", "BOB"));
	}

	public static DecisionResult blacklist(DynamicObject bill, Decision decision) {
		// Hits when the bill's field equals param, so vendor ACME warns and BOB passes.
		return new DecisionResult(decision, decision.getParam().equals(bill.get(decision.getField())), "blacklist");
	}

	public static class Plugin implements DecisionExecutor {
		@Override
		public DecisionResult execute(SchemaContext schemaContext, Decision decision) {
			// Hits when the bill has no value in the field.
			return new DecisionResult(decision, schemaContext.getSelfBill().get(decision.getField()) == null, "no vendor");
		}
	}

	/**
	 * Properties come as name and value pairs; an odd count throws ArrayIndexOutOfBoundsException
	 * at the last name. Returns the key assigned on save, cast to Long.
	 */
	private static long save(String entity, Object... properties) {
		DynamicObject obj = new DynamicObject(new DynamicObjectType(entity));
		for (int i = 0; i < properties.length; i += 2) {
			obj.set((String) properties[i], properties[i + 1]);
		}
		SaveServiceHelper.save(new DynamicObject[] { obj });
		return (Long) obj.getPkValue();
	}

	private static Decision decision(String matchType, String field, String param) {
		Decision decision = new Decision();
		decision.setMatchType(matchType);
		// Every decision built here carries mark 10, which the expected scores of 10 rely on.
		decision.setMark(10);
		decision.setField(field);
		decision.setParam(param);
		return decision;
	}

	/**
	 * The area list is a mutable ArrayList so a test can add areas to it, while the decision list
	 * from Arrays.asList is fixed-size.
	 */
	private static Schema schema(Decision... decisions) {
		Area area = new Area();
		area.setDecision(Arrays.asList(decisions));
		Schema schema = new Schema();
		schema.setArea(new ArrayList<>(Arrays.asList(area)));
		return schema;
	}

	/**
	 * Runs the decision alone with the last flag set to true and returns its status.
	 */
	private static String status(Decision decision, long billId) {
		return new SchemaExecutor().execute(schema(decision), "bill", billId, (DynamicObject) null, true)
				.getAreaResults().get(0).getDecisionResults().get(0).getStatus();
	}

	private static void check(Decision decision, long hitBillId, long passBillId) {
		assertEquals("warn", status(decision, hitBillId));
		assertEquals("pass", status(decision, passBillId));
	}

	/**
	 * Loads the first run row saved for the bill; each bill is run only once in these tests.
	 */
	private static DynamicObject run(long billId) {
		return BusinessDataServiceHelper.load("idi_schemaexeresult", "status", new QFilter[] { new QFilter("billid", "=", billId) })[0];
	}

	/**
	 * Loads the item rows saved against that run, reading their score.
	 */
	private static DynamicObject[] items(DynamicObject run) {
		return BusinessDataServiceHelper.load("idi_itemexeresult", "score", new QFilter[] { new QFilter("schemaresultid", "=", run.getPkValue()) });
	}
}
