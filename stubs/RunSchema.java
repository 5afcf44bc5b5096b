// Example run: it plays the host platform's part (request context, saved records, the call).
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.data.idi.data.Schema;
import kd.data.idi.engine.SchemaExecutor;
import kd.data.idi.engine.SchemaParallelExecutor;
import kd.data.idi.util.IDIJSONUtils;

/** RunSchema schema.json data.json entityType billId [parallel] */
public class RunSchema {
	public static void main(String[] args) throws Exception {
		RequestContext.set(new RequestContext("1", UUID.randomUUID().toString()));
		JSONObject data = JSON.parseObject(Files.readAllBytes(Paths.get(args[1])), JSONObject.class);
		for (String entity : data.keySet()) {
			for (Object record : data.getJSONArray(entity)) {
				DynamicObject obj = new DynamicObject(new DynamicObjectType(entity));
				obj.getValues().putAll((JSONObject) record);
				SaveServiceHelper.save(new DynamicObject[] { obj });
			}
		}
		Schema schema = JSON.parseObject(Files.readAllBytes(Paths.get(args[0])), Schema.class);
		Long billId = Long.valueOf(args[3]);
		if (args.length < 5) {
			System.out.println(IDIJSONUtils.toJsonString(new SchemaExecutor().execute(schema, args[2], billId, (DynamicObject) null, false)));
			return;
		}
		System.out.println(IDIJSONUtils.toJsonString(new SchemaParallelExecutor().execute(schema, args[2], billId, (String) null, false)));
		DynamicObject run;
		while ("running".equals((run = BusinessDataServiceHelper.load("idi_schemaexeresult", "status",
				new QFilter[] { new QFilter("billid", "=", billId) })[0]).get("status"))) {
			Thread.sleep(20);
		}
		for (DynamicObject item : BusinessDataServiceHelper.load("idi_itemexeresult", "decisionname,status,score,showtext",
				new QFilter[] { new QFilter("schemaresultid", "=", run.getPkValue()) })) {
			System.out.println(item.getValues());
		}
	}
}
