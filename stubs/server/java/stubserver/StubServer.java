/*
 * Stand-in for the app's back end, which cannot be had. It serves the app's "/Dahai/*.action"
 * calls and the media server's uploads on http://127.0.0.1:18080, and the web pages of the data's
 * "pages" on their own ports, from data held in memory.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import stubserver.xmpp.XmppServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server: loads its data from JSON text, answers each action from a registry of
 * {@link Action}s in the envelope that the app's parsers read ({"result":"1","data":...} or
 * {"result":"0","error":{"code":..,"msg":..}}), and prints one log line per request. Requests are
 * handled one at a time under the server's lock.
 */
public class StubServer {

	public static final String HOST = "127.0.0.1";
	public static final int HTTP_PORT = 18080;
	public static final int XMPP_PORT = 5222;
	/** The address the app reaches the server at (HttpUrls.BaseMediaUrl). */
	public static final String BASE_URL = "http://" + HOST + ":" + HTTP_PORT;
	/** The items a page of the lists holds. */
	static final int PAGE_SIZE = 10;

	/** One call: computes the reply's "data" from the request's parameters. */
	public interface Action {
		Object answer(Map<String, String> params) throws Failure;
	}

	private final JSONObject data;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final HttpServer http;
	private final Pages pages;
	private final Accounts accounts;
	private final XmppServer xmpp;

	private StubServer(JSONObject data) throws IOException {
		this.data = data;
		pages = new Pages(this);
		http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
		http.createContext("/Dahai/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleAction(exchange);
			}
		});
		http.createContext("/MediaServer/", new Uploads(this));
		accounts = new Accounts(this);
		new Cards(this, accounts);
		new StartScreens(this, accounts);
		new Houses(this, accounts);
		new Follows(this, accounts);
		new Invites(this, accounts);
		Plaza plaza = new Plaza(this, accounts);
		new Activities(this, accounts, plaza);
		new Courses(this, accounts);
		new Search(this, accounts);
		new Experts(this, accounts);
		new CourseAreas(this, accounts);
		new Orders(this, accounts, new Nannies(this));
		xmpp = new XmppServer(XMPP_PORT, new XmppServer.Authenticator() {
			@Override
			public boolean check(String uid, String token) {
				return accounts.isSessionOf(uid, token);
			}
		});
		new Groups(this, accounts, xmpp);
		new Contacts(this, accounts, xmpp);
	}

	/**
	 * Starts a server on 127.0.0.1:18080 holding the given data (the format of
	 * stubs/server/data.json).
	 */
	public static StubServer start(String dataJson) throws IOException {
		StubServer server = new StubServer(JSON.parseObject(dataJson, Feature.OrderedField));
		server.http.start();
		server.pages.start();
		try {
			server.xmpp.start();
		} catch (IOException e) {
			server.http.stop(0);
			server.pages.stop();
			throw e;
		}
		log("listening on " + BASE_URL + " and xmpp port " + XMPP_PORT);
		return server;
	}

	public void stop() {
		http.stop(0);
		pages.stop();
		xmpp.stop();
		log("stopped");
	}

	/** The verification code last made for the phone and not yet used, or null. */
	public synchronized String verifyCode(String phone) {
		return accounts.code(phone);
	}

	/** The data the server holds and changes, for tests to read. */
	public JSONObject data() {
		return data;
	}

	/** Adds a call under its name, e.g. "login.action". */
	void register(String name, Action action) {
		actions.put(name, action);
	}

	/** The array under the key of the data, created empty when the data has none. */
	JSONArray array(String key) {
		JSONArray array = data.getJSONArray(key);
		if (array == null) {
			array = new JSONArray();
			data.put(key, array);
		}
		return array;
	}

	/** The object under the key of the data, created empty when the data has none. */
	JSONObject object(String key) {
		JSONObject object = data.getJSONObject(key);
		if (object == null) {
			object = new JSONObject();
			data.put(key, object);
		}
		return object;
	}

	/** The item of the data's list whose key has the value, or null. */
	JSONObject find(String list, String key, String value) {
		for (Object o : array(list)) {
			if (((JSONObject) o).getString(key).equals(value)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The item of the data's list whose key has the value; else the failure of the code and msg. */
	JSONObject existing(String list, String key, String value, String code, String msg) throws Failure {
		JSONObject item = find(list, key, value);
		if (item == null) {
			throw new Failure(code, msg);
		}
		return item;
	}

	/** The items of the page that the request's "page" (from 1) names, PAGE_SIZE a page. */
	static <T> List<T> page(List<T> all, Map<String, String> p) throws Failure {
		int page;
		try {
			page = Math.max(1, Integer.parseInt(Accounts.text(p, "page", "1")));
		} catch (NumberFormatException e) {
			throw new Failure("101", "页码错误");
		}
		int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
		return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	/** The items as the app's list replies hold them: {"list": items}. */
	static JSONObject list(List<?> items) {
		JSONObject data = new JSONObject();
		data.put("list", items);
		return data;
	}

	private void handleAction(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new LinkedHashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		if ("POST".equals(exchange.getRequestMethod())) {
			parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
		}
		Action action = actions.get(path.substring("/Dahai/".length()));
		int status = 200;
		String reply;
		if (action == null) {
			status = 404;
			reply = fail(new Failure("404", "没有这个接口"));
		} else {
			try {
				synchronized (this) {
					reply = ok(action.answer(params));
				}
			} catch (Failure f) {
				reply = fail(f);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = fail(new Failure("500", "服务器错误"));
			}
		}
		log(exchange.getRequestMethod() + " " + path + " " + params + " -> " + reply);
		send(exchange, status, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	static String ok(Object result) {
		JSONObject reply = new JSONObject(true);
		reply.put("result", "1");
		reply.put("data", result == null ? new JSONObject() : result);
		return reply.toJSONString();
	}

	static String fail(Failure failure) {
		JSONObject error = new JSONObject(true);
		error.put("code", failure.code);
		error.put("msg", failure.getMessage());
		JSONObject reply = new JSONObject(true);
		reply.put("result", "0");
		reply.put("error", error);
		return reply.toJSONString();
	}

	/** Adds the fields of a form-encoded text; names are trimmed (the app sends "sdkversion "). */
	private static void parseForm(String text, Map<String, String> params)
			throws UnsupportedEncodingException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8").trim(), URLDecoder.decode(value, "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Sends the reply and closes the connection, so that no client keeps a pooled connection to a
	 * server that a test has stopped.
	 */
	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static void log(String line) {
		if (line.length() > 400) {
			line = line.substring(0, 400) + "...";
		}
		System.out.println("[stubserver] " + line);
	}

	/** Starts the server from a data file and keeps running: stubserver.StubServer data.json */
	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("usage: java stubserver.StubServer <data.json>");
			System.exit(2);
		}
		start(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
	}
}
