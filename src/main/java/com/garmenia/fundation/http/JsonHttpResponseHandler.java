package com.garmenia.fundation.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Receives the JSON reply of an {@link HttpRestClient} call on the main thread. A reply with a
 * 2xx status whose body is a JSON object goes to {@link #onSuccess(JSONObject)}. Anything else
 * (no connection, an error status, a body that is not a JSON object) is a failure, and each
 * onFailure overload is called once with the body in its form: the JSON object, the JSON array,
 * and the text (or the error's description when there is no body); a form the body is not in
 * gets null. Callers override the overloads they need.
 */
public class JsonHttpResponseHandler {

	public void onSuccess(JSONObject response) {
	}

	public void onFailure(Throwable e, JSONObject errorResponse) {
	}

	public void onFailure(Throwable e, JSONArray errorResponse) {
	}

	public void onFailure(Throwable e, String content) {
	}

	/**
	 * Called on the request's thread with the status and body of the reply, or with the error
	 * that stopped it; parses the body there and calls back on the main thread.
	 */
	void sendResult(int status, String body, Throwable error) {
		Throwable failure = error;
		// A non-2xx status is a failure even when the body parses; an earlier transport error is
		// kept as the cause.
		if (failure == null && (status < 200 || status >= 300)) {
			failure = new HttpResponseException(status, "HTTP " + status);
		}
		Object json = null;
		if (body != null && body.length() > 0) {
			try {
				// nextValue yields whatever the body holds: an object, an array, a string, a
				// number or a boolean.
				json = new JSONTokener(body).nextValue();
			} catch (JSONException e) {
				// A parse error is reported only when nothing failed before it, so the first cause
				// wins.
				if (failure == null) {
					failure = e;
				}
			}
		}
		if (failure == null && !(json instanceof JSONObject)) {
			failure = new JSONException("Reply is not a JSON object: " + body);
		}
		final Throwable e = failure;
		final Object reply = json;
		// On success this text is unused, since a body is always present then.
		final String content = body != null && body.length() > 0 ? body : String.valueOf(failure);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// e is null only when reply is a JSONObject, so the cast cannot fail.
				if (e == null) {
					onSuccess((JSONObject) reply);
				} else {
					// All three overloads run, in this order, so a subclass that overrides several
					// of them handles the same failure several times.
					onFailure(e, reply instanceof JSONObject ? (JSONObject) reply : null);
					onFailure(e, reply instanceof JSONArray ? (JSONArray) reply : null);
					onFailure(e, content);
				}
			}
		});
	}
}
