package com.garmenia.fundation;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * A network request that runs on a thread pool. The HTTP request it sends is reachable through
 * {@link #getRequest()} once it has started, so that screens can abort it when they close.
 */
public abstract class BaseRequest implements Runnable {

	/**
	 * Volatile because the pool thread sets it and the main thread reads it to abort.
	 */
	protected volatile HttpUriRequest request;

	/**
	 * The HTTP request under way, or null before it has started.
	 */
	public HttpUriRequest getRequest() {
		return request;
	}
}
