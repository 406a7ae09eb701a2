/*
 * Stand-in for the image server that ImgClientUtil / ImgServerUtil talk to (the real one can't be had here).
 * A small working replacement, JDK classes only, listening on 127.0.0.1:
 *   POST /crm/upload.do  multipart parts files (file, stored under its part's file name), paths, passwd
 *                        -> 200 {"<name>": "http://<Host>/<paths>/<name>"}; wrong password 403
 *   POST /downLoad.do    form fields filePath, passwd -> 200 with the stored bytes; else 403 / 404
 *   GET  /<paths>/<name> -> the stored bytes, or 404
 * Start: java stubs/ImageServer.java PORT STORAGE_FOLDER PASSWORD
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageServer {

	private static Path storage;
	private static String password;

	public static void main(String[] args) throws IOException {
		storage = Paths.get(args[1]).toAbsolutePath().normalize();
		password = args[2];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", ImageServer::handle);
		server.start();
		System.out.println("image server on 127.0.0.1:" + args[0] + ", storage " + storage);
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String uri = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if ("POST".equals(ex.getRequestMethod()) && uri.equals("/crm/upload.do")) {
				upload(ex, body);
			} else if ("POST".equals(ex.getRequestMethod()) && uri.equals("/downLoad.do")) {
				Map<String, String> form = new HashMap<String, String>();
				for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
					String[] kv = pair.split("=", 2);
					form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
				if (!password.equals(form.get("passwd"))) {
					reply(ex, 403, "wrong password".getBytes());
				} else {
					sendFile(ex, form.get("filePath"));
				}
			} else if ("GET".equals(ex.getRequestMethod())) {
				sendFile(ex, uri);
			} else {
				reply(ex, 404, new byte[0]);
			}
		} catch (RuntimeException e) {
			reply(ex, 400, String.valueOf(e.getMessage()).getBytes());
		}
	}

	private static void upload(HttpExchange ex, byte[] body) throws IOException {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
		if (!b.find()) {
			throw new IllegalArgumentException("not multipart");
		}
		// bytes kept one to one as ISO-8859-1 characters
		Map<String, String> fields = new HashMap<String, String>();
		String fileName = null;
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String name = attribute(head, "name");
			fields.put(name, part.substring(headEnd + 4, part.length() - 2));
			if ("files".equals(name)) {
				fileName = new String(attribute(head, "filename").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			}
		}
		if (!password.equals(fields.get("passwd"))) {
			reply(ex, 403, "wrong password".getBytes());
			return;
		}
		String folder = fields.get("paths").replaceAll("^/+|/+$", "");
		String relative = (folder.isEmpty() ? "" : folder + "/") + fileName;
		Path target = resolve(relative);
		Files.createDirectories(target.getParent());
		Files.write(target, fields.get("files").getBytes(StandardCharsets.ISO_8859_1));
		String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + relative;
		reply(ex, 200, ("{\"" + json(fileName) + "\":\"" + json(url) + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	private static void sendFile(HttpExchange ex, String relative) throws IOException {
		Path file = resolve(relative.replaceAll("^/+", ""));
		if (Files.isRegularFile(file)) {
			reply(ex, 200, Files.readAllBytes(file));
		} else {
			reply(ex, 404, "not found".getBytes());
		}
	}

	private static Path resolve(String relative) {
		Path path = storage.resolve(relative).normalize();
		if (!path.startsWith(storage)) {
			throw new IllegalArgumentException("path leaves the storage folder");
		}
		return path;
	}

	private static String attribute(String head, String name) {
		Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
