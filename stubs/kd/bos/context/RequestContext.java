// Stand-in for the host platform.
package kd.bos.context;

public class RequestContext {
	private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();
	private final String userId;
	private final String traceId;

	public RequestContext(String userId, String traceId) {
		this.userId = userId;
		this.traceId = traceId;
	}

	public static RequestContext get() {
		return CURRENT.get();
	}

	public static void set(RequestContext rc) {
		CURRENT.set(rc);
	}

	public String getUserId() {
		return userId;
	}

	public String getTraceId() {
		return traceId;
	}
}
