/*
 * Checks HttpUtil's GET and multipart POST against a JDK HttpServer that is started fresh on a
 * loopback port before each test and stopped after it. The single handler answers 200 only for the
 * path /ok and 404 for any other path, always with the same UTF-8 body. It also stores the raw
 * request body in received, which the POST test inspects after postForm returns.
 */
package com.bratevel.reader.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpUtilTest {
	private HttpServer server;
	private String base;
	private String received;

	@Before
	public void start() throws IOException {
		// Port 0 lets the system pick a free port, and base is built from the port actually bound,
		// so tests never collide on a fixed number.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// getPath excludes the query string, so /ok?a=1 still gets 200.
			boolean found = exchange.getRequestURI().getPath().equals("/ok");
			byte[] body = "你好 body".getBytes(StandardCharsets.UTF_8);
			// The length counts bytes, not characters: each of the two Chinese characters takes
			// three bytes in UTF-8, so decoding with any other charset would fail the equality
			// checks.
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void getGivesTheBodyOn200AndNullOtherwise() {
		assertEquals("你好 body", HttpUtil.get(base + "/ok?a=1"));
		assertEquals("你好 body", HttpUtil.getOnce(base + "/ok"));
		assertNull(HttpUtil.get(base + "/missing"));
	}

	@Test
	public void multipartPostCarriesTextAndFile() throws IOException {
		File file = File.createTempFile("upload", ".jpg");
		Files.write(file.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
		Map<String, String> params = new HashMap<>();
		params.put("uploadText", "文字");
		Map<String, File> files = new HashMap<>();
		files.put("files", file);
		assertEquals("你好 body", HttpUtil.postForm(base + "/ok", params, files));
		assertTrue(received.contains("name=\"uploadText\""));
		assertTrue(received.contains("文字"));
		assertTrue(received.contains("name=\"files\"; filename=\"" + file.getName() + "\""));
		assertTrue(received.contains("JPEGDATA"));
	}
}
