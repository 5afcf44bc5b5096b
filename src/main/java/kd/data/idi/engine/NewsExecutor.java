/*
 * Loads the title of each record in the entity named by param whose field equals the bill's value.
 * The decision is a hit when at least one record exists, and the titles are listed in the display
 * text. For example, a bill with code ACME matches a news row with code ACME and warns, showing
 * that row's title.
 */
package kd.data.idi.engine;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.SchemaContext;

public class NewsExecutor implements DecisionExecutor {
	@Override
	public DecisionResult execute(SchemaContext schemaContext, Decision decision) {
		Object value = schemaContext.getSelfBill().get(decision.getField());
		DynamicObject[] news = BusinessDataServiceHelper.load(decision.getParam(), "title",
				new QFilter[] { new QFilter(decision.getField(), "=", value) });
		return new DecisionResult(decision, news.length > 0, String.format(ResManager.loadKDString("相关新闻：%s", "NewsExecutor_0", "data-idi-core", new Object[0]), Arrays.stream(news).map(n -> n.get("title")).collect(Collectors.toList())));
	}
}
