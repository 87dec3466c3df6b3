package com.garmenia.fundation;

/**
 * Receives the outcome of an {@link AsyncHttpPost} on the main thread.
 */
public interface RequestResultCallback {

	/**
	 * The server answered with a success result; the argument is what the parser made of it.
	 */
	void onSuccess(Object object);

	/**
	 * The server answered with an error result; the argument is what the parser made of the
	 * error, or the reply text when the parser made nothing of it.
	 */
	void onError(Object object);

	/**
	 * The request did not get a reply (no connection, timeout, HTTP error status).
	 */
	void onFail(Exception e);
}
