/*
 * Stand-in for the app's media server, which cannot be had: file uploads and downloads.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps files in memory under /MediaServer/files/ and serves them on GET. UploadTools posts the
 * file as the one part of a multipart/form-data body, with "uid" and "filename" as request
 * headers (a body that is not such a part is refused with 400): FileService
 * answers the file's address as plain text, AvatarService the envelope with data {small, large}
 * (both the same address). The data's "files" object (path: Base64 bytes) is served too.
 */
class Uploads implements HttpHandler {

	private static final String FILES = "/MediaServer/files/";

	private final StubServer server;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int next = 1;

	Uploads(StubServer server) {
		this.server = server;
		JSONObject preset = server.object("files");
		for (String path : preset.keySet()) {
			files.put(path, Base64.getDecoder().decode(preset.getString(path)));
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		if ("POST".equals(method) && (path.equals("/MediaServer/service/FileService")
				|| path.equals("/MediaServer/service/AvatarService"))) {
			byte[] body = part(exchange.getRequestHeaders().getFirst("Content-Type"),
					StubServer.readAll(exchange.getRequestBody()));
			if (body == null) {
				StubServer.log("POST " + path + " -> 400 (not a multipart body)");
				StubServer.send(exchange, 400, "text/plain; charset=UTF-8",
						"not a multipart body".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String name = exchange.getRequestHeaders().getFirst("filename");
			String url;
			synchronized (server) {
				String stored = FILES + (next++) + "/" + safe(name);
				files.put(stored, body);
				url = StubServer.BASE_URL + stored;
			}
			String reply;
			String type;
			if (path.endsWith("FileService")) {
				reply = url;
				type = "text/plain; charset=UTF-8";
			} else {
				JSONObject data = new JSONObject(true);
				data.put("small", url);
				data.put("large", url);
				reply = StubServer.ok(data);
				type = "application/json; charset=UTF-8";
			}
			StubServer.log("POST " + path + " uid=" + exchange.getRequestHeaders().getFirst("uid")
					+ " filename=" + name + " (" + body.length + " bytes) -> " + reply);
			StubServer.send(exchange, 200, type, reply.getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] file;
		synchronized (server) {
			file = "GET".equals(method) ? files.get(path) : null;
		}
		StubServer.log(method + " " + path + " -> " + (file == null ? "404" : file.length + " bytes"));
		if (file == null) {
			StubServer.send(exchange, 404, "text/plain; charset=UTF-8",
					"not found".getBytes(StandardCharsets.UTF_8));
		} else {
			StubServer.send(exchange, 200, contentType(path), file);
		}
	}

	/**
	 * The content of the first part of a multipart body whose boundary the content type names, or
	 * null when the body is not one.
	 */
	static byte[] part(String contentType, byte[] body) {
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (at < 0) {
			return null;
		}
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + contentType.substring(at + "boundary=".length()).trim();
		int headersEnd = text.indexOf("\r\n\r\n");
		int end = text.indexOf("\r\n" + delimiter, headersEnd + 1);
		if (!text.startsWith(delimiter + "\r\n") || headersEnd < 0 || end < 0) {
			return null;
		}
		return Arrays.copyOfRange(body, headersEnd + 4, end);
	}

	/** The name with only URL-safe ASCII characters, as UploadTools reads the reply bytewise. */
	private static String safe(String name) {
		if (name == null || name.isEmpty()) {
			return "file";
		}
		return name.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	private static String contentType(String path) {
		String lower = path.toLowerCase();
		if (lower.endsWith(".png")) {
			return "image/png";
		}
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (lower.endsWith(".html")) {
			return "text/html; charset=UTF-8";
		}
		if (lower.endsWith(".amr")) {
			return "audio/amr";
		}
		if (lower.endsWith(".mp4")) {
			return "video/mp4";
		}
		return "application/octet-stream";
	}
}
