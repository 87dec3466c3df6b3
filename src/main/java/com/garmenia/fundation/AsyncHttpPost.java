/*
 * Runs one form POST as a pool-thread task. run builds a cache key from the parameters, takes the
 * reply from ConfigCacheUtil when it has one and otherwise calls post, lets the ParseHandler turn
 * the text into a result, and then posts exactly one callback to the main looper through deliver
 * or deliverFail. The request field inherited from BaseRequest is set by post and read by
 * isAborted, so an aborted request gets no callback even when the reply is already on its way to
 * the main thread.
 */
package com.garmenia.fundation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.utils.RequestParameter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts form fields to a URL on a pool thread (run it with {@link DefaultThreadPool}), has the
 * reply parsed by a {@link ParseHandler} and hands the result to a {@link RequestResultCallback}
 * on the main thread: onSuccess for a success reply, onError for an error reply, onFail when no
 * usable reply came. Success replies are kept with {@link ConfigCacheUtil}, and a kept reply that
 * is still fresh for the given cache model (any kept reply while the network is down) is used
 * instead of posting again.
 */
public class AsyncHttpPost extends BaseRequest {

	/**
	 * Passed to getUrlCache, which decides whether a kept reply may be used for this call.
	 */
	private final ConfigCacheUtil.ConfigCacheModel cacheModel;
	private final Context context;
	private final ParseHandler handler;
	private final String url;
	private final List<RequestParameter> parameters;
	private final RequestResultCallback callback;

	public AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel cacheModel, Context context,
			ParseHandler handler, String url, List<RequestParameter> parameters,
			RequestResultCallback callback) {
		this.cacheModel = cacheModel;
		this.context = context;
		this.handler = handler;
		this.url = url;
		this.parameters = parameters;
		this.callback = callback;
	}

	@Override
	public void run() {
		// The per-call "time" and "sign" fields change every second, so they are left out of the
		// cache key; everything else that is sent names the reply.
		String cacheKey = url + "?" + URLEncodedUtils.format(toPairs(true), "UTF-8");
		// Without a context the cache is never read, so every call posts.
		String reply = context == null ? null
				: ConfigCacheUtil.getUrlCache(cacheKey, cacheModel, context);
		// fromCache decides both whether to post and, later, whether the reply is stored again.
		boolean fromCache = reply != null;
		Object result;
		boolean success;
		try {
			if (!fromCache) {
				reply = post();
			}
			// A cached reply goes through the same parser, so a cached reply that fails to parse
			// also ends in onFail.
			result = handler.handle(reply);
			// Read only after handle, because the parser records here whether the reply it just
			// saw was a success.
			success = handler.isSuccessGetData();
		} catch (Exception e) {
			deliverFail(e);
			return;
		} catch (LinkageError e) {
			// Android's own older ConnectTimeoutException shadows httpclient's, so a connect
			// timeout ends here.
			deliverFail(new IOException(e.toString()));
			return;
		}
		// Only a fresh success reply is stored, so a cache hit is not rewritten and error replies
		// are never kept.
		if (success && !fromCache) {
			ConfigCacheUtil.setUrlCache(reply, cacheKey);
		}
		// An error reply that the parser made nothing of is handed on as its text.
		deliver(success, (success || result != null) ? result : reply);
	}

	/**
	 * Sends every parameter, time and sign included, as a UTF-8 form body and returns the body
	 * only for status 200.
	 */
	private String post() throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(toPairs(false), "UTF-8"));
		// Stored before execute, so an abort through BaseRequest can reach the request while it is
		// still connecting.
		request = post;
		CloseableHttpResponse response = HttpRestClient.httpClient.execute(post);
		try {
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			// The body is read before the status check, and a reply with no entity reads as an
			// empty string.
			String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			if (status != HttpStatus.SC_OK) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			return body;
		} finally {
			// Closing the response in finally also runs after the non-200 exception.
			response.close();
		}
	}

	/**
	 * Keeps the parameters in their given order, so the same fields in another order give a
	 * different cache key; with forCacheKey, a=1, time=123, sign=x becomes just a=1, and null
	 * parameters give an empty list, making the key the URL followed by a lone "?".
	 */
	private List<NameValuePair> toPairs(boolean forCacheKey) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (parameters != null) {
			for (RequestParameter p : parameters) {
				if (forCacheKey && ("time".equals(p.getName()) || "sign".equals(p.getName()))) {
					continue;
				}
				pairs.add(new BasicNameValuePair(p.getName(), p.getValue()));
			}
		}
		return pairs;
	}

	/**
	 * Checked on the main thread just before a callback runs, so an abort that comes after the
	 * work has finished still suppresses the callback.
	 */
	private boolean isAborted() {
		return request != null && request.isAborted();
	}

	private void deliver(final boolean success, final Object result) {
		// The callback always runs on the main looper, whichever pool thread ran the request.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isAborted()) {
					return;
				}
				if (success) {
					callback.onSuccess(result);
				} else {
					callback.onError(result);
				}
			}
		});
	}

	/**
	 * The same main-thread hand-off as deliver, with the same abort check, for the case where no
	 * reply could be used.
	 */
	private void deliverFail(final Exception e) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isAborted()) {
					return;
				}
				callback.onFail(e);
			}
		});
	}
}
