/*
 * Runs tasks on four shared daemon threads. Before each task it binds the given request context on
 * the worker thread, so the task runs under the caller's context.
 */
package kd.data.idi.engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kd.bos.context.RequestContext;

public class IDITaskManager {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
		Thread thread = new Thread(r);
		thread.setDaemon(true);
		return thread;
	});

	public static void executeDecision(Runnable task, RequestContext rc) {
		POOL.execute(() -> {
			RequestContext.set(rc);
			task.run();
		});
	}
}
