/*
 * Stand-in for the bookstore server that the app was written against, which cannot be had.
 * It serves every address of the AndroidCode stand-in on loopback, with its
 * data under stubs/data (see stubs/README.md): the catalogue, users, comments, ads, apps, update
 * info and the files the app downloads. The PDF and plist files are sent encoded with
 * AndroidCode.gs(); downloads honour Range and HEAD. Users, comments and weibo bindings live in
 * memory, seeded from the data files. Billing always answers unpaid.
 */
package stubserver;

import com.android.dooland.AndroidCode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BookstoreServer {
	/** Comments per answer of the comment list. */
	static final int COMMENT_PAGE = 5;
	static final String SORT_ID = "6773";
	/** Reads the data files (integers as Long) and writes the answers. */
	private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
			.serializeNulls().disableHtmlEscaping().create();

	private final HttpServer http;
	private final ExecutorService pool;
	private final String base;
	private final File files;
	private final boolean log;

	private final List<Map<String, Object>> magazines;
	private final List<Map<String, Object>> users;
	private final List<Map<String, Object>> comments;
	private final Map<String, Object> ads;
	private final List<Object> apps;
	private final Map<String, Object> version;
	private final Weibo weibo = new Weibo();
	private final List<String> feedback = new ArrayList<>();
	private final Map<String, byte[]> encoded = new ConcurrentHashMap<>();

	/** Starts on the port of the "bookstore.url" property, the address AndroidCode's getters use. */
	public static BookstoreServer start() throws IOException {
		String base = AndroidCode.base();
		int port = URI.create(base).getPort();
		return new BookstoreServer(port < 0 ? 80 : port, base);
	}

	/** Starts on the given port (0 picks a free one); the answers name http://127.0.0.1:port/. */
	public static BookstoreServer start(int port) throws IOException {
		return new BookstoreServer(port, null);
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("bookstore.log", System.getProperty("bookstore.log", "true"));
		BookstoreServer server = start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("Stand-in bookstore server at " + server.baseUrl() + " with data " + server.files.getParent());
		new CountDownLatch(1).await();
	}

	@SuppressWarnings("unchecked")
	private BookstoreServer(int port, String base) throws IOException {
		File data = dataDir();
		this.files = new File(data, "files");
		this.log = Boolean.getBoolean("bookstore.log");
		Map<String, Object> catalogue = read(data, "catalogue.json");
		this.magazines = maps(catalogue.get("magazines"));
		this.users = maps(read(data, "users.json").get("users"));
		this.comments = maps(read(data, "comments.json").get("comments"));
		this.ads = read(data, "ads.json");
		this.apps = (List<Object>) read(data, "apps.json").get("apps");
		this.version = read(data, "version.json");
		this.pool = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "bookstore-stand-in");
			t.setDaemon(true);
			return t;
		});
		this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.http.setExecutor(pool);
		this.http.createContext("/", this::handle);
		this.http.start();
		this.base = base != null ? base : "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** The address this server names in its answers, ending in "/". */
	public String baseUrl() {
		return base;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The data folder: the "bookstore.data" property, else stubs/data under the working folder or above the classes. */
	private static File dataDir() throws IOException {
		String prop = System.getProperty("bookstore.data");
		if (prop != null) {
			return new File(prop);
		}
		File cwd = new File("stubs/data");
		if (cwd.isDirectory()) {
			return cwd;
		}
		try {
			File dir = new File(BookstoreServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (; dir != null; dir = dir.getParentFile()) {
				File candidate = new File(dir, "stubs/data");
				if (candidate.isDirectory()) {
					return candidate;
				}
			}
		} catch (Exception e) {
			// fall through
		}
		throw new IOException("stubs/data not found; set -Dbookstore.data");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> read(File dir, String name) throws IOException {
		String text = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
		return (Map<String, Object>) GSON.fromJson(text, Object.class);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> maps(Object list) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object o : (List<Object>) list) {
			out.add((Map<String, Object>) o);
		}
		return out;
	}

	// ---------------------------------------------------------------- dispatch

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
		try {
			if (log) {
				System.err.println("[bookstore] " + ex.getRequestMethod() + " " + ex.getRequestURI());
			}
			if (path.startsWith("files/")) {
				sendFile(ex, path.substring("files/".length()));
				return;
			}
			Map<String, String> q = Http.params(ex);
			Object answer;
			synchronized (this) {
				answer = route(path, q);
			}
			if (answer instanceof Page) {
				Page page = (Page) answer;
				if (page.location != null) {
					ex.getResponseHeaders().set("Location", page.location);
				}
				Http.send(ex, page.code, "text/html; charset=utf-8", page.html.getBytes(StandardCharsets.UTF_8));
			} else if (answer != null) {
				Http.send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
			} else {
				Http.send(ex, 404, "text/plain; charset=utf-8", ("no such route: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Http.send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The answer for a route: a JSON value, a Page, or null for 404. */
	private Object route(String path, Map<String, String> q) {
		switch (path) {
		case "list": return list(q);
		case "search": return freeList();
		case "cover": return ads(q);
		case "detail": return q.containsKey("username") ? register(q) : magazineInfo(q);
		case "read": return readInfo(q);
		case "login": return login(q);
		case "feedback": return feedback(q);
		case "rank": return userDetail(q);
		case "shelf": return subscriptions(q);
		case "appinfo": return appInfo();
		case "version": return versionInfo(q);
		case "comments": return commentList(q);
		case "comment/submit": return commentSubmit(q);
		case "userinfo": return obj("status", canRead(magazine(q.get("mag_id")), user(q)) ? 1 : 0);
		case "payment":
		case "catalog": return obj("status", 0, "msg", "Payment is not available on the stand-in server.");
		case "weibo/login": return weibo.login(q, base);
		case "weibo/authorize": return weibo.authorize(q);
		case "weibo/submit": return magazine(q.get("mag_id")) == null ? obj("status", "0", "error_code", "10008") : weibo.submit(q);
		default:
			if (path.startsWith("weibo/") && path.endsWith("callback.php")) {
				return weibo.callback(q);
			}
			if (path.startsWith("weibo/") && path.endsWith("notify_return.php")) {
				return weibo.notifyReturn(q);
			}
			return null;
		}
	}

	// ---------------------------------------------------------------- catalogue

	private Map<String, Object> magazine(String id) {
		for (Map<String, Object> m : magazines) {
			if (m.get("id").equals(id)) {
				return m;
			}
		}
		return null;
	}

	private static boolean isFree(Map<String, Object> m) {
		return Boolean.TRUE.equals(m.get("free"));
	}

	private static long number(String s, long fallback) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	/** A file name under files/ as an absolute URL; absolute URLs stay. */
	private String url(String value) {
		if (value == null || value.isEmpty() || value.startsWith("http://") || value.startsWith("https://")) {
			return value;
		}
		String prefix = value.startsWith("doolandopenurl:") ? "doolandopenurl:" : "";
		return prefix + base + "files/" + value.substring(prefix.length());
	}

	private long size(String file) {
		return file == null ? 0 : new File(files, file).length();
	}

	private long pdfSize(Map<String, Object> m) {
		return size((String) m.get("pdf"));
	}

	private long artSize(Map<String, Object> m) {
		String dir = (String) m.get("article");
		return dir == null ? 0 : size(dir + "/data.plist") + size(dir + "/fullDatas.plist") + size(dir + "/images.zip");
	}

	/** The magazines above max_id, lowest id first. */
	private List<Object> list(Map<String, String> q) {
		long maxId = number(q.getOrDefault("max_id", "0"), 0);
		List<Map<String, Object>> sorted = new ArrayList<>(magazines);
		sorted.sort((a, b) -> Long.compare(number((String) a.get("id"), 0), number((String) b.get("id"), 0)));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> m : sorted) {
			if (number((String) m.get("id"), 0) > maxId) {
				out.add(obj("id", m.get("id"), "sort_id", SORT_ID, "title", m.get("title"),
						"web_pic_url", url((String) m.get("cover")), "add_year", m.get("add_year"), "add_date", m.get("add_date")));
			}
		}
		return out;
	}

	/** The free list. */
	private List<Object> freeList() {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> m : magazines) {
			if (isFree(m)) {
				out.add(obj("id", m.get("id")));
			}
		}
		return out;
	}

	/** ad_location=1: one object; ad_location=2: an array. */
	@SuppressWarnings("unchecked")
	private Object ads(Map<String, String> q) {
		if ("1".equals(q.get("ad_location"))) {
			return absolute((Map<String, Object>) ads.get("splash"), "ad_img", "ad_url");
		}
		List<Object> out = new ArrayList<>();
		if ("2".equals(q.get("ad_location"))) {
			for (Object o : (List<Object>) ads.get("list")) {
				out.add(absolute((Map<String, Object>) o, "ad_img", "ad_url"));
			}
		}
		return out;
	}

	private Map<String, Object> absolute(Map<String, Object> item, String... urlKeys) {
		Map<String, Object> copy = new LinkedHashMap<>(item);
		for (String k : urlKeys) {
			copy.put(k, url((String) copy.get(k)));
		}
		return copy;
	}

	/** Download info of one edition, for a free magazine or one the user subscribes to. */
	private Object magazineInfo(Map<String, String> q) {
		Map<String, Object> m = magazine(q.get("mag_id"));
		String type = q.getOrDefault("type", "pdf");
		if (m == null) {
			return obj("status", "0", "error_msg", "No such magazine.");
		}
		boolean pdf = !"art".equals(type);
		String file = (String) m.get(pdf ? "pdf" : "article");
		if (file == null) {
			return obj("status", "0", "error_msg", pdf ? "This magazine has no PDF edition." : "This magazine has no article edition.");
		}
		if (!canRead(m, user(q))) {
			return obj("status", "0", "error_msg", "This magazine must be bought before it can be read.");
		}
		String cover = (String) m.get("cover");
		Map<String, Object> out = obj("status", "1", "id", m.get("id"), "title", m.get("title"), "sort_id", SORT_ID,
				"pic", url(cover), "pic_size", String.valueOf(size(cover)));
		if (pdf) {
			out.putAll(obj("m_type", "magazine", "xtype", "pdf", "xfile_url", url(file), "xfile_size", String.valueOf(size(file)),
					"file_url", "", "file_size", "0", "images_url", "", "images_size", "0"));
		} else {
			String data = file + "/data.plist", full = file + "/fullDatas.plist", zip = file + "/images.zip";
			out.putAll(obj("m_type", "article_mag", "xtype", "art",
					"xfile_url", url(full), "xfile_size", String.valueOf(size(full)),
					"file_url", url(data), "file_size", String.valueOf(size(data)),
					"images_url", url(zip), "images_size", String.valueOf(size(zip))));
		}
		return out;
	}

	/** Detail or buy info; 404 for an unknown magazine. */
	@SuppressWarnings("unchecked")
	private Object readInfo(Map<String, String> q) {
		Map<String, Object> m = magazine(q.get("mag_id"));
		if (m == null) {
			return null;
		}
		if ("buy".equals(q.get("method"))) {
			Map<String, Object> out = obj("id", m.get("id"), "sort_id", SORT_ID);
			out.putAll((Map<String, Object>) m.get("buy"));
			return out;
		}
		List<Object> contents = new ArrayList<>();
		for (Object title : (List<Object>) m.get("contents")) {
			contents.add(obj("title", title));
		}
		return obj("id", m.get("id"), "title", m.get("title"), "description", m.get("description"),
				"web_pic_url", url((String) m.get("cover")), "add_time", m.get("add_date"),
				"pdf_size", String.valueOf(pdfSize(m)), "art_size", String.valueOf(artSize(m)), "contents", contents);
	}

	// ---------------------------------------------------------------- users

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder out = new StringBuilder();
			for (byte b : d) {
				out.append(String.format("%02x", b & 0xff));
			}
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Map<String, Object> userByName(String name) {
		for (Map<String, Object> u : users) {
			if (u.get("username").equals(name)) {
				return u;
			}
		}
		return null;
	}

	/** The user named by user_id, if hashcode is md5(user_id + udid + "6773"). */
	private Map<String, Object> user(Map<String, String> q) {
		String id = q.get("user_id");
		String udid = q.getOrDefault("udid", q.getOrDefault("_udid", ""));
		if (id == null || !md5(id + udid + SORT_ID).equalsIgnoreCase(q.getOrDefault("hashcode", ""))) {
			return null;
		}
		for (Map<String, Object> u : users) {
			if (u.get("user_id").equals(id)) {
				return u;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private boolean canRead(Map<String, Object> m, Map<String, Object> user) {
		if (m == null) {
			return false;
		}
		return isFree(m) || (user != null && ((List<Object>) user.get("subscriptions")).contains(m.get("id")));
	}

	/** Stores a new user with the md5 of the password. */
	private Object register(Map<String, String> q) {
		String name = q.getOrDefault("username", "").trim();
		String password = q.getOrDefault("password", "");
		String email = q.getOrDefault("email", "").trim();
		if (name.isEmpty() || password.isEmpty()) {
			return obj("status", "0", "msg", "Username and password are required.");
		}
		if (!email.matches("[^@\\s]+@[^@\\s]+")) {
			return obj("status", "0", "msg", "The email address is not valid.");
		}
		if (userByName(name) != null) {
			return obj("status", "0", "msg", "The username is already taken.");
		}
		long next = 1;
		for (Map<String, Object> u : users) {
			next = Math.max(next, number((String) u.get("user_id"), 0) + 1);
		}
		String id = String.valueOf(next);
		users.add(obj("user_id", id, "username", name, "password_md5", md5(password), "email", email,
				"end_time", "0", "sum", "0.00", "credits", "0", "subscriptions", new ArrayList<Object>()));
		return obj("status", "1", "user_id", id, "msg", "Registered.");
	}

	/** Checks the username and the md5 of the password, which the app sends. */
	private Object login(Map<String, String> q) {
		Map<String, Object> u = userByName(q.getOrDefault("username", ""));
		if (u == null || !q.getOrDefault("password", "").equals(u.get("password_md5"))) {
			return obj("status", "0", "msg_code", "Wrong username or password.");
		}
		return obj("status", "1", "user_id", u.get("user_id"), "msg_code", "");
	}

	/** The end_time, sum and credits of the user. */
	private Object userDetail(Map<String, String> q) {
		Map<String, Object> u = user(q);
		if (u == null) {
			return obj("status", "0", "msg", "Not logged in.");
		}
		return obj("status", "1", "end_time", u.get("end_time"), "sum", u.get("sum"), "credits", u.get("credits"));
	}

	/** The user's subscriptions. */
	@SuppressWarnings("unchecked")
	private Object subscriptions(Map<String, String> q) {
		List<Object> out = new ArrayList<>();
		Map<String, Object> u = user(q);
		if (u == null) {
			return out;
		}
		for (Object id : (List<Object>) u.get("subscriptions")) {
			Map<String, Object> m = magazine((String) id);
			if (m != null) {
				out.add(obj("id", m.get("id"), "title", m.get("title"), "pdf_size", String.valueOf(pdfSize(m)),
						"art_size", String.valueOf(artSize(m)), "web_pic_url", url((String) m.get("cover"))));
			}
		}
		return out;
	}

	/** Feedback needs an email address and some content. */
	private Object feedback(Map<String, String> q) {
		String email = q.getOrDefault("email", "").trim();
		String content = q.getOrDefault("content", "").trim();
		if (!email.contains("@") || content.isEmpty()) {
			return obj("status", "0", "msg", "An email address and some content are required.");
		}
		feedback.add(email + ": " + content);
		return obj("status", "1", "msg", "Thank you for your feedback.");
	}

	@SuppressWarnings("unchecked")
	private Object appInfo() {
		List<Object> out = new ArrayList<>();
		for (Object o : apps) {
			out.add(absolute((Map<String, Object>) o, "app_ico", "app_url"));
		}
		return out;
	}

	/** Update info, for the app's oem id, app id and key. */
	private Object versionInfo(Map<String, String> q) {
		String key = md5("0" + "YOUR_SECRET_KEY" + "6773000");
		if (!"6773000".equals(q.get("_oemid")) || !"0".equals(q.get("_appid")) || !key.equalsIgnoreCase(q.getOrDefault("_key", ""))) {
			return obj("status", "0", "msg", "Unknown application.");
		}
		String file = (String) version.get("file");
		return obj("version", version.get("version"), "latestversion", version.get("latestversion"),
				"version_name", version.get("version_name"), "oemid", version.get("oemid"), "appid", version.get("appid"),
				"downurl", url(file), "updatecontent", version.get("updatecontent"), "size", size(file));
	}

	// ---------------------------------------------------------------- comments

	/** Up to COMMENT_PAGE comments below max_id (0: from the newest), newest first; "-1" ends the list. */
	private Object commentList(Map<String, String> q) {
		long maxId = number(q.getOrDefault("max_id", "0"), 0);
		List<Map<String, Object>> match = new ArrayList<>();
		for (Map<String, Object> c : comments) {
			long id = number((String) c.get("commentID"), 0);
			if (c.get("mag_id").equals(q.get("mag_id")) && c.get("article_id").equals(q.get("article_id"))
					&& (maxId <= 0 || id < maxId)) {
				match.add(c);
			}
		}
		match.sort((a, b) -> Long.compare(number((String) b.get("commentID"), 0), number((String) a.get("commentID"), 0)));
		List<Object> out = new ArrayList<>();
		for (int k = 0; k < Math.min(COMMENT_PAGE, match.size()); k++) {
			Map<String, Object> c = match.get(k);
			out.add(obj("commentID", c.get("commentID"), "user_profile", url((String) c.get("user_profile")),
					"userName", c.get("userName"), "content", c.get("content"), "date", c.get("date")));
		}
		if (match.size() <= COMMENT_PAGE) {
			out.add(obj("commentID", "-1"));
		}
		return out;
	}

	/** Adds a comment to an article. */
	private Object commentSubmit(Map<String, String> q) {
		String content = q.getOrDefault("content", "").trim();
		String mag = q.getOrDefault("mag_id", ""), article = q.getOrDefault("article_id", "");
		if (content.isEmpty() || mag.isEmpty() || article.isEmpty()) {
			return obj("status", "0", "msg", "mag_id, article_id and content are required.");
		}
		long next = 1;
		for (Map<String, Object> c : comments) {
			next = Math.max(next, number((String) c.get("commentID"), 0) + 1);
		}
		String udid = q.getOrDefault("_udid", "");
		String name = "guest" + (udid.length() > 4 ? udid.substring(udid.length() - 4) : udid);
		comments.add(obj("commentID", String.valueOf(next), "mag_id", mag, "article_id", article, "userName", name,
				"date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "user_profile", "avatar.png", "content", content));
		return obj("status", "1", "commentID", String.valueOf(next));
	}

	/** Whether the device has passed the weibo sign-in. */
	public synchronized boolean isWeiboBound(String udid) {
		return weibo.isBound(udid);
	}

	/** The feedback received so far, as "email: content". */
	public synchronized List<String> feedback() {
		return new ArrayList<>(feedback);
	}

	// ---------------------------------------------------------------- files

	private void sendFile(HttpExchange ex, String name) throws IOException {
		File f = new File(files, URLDecoder.decode(name, StandardCharsets.UTF_8));
		if (!f.getCanonicalPath().startsWith(files.getCanonicalPath() + File.separator) || !f.isFile()) {
			Http.send(ex, 404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body = content(f);
		Http.sendRange(ex, body, Http.type(f.getName()));
	}

	/** The bytes sent for a file: PDF and plist files encoded with AndroidCode's gs() key. */
	private byte[] content(File f) throws IOException {
		String n = f.getName();
		if (!n.endsWith(".pdf") && !n.endsWith(".plist")) {
			return Files.readAllBytes(f.toPath());
		}
		return encoded.computeIfAbsent(f.getPath(), k -> {
			try {
				byte[] data = Files.readAllBytes(f.toPath());
				AndroidCode.xor(data, 0, AndroidCode.getInstance().gs());
				return data;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
	}


	/** An ordered JSON object from key, value pairs. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) {
			m.put((String) kv[k], kv[k + 1]);
		}
		return m;
	}

	/** An HTML answer, with a Location for a redirect. */
	static final class Page {
		final int code;
		final String location;
		final String html;

		Page(int code, String location, String html) {
			this.code = code;
			this.location = location;
			this.html = html;
		}
	}
}
