package com.garmenia.fundation.http;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields of one {@link HttpRestClient} call, sent as a query string for a GET and as a form
 * body for a POST. A field put again replaces the earlier value; a null value is not sent.
 */
public class RequestParams {

	/**
	 * Keeps fields in first-put order; putting a key again keeps its place and replaces its value.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	List<NameValuePair> getParamsList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	/**
	 * The fields URL-encoded as "name=value&name=value".
	 */
	@Override
	public String toString() {
		// Spaces become "+" and other bytes %XX, e.g. put("q", "a b") gives "q=a+b".
		return URLEncodedUtils.format(getParamsList(), "UTF-8");
	}
}
