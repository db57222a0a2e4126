/*
 * HTTP helpers of the stand-in bookstore server: answers with HEAD and Range support, and the
 * parameters of a query, a url-encoded form or a multipart form.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {
	private Http() {
	}

	/** Sends the body, or with "Range: bytes=N-[M]" the part from N (206), or 416 past the end. */
	static void sendRange(HttpExchange ex, byte[] body, String type) throws IOException {
		long length = body.length, from = 0, to = length - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
		if (m != null && m.matches()) {
			from = Long.parseLong(m.group(1));
			if (!m.group(2).isEmpty()) {
				to = Math.min(to, Long.parseLong(m.group(2)));
			}
			if (from >= length || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		byte[] part = new byte[(int) (to - from + 1)];
		System.arraycopy(body, (int) from, part, 0, part.length);
		send(ex, code, type, part);
	}

	static String type(String name) {
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".html")) return "text/html; charset=utf-8";
		if (name.endsWith(".zip")) return "application/zip";
		if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** Query parameters plus the fields of a url-encoded or multipart body; a file part gives its file name. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> q = new LinkedHashMap<>();
		parseQuery(ex.getRequestURI().getRawQuery(), q);
		if (!"POST".equals(ex.getRequestMethod())) {
			return q;
		}
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (type.startsWith("multipart/") && b.find()) {
			parseMultipart(body, b.group(1), q);
		} else {
			parseQuery(new String(body, StandardCharsets.UTF_8), q);
		}
		return q;
	}

	static void parseQuery(String raw, Map<String, String> q) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(dec(k), dec(v));
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static void parseMultipart(byte[] body, String boundary, Map<String, String> q) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"");
		Pattern fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + blank.length;
			int dataEnd = Math.max(dataStart, next - 2); // the CRLF before the delimiter
			Matcher n = name.matcher(headers);
			if (n.find()) {
				Matcher f = fileName.matcher(headers);
				q.put(n.group(1), f.find() ? f.group(1) : new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int k = from; k <= data.length - what.length; k++) {
			for (int j = 0; j < what.length; j++) {
				if (data[k + j] != what[j]) {
					continue outer;
				}
			}
			return k;
		}
		return -1;
	}
}
