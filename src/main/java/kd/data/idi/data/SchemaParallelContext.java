/*
 * A schema context that also carries a schema result record id, a plain long that defaults to
 * zero.
 */
package kd.data.idi.data;

public class SchemaParallelContext extends SchemaContext {
	private long schemaResultId;

	public long getSchemaResultId() {
		return schemaResultId;
	}

	public void setSchemaResultId(long schemaResultId) {
		this.schemaResultId = schemaResultId;
	}
}
