/*
 * Stand-in for the app's back end, which cannot be had: its account calls.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The users of the data ("users": uid, phone, passwd as the app sends it, isagent, agentstate,
 * card, ...), their sessions and the phones' verification codes, with the calls
 * registverifycode, verifycode, userregist, login, logout, forgetpasswd, bindphone, suggest and
 * uploadgps. A code is six digits, printed to the log, and good for one use.
 */
class Accounts {

	/** The key that RegistActivity and the login screens DES-encrypt passwords with. */
	private static final String PASSWORD_KEY = "CHANGEME";

	private final StubServer server;
	/** phone -> code not yet used */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** token -> uid */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final Random random = new Random();

	Accounts(final StubServer server) {
		this.server = server;
		for (Object o : server.array("users")) {
			JSONObject user = (JSONObject) o;
			if (!empty(user.getString("token"))) {
				sessions.put(user.getString("token"), user.getString("uid"));
			}
		}

		server.register("registverifycode.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				makeCode(p.get("phone"));
				return new JSONObject();
			}
		});

		// The reset-password screen's parser reads the code back as data.verifyCode.
		server.register("verifycode.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				if (userByPhone(p.get("phone")) == null) {
					throw new Failure("107", "该手机号未注册");
				}
				JSONObject data = new JSONObject();
				data.put("verifyCode", makeCode(p.get("phone")));
				return data;
			}
		});

		server.register("userregist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String phone = p.get("phone");
				if (empty(p.get("name")) || empty(p.get("passwd"))) {
					throw new Failure("101", "请填写昵称和密码");
				}
				if (userByPhone(phone) != null) {
					throw new Failure("106", "该手机号已注册");
				}
				useCode(phone, p.get("verifycode"));
				JSONObject card = new JSONObject(true);
				card.put("name", p.get("name"));
				JSONObject user = new JSONObject(true);
				user.put("uid", newUid());
				user.put("phone", phone);
				user.put("passwd", p.get("passwd"));
				user.put("isagent", "0");
				user.put("agentstate", "no");
				user.put("card", card);
				server.array("users").add(user);
				JSONObject data = new JSONObject();
				data.put("uid", user.getString("uid"));
				return data;
			}
		});

		server.register("login.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject user = userByPhone(p.get("username"));
				if (user == null) {
					throw new Failure("103", "用户不存在");
				}
				if (empty(p.get("passwd")) || !p.get("passwd").equals(user.getString("passwd"))) {
					throw new Failure("104", "密码错误");
				}
				String uid = user.getString("uid");
				String token = newToken();
				sessions.put(token, uid);
				user.put("token", token);
				JSONObject verify = new JSONObject();
				verify.put("result", text(user, "agentstate", "no"));
				JSONObject data = new JSONObject(true);
				data.put("uid", uid);
				data.put("name", text(user.getJSONObject("card"), "name", ""));
				data.put("token", token);
				data.put("refresh_token", newToken());
				data.put("isagent", text(user, "isagent", "0"));
				data.put("verify", verify);
				return data;
			}
		});

		server.register("logout.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				signedIn(p);
				sessions.remove(p.get("token"));
				return new JSONObject();
			}
		});

		// The reset screens send the code and the new password but not the phone.
		server.register("forgetpasswd.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String code = p.get("verifycode");
				String phone = null;
				for (Map.Entry<String, String> entry : codes.entrySet()) {
					if (entry.getValue().equals(code)) {
						phone = entry.getKey();
					}
				}
				if (phone == null) {
					throw new Failure("105", "验证码错误");
				}
				JSONObject user = userByPhone(phone);
				if (user == null) {
					throw new Failure("107", "该手机号未注册");
				}
				if (empty(p.get("passwd"))) {
					throw new Failure("101", "请输入新密码");
				}
				useCode(phone, code);
				user.put("passwd", p.get("passwd"));
				return new JSONObject();
			}
		});

		// Signs a registered phone in by its code: the screens then log in with the password
		// answered here, which they DES-encrypt themselves.
		server.register("bindphone.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject user = userByPhone(p.get("phone"));
				if (user == null) {
					throw new Failure("107", "该手机号未注册");
				}
				useCode(p.get("phone"), p.get("verifycode"));
				JSONObject data = new JSONObject();
				data.put("passwd", plainPassword(user.getString("passwd")));
				return data;
			}
		});

		server.register("suggest.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = signedIn(p);
				if (empty(p.get("content"))) {
					throw new Failure("101", "请输入内容");
				}
				JSONObject suggestion = new JSONObject(true);
				suggestion.put("uid", uid);
				suggestion.put("content", p.get("content"));
				suggestion.put("time", String.valueOf(System.currentTimeMillis()));
				server.array("suggestions").add(suggestion);
				return new JSONObject();
			}
		});

		server.register("uploadgps.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject gps = new JSONObject(true);
				gps.put("lng", text(p, "lng"));
				gps.put("lat", text(p, "lat"));
				gps.put("wifi", text(p, "wifi"));
				user(signedIn(p)).put("gps", gps);
				return new JSONObject();
			}
		});
	}

	/**
	 * The uid of the session that the request's token names, which must be the uid it sends;
	 * null when the request sends no token.
	 */
	String caller(Map<String, String> p) throws Failure {
		String token = p.get("token");
		if (empty(token)) {
			return null;
		}
		String uid = sessions.get(token);
		if (uid == null || !uid.equals(p.get("uid"))) {
			throw new Failure("102", "登录已失效，请重新登录");
		}
		return uid;
	}

	/** As {@link #caller}, for calls that need a signed-in user. */
	String signedIn(Map<String, String> p) throws Failure {
		String uid = caller(p);
		if (uid == null) {
			throw new Failure("102", "请先登录");
		}
		return uid;
	}

	/** Whether the token belongs to a live session of the user. */
	boolean isSessionOf(String uid, String token) {
		return token != null && uid != null && uid.equals(sessions.get(token));
	}

	/** Whether the token belongs to a live session. */
	boolean isSession(String token) {
		return token != null && sessions.containsKey(token);
	}

	/** The user with the uid, or null. */
	JSONObject user(String uid) {
		return server.find("users", "uid", uid);
	}

	/** The user with the uid, who must be one. */
	JSONObject existing(String uid) throws Failure {
		return server.existing("users", "uid", uid, "103", "用户不存在");
	}

	JSONObject userByPhone(String phone) {
		if (empty(phone)) {
			return null;
		}
		for (Object o : server.array("users")) {
			JSONObject user = (JSONObject) o;
			if (phone.equals(user.getString("phone"))) {
				return user;
			}
		}
		return null;
	}

	String code(String phone) {
		return codes.get(phone);
	}

	/** Makes, keeps and logs a new code for the phone, different from the other phones' codes. */
	private String makeCode(String phone) throws Failure {
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw new Failure("101", "请输入正确的手机号");
		}
		String code;
		do {
			code = String.format("%06d", random.nextInt(1000000));
		} while (codes.containsValue(code));
		codes.put(phone, code);
		StubServer.log("verification code for " + phone + ": " + code);
		return code;
	}

	/** Checks the code sent for the phone and uses it up. */
	private void useCode(String phone, String code) throws Failure {
		if (phone == null || code == null || !code.trim().equals(codes.get(phone))) {
			throw new Failure("105", "验证码错误");
		}
		codes.remove(phone);
	}

	private String newUid() {
		int max = 10000;
		for (Object o : server.array("users")) {
			max = Math.max(max, Integer.parseInt(((JSONObject) o).getString("uid")));
		}
		return String.valueOf(max + 1);
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The password the app encrypted into the stored text (the stored text if it is not one). */
	private static String plainPassword(String stored) {
		try {
			byte[] key = PASSWORD_KEY.getBytes(StandardCharsets.UTF_8);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
					new IvParameterSpec(key, 0, 8));
			return new String(cipher.doFinal(Base64.getDecoder().decode(stored)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			return stored;
		} catch (IllegalArgumentException e) {
			return stored;
		}
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static String text(Map<String, ?> map, String key) {
		return text(map, key, "");
	}

	static String text(Map<String, ?> map, String key, String otherwise) {
		Object value = map == null ? null : map.get(key);
		return value == null ? otherwise : String.valueOf(value);
	}
}
