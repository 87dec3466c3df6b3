/*
 * Sends a login through each of the app's two request paths against the test case's server and
 * checks what reaches the callbacks. Callbacks store what they get in the outcome array, and each
 * test blocks in waitFor until the slots it needs are filled, then asserts on them.
 */
package com.garmenia.fundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.actionParser.APLoginParse;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.utils.DES;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The app's two ways of calling an action: AsyncHttpPost with a parser, and HttpRestClient. */
public class ActionCallTest extends AppTestCase {

	/**
	 * In login, slot 0 holds which callback ran and slot 1 what it got; the REST test puts the
	 * JSON reply in slot 0 and the failure in slot 1. JUnit makes a new instance per test, so both
	 * start null.
	 */
	private final Object[] outcome = new Object[2];

	private void login(String password) throws Exception {
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("username", "13800000001"));
		params.add(new RequestParameter("passwd", DES.encryptDES(password, "CHANGEME")));
		params.addAll(NetTools.getRequestBaseParams(context()));
		// The post runs on the shared thread pool, so login has to wait for a callback instead of
		// returning at once.
		DefaultThreadPool.getInstance().execute(new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, context(), new APLoginParse(),
				NetTools.makeUrl("login.action"), params, new RequestResultCallback() {
					@Override
					public void onSuccess(Object result) {
						outcome[0] = "success";
						outcome[1] = result;
					}

					@Override
					public void onError(Object result) {
						outcome[0] = "error";
						outcome[1] = result;
					}

					@Override
					public void onFail(Exception e) {
						outcome[0] = "fail";
						outcome[1] = e;
					}
				}));
		waitFor("the login callback", new Callable<Boolean>() {
			public Boolean call() {
				return outcome[0] != null;
			}
		});
	}

	@Test
	public void loginRepliesReachTheCallbackThatTheEnvelopeNames() throws Exception {
		login("123456");
		assertEquals("success", outcome[0]);
		Map<?, ?> session = (Map<?, ?>) outcome[1];
		assertEquals("10001", session.get("uid"));
		assertEquals("张三", session.get("name"));
		assertEquals("no", session.get("agent_state"));

		// Cleared so that the wait for the second login doesn't end on the first one's result.
		outcome[0] = null;
		login("wrong");
		assertEquals("error", outcome[0]);
		assertEquals("密码错误", ((Map<?, ?>) outcome[1]).get("msg"));
	}

	@Test
	public void aFailedConnectionReachesOnFail() throws Exception {
		// With the server stopped the post can't connect, so onFail, not onError, should answer.
		server.stop();
		login("123456");
		assertEquals("fail", outcome[0]);
	}

	@Test
	public void restClientHandsTheJsonReplyOrTheFailureToItsHandler() throws Exception {
		RequestParams params = new RequestParams();
		params.put("username", "13800000001");
		params.put("passwd", DES.encryptDES("123456", "CHANGEME"));
		HttpRestClient.postHttpHuaShangha(context(), "login.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				outcome[0] = response;
			}
		});
		// Both requests are in flight at once; the wait below needs both slots filled, with the
		// unknown action's failure landing in slot 1.
		HttpRestClient.getHttpHuaShangha(context(), "nosuch.action", new RequestParams(), new JsonHttpResponseHandler() {
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				outcome[1] = e;
			}
		});
		waitFor("both replies", new Callable<Boolean>() {
			public Boolean call() {
				return outcome[0] != null && outcome[1] != null;
			}
		});
		JSONObject reply = (JSONObject) outcome[0];
		assertEquals("1", reply.getString("result"));
		assertEquals("10001", reply.getJSONObject("data").getString("uid"));
		assertTrue(outcome[1] instanceof Throwable);
	}
}
