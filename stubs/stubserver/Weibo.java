/*
 * The weibo sign-in stand-in of the stand-in bookstore server: it hands out an authorisation page
 * per device (udid), serves the callback.php and notify_return.php pages that the app's web view
 * expects under http://mobile.example/weibo/android/, keeps which devices are bound, and takes
 * posts: login_status "0" until bound, error_code 20019 for the same text twice.
 */
package stubserver;

import static stubserver.BookstoreServer.obj;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Weibo {
	/** Where the app's weibo web page expects to land; the stand-in also serves these paths. */
	static final String PAGES = "http://mobile.example/weibo/android/";

	private final Set<String> bound = new HashSet<>();
	private final Map<String, String> states = new HashMap<>();
	private final Map<String, Set<String>> posts = new HashMap<>();

	boolean isBound(String udid) {
		return bound.contains(udid);
	}

	/** An authorisation page for the device. */
	Object login(Map<String, String> q, String base) {
		String udid = q.getOrDefault("_udid", "");
		if (udid.isEmpty()) {
			return obj("status", "0", "error", "_udid is required.");
		}
		String state = UUID.randomUUID().toString().replace("-", "");
		states.put(state, udid);
		return obj("url_sina", base + "weibo/authorize?state=" + state);
	}

	Object authorize(Map<String, String> q) {
		String state = q.getOrDefault("state", "");
		if (!states.containsKey(state)) {
			return new BookstoreServer.Page(400, null, "<html><body><p>Unknown sign-in request.</p></body></html>");
		}
		String next = PAGES + "callback.php?state=" + state;
		return new BookstoreServer.Page(200, null, "<html><head><meta charset=\"utf-8\"><title>Sign in</title></head><body>"
				+ "<h3>Stand-in weibo sign-in</h3><p>Allow the reader to post for this device?</p>"
				+ "<p><a id=\"allow\" href=\"" + next + "\">Allow</a></p></body></html>");
	}

	/** The app reloads this page with its own parameters appended; it sends the browser on to notify_return. */
	Object callback(Map<String, String> q) {
		String state = q.getOrDefault("state", "");
		String udid = q.getOrDefault("_udid", states.getOrDefault(state, ""));
		if (udid.isEmpty()) {
			return new BookstoreServer.Page(400, null, "<html><body><p>Unknown sign-in request.</p></body></html>");
		}
		String next = PAGES + "notify_return.php?state=" + state + "&_udid=" + Http.enc(udid) + "&status=1";
		return new BookstoreServer.Page(302, next, "<html><body><a href=\"" + next + "\">Continue</a></body></html>");
	}

	/** Reaching this page binds the device. */
	Object notifyReturn(Map<String, String> q) {
		String udid = q.getOrDefault("_udid", states.getOrDefault(q.getOrDefault("state", ""), ""));
		if (udid.isEmpty()) {
			return new BookstoreServer.Page(400, null, "<html><body><p>Unknown device.</p></body></html>");
		}
		bound.add(udid);
		return new BookstoreServer.Page(200, null, "<html><body><p>Signed in. You can go back to the reader.</p></body></html>");
	}

	/** A post; "0" until the device is bound, 20019 for the same text twice. */
	Object submit(Map<String, String> q) {
		String udid = q.getOrDefault("_udid", "");
		if (!bound.contains(udid)) {
			return obj("login_status", "0", "status", "0");
		}
		String text = q.getOrDefault("uploadText", "").trim();
		if (text.isEmpty()) {
			return obj("login_status", "1", "status", "0", "error_code", "20008", "error", "The text is empty.");
		}
		Set<String> posted = posts.computeIfAbsent(udid, k -> new HashSet<>());
		if (!posted.add(text)) {
			return obj("login_status", "1", "status", "0", "error_code", "20019", "error", "Repeated content.");
		}
		return obj("login_status", "1", "status", "1");
	}
}
