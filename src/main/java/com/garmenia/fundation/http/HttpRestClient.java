package com.garmenia.fundation.http;

import android.content.Context;

import com.garmenia.fundation.DefaultThreadPool;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Calls an action of the app's API ({@link HttpUrls#BaseUrl} + action) on the
 * {@link DefaultThreadPool} and hands the JSON reply to a {@link JsonHttpResponseHandler} on the
 * main thread.
 */
public class HttpRestClient {

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	/**
	 * The app's one pooled client (AsyncHttpPost posts on it too), for plain HTTP only: Android's
	 * own copies of some org.apache.http classes shadow httpclient's and break its SSL socket
	 * factory, and the app's servers speak HTTP.
	 */
	public static final CloseableHttpClient httpClient = createClient();

	private static CloseableHttpClient createClient() {
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		// At most 10 connections to one host and 20 in all.
		manager.setDefaultMaxPerRoute(10);
		manager.setMaxTotal(20);
		// A kept connection that the server has closed meanwhile is dropped, not posted on.
		manager.setValidateAfterInactivity(1);
		// Connecting and waiting for a pooled connection may each take 10 s; a read may stall 20 s
		// between packets.
		return HttpClients.custom().setConnectionManager(manager)
				.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
						.setConnectionRequestTimeout(CONNECT_TIMEOUT).setSocketTimeout(READ_TIMEOUT)
						.build())
				.build();
	}

	/**
	 * GET of the action with the fields as the query string.
	 */
	public static void getHttpHuaShangha(Context context, String action, RequestParams params,
			JsonHttpResponseHandler handler) {
		send(new HttpGet(getUrl(action, params)), handler);
	}

	/**
	 * GET of the action with the fields as the query string, for the card and friend lookups.
	 */
	public static void getHttpShortCard(Context context, String action, RequestParams params,
			JsonHttpResponseHandler handler) {
		send(new HttpGet(getUrl(action, params)), handler);
	}

	/**
	 * POST of the fields, form-encoded in UTF-8, to the action.
	 */
	public static void postHttpHuaShangha(Context context, String action, RequestParams params,
			JsonHttpResponseHandler handler) {
		HttpPost post = new HttpPost(HttpUrls.BaseUrl + action);
		post.setEntity(new UrlEncodedFormEntity(params.getParamsList(), Consts.UTF_8));
		send(post, handler);
	}

	private static String getUrl(String action, RequestParams params) {
		// An empty query string leaves no bare "?" on the URL.
		String query = params.toString();
		return HttpUrls.BaseUrl + action + (query.length() > 0 ? "?" + query : "");
	}

	private static void send(final HttpUriRequest request, final JsonHttpResponseHandler handler) {
		DefaultThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				int status;
				String body;
				try {
					CloseableHttpResponse response = httpClient.execute(request);
					try {
						status = response.getStatusLine().getStatusCode();
						HttpEntity entity = response.getEntity();
						// A reply without a body reaches the handler as null, with its status.
						body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
					} finally {
						response.close();
					}
				} catch (Exception e) {
					// Status 0 and no body go with the exception when no reply came.
					handler.sendResult(0, null, e);
					return;
				} catch (LinkageError e) {
					// Android's own older ConnectTimeoutException shadows httpclient's, so a
					// connect timeout ends here.
					handler.sendResult(0, null, new IOException(e.toString()));
					return;
				}
				// Every HTTP status, errors included, reaches the handler with its body; judging
				// it is left to the handler.
				handler.sendResult(status, body, null);
			}
		});
	}
}
