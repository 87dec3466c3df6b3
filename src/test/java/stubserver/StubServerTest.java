/*
 * Exercises the server's HTTP actions through the client classes the app itself uses, so the
 * server's answers and the app's parsing are checked together. rest returns the raw JSON reply of
 * a HttpRestClient call. action returns which AsyncHttpPost callback fired, along with its result.
 * upload and get cover the media service. Each helper fills a holder array from a callback thread
 * and polls it with waitFor, and server.data() is read back to confirm what a call changed.
 */
package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.ParseHandler;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.actionParser.APLoginParse;
import com.garmenia.luoduoduo.actionParser.HuoQuYanZhengMaParse;
import com.garmenia.luoduoduo.actionParser.PersonageRedactParse;
import com.garmenia.luoduoduo.actionParser.UploadingLongitudeParse;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.search.util.LoginVerifycodeUtil;
import com.garmenia.luoduoduo.utils.DES;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The stand-in back end's calls, made through the app's own clients and parsers. */
public class StubServerTest extends AppTestCase {

	@Test
	public void aPhoneRegistersWithTheCodeTheServerSentAndLogsIn() throws Exception {
		// A null url makes askCode use the utility's default address; the code sent is then read
		// from the server.
		askCode("13800000009", null);
		assertEquals("验证码发送成功，收到后请填入", ShadowToast.getTextOfLatestToast());
		String code = server.verifyCode("13800000009");
		// Appending "1" makes the code wrong. error asserts result "0" and returns the message.
		assertEquals("验证码错误", error(rest(true, "userregist.action", "phone", "13800000009",
				"verifycode", code + "1", "passwd", DES.encryptDES("abc123", "CHANGEME"), "name", "王五")));
		JSONObject registered = rest(true, "userregist.action", "phone", "13800000009", "verifycode", code,
				"passwd", DES.encryptDES("abc123", "CHANGEME"), "name", "王五");
		// The new account is the last entry of users, and its uid must be the one the reply hands
		// back.
		com.alibaba.fastjson.JSONArray users = server.data().getJSONArray("users");
		assertEquals(users.getJSONObject(users.size() - 1).getString("uid"),
				registered.getJSONObject("data").getString("uid"));
		// A second registration of the same phone is refused even with the right code.
		assertEquals("该手机号已注册", error(rest(true, "userregist.action", "phone", "13800000009",
				"verifycode", code, "passwd", "x", "name", "王五")));

		// Logs in with the phone as username; the parser's result is a map that carries the name.
		Object[] login = action(new APLoginParse(), "login.action", "username", "13800000009", "passwd",
				DES.encryptDES("abc123", "CHANGEME"));
		assertEquals("success", login[0]);
		assertEquals("王五", ((Map<?, ?>) login[1]).get("name"));
	}

	@Test
	public void codesSignAPhoneInAndResetThePassword() throws Exception {
		// The verifycode.action address refuses an unregistered phone with a toast, while the
		// default address serves the registered 13800000001.
		askCode("13800000008", HttpUrls.BaseUrl + "verifycode.action");
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		askCode("13800000001", null);
		String used = server.verifyCode("13800000001");
		assertEquals("123456", rest(true, "bindphone.action", "phone", "13800000001", "verifycode ", used)
				.getJSONObject("data").getString("passwd"));

		// A second code for the same phone replaces the first. The forgetpasswd call below is
		// refused with the old code and accepted with the new one.
		Object[] code = action(new HuoQuYanZhengMaParse(), "verifycode.action", "phone", "13800000001");
		assertEquals(server.verifyCode("13800000001"), code[1]);
		String passwd = DES.encryptDES("newpass", "DES_KEY_PLACEHOLDER");
		assertEquals("验证码错误", error(rest(true, "forgetpasswd.action", "verifycode", used, "passwd", passwd)));
		assertEquals("1", rest(true, "forgetpasswd.action", "verifycode", (String) code[1], "passwd", passwd)
				.getString("result"));
		assertEquals(passwd, server.data().getJSONArray("users").getJSONObject(1).getString("passwd"));
	}

	@Test
	public void signedInCallsAreKeptForTheUserOfTheToken() throws Exception {
		// The token has to belong to the uid: t10002 with uid 10001 is refused as an expired
		// login.
		assertEquals("1", rest(true, "suggest.action", "uid", "10001", "token", "t10001", "content", "希望多些南山的房源")
				.getString("result"));
		assertEquals("希望多些南山的房源", server.data().getJSONArray("suggestions").getJSONObject(0).getString("content"));
		assertEquals("登录已失效，请重新登录",
				error(rest(true, "suggest.action", "uid", "10001", "token", "t10002", "content", "冒名")));

		// An empty wifi field is accepted, and the position is stored under the user's gps object.
		Object[] gps = action(new UploadingLongitudeParse(), "uploadgps.action", "uid", "10002", "token", "t10002",
				"lng", "114.05", "lat", "22.54", "wifi", "");
		assertEquals("success", gps[0]);
		assertEquals("22.54", server.data().getJSONArray("users").getJSONObject(2).getJSONObject("gps").getString("lat"));
	}

	@Test
	public void aCardSetByItsOwnerIsWhatOthersFind() throws Exception {
		// The data field is fastjson-style loose JSON. Its displayphone '0' is why another user
		// later sees an empty phone.
		Object[] set = action(new PersonageRedactParse(), "setvcard.action", "uid", "10001", "token", "t10001",
				"data", "{name:'张老三',displayphone:'0'}");
		assertEquals("success", set[0]);

		// 10002 looking up 10001 sees the new name, isfriend "1" and no phone. Leaving out
		// searchperson returns the caller's own card with the phone.
		JSONObject seen = rest(false, "searchvcard.action", "uid", "10002", "token", "t10002", "searchperson", "10001")
				.getJSONObject("data");
		assertEquals("张老三", seen.getString("name"));
		assertEquals("1", seen.getString("isfriend"));
		assertEquals("", seen.getString("phone"));
		JSONObject own = rest(false, "searchvcard.action", "uid", "10001", "token", "t10001").getJSONObject("data");
		assertEquals("13800000001", own.getString("phone"));
		assertEquals("登录已失效，请重新登录", error(rest(false, "searchvcard.action", "uid", "10001", "token", "t10002")));
	}

	@Test
	public void startScreensGetTheServersLists() throws Exception {
		// getOptions fills the lists asynchronously, so the test polls until mDealQuYuList is set.
		MyApplication.getInstance_2().getOptions();
		waitFor("the options", new Callable<Boolean>() {
			public Boolean call() {
				return MyApplication.getInstance_2().mDealQuYuList != null;
			}
		});
		assertEquals("福田", MyApplication.getInstance_2().mDealQuYuList.get(2));
		assertEquals("50元/平米.月以下", MyApplication.getInstance_2().mZujinList.get(1));

		assertEquals("福田中心区新盘推介", rest(false, "advertise.action", "type", "首页").getJSONObject("data")
				.getJSONArray("advertise").getJSONObject(1).getString("title"));
		// An advertise type with no entries gives an empty list rather than an error, and page 2
		// of recommend is empty once page 1 holds all three.
		assertEquals(0, rest(false, "advertise.action", "type", "活动").getJSONObject("data")
				.getJSONArray("advertise").length());
		assertEquals(3, rest(true, "recommend.action", "page", "1").getJSONObject("data").getJSONArray("list").length());
		assertEquals(0, rest(true, "recommend.action", "page", "2").getJSONObject("data").getJSONArray("list").length());
		assertEquals("webview", rest(true, "vcardadvertise.action").getJSONObject("data").getString("type"));
		assertEquals("128", rest(false, "paperadvertise.action", "type", "产前").getJSONObject("data")
				.getJSONArray("list").getJSONObject(0).getString("scan"));
	}

	@Test
	public void uploadedFilesAreServedFromTheAddressAnswered() throws Exception {
		File file = File.createTempFile("voice", ".amr");
		byte[] bytes = "#!AMR\n0123456789".getBytes("UTF-8");
		Files.write(file.toPath(), bytes);
		String address = upload(file, "FileService");
		// FileService answers with a plain address that serves the same bytes back.
		assertArrayEquals(bytes, get(address));

		// AvatarService answers JSON with small and large addresses under the media files path.
		JSONObject avatar = new JSONObject(upload(file, "AvatarService")).getJSONObject("data");
		assertArrayEquals(bytes, get(avatar.getString("small")));
		assertTrue(avatar.getString("large").startsWith(NetTools.BaseMediaUrl + "/MediaServer/files/"));
	}

	/** Asks for a code as the login and reset screens do; waits for the toast they show. */
	private void askCode(String phone, String url) throws Exception {
		// Clearing toasts first stops an earlier toast from satisfying the wait below.
		ShadowToast.reset();
		LoginVerifycodeUtil codes = new LoginVerifycodeUtil(context());
		if (url == null) {
			codes.getVerifycode(phone);
		} else {
			codes.getVerifycode(phone, url);
		}
		waitFor("the code toast", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
	}

	/** A call as the screens make it with HttpRestClient: the JSON reply. */
	private JSONObject rest(boolean post, String action, String... fields) throws Exception {
		RequestParams params = new RequestParams();
		// fields are name, value pairs, so an odd count throws an ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2) {
			params.put(fields[i], fields[i + 1]);
		}
		final Object[] reply = new Object[1];
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				reply[0] = response;
			}

			@Override
			public void onFailure(Throwable e, String content) {
				reply[0] = e;
			}
		};
		if (post) {
			HttpRestClient.postHttpHuaShangha(context(), action, params, handler);
		} else {
			HttpRestClient.getHttpHuaShangha(context(), action, params, handler);
		}
		waitFor(action, new Callable<Boolean>() {
			public Boolean call() {
				return reply[0] != null;
			}
		});
		// A failure callback stores its Throwable, which is rethrown as an AssertionError naming
		// the action.
		if (reply[0] instanceof Throwable) {
			throw new AssertionError(action, (Throwable) reply[0]);
		}
		return (JSONObject) reply[0];
	}

	private static String error(JSONObject reply) throws Exception {
		assertEquals("0", reply.getString("result"));
		return reply.getJSONObject("error").getString("msg");
	}

	/** A call as the screens make it with AsyncHttpPost and a parser: outcome and result. */
	private Object[] action(ParseHandler parser, String action, String... fields) throws Exception {
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		for (int i = 0; i < fields.length; i += 2) {
			params.add(new RequestParameter(fields[i], fields[i + 1]));
		}
		// The app's base parameters follow the call's own fields.
		params.addAll(NetTools.getRequestBaseParams(context()));
		final Object[] outcome = new Object[2];
		DefaultThreadPool.getInstance().execute(new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, context(), parser,
				NetTools.makeUrl(action), params, new RequestResultCallback() {
					@Override
					public void onSuccess(Object result) {
						// The result is stored before the outcome word because waitFor polls only
						// outcome[0].
						outcome[1] = result;
						outcome[0] = "success";
					}

					@Override
					public void onError(Object result) {
						outcome[1] = result;
						outcome[0] = "error";
					}

					@Override
					public void onFail(Exception e) {
						outcome[1] = e;
						outcome[0] = "fail";
					}
				}));
		waitFor(action, new Callable<Boolean>() {
			public Boolean call() {
				return outcome[0] != null;
			}
		});
		return outcome;
	}

	/** Uploads as the chat and profile screens do: the reply text. */
	private String upload(File file, String service) throws Exception {
		final String[] done = new String[1];
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", "10001");
		param.put("filename", file.getName());
		UploadTools.getInstance().uploadFile(file, NetTools.BaseMediaUrl + "/MediaServer/service/" + service, param,
				"voice", new OnUploadListener() {
					public void initUpload(int fileSize) {
					}

					public void onUploadProcess(int uploadSize) {
					}

					public void onUploadDone(int responseCode, String message, String fileType) {
						done[0] = responseCode + " " + message;
					}

					public void onUploadCancer(Object object) {
					}
				});
		waitFor(service, new Callable<Boolean>() {
			public Boolean call() {
				return done[0] != null;
			}
		});
		// done holds the response code, a space, then the reply text. A code of 1 means success,
		// and substring(2) drops the "1 ".
		assertTrue(done[0], done[0].startsWith("1 "));
		return done[0].substring(2);
	}

	private static byte[] get(String address) throws Exception {
		InputStream in = new URL(address).openStream();
		try {
			return StubServer.readAll(in);
		} finally {
			in.close();
		}
	}
}
