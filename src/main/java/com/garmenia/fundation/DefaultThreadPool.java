package com.garmenia.fundation;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool that runs the app's network requests in the background.
 */
public class DefaultThreadPool {

	private static final int POOL_SIZE = 5;

	private static DefaultThreadPool instance;

	private final ThreadPoolExecutor executor;

	private DefaultThreadPool() {
		// Core size equals maximum and the queue is unbounded, so at most five tasks run at once
		// and the rest wait, not rejected.
		executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					private final AtomicInteger count = new AtomicInteger();

					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "DefaultThreadPool-" + count.incrementAndGet());
						thread.setDaemon(true);
						return thread;
					}
				});
		// Idle threads end, so the pool holds no thread while there is nothing to do.
		executor.allowCoreThreadTimeOut(true);
	}

	public static synchronized DefaultThreadPool getInstance() {
		// Synchronized, so two threads calling at once cannot create two pools.
		if (instance == null) {
			instance = new DefaultThreadPool();
		}
		return instance;
	}

	/**
	 * Runs the task on a pool thread; tasks wait in order while all threads are busy.
	 */
	public void execute(Runnable task) {
		executor.execute(task);
	}
}
